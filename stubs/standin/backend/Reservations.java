/*
 * Part of the backend stand-in (see Backend): reservations: coaches, slots, theory classes, bookings, ratings.
 * Routes and state of this area; its state is seeded from the "reservations" section of seed.json.
 * These are JP3Api calls: the student is the one whose JP3 token (tokenid in the "rqs" header JSON,
 * from app/student/elephant/login) is live; without one the answer is 553, which makes the app
 * log in to JP3 again. Days in the seed are offsets from today, so the slots never go stale.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Reservations {

    /** The code JP3 answers for a missing or dead token (the app logs in to JP3 again). */
    static final int JP3_TOKEN_INVALID = 553;
    /** Order states as the app's Reserve.OrderStatus names them. */
    static final int WAITING = 2, STUDENT_CANCELLED = 11, FINISHED = 14;
    /** Theory order states as TheroyReservationListAdapter shows them. */
    static final int THEORY_WAITING = 1, THEORY_CANCELLED = 3, THEORY_FINISHED = 4;

    /** This area's state, as the "reservations" section of seed.json shapes it. */
    static class State {
        /** What app/config/application/data answers: 1 opens the rating of finished lessons. */
        int disableEvaluate = 1;
        List<Student> students = new ArrayList<>();
        List<Coach> coaches = new ArrayList<>();
        List<Slot> slots = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Rating> ratings = new ArrayList<>();
        List<Room> rooms = new ArrayList<>();
        List<Course> courses = new ArrayList<>();
        List<TheoryOrder> theoryOrders = new ArrayList<>();
        long nextId = 90000;
    }

    /** A JP3 student: the account's phone or user name, the school, minutes left per subject (1 to 4). */
    static class Student {
        String user;
        long studentId;
        long schoolId;
        String trainType;
        int[] balance = new int[4];
    }

    static class Coach {
        long id;
        long schoolId;
        String name;
        /** 1 a coach, 2 a coach group (TrainingReservation.AppointType). */
        int mode = 1;
        int teachYears;
        String mobile;
        String orgName;
        String placeName;
        String[] trainTypes;
        short[] subjects;
    }

    /** A coach's slot on day (offset from today) from begin to end ("HH:mm"); others = seats taken by other students. */
    static class Slot {
        long id;
        long coach;
        int day;
        String begin;
        String end;
        short[] subjects;
        int quota = 1;
        int others;
        /** 1 free, 2 paid from the subject's minutes (CoachScheduling.CostMode). */
        int costMode = 2;
        int costTime;
    }

    static class Order {
        long id;
        String user;
        long slot;
        int subject;
        int status = WAITING;
        long evaluateId;
    }

    static class Rating {
        long id;
        long order;
        int global;
        int service;
        int train;
        String content;
        long time;
    }

    /** A theory class room; type 1 teaches subjects 1 and 4, 2 subjects 2 and 3, 0 all. */
    static class Room {
        String id;
        long schoolId;
        String name;
        String address;
        int type;
    }

    static class Course {
        String id;
        String room;
        String name;
        int subject;
        int day;
        String begin;
        String end;
        int quota;
        int others;
    }

    static class TheoryOrder {
        String id;
        String user;
        String course;
        int status = THEORY_WAITING;
    }

    private final Backend backend;
    final State state;

    Reservations(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("reservations", State.class);
        backend.route("POST", "app/scheduling/coach/newpagelist", this::coaches);
        backend.route("POST", "app/scheduling/newlist", this::schedule);
        backend.route("POST", "app/student/period_balance", this::balance);
        backend.route("POST", "app/orders/create", this::book);
        backend.route("POST", "app/orders/student/newpagelist", this::orders);
        backend.route("POST", "app/orders/cancle", this::cancel);
        backend.route("POST", "app/theory/order/zj/class/list", this::classes);
        backend.route("POST", "app/theory/order/zj/course/list", this::courses);
        backend.route("POST", "app/theory/order/zj/student/add", this::bookCourse);
        backend.route("POST", "app/theory/order/zj/student/list", this::theoryOrders);
        backend.route("POST", "app/theory/order/zj/student/cancel", this::cancelCourse);
        // Absolute URLs of JP3Api at the fixed address.
        backend.route("POST", "xwp_jpv4_api/app/config/application/data", r -> map("disableevaluate", state.disableEvaluate));
        backend.route("POST", "xwp_jpv4_api/app/orders/evaluate/coach/add", this::rate);
        backend.route("POST", "xwp_jpv4_api/app/orders/evaluate/coach/data", this::rating);
    }

    // ---- practical lessons with a coach

    /** Coaches of the student's school, by name part, subject (-1 any) and day (0 any); orderdate = first bookable day. */
    private Object coaches(Backend.Request r) {
        Student s = student(r);
        if (s == null) return relogin();
        String name = r.field("targetname");
        int subject = intField(r, "subjectpart", -1);
        long day = longField(r, "orderdate", 0);
        List<Object> found = new ArrayList<>();
        for (Coach c : state.coaches) {
            if (c.schoolId != s.schoolId || (name != null && !c.name.contains(name))) continue;
            if (subject > 0 && !contains(c.subjects, subject)) continue;
            long first = day > 0 ? (slotsOn(c, day).isEmpty() ? -1 : day) : firstBookableDay(c);
            if (first < 0) continue;
            Map<String, Object> m = map("coachid", c.id);
            m.put("coachname", c.name);
            m.put("mode", String.valueOf(c.mode));
            m.put("teachyear", c.teachYears);
            m.put("mobile", c.mobile);
            m.put("orgname", c.orgName);
            m.put("placename", c.placeName);
            m.put("traintype", c.trainTypes);
            m.put("subjectpart", c.subjects);
            m.put("orderdate", first);
            found.add(m);
        }
        return page(found, r);
    }

    /** A coach's slots on the day trainday, that teach one of the subjects asked for. */
    private Object schedule(Backend.Request r) {
        if (student(r) == null) return relogin();
        Coach c = coach(longField(r, "targetid", 0));
        if (c == null || intField(r, "mode", 0) != c.mode) return new Backend.Error(Backend.BAD_REQUEST, "教练信息有误");
        JsonElement asked = r.json().get("subjectpart");
        List<Object> found = new ArrayList<>();
        for (Slot slot : slotsOn(c, longField(r, "trainday", 0))) {
            boolean teaches = asked == null || !asked.isJsonArray();
            for (int i = 0; !teaches && i < asked.getAsJsonArray().size(); i++) {
                teaches = contains(slot.subjects, asked.getAsJsonArray().get(i).getAsInt());
            }
            if (!teaches) continue;
            Map<String, Object> m = map("id", slot.id);
            m.put("costtime", slot.costTime);
            m.put("trainday", day(slot.day));
            m.put("begintime", slot.begin);
            m.put("endtime", slot.end);
            m.put("quota", slot.quota);
            m.put("enroll", enrolled(slot));
            m.put("costmode", String.valueOf(slot.costMode));
            m.put("traintype", c.trainTypes);
            List<String> subjects = new ArrayList<>();
            for (short v : slot.subjects) subjects.add(String.valueOf(v));
            m.put("subjectpart", subjects);
            found.add(m);
        }
        return found;
    }

    private Object balance(Backend.Request r) {
        Student s = student(r);
        if (s == null) return relogin();
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < 4; i++) m.put("p" + (i + 1) + "balance", s.balance[i]);
        return m;
    }

    /** app/orders/create {classid: the slot, subject}: a free, future slot of that subject, once per student. */
    private Object book(Backend.Request r) {
        Student s = student(r);
        if (s == null) return relogin();
        Slot slot = slot(longField(r, "classid", 0));
        int subject = intField(r, "subject", 0);
        if (slot == null) return new Backend.Error(Backend.NOT_FOUND, "该时段不存在");
        if (!contains(slot.subjects, subject)) return new Backend.Error(Backend.BAD_REQUEST, "该时段不培训此科目");
        if (begin(slot.day, slot.begin) <= System.currentTimeMillis()) return new Backend.Error(Backend.BAD_REQUEST, "该时段已过期，不可预约");
        for (Order o : state.orders) {
            if (o.slot == slot.id && o.user.equals(s.user) && o.status != STUDENT_CANCELLED) {
                return new Backend.Error(Backend.BAD_REQUEST, "您已预约该时段，请勿重复预约");
            }
        }
        if (enrolled(slot) >= slot.quota) return new Backend.Error(Backend.BAD_REQUEST, "该时段名额已满，不可预约");
        int cost = slot.costMode == 2 ? slot.costTime : 0;
        if (s.balance[subject - 1] < cost) return new Backend.Error(Backend.BAD_REQUEST, "学时余额不足");
        s.balance[subject - 1] -= cost;
        Order o = new Order();
        o.id = ++state.nextId;
        o.user = s.user;
        o.slot = slot.id;
        o.subject = subject;
        state.orders.add(o);
        return o.id;
    }

    /** The student's orders, latest lesson first. */
    private Object orders(Backend.Request r) {
        Student s = student(r);
        if (s == null) return relogin();
        List<Order> mine = new ArrayList<>();
        for (Order o : state.orders) if (o.user.equals(s.user)) mine.add(o);
        mine.sort(Comparator.comparingLong((Order o) -> begin(slot(o.slot).day, slot(o.slot).begin)).reversed());
        List<Object> found = new ArrayList<>();
        for (Order o : mine) {
            Slot slot = slot(o.slot);
            Coach c = coach(slot.coach);
            Map<String, Object> m = map("id", String.valueOf(o.id));
            m.put("costtime", slot.costTime);
            m.put("begintime", slot.begin);
            m.put("endtime", slot.end);
            m.put("traintype", s.trainType);
            m.put("subjectpart", String.valueOf(o.subject));
            m.put("orderstatus", String.valueOf(o.status));
            m.put("coachname", c.name);
            m.put("coachid", c.id);
            m.put("placename", c.placeName);
            m.put("trainday", day(slot.day));
            m.put("mobile", c.mobile);
            m.put("costmode", String.valueOf(slot.costMode));
            m.put("classmode", String.valueOf(c.mode));
            m.put("evaluate_id", o.evaluateId);
            found.add(m);
        }
        return page(found, r);
    }

    /** app/orders/cancle {id}: the student's own order waiting for a lesson that has not begun; the seat and minutes come back. */
    private Object cancel(Backend.Request r) {
        Student s = student(r);
        if (s == null) return relogin();
        Order o = order(r.field("id"));
        if (o == null || !o.user.equals(s.user)) return new Backend.Error(Backend.NOT_FOUND, "预约不存在");
        Slot slot = slot(o.slot);
        if (o.status != WAITING || begin(slot.day, slot.begin) <= System.currentTimeMillis()) {
            return new Backend.Error(Backend.BAD_REQUEST, "该预约不可取消");
        }
        o.status = STUDENT_CANCELLED;
        s.balance[o.subject - 1] += slot.costMode == 2 ? slot.costTime : 0;
        return "取消成功";
    }

    // ---- ratings of finished lessons

    /** {target_id, type, order_id, global_level, service_level, train_level, content}: one rating of a finished lesson of the student's. */
    private Object rate(Backend.Request r) {
        Student s = student(r);
        if (s == null) return relogin();
        Order o = order(r.field("order_id"));
        if (o == null || !o.user.equals(s.user)) return new Backend.Error(Backend.NOT_FOUND, "预约不存在");
        if (o.status != FINISHED) return new Backend.Error(Backend.BAD_REQUEST, "培训未完成，不能评价");
        if (o.evaluateId > 0) return new Backend.Error(Backend.BAD_REQUEST, "该培训已评价");
        if (slot(o.slot).coach != longField(r, "target_id", 0)) return new Backend.Error(Backend.BAD_REQUEST, "评价对象有误");
        Rating rating = new Rating();
        rating.global = intField(r, "global_level", 0);
        rating.service = intField(r, "service_level", 0);
        rating.train = intField(r, "train_level", 0);
        for (int level : new int[]{rating.global, rating.service, rating.train}) {
            if (level < 1 || level > 5) return new Backend.Error(Backend.BAD_REQUEST, "评分有误");
        }
        rating.id = ++state.nextId;
        rating.order = o.id;
        rating.content = r.field("content");
        rating.time = System.currentTimeMillis();
        state.ratings.add(rating);
        o.evaluateId = rating.id;
        return String.valueOf(rating.id);
    }

    /** {id}: a rating of one of the student's lessons. */
    private Object rating(Backend.Request r) {
        Student s = student(r);
        if (s == null) return relogin();
        long id = longField(r, "id", 0);
        for (Rating rating : state.ratings) {
            Order o = order(String.valueOf(rating.order));
            if (rating.id != id || o == null || !o.user.equals(s.user)) continue;
            Coach c = coach(slot(o.slot).coach);
            Backend.Account a = backend.account(s.user);
            Map<String, Object> m = map("id", rating.id);
            m.put("target_id", c.id);
            m.put("target_name", c.name);
            m.put("type", 1);
            m.put("evaluator_id", a.id);
            m.put("evaluator_name", a.name);
            m.put("global_level", rating.global);
            m.put("train_level", rating.train);
            m.put("service_level", rating.service);
            m.put("content", rating.content);
            m.put("evaluate_time", rating.time);
            m.put("order_id", String.valueOf(o.id));
            return m;
        }
        return new Backend.Error(Backend.NOT_FOUND, "评价不存在");
    }

    // ---- theory classes

    /** Rooms of the student's school (orgId, when sent, must be it) with a course on orderDate, else the first day with one to come. */
    private Object classes(Backend.Request r) {
        Student s = student(r);
        if (s == null) return relogin();
        long org = longField(r, "orgId", 0);
        long day = longField(r, "orderDate", 0);
        List<Object> found = new ArrayList<>();
        for (Room room : state.rooms) {
            if (room.schoolId != s.schoolId || (org != 0 && org != s.schoolId)) continue;
            Course first = null;
            for (Course c : state.courses) {
                if (!c.room.equals(room.id) || (day > 0 ? day(c.day) != day : begin(c.day, c.begin) <= System.currentTimeMillis())) continue;
                if (first == null || begin(c.day, c.begin) < begin(first.day, first.begin)) first = c;
            }
            if (first != null) found.add(course(room.id, room, first));
        }
        return page(found, r);
    }

    /** Courses in room_id on trainday (any day when absent) of subjectpart (0 any). */
    private Object courses(Backend.Request r) {
        if (student(r) == null) return relogin();
        Room room = room(r.field("room_id"));
        if (room == null || intField(r, "type", -1) != room.type) return new Backend.Error(Backend.BAD_REQUEST, "教室信息有误");
        int subject = intField(r, "subjectpart", 0);
        long day = longField(r, "trainday", 0);
        List<Object> found = new ArrayList<>();
        for (Course c : state.courses) {
            if (!c.room.equals(room.id) || (subject > 0 && c.subject != subject) || (day > 0 && day(c.day) != day)) continue;
            found.add(course(c.id, room, c));
        }
        return page(found, r);
    }

    /** {course_id}: a course to come with a free seat, once per student. */
    private Object bookCourse(Backend.Request r) {
        Student s = student(r);
        if (s == null) return relogin();
        Course c = course(r.field("course_id"));
        if (c == null) return new Backend.Error(Backend.NOT_FOUND, "课程不存在");
        if (begin(c.day, c.begin) <= System.currentTimeMillis()) return new Backend.Error(Backend.BAD_REQUEST, "该课程已过期，不可预约");
        for (TheoryOrder o : state.theoryOrders) {
            if (o.course.equals(c.id) && o.user.equals(s.user) && o.status != THEORY_CANCELLED) {
                return new Backend.Error(Backend.BAD_REQUEST, "您已预约该课程，请勿重复预约");
            }
        }
        if (enrolled(c) >= c.quota) return new Backend.Error(Backend.BAD_REQUEST, "该课程名额已满，不可预约");
        TheoryOrder o = new TheoryOrder();
        o.id = "T" + ++state.nextId;
        o.user = s.user;
        o.course = c.id;
        state.theoryOrders.add(o);
        return o.id;
    }

    /** The student's theory orders (the token's; student_id, when the app has it, must be the same). */
    private Object theoryOrders(Backend.Request r) {
        Student s = student(r);
        if (s == null) return relogin();
        long id = longField(r, "student_id", 0);
        if (id != 0 && id != s.studentId) return new Backend.Error(Backend.BAD_REQUEST, "学员信息有误");
        List<Object> found = new ArrayList<>();
        for (int i = state.theoryOrders.size() - 1; i >= 0; i--) {
            TheoryOrder o = state.theoryOrders.get(i);
            if (!o.user.equals(s.user)) continue;
            Course c = course(o.course);
            Room room = room(c.room);
            Map<String, Object> m = map("id", o.id);
            m.put("order_num", o.id);
            m.put("status", o.status);
            m.put("traintype", s.trainType);
            m.put("trainday", day(c.day));
            m.put("begintime", c.begin);
            m.put("endtime", c.end);
            m.put("subjectpart", c.subject);
            m.put("type", room.type);
            m.put("class_name", room.name + " " + c.name);
            m.put("address", room.address);
            found.add(m);
        }
        return page(found, r);
    }

    /** {order_id}: the student's own theory order that waits for a course to come. */
    private Object cancelCourse(Backend.Request r) {
        Student s = student(r);
        if (s == null) return relogin();
        for (TheoryOrder o : state.theoryOrders) {
            if (!o.id.equals(r.field("order_id")) || !o.user.equals(s.user)) continue;
            Course c = course(o.course);
            if (o.status != THEORY_WAITING || begin(c.day, c.begin) <= System.currentTimeMillis()) {
                return new Backend.Error(Backend.BAD_REQUEST, "该预约不可取消");
            }
            o.status = THEORY_CANCELLED;
            return "取消成功";
        }
        return new Backend.Error(Backend.NOT_FOUND, "预约不存在");
    }

    // ---- helpers

    /** The JP3 student of the request's live JP3 token, or null. */
    private Student student(Backend.Request r) {
        String rqs = r.header("rqs");
        if (rqs == null || rqs.isEmpty()) return null;
        JsonElement token = new JsonParser().parse(rqs).getAsJsonObject().get("tokenid");
        Backend.Session session = token == null || token.isJsonNull() ? null : backend.session(token.getAsString());
        Backend.Account a = session == null ? null : backend.account(session.user);
        for (Student s : state.students) {
            if (a != null && (s.user.equals(a.phone) || s.user.equals(a.userName))) return s;
        }
        return null;
    }

    private static Backend.Error relogin() {
        return new Backend.Error(JP3_TOKEN_INVALID, "登录信息已失效，请重新登录");
    }

    /** One page (pageindex from 1, pagesize) of the list, as PageInfo shapes it. */
    private static Map<String, Object> page(List<Object> all, Backend.Request r) {
        int size = Math.max(1, intField(r, "pagesize", 20));
        int index = Math.max(1, intField(r, "pageindex", 1));
        int from = Math.min(all.size(), (index - 1) * size);
        Map<String, Object> m = map("totalPages", (all.size() + size - 1) / size);
        m.put("dataList", all.subList(from, Math.min(all.size(), from + size)));
        return m;
    }

    private Map<String, Object> course(String id, Room room, Course c) {
        Map<String, Object> m = map("id", id);
        m.put("name", c.name);
        m.put("room_id", room.id);
        m.put("room_name", room.name);
        m.put("address", room.address);
        m.put("type", room.type);
        m.put("subjectpart", c.subject);
        m.put("trainday", day(c.day));
        m.put("begintime", c.begin);
        m.put("endtime", c.end);
        m.put("count", enrolled(c));
        m.put("quota", c.quota);
        return m;
    }

    private int enrolled(Slot slot) {
        int n = slot.others;
        for (Order o : state.orders) if (o.slot == slot.id && o.status != STUDENT_CANCELLED) n++;
        return n;
    }

    private int enrolled(Course c) {
        int n = c.others;
        for (TheoryOrder o : state.theoryOrders) if (o.course.equals(c.id) && o.status != THEORY_CANCELLED) n++;
        return n;
    }

    /** The coach's slots on the day starting at these millis. */
    private List<Slot> slotsOn(Coach c, long dayMillis) {
        List<Slot> found = new ArrayList<>();
        for (Slot s : state.slots) if (s.coach == c.id && day(s.day) == dayMillis) found.add(s);
        return found;
    }

    /** The first day with a slot to come with a free seat, else the first with a slot to come; -1 without one. */
    private long firstBookableDay(Coach c) {
        List<Slot> coming = new ArrayList<>();
        for (Slot s : state.slots) if (s.coach == c.id && begin(s.day, s.begin) > System.currentTimeMillis()) coming.add(s);
        if (coming.isEmpty()) return -1;
        coming.sort(Comparator.comparingLong(s -> begin(s.day, s.begin)));
        for (Slot s : coming) if (enrolled(s) < s.quota) return day(s.day);
        return day(coming.get(0).day);
    }

    /** Local midnight of today plus offset days, in millis (as the app's day pickers give it). */
    static long day(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTimeInMillis();
    }

    static long begin(int offset, String hhmm) {
        String[] t = hhmm.split(":");
        return day(offset) + (Integer.parseInt(t[0]) * 60L + Integer.parseInt(t[1])) * 60000L;
    }

    private Coach coach(long id) {
        for (Coach c : state.coaches) if (c.id == id) return c;
        return null;
    }

    private Slot slot(long id) {
        for (Slot s : state.slots) if (s.id == id) return s;
        return null;
    }

    private Order order(String id) {
        for (Order o : state.orders) if (String.valueOf(o.id).equals(id)) return o;
        return null;
    }

    private Room room(String id) {
        for (Room room : state.rooms) if (room.id.equals(id)) return room;
        return null;
    }

    private Course course(String id) {
        for (Course c : state.courses) if (c.id.equals(id)) return c;
        return null;
    }

    private static boolean contains(short[] values, int value) {
        for (short v : values) if (v == value) return true;
        return false;
    }

    private static int intField(Backend.Request r, String name, int absent) {
        return (int) longField(r, name, absent);
    }

    private static long longField(Backend.Request r, String name, long absent) {
        JsonObject json = r.json();
        JsonElement e = json.get(name);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return absent;
        try {
            return Long.parseLong(e.getAsString());
        } catch (NumberFormatException ex) {
            return absent;
        }
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }
}
