/*
 * Part of the backend stand-in (see Backend): exam clues, study privileges and daily tasks, orders and payment, simulator orders.
 * Routes and state of this area; its state is seeded from the "clues" section of seed.json.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The clues belong to the skills of the driving licences, which are the training area's;
 * each student's clues, experience points and clue access bought with them; the study-privilege
 * goods, their services and the daily tasks of a paid privilege; shop orders (created unpaid: no
 * payment channel here pays them, only a test may); simulator orders of the JP3 platform.
 */
public final class Clues {

    /** The clue-access error the app answers with its failure dialog (too few experience points). */
    static final int EXP_TOO_LOW = 20003003;
    /** Shop order states: created and unpaid, paid. */
    static final int UNPAID = 1;
    static final int PAID = 4;
    /** Simulator order states (the JP3 codes): canceled, paid. */
    static final int SIM_CANCELED = 2;
    static final int SIM_PAID = 4;

    /** This area's state, as the "clues" section of seed.json shapes it. */
    static class State {
        /** The exam-technique articles (ArticleInfo) that the clues' image_ids name. */
        List<JsonObject> articles = new ArrayList<>();
        /** Clue ids each student (phone) has obtained, per part. */
        Map<String, Map<String, List<Long>>> userClues = new HashMap<>();
        /** Experience points of each student (phone). */
        Map<String, Integer> exp = new HashMap<>();
        /** Until when (ms) each student's clue access lasts. */
        Map<String, Long> clueAccess = new HashMap<>();
        JsonObject goods;
        List<JsonObject> products = new ArrayList<>();
        List<JsonObject> taskTypes = new ArrayList<>();
        /** The steps (i, t, n) of the daily task a paid privilege brings. */
        List<JsonObject> taskSteps = new ArrayList<>();
        List<JsonObject> orders = new ArrayList<>();
        /** Done counts of each student's task steps (phone -> step id -> count). */
        Map<String, Map<String, Integer>> done = new HashMap<>();
        /** Simulator orders (SimulatorOrder shape) with the student (phone) and device (imei) they are for. */
        List<JsonObject> simulatorOrders = new ArrayList<>();
        List<String> machines = new ArrayList<>();
        /** Simulator trainings started: order id -> imei. */
        Map<String, String> started = new LinkedHashMap<>();
    }

    private final Backend backend;
    final State state;

    Clues(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("clues", State.class);
        backend.route("POST", "source/graphici/take", this::articles);
        backend.route("POST", "userClue/query", this::myClues);
        backend.route("POST", "recommend/user/clue", this::recommendClues);
        backend.route("POST", "userClue/add", this::addClue);
        backend.route("POST", "clueOrder/query/potlife", this::clueAccess);
        backend.route("POST", "clueOrder/create/order", this::buyClueAccess);
        backend.route("POST", "shop/goods/query/data", r -> state.goods.get("id").getAsLong() == r.json().get("id").getAsLong()
                ? state.goods : new Backend.Error(Backend.NOT_FOUND, "商品不存在"));
        backend.route("POST", "shop/product/query/list/ids", this::products);
        backend.route("POST", "shop/order/create", this::createOrder);
        backend.route("POST", "pay/wx", r -> charge(r, "wx"));
        backend.route("POST", "pay/alipay", r -> charge(r, "alipay"));
        backend.route("POST", "shop/order/query/detail/id", r -> {
            Object found = order(r, r.json().get("id").getAsLong());
            return found instanceof Backend.Error ? backend.carFeel.order(r) : found;
        });
        backend.route("POST", "taskType/query/list", r -> state.taskTypes);
        backend.route("POST", "task/query/branch/run", this::tasks);
        backend.route("POST", "task/change/step/status", this::stepDone);
        backend.route("POST", "app/machine/scan", r -> state.machines.contains(r.field("imei")) ? "" : new Backend.Error(Backend.NOT_FOUND, "模拟器不存在"));
        backend.route("POST", "app/order/payortrianorder", this::simulatorOrder);
        backend.route("POST", "app/order/starttrian", this::startSimulator);
        backend.route("POST", "app/order/cancel", this::cancelSimulatorOrder);
    }

