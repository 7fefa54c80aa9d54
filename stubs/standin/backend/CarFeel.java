/*
 * Part of the backend stand-in (see Backend): car-feel tasks, tickets, coin account and recharge; trick videos.
 * Routes and state of this area; its state is seeded from the "carFeel" section of seed.json.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each student has a wallet of slots: coins in 301, 311 and 321 (spent in that order), medals in
 * 303; a new student's wallet is the seed's "newWallet". A car-feel task (a module of a SIM skill,
 * the library's) is run on a ticket bought with coins; its submitted result sets the module's level
 * from the share of right answers (60 a pass) and earns a pass medals and coins. Tricks are skills of
 * their own, grouped by subject (part), each module a video whose topics are the trick JSON; a
 * watched trick is billed by the price the app sends. Recharge orders (the shop routes are the clue area's, which hands recharge goods here) are created and handed to
 * payment, which never completes here: they stay unpaid (status 1) and credit nothing.
 */
public final class CarFeel {

    /** This area's state, as the "carFeel" section of seed.json shapes it. */
    static class State {
        /** Coins a task ticket costs. */
        int ticketPrice;
        /** Every module's share of its skill (car-feel and trick modules). */
        int moduleRatio;
        /** Medals needed to redeem them, and coins each redeemed medal gives. */
        int medalsToRedeem;
        int coinsPerMedal;
        /** The wallet (slot type to balance) of a student the seed does not name. */
        Map<String, Integer> newWallet = new LinkedHashMap<>();
        /** Wallets of each student (account id). */
        Map<String, Map<String, Integer>> wallets = new HashMap<>();
        /** Car-feel module results of each student (account id): module id to its stats. */
        Map<String, Map<String, ModuleStats>> modules = new HashMap<>();
        List<BreakRecord> breakRecords = new ArrayList<>();
        List<Ticket> tickets = new ArrayList<>();
        /** Recharge packages (RechargeListEntity) with the coins each would give. */
        List<JsonObject> recharge = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        /** The trick training settings (TrainSkillSettingEntity). */
        JsonObject trickSetting = new JsonObject();
        /** Subjects of the tricks: {part, remark}. */
        List<JsonObject> trickParts = new ArrayList<>();
        /** Trick skills in CarfeelSkillDetail's shape, each module naming its video in "video_ids". */
        List<JsonObject> tricks = new ArrayList<>();
        /** The trick JSON (SkillJsonDataEntity) of each video id. */
        Map<String, JsonObject> trickVideos = new HashMap<>();
        /** Trick modules each student (account id) has found; absent until the student's stats are initialised. */
        Map<String, List<Long>> trickStats = new HashMap<>();
        /** Watched tricks (SkillFlowEntity) of each student (account id), oldest first. */
        Map<String, List<JsonObject>> trickFlows = new HashMap<>();
    }

    /** A student's results in a car-feel module: level 0 to 3, rounds taken and rounds passed. */
    static class ModuleStats {
        int level;
        int num;
        int snum;
        long updateTime;
    }

    /** A submitted task round (SkillTaskTakeEntity). */
    static class BreakRecord {
        long id;
        long user;
        long skill_id;
        long task_id;
        int count;
        int correct;
        int score;
    }

    static class Ticket {
        String id;
        long user;
        int amount;
        boolean used;
    }

    /** A recharge order: status 1 unpaid (4 would be paid). */
    static class Order {
        long id;
        long user;
        long goods_id;
        int price;
        int count;
        int amount;
        int status;
        long create_time;
    }

    /** Too few coins for what is asked (the app also knows 20009011 for it). */
    static final int BALANCE_TOO_LOW = 1002020;
    /** No trick stats yet: the app initialises them, then asks again. */
    static final int NOT_INITIALISED = 9;
    static final String[] COIN_SLOTS = {"301", "311", "321"};
    static final String MEDAL_SLOT = "303";
    /** A pass earns coins into this slot. */
    static final String REWARD_SLOT = "311";
    /** Redeemed medals give coins into this slot. */
    static final String COUPON_SLOT = "321";

    private final Backend backend;
    final State state;

