/*
 * Part of the backend stand-in (see Backend): the question and video libraries: version checks, the library packages, record sync.
 * Routes and state of this area; its state is seeded from the "library" section of seed.json.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The question library (type 1) and the video library (type 2) are published in versions: each
 * topic and each video section names the version that first holds it, and the package of version V
 * is built at request time as the zip the app unpacks (json.txt with "Topics" or "Videos") from the
 * items of versions up to V. The chapters (question groups) and the video lessons (video groups)
 * are queried live.
 */
public final class Library {

    /** This area's state, as the "library" section of seed.json shapes it. */
    static class State {
        /** The published version of each library. */
        int topicVersion;
        int videoVersion;
        /** Chapters as the app reads them (ChapterData); "Group" is "kg-" plus the subject, "GId" the topics' PointType. */
        List<JsonObject> chapters = new ArrayList<>();
        /** Topics in the app's shape (Topic's JSON names) with the library "Version" that first holds them. */
        List<JsonObject> topics = new ArrayList<>();
        /** Video lessons (CourseGroupDataEntity.GroupItem) and their sections (CourseVideo, with "Version"). */
        List<JsonObject> lessons = new ArrayList<>();
        List<JsonObject> sections = new ArrayList<>();
        /** The car-feel (simulation) libraries. */
        CarFeel carfeel = new CarFeel();
        /** Collected topic ids of each user (phone). */
        Map<String, List<String>> favorites = new HashMap<>();
        /** The value changes each user sent (train/complex/record), and the free-answer cards added. */
        Map<String, List<JsonObject>> complexRecords = new HashMap<>();
        Map<String, Integer> freeAnswerCards = new HashMap<>();
        /** While set, a package download breaks off before any answer, as a dropped connection does. */
        boolean downloadsBroken;
    }

    /**
     * The car-feel libraries: simulation topics and materials (each with the "Version" that first
     * holds it, fetched whole as a file or by the ids changed since a version), and the SIM skills
     * with their modules (material ids) and clues, versioned together as skill_version.
     */
    static class CarFeel {
        int topicVersion;
        int materialVersion;
        int skillVersion;
        List<JsonObject> topics = new ArrayList<>();
        List<JsonObject> materials = new ArrayList<>();
        List<JsonObject> skills = new ArrayList<>();
    }

    /** The answer to a version check of a library the app already holds at the current version. */
    static final int ALREADY_CURRENT = 6001000;

    /** The library packages are served from this host, as the addresses of the version answers say. */
    static final String FILE_HOST = "files.example";

    private final Backend backend;
    final State state;

    Library(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("library", State.class);
        backend.route("POST", "Course/Text/Package/Query/Data/NewVersion", this::newVersion);
        backend.route("GET", "library/{Kind}/{File}", this::download);
        backend.route("POST", "Course/Video/Group/Query/List/Block", this::videoGroups);
        backend.route("POST", "Comm/Group/Query/List/Block/Simple", this::chapters);
        backend.route("POST", "Course/Study/Record/Query/Favorites", this::favorites);
        backend.route("POST", "train/complex/record", this::complexRecord);
        backend.route("POST", "backpack/free-answer/plus", this::freeAnswerCards);
        backend.route("POST", "backpack/free-answer/query", this::freeAnswerCardCount);
        backend.route("POST", "backpack/free-answer/deduct", this::useFreeAnswerCards);
        backend.route("POST", "source/simulation/version", r -> carfeelChanges(r, state.carfeel.topics, state.carfeel.topicVersion));
        backend.route("POST", "source/material/version", r -> carfeelChanges(r, state.carfeel.materials, state.carfeel.materialVersion));
        backend.route("POST", "source/simulation/get-file", r -> carfeelFile("simulation", state.carfeel.topicVersion));
        backend.route("POST", "source/material/get-file", r -> carfeelFile("material", state.carfeel.materialVersion));
        backend.route("POST", "source/simulation/query-ids", r -> byIds(state.carfeel.topics, state.carfeel.topicVersion, r.json().getAsJsonArray("topic_ids")));
        backend.route("POST", "source/material/query-ids", r -> byIds(state.carfeel.materials, state.carfeel.materialVersion, r.json().getAsJsonArray("ids")));
        backend.route("POST", "skillmenu/query/version", this::skillVersion);
        backend.route("POST", "skill/query/list", this::skills);
        backend.route("POST", "skill/query/detail", this::skillDetail);
    }

