/*
 * Part of the backend stand-in (see Backend): around the app: QR login, training records, web pages, activity feed, app update.
 * Routes and state of this area; its state is seeded from the "around" section of seed.json.
 *
 * QR login codes are shown by terminals (cloud mirror, single-unit trainer, robot); a JP3 student
 * (live JP3 token in the "rqs" header) logs a terminal in by sending its code, once. Training
 * records belong to a student and are answered, one page at a time, both to the new API and to
 * JP3's history list, with the cars and coaches they name. The update server offers the newest
 * version of the app's type above the version code sent, with the SHA1 of its file, and serves
 * the file (honouring a Range request, as a resumed download sends).
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Around {

    /** The code JP3 answers for a missing or dead token (the app logs in to JP3 again). */
    static final int JP3_TOKEN_INVALID = 553;

    /** This area's state, as the "around" section of seed.json shapes it. */
    static class State {
        List<QrCode> qrCodes = new ArrayList<>();
        List<Record> records = new ArrayList<>();
        /** Cars and coaches in the app's shapes (CarList, CoachList). */
        List<JsonObject> cars = new ArrayList<>();
        List<JsonObject> coaches = new ArrayList<>();
        /** Web pages by path (protocol.html, policy.html). */
        Map<String, String> pages = new LinkedHashMap<>();
        List<FeedEntry> feed = new ArrayList<>();
        List<Version> versions = new ArrayList<>();
        /** The files of the update server by name (made-up package contents). */
        Map<String, String> files = new LinkedHashMap<>();
    }

    /** A login code a terminal shows; student is the one who logged it in, or null while open. */
    static class QrCode {
        String code;
        /** 1 cloud mirror, 2 single-unit trainer, 3 robot (ResponseQRScanLogin.TerminalType). */
        int type;
        String terminal;
        String student;
    }

    /** A training record: part 1-4, type as JourneyType's codes, times "yyyy-MM-dd HH:mm". */
    static class Record {
        String id;
        String student;
        int part;
        int type;
        String start;
        int minutes;
        int valid;
        String car;
        String coach;
        int meters;
        int speed;
        int photos;
        int audit;
    }

    /** An entry of a student's activity feed: the log in the app's MyTrainingLog shape. */
    static class FeedEntry {
        long id;
        String user;
        String time;
        JsonObject log;
    }

    /** One release of the app: its type and channel, codes, notes and the file that holds it. */
    static class Version {
        int apptype;
        String type;
        int versioncode;
        String versionname;
        String updatecontent;
        String released;
        String apkname;
        String file;
        int forceupdate;
    }

    private final Backend backend;
    final State state;

    Around(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("around", State.class);
        backend.route("POST", "login-qr-set", this::qrLogin);
        backend.route("POST", "user/student/get-idcard", this::idCard);
        backend.route("POST", "Student/Document/Query/Class/Record", this::records);
        backend.route("POST", "xwp_jpv4_api/stuapp/history_event/pagelist", this::jp3Records);
        backend.route("POST", "Vehicle/Query/List/Data", r -> byKey(state.cars, "VehNum", r.json()));
        backend.route("POST", "Coach/Document/Query/List/Data", r -> byKey(state.coaches, "CoachNum", r.json()));
        for (String page : state.pages.keySet()) backend.route("GET", page, r -> page(page));
        backend.route("POST", "log/query/list", this::feed);
        backend.route("POST", "app/update/check", this::checkUpdate);
        backend.route("GET", "app/update/files/{File}", this::file);
    }

    /** login-qr-set {code}: the JP3 student logs the terminal showing this code in. */
    private Object qrLogin(Backend.Request r) {
        Backend.Account a = jp3Account(r);
        if (a == null) return new Backend.Error(JP3_TOKEN_INVALID, "登录信息已失效，请重新登录");
        String code = r.field("code");
        for (QrCode q : state.qrCodes) {
            if (!q.code.equals(code)) continue;
            if (q.student != null) return new Backend.Error(Backend.BAD_REQUEST, "二维码已失效，请刷新后重新扫码");
            q.student = a.phone;
            Map<String, Object> data = map("identity_type", String.valueOf(q.type));
            data.put("identity_id", q.terminal);
            return data;
        }
        return new Backend.Error(Backend.BAD_REQUEST, "无效的二维码");
    }

    private Object idCard(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
        Map<String, Object> data = map("type", 1);
        data.put("idcard", a.idcard);
        return data;
    }

    /** Student/Document/Query/Class/Record {Index, Count, Part}: a page of the student's records of the part, newest first. */
    private Object records(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
        JsonObject q = r.json();
        List<Map<String, Object>> rows = recordsOf(a, q.has("Part") ? q.get("Part").getAsInt() : 0);
        int count = q.has("Count") ? Math.max(1, q.get("Count").getAsInt()) : 20;
        int index = q.has("Index") ? Math.max(1, q.get("Index").getAsInt()) : 1;
        int from = Math.min(rows.size(), (index - 1) * count);
        Map<String, Object> page = map("index", index);
        page.put("rows", rows.size());
        page.put("pages", (rows.size() + count - 1) / count);
        page.put("list", rows.subList(from, Math.min(rows.size(), from + count)));
        return page;
    }

    /** JP3 stuapp/history_event/pagelist {pageindex, pagesize, part}: the same records (part 0: all) as PageInfo. */
    private Object jp3Records(Backend.Request r) {
        Backend.Account a = jp3Account(r);
        if (a == null) return new Backend.Error(JP3_TOKEN_INVALID, "登录信息已失效，请重新登录");
        JsonObject q = r.json();
        List<Map<String, Object>> rows = recordsOf(a, q.has("part") ? q.get("part").getAsInt() : 0);
        // JP3 names the car's plate and the coach in the record itself.
        for (Map<String, Object> j : rows) {
            JsonObject car = find(state.cars, "VehNum", j.get("CarNum"));
            JsonObject coach = find(state.coaches, "CoachNum", j.get("CoachNum"));
            if (car != null) j.put("plate_no", car.get("Platno").getAsString());
            if (coach != null) j.put("coach_name", coach.get("Name").getAsString());
        }
        int size = q.has("pagesize") ? Math.max(1, q.get("pagesize").getAsInt()) : 20;
        int index = q.has("pageindex") ? Math.max(1, q.get("pageindex").getAsInt()) : 1;
        int from = Math.min(rows.size(), (index - 1) * size);
        Map<String, Object> page = map("totalPages", (rows.size() + size - 1) / size);
        page.put("dataList", rows.subList(from, Math.min(rows.size(), from + size)));
        return page;
    }

    /** The account's records of the part (0: every part) in the app's Journey shape, newest first. */
    private List<Map<String, Object>> recordsOf(Backend.Account a, int part) {
        List<Record> mine = new ArrayList<>();
        for (Record rec : state.records) {
            if (rec.student.equals(a.phone) && (part == 0 || rec.part == part)) mine.add(rec);
        }
        mine.sort((x, y) -> y.start.compareTo(x.start));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Record rec : mine) {
            long start = time(rec.start);
            Map<String, Object> j = map("Id", rec.id);
            j.put("CreateTime", start + rec.minutes * 60_000L);
            j.put("CourseType", String.valueOf(rec.type));
            j.put("StartTime", start);
            j.put("EndTime", start + rec.minutes * 60_000L);
            j.put("Duration", rec.minutes);
            j.put("ValidPeriod", rec.valid);
            j.put("Part", String.valueOf(rec.part));
            j.put("CarNum", rec.car);
            j.put("CoachNum", rec.coach);
            j.put("Mileage", rec.meters);
            j.put("AvgSpeed", rec.speed);
            j.put("ProvinceAuditStage", String.valueOf(rec.audit));
            j.put("ProvincePeriod", rec.audit > 0 ? rec.valid : 0);
            List<Object> photos = new ArrayList<>();
            for (int i = 1; i <= rec.photos; i++) photos.add(map("iu", "http://photos.example/records/" + rec.id + "/" + i + ".jpg"));
            j.put("Photos", photos);
            rows.add(j);
        }
        return rows;
    }

    /** The rows whose key is one of the request's values under that key ({VehNum: [...]}, {CoachNum: [...]}). */
    private static Object byKey(List<JsonObject> all, String key, JsonObject request) {
        List<String> wanted = new ArrayList<>();
        if (request.has(key)) for (JsonElement e : request.getAsJsonArray(key)) wanted.add(e.getAsString());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : all) {
            if (wanted.contains(o.get(key).getAsString())) rows.add(o);
        }
        return rows;
    }

    private static JsonObject find(List<JsonObject> all, String key, Object value) {
        for (JsonObject o : all) {
            if (o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** A web page of the site (protocol.html, policy.html). */
    private Object page(String path) {
        String html = state.pages.get(path);
        return new Backend.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** log/query/list {index, count, type}: a page of the student's activity entries, newest first. */
    private Object feed(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
        JsonObject q = r.json();
        List<FeedEntry> mine = new ArrayList<>();
        for (FeedEntry e : state.feed) {
            if (e.user.equals(a.phone)) mine.add(e);
        }
        mine.sort((x, y) -> y.time.compareTo(x.time));
        int count = q.has("count") ? Math.max(1, q.get("count").getAsInt()) : 20;
        int index = q.has("index") ? Math.max(1, q.get("index").getAsInt()) : 1;
        List<Object> rows = new ArrayList<>();
        for (FeedEntry e : mine.subList(Math.min(mine.size(), (index - 1) * count), Math.min(mine.size(), index * count))) {
            Map<String, Object> m = map("id", e.id);
            m.put("type", e.log.get("type").getAsInt());
            m.put("body", e.log.toString());
            m.put("time", time(e.time));
            rows.add(m);
        }
        return rows;
    }

    /** app/update/check {apptype, type, versioncode}: the newest version above the one sent, or code 9 when there is none. */
    private Object checkUpdate(Backend.Request r) {
        JsonObject q = r.json();
        int appType = q.has("apptype") ? q.get("apptype").getAsInt() : 0;
        String type = q.has("type") ? q.get("type").getAsString() : "";
        int current = q.has("versioncode") ? q.get("versioncode").getAsInt() : 0;
        Version newest = null;
        for (Version v : state.versions) {
            if (v.apptype == appType && v.type.equals(type) && v.versioncode > current
                    && (newest == null || v.versioncode > newest.versioncode)) newest = v;
        }
        if (newest == null) return new Backend.Error(9, "已是最新版本");
        byte[] file = state.files.get(newest.file).getBytes(StandardCharsets.UTF_8);
        Map<String, Object> data = map("apptype", newest.apptype);
        data.put("type", newest.type);
        data.put("versioncode", newest.versioncode);
        data.put("versionname", newest.versionname);
        data.put("updatecontent", newest.updatecontent);
        data.put("updatetime", time(newest.released));
        data.put("size", file.length);
        data.put("url", "http://" + r.host + "/app/update/files/" + newest.file);
        data.put("filekey", sha1(file));
        data.put("forceupdate", newest.forceupdate);
        data.put("upgradetype", "1");
        data.put("apkname", newest.apkname);
        return data;
    }

    /** A file of the update server; "Range: bytes=N-" gives the rest from byte N (206), as a resumed download asks. */
    private Object file(Backend.Request r) {
        String text = state.files.get(r.param("File"));
        if (text == null) return new Backend.Raw(Backend.NOT_FOUND, "text/plain", new byte[0]);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        String range = r.header("Range");
        if (range == null || !range.startsWith("bytes=")) return new Backend.Raw(200, "application/vnd.android.package-archive", bytes);
        int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        if (from >= bytes.length) return new Backend.Raw(416, "text/plain", new byte[0]);
        return new Backend.Raw(206, "application/vnd.android.package-archive", Arrays.copyOfRange(bytes, from, bytes.length));
    }

    // ---- helpers

    /** The account of the request's live JP3 token (tokenid in the "rqs" header JSON), or null. */
    private Backend.Account jp3Account(Backend.Request r) {
        String rqs = r.header("rqs");
        if (rqs == null || rqs.isEmpty()) return null;
        JsonElement token = new JsonParser().parse(rqs).getAsJsonObject().get("tokenid");
        Backend.Session session = token == null || token.isJsonNull() ? null : backend.session(token.getAsString());
        return session == null ? null : backend.account(session.user);
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("seed time " + text, e);
        }
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }
}