    CarFeel(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("carFeel", State.class);
        backend.route("POST", "walletMulti/query/balance", this::balance);
        backend.route("POST", "skillStats/get/stats", this::skillStats);
        backend.route("POST", "train/query/break-record", this::breakRecords);
        backend.route("POST", "train/break/tickets", this::ticket);
        backend.route("POST", "train/submit/break-record", this::submitRound);
        backend.route("POST", "shop/goods/query/recharge/list", this::rechargeList);
        backend.route("POST", "walletMulti/coupon/currency", this::redeemMedals);
        backend.route("POST", "skillStats/get/tricks/stats", this::trickStats);
        backend.route("POST", "skillStats/init/tricks/stats", this::initTrickStats);
        backend.route("POST", "trainSetting/trick/get", r -> backend.user(r) == null ? Library.signedOut() : state.trickSetting);
        backend.route("GET", "app/findSkill/release/json/{File}", this::trickJson);
        backend.route("POST", "train/submit/trick-record", this::submitTrick);
        backend.route("POST", "log/skill/flow/list", this::trickFlows);
        backend.route("POST", "pay/exhaustion/currency", this::payOwed);
    }

    /** The car-feel area of a running stand-in. */
    public static CarFeel of(Backend backend) {
        return backend.carFeel;
    }

    /** The coins of a student (account id). */
    public int coins(long user) {
        synchronized (backend) {
            return coins(wallet(user));
        }
    }

    /** The medals of a student (account id). */
    public int medals(long user) {
        synchronized (backend) {
            return wallet(user).getOrDefault(MEDAL_SLOT, 0);
        }
    }

    /** Sets a student's wallet to these coins (in slot 301) and medals. */
    public void setWallet(long user, int coins, int medals) {
        synchronized (backend) {
            Map<String, Integer> wallet = wallet(user);
            for (String slot : COIN_SLOTS) wallet.put(slot, 0);
            wallet.put(COIN_SLOTS[0], coins);
            wallet.put(MEDAL_SLOT, medals);
        }
    }

    /** The recharge orders of a student (account id), each as {goods_id, amount, status}. */
    public List<Map<String, Object>> orders(long user) {
        synchronized (backend) {
            List<Map<String, Object>> result = new ArrayList<>();
            for (Order o : state.orders) {
                if (o.user != user) continue;
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("goods_id", o.goods_id);
                order.put("amount", o.amount);
                order.put("status", o.status);
                result.add(order);
            }
            return result;
        }
    }

    /** A trick skill with its modules, or null when no trick has this id (skill/query/detail serves it). */
    JsonObject trick(long id) {
        for (JsonObject skill : state.tricks) {
            if (skill.get("id").getAsLong() == id) return skill;
        }
        return null;
    }

    /** walletMulti/query/balance {slots}: the balance of each slot asked for. */
    private Object balance(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        Map<String, Integer> wallet = wallet(user.id);
        List<Map<String, Object>> slots = new ArrayList<>();
        for (JsonElement slot : r.json().getAsJsonArray("slots")) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("type", slot.getAsInt());
            s.put("balance", wallet.getOrDefault(slot.getAsString(), 0));
            slots.add(s);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("slots", slots);
        return data;
    }