    /** The library area of a running stand-in. */
    public static Library of(Backend backend) {
        return backend.library;
    }

    /**
     * Publishes a version of a library (1 questions, 2 videos, 3 car-feel topics, 4 car-feel
     * materials): the version checks answer it from now on.
     */
    public void publish(int type, int version) {
        synchronized (backend) {
            if (type == 1) state.topicVersion = version;
            else if (type == 2) state.videoVersion = version;
            else if (type == 3) state.carfeel.topicVersion = version;
            else state.carfeel.materialVersion = version;
        }
    }

    /** Breaks (or mends) the package downloads. */
    public void breakDownloads(boolean broken) {
        synchronized (backend) {
            state.downloadsBroken = broken;
        }
    }

    /** Course/Text/Package/Query/Data/NewVersion {Type, NowVersion}: the published package of that library. */
    private Object newVersion(Backend.Request r) {
        if (backend.user(r) == null) return signedOut();
        int type = Integer.parseInt(String.valueOf(r.field("Type")));
        if (type != 1 && type != 2) return new Backend.Error(Backend.BAD_REQUEST, "未知的资源类型");
        int version = type == 1 ? state.topicVersion : state.videoVersion;
        String kind = type == 1 ? "topics" : "videos";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Id", kind + "-" + version);
        data.put("Name", type == 1 ? "题库" : "视频库");
        data.put("Description", (type == 1 ? "题库第" : "视频库第") + version + "版");
        data.put("Version", version);
        data.put("Address", address(kind, version));
        data.put("TrainTypes", trainTypes());
        data.put("Enable", 1);
        data.put("Deleted", 0);
        data.put("Remark", "");
        return data;
    }

    /** GET library/{Kind}/{Kind}-{Version}.zip: the zip of a published package, built from the items of versions up to it. */
    private Object download(Backend.Request r) {
        String kind = r.param("Kind");
        String file = r.param("File");
        int published = "topics".equals(kind) ? state.topicVersion : "videos".equals(kind) ? state.videoVersion
                : "simulation".equals(kind) ? state.carfeel.topicVersion : "material".equals(kind) ? state.carfeel.materialVersion : -1;
        int version = file.matches(Pattern.quote(kind) + "-\\d+\\.zip") ? Integer.parseInt(file.substring(kind.length() + 1, file.length() - 4)) : -1;
        if (version < 1 || version > published) {
            return new Backend.Raw(Backend.NOT_FOUND, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
        }
        if (state.downloadsBroken) throw new IllegalStateException("download of " + r.path + " broken off");
        JsonObject json = new JsonObject();
        if ("topics".equals(kind) || "videos".equals(kind)) {
            json.add("topics".equals(kind) ? "Topics" : "Videos", upTo("topics".equals(kind) ? state.topics : state.sections, version));
        } else {
            // The car-feel files: {version, data}.
            json.addProperty("version", version);
            json.add("data", upTo("simulation".equals(kind) ? state.carfeel.topics : state.carfeel.materials, version));
        }
        return new Backend.Raw(200, "application/zip", zip("json.txt", json.toString()));
    }

    /** The items of versions up to this one, as the app reads them (without "Version"). */
    private static JsonArray upTo(List<JsonObject> items, int version) {
        JsonArray result = new JsonArray();
        for (JsonObject item : items) {
            if (item.get("Version").getAsInt() > version) continue;
            JsonObject copy = item.deepCopy();
            copy.remove("Version");
            result.add(copy);
        }
        return result;
    }

    /** Course/Video/Group/Query/List/Block {index, count, queries{Subject}}: the video lessons of a subject (0: all). */
    private Object videoGroups(Backend.Request r) {
        if (backend.user(r) == null) return signedOut();
        JsonObject body = r.json();
        JsonObject queries = body.has("queries") ? body.getAsJsonObject("queries") : new JsonObject();
        int subject = queries.has("Subject") ? queries.get("Subject").getAsInt() : 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject lesson : state.lessons) {
            if (subject == 0 || lesson.get("Subject").getAsInt() == subject) rows.add(lesson);
        }
        return page(rows, body);
    }

