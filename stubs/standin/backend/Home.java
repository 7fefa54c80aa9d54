/*
 * Part of the backend stand-in (see Backend): the main screen and home tab: student document, school, settings, study figures, exam dates, onboarding.
 * Routes and state of this area; its state is seeded from the "home" section of seed.json.
 */
package standin.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Home {

    /** Error codes the home tab handles: 9 no document bound to the account, 3 a refused request. */
    static final int NO_DOCUMENT = 9;
    static final int REFUSED = 3;

    /** This area's state, as the "home" section of seed.json shapes it. */
    static class State {
        /** Student documents (the app's StudentDocument fields); User is the account's key (below) once bound, else empty. */
        List<Map<String, Object>> documents = new ArrayList<>();
        /** Driving schools (SchoolInfo fields), by Id. */
        List<Map<String, Object>> schools = new ArrayList<>();
        /** Per school Id: the terminal settings version and its parameters (each a JSON text, as the app reads them). */
        Map<String, Settings> settings = new HashMap<>();
        /** Per school Id: the hours each subject needs (Rule fields, each a JSON text {"v": minutes}). */
        Map<String, Map<String, String>> rules = new HashMap<>();
        /** Per document Id: the products it is activated for (remote theory training is "SP21083004"). */
        Map<String, List<String>> activations = new HashMap<>();
        /** Per document Id: the study figures of each subject (HourRecordTotal fields, Part 1..4). */
        Map<String, List<Map<String, Object>>> hours = new HashMap<>();
        /** Exam dates the students set (PrepareExamMessage fields; user is the account's key), created by the app or seeded. */
        List<Map<String, Object>> prepareExams = new ArrayList<>();
        /** Onboarding answers (user/init/mark) per account key. */
        Map<String, Map<String, Object>> initMarks = new HashMap<>();
    }

    static class Settings {
        int version;
        Map<String, String> params = new LinkedHashMap<>();
    }

    private final Backend backend;
    private int nextExamId = 1;
    final State state;

    Home(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("home", State.class);
        backend.route("GET", "Student/Document/Query/Data/ByUser", this::document);
        backend.route("POST", "Student/Document/Bind/User", this::bindDocument);
        backend.route("GET", "OwnSchool/Query/Data", this::school);
        backend.route("POST", "Student/Document/Train/Validate/Remote", this::activation);
        backend.route("GET", "Terminal/Query/Settings/Version", this::settingsVersion);
        backend.route("GET", "Terminal/Query/Settings", this::settings);
        backend.route("GET", "Student/Document/Query/Rule", this::rule);
        backend.route("GET", "Student/Document/Query/Train/Part/Info", this::studyInfo);
        backend.route("POST", "user/init/mark", this::initMark);
        backend.route("POST", "preparexam/create", this::createPrepareExam);
        backend.route("POST", "preparexam/modify/status", this::prepareExamStatus);
        backend.route("POST", "preparexam/query", this::prepareExams);
    }

    private static Backend.Error signedOut() {
        return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
    }

    /** How this area keys an account's data: its phone, or its user name when it has none. */
    static String key(Backend.Account account) {
        return account.phone != null ? account.phone : account.userName;
    }

    /** The document bound to the account, or null. */
    Map<String, Object> documentOf(Backend.Account account) {
        for (Map<String, Object> d : state.documents) {
            if (key(account).equals(d.get("User"))) return d;
        }
        return null;
    }

    private Object document(Backend.Request r) {
        Backend.Account account = backend.user(r);
        if (account == null) return signedOut();
        Map<String, Object> document = documentOf(account);
        return document != null ? document : new Backend.Error(NO_DOCUMENT, "该账号尚未绑定学员档案");
    }

    /** Student/Document/Bind/User {Idcard}: binds the unbound document with that ID card number to the account. */
    private Object bindDocument(Backend.Request r) {
        Backend.Account account = backend.user(r);
        if (account == null) return signedOut();
        if (documentOf(account) != null) return new Backend.Error(REFUSED, "该账号已绑定学员档案");
        String idCard = r.field("Idcard");
        for (Map<String, Object> d : state.documents) {
            if (d.get("IdCard").equals(idCard)) {
                if (!"".equals(d.get("User"))) return new Backend.Error(REFUSED, "该档案已被其他账号绑定");
                d.put("User", key(account));
                d.put("Mobile", account.phone);
                return null;
            }
        }
        return new Backend.Error(REFUSED, "未找到该身份证号的学员档案");
    }

    /** The school of the account's document, or the error the app gets without one. */
    private Object schoolOf(Backend.Request r) {
        Backend.Account account = backend.user(r);
        if (account == null) return signedOut();
        Map<String, Object> document = documentOf(account);
        if (document == null) return new Backend.Error(NO_DOCUMENT, "该账号尚未绑定学员档案");
        return String.valueOf(document.get("OwnSchool"));
    }

    private Object school(Backend.Request r) {
        Object school = schoolOf(r);
        if (!(school instanceof String)) return school;
        for (Map<String, Object> s : state.schools) {
            if (school.equals(s.get("Id"))) return s;
        }
        return new Backend.Error(NO_DOCUMENT, "驾校不存在");
    }

    /** Student/Document/Train/Validate/Remote {Subject, ProductId}: Result 1 when the document is activated for the product. */
    private Object activation(Backend.Request r) {
        Backend.Account account = backend.user(r);
        if (account == null) return signedOut();
        Map<String, Object> document = documentOf(account);
        if (document == null) return new Backend.Error(NO_DOCUMENT, "该账号尚未绑定学员档案");
        List<String> products = state.activations.getOrDefault(String.valueOf(document.get("Id")), Collections.emptyList());
        boolean active = products.contains(r.field("ProductId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Result", active ? 1 : 0);
        data.put("Reason", active ? "" : "未开通远程理论培训");
        return data;
    }

    private Object settingsVersion(Backend.Request r) {
        Object school = schoolOf(r);
        if (!(school instanceof String)) return school;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("RuleVersion", state.settings.get(school).version);
        data.put("Id", school);
        return data;
    }

    private Object settings(Backend.Request r) {
        Object school = schoolOf(r);
        if (!(school instanceof String)) return school;
        Settings s = state.settings.get(school);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("OwnerType", 1);
        data.put("Version", s.version);
        data.put("OwnerId", school);
        data.put("Params", s.params);
        return data;
    }

    private Object rule(Backend.Request r) {
        Object school = schoolOf(r);
        if (!(school instanceof String)) return school;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Id", school);
        data.put("Rule", state.rules.get(school));
        return data;
    }

    /** The study figures of the account's document, one entry a subject it has studied, with the class hours the timing area received. */
    private Object studyInfo(Backend.Request r) {
        Backend.Account account = backend.user(r);
        if (account == null) return signedOut();
        Map<String, Object> document = documentOf(account);
        if (document == null) return new Backend.Error(NO_DOCUMENT, "该账号尚未绑定学员档案");
        String id = String.valueOf(document.get("Id"));
        return backend.timing.withReceived(id, state.hours.getOrDefault(id, Collections.emptyList()));
    }

    /** user/init/mark {tag, subject, exam_date}: what the student answered during onboarding. */
    private Object initMark(Backend.Request r) {
        Backend.Account account = backend.user(r);
        if (account == null) return signedOut();
        String tag = r.field("tag");
        String date = r.field("exam_date");
        if (tag == null || tag.isEmpty() || date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return new Backend.Error(Backend.BAD_REQUEST, "参数错误");
        }
        Map<String, Object> mark = new LinkedHashMap<>();
        mark.put("tag", tag);
        mark.put("subject", r.json().get("subject").getAsInt());
        mark.put("exam_date", date);
        state.initMarks.put(key(account), mark);
        return null;
    }

    /** preparexam/create {mark, subject, vehicle, start_time, end_time}: a new exam date; the student's earlier one of that subject and vehicle is replaced. */
    private Object createPrepareExam(Backend.Request r) {
        Backend.Account account = backend.user(r);
        if (account == null) return signedOut();
        JsonObject body = r.json();
        int subject = body.get("subject").getAsInt();
        String vehicle = body.get("vehicle").getAsString();
        long start = body.get("start_time").getAsLong();
        long end = body.get("end_time").getAsLong();
        if ((subject != 1 && subject != 4) || end <= start) return new Backend.Error(Backend.BAD_REQUEST, "参数错误");
        state.prepareExams.removeIf(e -> isExamOf(e, account, subject, vehicle));
        Map<String, Object> exam = new LinkedHashMap<>();
        exam.put("id", "pe-" + nextExamId++);
        exam.put("user", key(account));
        exam.put("user_mark", body.get("mark").getAsInt());
        exam.put("exam_subject", subject);
        exam.put("exam_vehicle", vehicle);
        exam.put("start_time", start);
        exam.put("end_time", end);
        exam.put("exam_status", 1);
        exam.put("create_time", System.currentTimeMillis());
        state.prepareExams.add(exam);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", exam.get("id"));
        return data;
    }

    /** preparexam/query {size, subject, vehicle}: the student's exam dates of that subject and vehicle, newest first, at most size. */
    private Object prepareExams(Backend.Request r) {
        Backend.Account account = backend.user(r);
        if (account == null) return signedOut();
        JsonObject body = r.json();
        int subject = body.get("subject").getAsInt();
        String vehicle = body.get("vehicle").getAsString();
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = state.prepareExams.size() - 1; i >= 0 && found.size() < body.get("size").getAsInt(); i--) {
            Map<String, Object> e = state.prepareExams.get(i);
            if (isExamOf(e, account, subject, vehicle)) {
                Map<String, Object> exam = new LinkedHashMap<>(e);
                exam.remove("user");
                exam.put("user_id", account.id);
                found.add(exam);
            }
        }
        return found;
    }

    /** Whether the exam date is the student's, of that subject and vehicle. */
    private static boolean isExamOf(Map<String, Object> exam, Backend.Account account, int subject, String vehicle) {
        return key(account).equals(exam.get("user")) && subject == ((Number) exam.get("exam_subject")).intValue()
                && vehicle.equals(exam.get("exam_vehicle"));
    }

    /** preparexam/modify/status {id, status}: the student's own exam date gets the new state. */
    private Object prepareExamStatus(Backend.Request r) {
        Backend.Account account = backend.user(r);
        if (account == null) return signedOut();
        for (Map<String, Object> e : state.prepareExams) {
            if (e.get("id").equals(r.field("id")) && key(account).equals(e.get("user"))) {
                e.put("exam_status", r.json().get("status").getAsInt());
                return null;
            }
        }
        return new Backend.Error(Backend.NOT_FOUND, "备考信息不存在");
    }
}