    /** skillStats/get/stats {part, train_type SIM}: each SIM skill of the part with its modules' results (CarFeelSkillStateInfo). */
    private Object skillStats(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        if (!"SIM".equals(r.field("train_type"))) return backend.training.stats(r);
        int part = Integer.parseInt(r.field("part"));
        Map<String, ModuleStats> stats = state.modules.getOrDefault(String.valueOf(user.id), new HashMap<>());
        List<Map<String, Object>> skills = new ArrayList<>();
        for (JsonObject skill : backend.library.state.carfeel.skills) {
            if (skill.get("part").getAsInt() != part) continue;
            List<Map<String, Object>> modules = new ArrayList<>();
            int progress = 0;
            for (JsonElement m : skill.getAsJsonArray("modules")) {
                JsonObject module = m.getAsJsonObject();
                ModuleStats s = stats.getOrDefault(module.get("id").getAsString(), new ModuleStats());
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("id", module.get("id").getAsLong());
                entry.put("index", module.get("index").getAsInt());
                entry.put("difficulty_index", module.get("difficulty_index").getAsInt());
                entry.put("progress", state.moduleRatio * s.level / 3);
                entry.put("num", s.num);
                entry.put("level", s.level);
                entry.put("ratio", state.moduleRatio);
                entry.put("snum", s.snum);
                entry.put("update_time", s.updateTime);
                progress += state.moduleRatio * s.level / 3;
                modules.add(entry);
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", skill.get("id").getAsLong());
            entry.put("index", skill.get("index").getAsInt());
            entry.put("difficulty_index", skill.get("difficulty_index").getAsInt());
            entry.put("progress", progress);
            entry.put("modules", modules);
            skills.add(entry);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", user.id + "-SIM-" + part);
        data.put("user_id", user.id);
        data.put("part", part);
        data.put("skills", skills);
        return data;
    }

    /** train/query/break-record {skill_id, size[, task_id]}: the student's latest rounds of the skill (and task). */
    private Object breakRecords(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        JsonObject body = r.json();
        long skill = body.get("skill_id").getAsLong();
        List<BreakRecord> result = new ArrayList<>();
        for (int i = state.breakRecords.size() - 1; i >= 0 && result.size() < body.get("size").getAsInt(); i--) {
            BreakRecord b = state.breakRecords.get(i);
            if (b.user == user.id && b.skill_id == skill && (!body.has("task_id") || b.task_id == body.get("task_id").getAsLong())) result.add(b);
        }
        return result;
    }

    /** train/break/tickets {type}: a ticket for one task round, paid with coins. */
    private Object ticket(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        if (!spend(wallet(user.id), state.ticketPrice)) return new Backend.Error(BALANCE_TOO_LOW, "象币余额不足");
        Ticket t = new Ticket();
        t.id = "ticket-" + (state.tickets.size() + 1);
        t.user = user.id;
        t.amount = state.ticketPrice;
        state.tickets.add(t);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", t.id);
        data.put("amount", t.amount);
        return data;
    }

    /**
     * train/submit/break-record {record_id, skill_id, task_id, gear, score, count, right_count, ...}: a
     * round on an unused ticket. Its share of right answers (a whole percent each, as the app counts)
     * gives the level (60 pass, 80 good, 90 excellent); a pass earns a medal and coins up to the ticket's
     * price. Answers the record's id and the reward (SkillTaskRecordEntity).
     */
    private Object submitRound(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        JsonObject body = r.json();
        Ticket ticket = null;
        for (Ticket t : state.tickets) {
            if (t.id.equals(r.field("record_id")) && t.user == user.id && !t.used) ticket = t;
        }
        if (ticket == null) return new Backend.Error(Backend.BAD_REQUEST, "无效的训练券");
        long skill = body.get("skill_id").getAsLong();
        long task = body.get("task_id").getAsLong();
        if (!hasModule(backend.library.state.carfeel.skills, skill, task)) return new Backend.Error(Backend.NOT_FOUND, "任务不存在");
        int count = body.get("count").getAsInt();
        int right = body.get("right_count").getAsInt();
        if (count <= 0 || right < 0 || right > count) return new Backend.Error(Backend.BAD_REQUEST, "答题数不对");
        ticket.used = true;
        int share = right * (100 / count);
        int level = share >= 90 ? 3 : share >= 80 ? 2 : share >= 60 ? 1 : 0;
        ModuleStats stats = state.modules.computeIfAbsent(String.valueOf(user.id), k -> new HashMap<>())
                .computeIfAbsent(String.valueOf(task), k -> new ModuleStats());
        stats.num++;
        if (level > 0) stats.snum++;
        stats.level = Math.max(stats.level, level);
        stats.updateTime = System.currentTimeMillis() / 1000;
        BreakRecord record = new BreakRecord();
        record.id = state.breakRecords.size() + 1;
        record.user = user.id;
        record.skill_id = skill;
        record.task_id = task;
        record.count = count;
        record.correct = right;
        record.score = (int) body.get("score").getAsDouble();
        state.breakRecords.add(record);
        Map<String, Integer> wallet = wallet(user.id);
        int medal = level > 0 ? 1 : 0;
        int currency = level > 0 ? ticket.amount * share / 100 : 0;
        wallet.merge(MEDAL_SLOT, medal, Integer::sum);
        wallet.merge(REWARD_SLOT, currency, Integer::sum);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", String.valueOf(record.id));
        data.put("currency", currency);
        data.put("medal", medal);
        return data;
    }

    /** shop/goods/query/recharge/list {index, count, type}: a page of the recharge packages (PageListData). */
    private Object rechargeList(Backend.Request r) {
        if (backend.user(r) == null) return Library.signedOut();
        JsonObject body = r.json();
        int index = body.get("index").getAsInt();
        int count = body.get("count").getAsInt();
        List<JsonObject> page = new ArrayList<>();
        for (int i = (index - 1) * count; i >= 0 && i < state.recharge.size() && page.size() < count; i++) {
            JsonObject item = state.recharge.get(i).deepCopy();
            item.remove("coins");
            page.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("index", index);
        data.put("pageSize", count);
        data.put("datas", page);
        return data;
    }

    /** shop/order/create {goods_id, count}: an unpaid order of a recharge package (StudyPrivilegeOrderReq). */
    Object createOrder(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        long goods = r.json().get("goods_id").getAsLong();
        int count = r.json().get("count").getAsInt();
        JsonObject item = null;
        for (JsonObject g : state.recharge) {
            if (g.get("id").getAsLong() == goods) item = g;
        }
        if (item == null) return new Backend.Error(Backend.NOT_FOUND, "商品不存在");
        if (count <= 0) return new Backend.Error(Backend.BAD_REQUEST, "数量不对");
        Order o = new Order();
        o.id = 5000 + state.orders.size() + 1;
        o.user = user.id;
        o.goods_id = goods;
        o.price = item.get("price").getAsInt();
        o.count = count;
        o.amount = o.price * count;
        o.status = 1;
        o.create_time = System.currentTimeMillis() / 1000;
        state.orders.add(o);
        return orderData(o);
    }

    /** pay/wx, pay/alipay {order_no}: the charge of an unpaid order of the student, for the payment SDK. */
    Object charge(Backend.Request r, String channel) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        Order o = order(user, r.json().get("order_no").getAsLong());
        if (o == null) return new Backend.Error(Backend.NOT_FOUND, "订单不存在");
        if (o.status != 1) return new Backend.Error(Backend.BAD_REQUEST, "订单不能支付");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", "ch_" + o.id + "_" + channel);
        data.put("object", "charge");
        data.put("created", System.currentTimeMillis() / 1000);
        data.put("livemode", false);
        data.put("paid", false);
        data.put("channel", channel);
        data.put("order_no", String.valueOf(o.id));
        data.put("amount", o.amount);
        data.put("currency", "cny");
        data.put("subject", "象币充值");
        return data;
    }

    /** shop/order/query/detail/id {id}: an order of the student. */
    Object order(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        Order o = order(user, r.json().get("id").getAsLong());
        return o == null ? new Backend.Error(Backend.NOT_FOUND, "订单不存在") : orderData(o);
    }

    /** walletMulti/coupon/currency {type}: all the student's medals, at least medalsToRedeem, become coins. */
    private Object redeemMedals(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        Map<String, Integer> wallet = wallet(user.id);
        int medals = wallet.getOrDefault(MEDAL_SLOT, 0);
        if (medals < state.medalsToRedeem) return new Backend.Error(Backend.BAD_REQUEST, "免充值勋章不足" + state.medalsToRedeem + "枚");
        wallet.put(MEDAL_SLOT, 0);
        wallet.merge(COUPON_SLOT, medals * state.coinsPerMedal, Integer::sum);
        return new LinkedHashMap<>();
    }

    /** skillStats/get/tricks/stats: each subject's trick skills with the student's progress (SkillSubjectDataEntity), or 9 before init. */
    private Object trickStats(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        List<Long> found = state.trickStats.get(String.valueOf(user.id));
        if (found == null) return new Backend.Error(NOT_INITIALISED, "技巧数据未初始化");
        List<Map<String, Object>> parts = new ArrayList<>();
        for (JsonObject part : state.trickParts) {
            List<Map<String, Object>> skills = new ArrayList<>();
            for (JsonObject skill : state.tricks) {
                if (skill.get("part").getAsInt() != part.get("part").getAsInt()) continue;
                List<Map<String, Object>> modules = new ArrayList<>();
                int progress = 0;
                for (JsonElement m : skill.getAsJsonArray("modules")) {
                    boolean done = found.contains(m.getAsJsonObject().get("id").getAsLong());
                    Map<String, Object> module = new LinkedHashMap<>();
                    module.put("id", m.getAsJsonObject().get("id").getAsLong());
                    module.put("progress", done ? state.moduleRatio : 0);
                    module.put("ratio", state.moduleRatio);
                    module.put("level", done ? 1 : 0);
                    progress += done ? state.moduleRatio : 0;
                    modules.add(module);
                }
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("id", skill.get("id").getAsLong());
                entry.put("progress", progress);
                entry.put("modules", modules);
                skills.add(entry);
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("part", part.get("part").getAsInt());
            entry.put("remark", part.get("remark").getAsString());
            entry.put("skills", skills);
            parts.add(entry);
        }
        return parts;
    }

    /** skillStats/init/tricks/stats: starts the student's trick stats with nothing found. */
    private Object initTrickStats(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        state.trickStats.putIfAbsent(String.valueOf(user.id), new ArrayList<>());
        return new LinkedHashMap<>();
    }

    /** GET app/findSkill/release/json/{video id}.json: the trick's topics. */
    private Object trickJson(Backend.Request r) {
        JsonObject json = state.trickVideos.get(r.param("File").replaceFirst("\\.json$", ""));
        if (json == null) return new Backend.Raw(Backend.NOT_FOUND, "text/plain", "no such trick".getBytes(StandardCharsets.UTF_8));
        return new Backend.Raw(200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * train/submit/trick-record {part, skill_id, module_id, video_id, time, pay_type, price, pass,
     * topic_num, right_num} (strings): the watched trick costs its price in coins; a pass (every topic
     * right) marks the module found and earns reward_ratio percent of the price back.
     */
    private Object submitTrick(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        long skill = Long.parseLong(r.field("skill_id"));
        long module = Long.parseLong(r.field("module_id"));
        if (!hasModule(state.tricks, skill, module)) return new Backend.Error(Backend.NOT_FOUND, "巧点不存在");
        int price = Integer.parseInt(r.field("price"));
        if (price < 0) return new Backend.Error(Backend.BAD_REQUEST, "金额不对");
        Map<String, Integer> wallet = wallet(user.id);
        if (!spend(wallet, price)) return new Backend.Error(BALANCE_TOO_LOW, "象币余额不足");
        boolean pass = "1".equals(r.field("pass"));
        List<Long> found = state.trickStats.computeIfAbsent(String.valueOf(user.id), k -> new ArrayList<>());
        if (pass && !found.contains(module)) found.add(module);
        int gold = pass ? price * state.trickSetting.get("reward_ratio").getAsInt() / 100 : 0;
        wallet.merge(REWARD_SLOT, gold, Integer::sum);
        JsonObject flow = new JsonObject();
        flow.addProperty("gold", gold);
        flow.addProperty("time", System.currentTimeMillis() / 1000);
        flow.addProperty("pay_type", Long.parseLong(r.field("pay_type")));
        flow.addProperty("part", Integer.parseInt(r.field("part")));
        flow.addProperty("price", price);
        flow.addProperty("skill_id", skill);
        flow.addProperty("module_id", module);
        flow.addProperty("video_id", Long.parseLong(r.field("video_id")));
        state.trickFlows.computeIfAbsent(String.valueOf(user.id), k -> new ArrayList<>()).add(flow);
        return new LinkedHashMap<>();
    }

    /** log/skill/flow/list {index, count}: a page of the student's watched tricks, newest first. */
    private Object trickFlows(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        List<JsonObject> flows = state.trickFlows.getOrDefault(String.valueOf(user.id), new ArrayList<>());
        int index = Integer.parseInt(r.field("index"));
        int count = Integer.parseInt(r.field("count"));
        JsonArray page = new JsonArray();
        for (int i = flows.size() - 1 - (index - 1) * count; i >= 0 && page.size() < count; i--) page.add(flows.get(i));
        return page;
    }

    /** pay/exhaustion/currency {type, amount}: pays coins the app owes for tricks watched while it could not submit. */
    private Object payOwed(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        int amount = Integer.parseInt(r.field("amount"));
        if (amount <= 0) return new Backend.Error(Backend.BAD_REQUEST, "金额不对");
        if (!spend(wallet(user.id), amount)) return new Backend.Error(BALANCE_TOO_LOW, "象币余额不足");
        return new LinkedHashMap<>();
    }

    private Map<String, Integer> wallet(long user) {
        return state.wallets.computeIfAbsent(String.valueOf(user), k -> new LinkedHashMap<>(state.newWallet));
    }

    private static int coins(Map<String, Integer> wallet) {
        int coins = 0;
        for (String slot : COIN_SLOTS) coins += wallet.getOrDefault(slot, 0);
        return coins;
    }

    /** Takes the coins from the slots in order, when there are enough. */
    private static boolean spend(Map<String, Integer> wallet, int amount) {
        if (coins(wallet) < amount) return false;
        for (String slot : COIN_SLOTS) {
            int taken = Math.min(amount, wallet.getOrDefault(slot, 0));
            wallet.put(slot, wallet.getOrDefault(slot, 0) - taken);
            amount -= taken;
        }
        return true;
    }

    /** Whether one of these skills (with "modules") has this id and a module of that id. */
    private static boolean hasModule(List<JsonObject> skills, long skill, long module) {
        for (JsonObject s : skills) {
            if (s.get("id").getAsLong() != skill) continue;
            for (JsonElement m : s.getAsJsonArray("modules")) {
                if (m.getAsJsonObject().get("id").getAsLong() == module) return true;
            }
        }
        return false;
    }

    private Order order(Backend.Account user, long id) {
        for (Order o : state.orders) {
            if (o.id == id && o.user == user.id) return o;
        }
        return null;
    }

    private static Map<String, Object> orderData(Order o) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", o.id);
        data.put("goods_id", o.goods_id);
        data.put("user_id", String.valueOf(o.user));
        data.put("price", o.price);
        data.put("count", o.count);
        data.put("amount", o.amount);
        data.put("status", o.status);
        data.put("create_time", o.create_time);
        return data;
    }
}