    /** The key of a student's records: the phone, or the user name of an account without one. */
    private static String key(Backend.Account a) {
        return a.phone != null ? a.phone : a.userName;
    }

    /** source/graphici/take {ids}: the articles of these ids, in the order asked. */
    private Object articles(Backend.Request r) {
        return byIds(r.json().getAsJsonArray("ids"), state.articles);
    }

    /** The rows whose id is one of these, in the order of the ids. */
    private static List<JsonObject> byIds(JsonArray ids, List<JsonObject> rows) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : ids) {
            for (JsonObject row : rows) {
                if (row.get("id").getAsLong() == id.getAsLong()) found.add(row);
            }
        }
        return found;
    }

    /** The clue area of a running stand-in. */
    public static Clues of(Backend backend) {
        return backend.clues;
    }

    /** What a payment channel would report once the student paid the orders: only tests call this. */
    public void markPaid(String user) {
        synchronized (backend) {
            for (JsonObject o : orders(user)) o.addProperty("status", PAID);
        }
    }

    /** The states of a student's shop orders (1 unpaid, 4 paid), in the order made. */
    public List<Integer> orderStates(String user) {
        List<Integer> states = new ArrayList<>();
        for (JsonObject o : orders(user)) states.add(o.get("status").getAsInt());
        return states;
    }

    /** The shop orders of a student, in the order made. */
    private List<JsonObject> orders(String phone) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject o : state.orders) {
            if (o.get("user_id").getAsString().equals(phone)) result.add(o);
        }
        return result;
    }

    /** A student's experience points. */
    public int exp(String phone) {
        return state.exp.getOrDefault(phone, 0);
    }

    /** Simulator trainings started: order id -> imei. */
    public Map<String, String> started() {
        return state.started;
    }

    /** userClue/query {part}: the clues the student has obtained for that part (MyBaseClue). */
    private Object myClues(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return Library.signedOut();
        List<Map<String, Object>> clues = new ArrayList<>();
        for (long id : state.userClues.getOrDefault(key(a), new HashMap<>()).getOrDefault(r.field("part"), new ArrayList<>())) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", id);
            c.put("gtime", 0);
            clues.add(c);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", key(a) + "-" + r.field("part"));
        data.put("subject", Integer.parseInt(r.field("part")));
        data.put("clues", clues);
        return data;
    }

    /**
     * recommend/user/clue {skill id: progress}: for each skill of a match, the first of its clues the
     * student has not obtained yet (TrainingClue list); userClue/add then gives them to the student.
     */
    private Object recommendClues(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return Library.signedOut();
        List<Map<String, Object>> found = new ArrayList<>();
        for (String skillId : r.json().keySet()) {
            JsonObject skill = backend.training.skillDetail(Long.parseLong(skillId));
            if (skill == null || !skill.has("clues")) continue;
            List<Long> held = held(a, skill);
            for (JsonElement clue : skill.getAsJsonArray("clues")) {
                long id = clue.getAsJsonObject().get("id").getAsLong();
                if (held.contains(id)) continue;
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("skill_id", skill.get("id").getAsLong());
                c.put("clue_id", id);
                found.add(c);
                break;
            }
        }
        return found;
    }

    /** userClue/add {skill_id, clue_id}: a clue a match found becomes the student's. */
    private Object addClue(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return Library.signedOut();
        JsonObject skill = backend.training.skillDetail(r.json().get("skill_id").getAsLong());
        if (skill == null) return new Backend.Error(Backend.NOT_FOUND, "技能不存在");
        long id = r.json().get("clue_id").getAsLong();
        if (!held(a, skill).contains(id)) held(a, skill).add(id);
        return new LinkedHashMap<>();
    }

    /** The clue ids the student holds in the skill's part. */
    private List<Long> held(Backend.Account a, JsonObject skill) {
        return state.userClues.computeIfAbsent(key(a), k -> new HashMap<>())
                .computeIfAbsent(skill.get("part").getAsString(), k -> new ArrayList<>());
    }

    /** clueOrder/query/potlife: whether the student's clue access lasts (CluePermission). */
    private Object clueAccess(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return Library.signedOut();
        return permission(state.clueAccess.getOrDefault(key(a), 0L));
    }

    /** clueOrder/create/order {amount, duration}: clue access for duration ms (2 days if 0), paid with amount experience points. */
    private Object buyClueAccess(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return Library.signedOut();
        int amount = r.json().get("amount").getAsInt();
        long duration = r.json().get("duration").getAsLong();
        if (amount <= 0) return new Backend.Error(Backend.BAD_REQUEST, "经验值不正确");
        int exp = exp(key(a));
        if (exp < amount) return new Backend.Error(EXP_TOO_LOW, "经验值不足");
        state.exp.put(key(a), exp - amount);
        long until = Math.max(System.currentTimeMillis(), state.clueAccess.getOrDefault(key(a), 0L))
                + (duration > 0 ? duration : 2 * 86400000L);
        state.clueAccess.put(key(a), until);
        return permission(until);
    }

    private static Map<String, Object> permission(long until) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pot_life", until);
        data.put("available", until > System.currentTimeMillis());
        return data;
    }

    /** shop/product/query/list/ids {collection}: the services of those ids. */
    private Object products(Backend.Request r) {
        return byIds(r.json().getAsJsonArray("collection"), state.products);
    }

    /** shop/order/create {goods_id, count}: a new unpaid order of the student for the goods. */
    private Object createOrder(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return Library.signedOut();
        long goodsId = r.json().get("goods_id").getAsLong();
        // Other goods (the coin recharges) are the car-feel area's.
        if (goodsId != state.goods.get("id").getAsLong()) return backend.carFeel.createOrder(r);
        int count = Math.max(1, r.json().get("count").getAsInt());
        int price = state.goods.get("preferential_price").getAsInt();
        JsonObject order = new JsonObject();
        order.addProperty("id", 7000 + state.orders.size() + 1);
        order.addProperty("goods_id", goodsId);
        order.addProperty("user_id", key(a));
        order.addProperty("price", price);
        order.addProperty("count", count);
        order.addProperty("amount", price * count);
        order.addProperty("status", UNPAID);
        order.addProperty("create_time", System.currentTimeMillis());
        state.orders.add(order);
        return order;
    }

    /** pay/wx, pay/alipay {order_no}: the charge of one of the student's orders; it stays unpaid. */
    private Object charge(Backend.Request r, String channel) {
        Object found = order(r, r.json().get("order_no").getAsLong());
        if (found instanceof Backend.Error) return backend.carFeel.charge(r, channel);
        if (!(found instanceof JsonObject)) return found;
        JsonObject order = (JsonObject) found;
        Map<String, Object> charge = new LinkedHashMap<>();
        charge.put("id", "ch-" + order.get("id").getAsLong() + "-" + channel);
        charge.put("object", "charge");
        charge.put("channel", channel);
        charge.put("order_no", order.get("id").getAsString());
        charge.put("amount", order.get("amount").getAsInt());
        charge.put("paid", order.get("status").getAsInt() == PAID);
        return charge;
    }

    /** One of the student's orders. */
    private Object order(Backend.Request r, long id) {
        Backend.Account a = backend.user(r);
        if (a == null) return Library.signedOut();
        for (JsonObject o : orders(key(a))) {
            if (o.get("id").getAsLong() == id) return o;
        }
        return new Backend.Error(Backend.NOT_FOUND, "订单不存在");
    }

    private boolean paid(String phone) {
        for (JsonObject o : orders(phone)) {
            if (o.get("status").getAsInt() == PAID) return true;
        }
        return false;
    }

    /** task/query/branch/run: the daily task of a student with a paid privilege (none without one). */
    private Object tasks(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return Library.signedOut();
        List<Object> datas = new ArrayList<>();
        if (paid(key(a))) {
            Map<String, Integer> done = state.done.getOrDefault(key(a), new HashMap<>());
            List<JsonObject> steps = new ArrayList<>();
            for (JsonObject s : state.taskSteps) {
                JsonObject step = s.deepCopy();
                step.addProperty("d", done.getOrDefault(step.get("i").getAsString(), 0));
                steps.add(step);
            }
            Map<String, Object> branch = new LinkedHashMap<>();
            branch.put("id", 901);
            branch.put("name", "今日任务");
            branch.put("steps", steps);
            Map<String, Object> main = new LinkedHashMap<>();
            main.put("id", "900");
            main.put("name", "学习特权任务");
            main.put("leftDays", 30L * 86400000L);
            main.put("branchTaskResults", java.util.Collections.singletonList(branch));
            datas.add(main);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("index", 1);
        page.put("pageSize", datas.size());
        page.put("datas", datas);
        return page;
    }

    /** task/change/step/status {id, step_id, count}: how far the student is with a step of the daily task. */
    private Object stepDone(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return Library.signedOut();
        if (!paid(key(a)) || r.json().get("id").getAsLong() != 901) return new Backend.Error(Backend.NOT_FOUND, "任务不存在");
        String step = r.field("step_id");
        for (JsonObject s : state.taskSteps) {
            if (s.get("i").getAsString().equals(step)) {
                state.done.computeIfAbsent(key(a), k -> new HashMap<>()).put(step, r.json().get("count").getAsInt());
                return null;
            }
        }
        return new Backend.Error(Backend.NOT_FOUND, "任务步骤不存在");
    }

    /** The student of a JP3 request (the "rqs" header's live token), or null. */
    private Backend.Account jp3User(Backend.Request r) {
        String rqs = r.header("rqs");
        if (rqs == null || rqs.isEmpty()) return null;
        JsonElement token = new com.google.gson.JsonParser().parse(rqs).getAsJsonObject().get("tokenid");
        Backend.Session session = token == null || token.isJsonNull() ? null : backend.session(token.getAsString());
        return session == null ? null : backend.account(session.user);
    }

    /** app/order/payortrianorder {imei}: the student's open simulator order for that device, or null. */
    private Object simulatorOrder(Backend.Request r) {
        Backend.Account a = jp3User(r);
        if (a == null) return new Backend.Error(Reservations.JP3_TOKEN_INVALID, "登录信息已失效，请重新登录");
        if (!state.machines.contains(r.field("imei"))) return new Backend.Error(Backend.NOT_FOUND, "模拟器不存在");
        for (JsonObject o : state.simulatorOrders) {
            if (o.get("user").getAsString().equals(key(a)) && o.get("status").getAsInt() != SIM_CANCELED) return o;
        }
        return null;
    }

    /** app/order/starttrian {id, imei}: starts training of a paid order of the student on that device. */
    private Object startSimulator(Backend.Request r) {
        Backend.Account a = jp3User(r);
        if (a == null) return new Backend.Error(Reservations.JP3_TOKEN_INVALID, "登录信息已失效，请重新登录");
        String id = r.field("id");
        String imei = r.field("imei");
        if (!state.machines.contains(imei)) return new Backend.Error(Backend.NOT_FOUND, "模拟器不存在");
        for (JsonObject o : state.simulatorOrders) {
            if (!o.get("id").getAsString().equals(id) || !o.get("user").getAsString().equals(key(a))) continue;
            if (o.get("status").getAsInt() != SIM_PAID) return new Backend.Error(Backend.BAD_REQUEST, "订单未支付");
            state.started.put(id, imei);
            return "";
        }
        return new Backend.Error(Backend.NOT_FOUND, "订单不存在");
    }

    /** app/order/cancel {id}: cancels an unpaid simulator order of the student. */
    private Object cancelSimulatorOrder(Backend.Request r) {
        Backend.Account a = jp3User(r);
        if (a == null) return new Backend.Error(Reservations.JP3_TOKEN_INVALID, "登录信息已失效，请重新登录");
        for (JsonObject o : state.simulatorOrders) {
            if (o.get("id").getAsString().equals(r.field("id")) && o.get("user").getAsString().equals(key(a))) {
                if (o.get("status").getAsInt() == SIM_PAID) return new Backend.Error(Backend.BAD_REQUEST, "已支付的订单不能取消");
                o.addProperty("status", String.valueOf(SIM_CANCELED));
                return "";
            }
        }
        return new Backend.Error(Backend.NOT_FOUND, "订单不存在");
    }
}
