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
        /** Collected topic ids of each user (phone). */
        Map<String, List<String>> favorites = new HashMap<>();
        /** While set, a package download breaks off before any answer, as a dropped connection does. */
        boolean downloadsBroken;
    }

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
    }

    /** The library area of a running stand-in. */
    public static Library of(Backend backend) {
        return backend.library;
    }

    /** Publishes a version of a library (1 questions, 2 videos): the version checks answer it from now on. */
    public void publish(int type, int version) {
        synchronized (backend) {
            if (type == 1) state.topicVersion = version;
            else state.videoVersion = version;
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
        if (backend.user(r) == null) return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
        int type = Integer.parseInt(String.valueOf(r.field("Type")));
        if (type != 1 && type != 2) return new Backend.Error(Backend.BAD_REQUEST, "未知的资源类型");
        int version = type == 1 ? state.topicVersion : state.videoVersion;
        String kind = type == 1 ? "topics" : "videos";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Id", kind + "-" + version);
        data.put("Name", type == 1 ? "题库" : "视频库");
        data.put("Description", (type == 1 ? "题库第" : "视频库第") + version + "版");
        data.put("Version", version);
        data.put("Address", "http://" + FILE_HOST + "/library/" + kind + "/" + version + ".zip");
        data.put("TrainTypes", trainTypes());
        data.put("Enable", 1);
        data.put("Deleted", 0);
        data.put("Remark", "");
        return data;
    }

    /** GET library/{Kind}/{Version}.zip: the zip of a published package, built from the items of versions up to it. */
    private Object download(Backend.Request r) {
        String kind = r.param("Kind");
        String file = r.param("File");
        int published = "topics".equals(kind) ? state.topicVersion : "videos".equals(kind) ? state.videoVersion : -1;
        int version = file.matches("\\d+\\.zip") ? Integer.parseInt(file.substring(0, file.length() - 4)) : -1;
        if (version < 1 || version > published) {
            return new Backend.Raw(Backend.NOT_FOUND, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
        }
        if (state.downloadsBroken) throw new IllegalStateException("download of " + r.path + " broken off");
        JsonArray items = new JsonArray();
        for (JsonObject item : "topics".equals(kind) ? state.topics : state.sections) {
            if (item.get("Version").getAsInt() > version) continue;
            JsonObject copy = item.deepCopy();
            copy.remove("Version");
            items.add(copy);
        }
        JsonObject json = new JsonObject();
        json.add("topics".equals(kind) ? "Topics" : "Videos", items);
        return new Backend.Raw(200, "application/zip", zip("json.txt", json.toString()));
    }

    /** Course/Video/Group/Query/List/Block {index, count, queries{Subject}}: the video lessons of a subject (0: all). */
    private Object videoGroups(Backend.Request r) {
        if (backend.user(r) == null) return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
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
        if (backend.user(r) == null) return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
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
        if (user == null) return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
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
    private static Map<String, Object> page(List<JsonObject> rows, JsonObject request) {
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