    /** Comm/Group/Query/List/Block/Simple {index, count, queries{Group[]}}: the chapters of the groups asked for. */
    private Object chapters(Backend.Request r) {
        if (backend.user(r) == null) return signedOut();
        JsonObject body = r.json();
        JsonObject queries = body.has("queries") ? body.getAsJsonObject("queries") : new JsonObject();
        List<String> groups = new ArrayList<>();
        if (queries.has("Group")) {
            for (JsonElement g : queries.getAsJsonArray("Group")) groups.add(g.getAsString());
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject chapter : state.chapters) {
            if (groups.contains(chapter.get("Group").getAsString())) rows.add(chapter);
        }
        return page(rows, body);
    }

    /** Course/Study/Record/Query/Favorites {TrainType, Subject}: the user's collected topics of that subject and car type. */
    private Object favorites(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return signedOut();
        int subject = Integer.parseInt(String.valueOf(r.field("Subject")));
        String trainType = r.field("TrainType");
        List<String> ids = new ArrayList<>();
        for (String id : state.favorites.getOrDefault(user.phone, new ArrayList<>())) {
            JsonObject topic = topic(id);
            if (topic != null && topic.get("Subject").getAsInt() == subject
                    && (trainType == null || topic.getAsJsonArray("TrainType").toString().contains("\"" + trainType + "\""))) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** train/complex/record {count, amount, subject, train_type, value}: a value change of the user, kept as sent. */
    private Object complexRecord(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return signedOut();
        state.complexRecords.computeIfAbsent(user.phone, k -> new ArrayList<>()).add(r.json());
        return new LinkedHashMap<>();
    }

    /** backpack/free-answer/plus {count}: adds free-answer (skip) cards to the user's backpack. */
    private Object freeAnswerCards(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return signedOut();
        int count = Integer.parseInt(String.valueOf(r.field("count")));
        if (count <= 0) return new Backend.Error(Backend.BAD_REQUEST, "数量错误");
        state.freeAnswerCards.merge(user.phone, count, Integer::sum);
        return new LinkedHashMap<>();
    }

    /** backpack/free-answer/query: the user's free-answer (skip) cards, as IntValueWrapper reads it. */
    private Object freeAnswerCardCount(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return signedOut();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("value", state.freeAnswerCards.getOrDefault(user.phone, 0));
        return data;
    }

    /** backpack/free-answer/deduct {count}: uses cards of the user's backpack, if there are that many. */
    private Object useFreeAnswerCards(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return signedOut();
        int count = Integer.parseInt(String.valueOf(r.field("count")));
        int held = state.freeAnswerCards.getOrDefault(user.phone, 0);
        if (count <= 0 || count > held) return new Backend.Error(Backend.BAD_REQUEST, "答案提醒卡不足");
        state.freeAnswerCards.put(user.phone, held - count);
        return new LinkedHashMap<>();
    }

    /** source/{simulation,material}/version {version}: the ids added since that version, or ALREADY_CURRENT. */
    private Object carfeelChanges(Backend.Request r, List<JsonObject> items, int published) {
        long since = r.json().get("version").getAsLong();
        if (since >= published) return new Backend.Error(ALREADY_CURRENT, "已是最新版本");
        List<Long> inserted = new ArrayList<>();
        for (JsonObject item : items) {
            int version = item.get("Version").getAsInt();
            if (version > since && version <= published) inserted.add(item.get("id").getAsLong());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version", published);
        data.put("insert_list", inserted);
        data.put("update_list", new ArrayList<>());
        data.put("delete_list", new ArrayList<>());
        return data;
    }

    /** source/{simulation,material}/get-file: the whole library's file, ready (status 2). */
    private Object carfeelFile(String kind, int published) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", 2);
        data.put("url", address(kind, published));
        return data;
    }

    /** source/{simulation,material}/query-ids: the published items with these ids. */
    private static JsonArray byIds(List<JsonObject> items, int published, JsonArray ids) {
        JsonArray result = new JsonArray();
        for (JsonElement item : upTo(items, published)) {
            if (ids != null && ids.contains(item.getAsJsonObject().get("id"))) result.add(item);
        }
        return result;
    }

    /** skillmenu/query/version {train_type}: the version of the SIM skills (of a car type's, the training area's). */
    private Object skillVersion(Backend.Request r) {
        if (!"SIM".equals(r.field("train_type"))) return backend.training.skillVersion(r);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("skill_version", state.carfeel.skillVersion);
        data.put("course_version", 0);
        return data;
    }

    /** skill/query/list {part, train_type}: the SIM skills of a part (without modules and clues); a car type's are the training area's. */
    private Object skills(Backend.Request r) {
        if (!"SIM".equals(r.field("train_type"))) return backend.training.skills(r);
        int part = Integer.parseInt(String.valueOf(r.field("part")));
        JsonArray result = new JsonArray();
        for (JsonObject skill : state.carfeel.skills) {
            if (skill.get("part").getAsInt() != part) continue;
            JsonObject copy = skill.deepCopy();
            copy.remove("modules");
            copy.remove("clues");
            result.add(copy);
        }
        return result;
    }

    /** skill/query/detail {id}: a SIM skill (or a trick, the car-feel area's, or a car type's, the training area's) with its modules and clues. */
    private Object skillDetail(Backend.Request r) {
        long id = r.json().get("id").getAsLong();
        for (JsonObject skill : state.carfeel.skills) {
            if (skill.get("id").getAsLong() == id) return skill;
        }
        if (backend.carFeel.trick(id) != null) return backend.carFeel.trick(id);
        if (backend.training.skillDetail(id) != null) return backend.training.skillDetail(id);
        return new Backend.Error(Backend.NOT_FOUND, "技能不存在");
    }

    /** The answer to a request without a live token. */
    static Backend.Error signedOut() {
        return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
    }

    /** Where a library's package of a version is served. */
    private static String address(String kind, int version) {
        return "http://" + FILE_HOST + "/library/" + kind + "/" + kind + "-" + version + ".zip";
    }

    /** The topic with this id, or null. */
    JsonObject topic(String id) {
        for (JsonObject topic : state.topics) {
            if (topic.get("Id").getAsString().equals(id)) return topic;
        }
        return null;
    }

    private List<String> trainTypes() {
        List<String> types = new ArrayList<>();
        for (JsonObject topic : state.topics) {
            for (JsonElement t : topic.getAsJsonArray("TrainType")) {
                if (!types.contains(t.getAsString())) types.add(t.getAsString());
            }
        }
        return types;
    }

    /** One page ({index, count} of the request, 1-based) of rows, in the app's page shape. */
    static Map<String, Object> page(List<JsonObject> rows, JsonObject request) {
        int index = request.has("index") ? Math.max(1, request.get("index").getAsInt()) : 1;
        int count = request.has("count") ? Math.max(1, request.get("count").getAsInt()) : 30;
        int from = Math.min(rows.size(), (index - 1) * count);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("index", index);
        page.put("rows", rows.size());
        page.put("pages", (rows.size() + count - 1) / count);
        page.put("list", rows.subList(from, Math.min(rows.size(), from + count)));
        return page;
    }

    private static byte[] zip(String name, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
