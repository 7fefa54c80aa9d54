/*
 * Part of the backend stand-in (see Backend): video courses: video lists and URLs, watched time.
 * Routes and state of this area; its state is seeded from the "videos" section of seed.json.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Videos {

    /**
     * A video as the app's VideoInfo shapes it, with its clip length. A course video has no
     * video_url: it is hosted on the media service and played through the address that
     * source/aliyun/get-url gives for its video_id (the play id).
     */
    static class Video {
        long id;
        String video_id;
        String video_url;
        String video_summary;
        int video_index;
        int video_mode;
        int status;
        String video_logo;
        int seconds;
    }

    /** What one student watched of one video: how often it was counted and when last. */
    static class Watch {
        int reads;
        long last;
    }

    /** This area's state, as the "videos" section of seed.json shapes it. */
    static class State {
        /** Where the media service keeps the course videos. */
        String host = "";
        List<Video> items = new ArrayList<>();
        /** Per account phone, per video id: what was watched. */
        Map<String, Map<String, Watch>> watched = new HashMap<>();
        /** Per account phone: the version of its watched records, raised by each change. */
        Map<String, Integer> versions = new HashMap<>();
    }

    private final Backend backend;
    final State state;

    Videos(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("videos", State.class);
        backend.route("GET", "Course/Video/Query/VideoUrl/{Id}", this::videoUrl);
        backend.route("POST", "source/video/query", this::videoInfos);
        backend.route("POST", "source/aliyun/get-url", this::playUrl);
        backend.route("POST", "resource/stats/read/plus", this::readPlus);
    }

    /** The video a course section names: by its video_id, or by its numeric id as text. */
    private Video find(String id) {
        for (Video v : state.items) {
            if (v.video_id.equals(id) || String.valueOf(v.id).equals(id)) return v;
        }
        return null;
    }

    /** The address a video plays from; the clip's length rides along as a media fragment (#t=0,seconds). */
    private String address(Video v) {
        if (v.video_url != null && !v.video_url.isEmpty()) return v.video_url;
        return state.host + v.video_id + ".mp4#t=0," + v.seconds;
    }

    private static List<String> ids(JsonElement list) {
        List<String> ids = new ArrayList<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : (JsonArray) list) ids.add(e.getAsString());
        }
        return ids;
    }

    /** Course/Video/Query/VideoUrl/{Id}: the play address of a section's video, in "Id" (AliyunVideoo). */
    private Object videoUrl(Backend.Request r) {
        Video v = find(r.param("Id"));
        if (v == null) return new Backend.Error(Backend.NOT_FOUND, "视频不存在");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Id", address(v));
        return data;
    }

    /** source/video/query {video_ids}: the videos of those ids that exist, in the order asked. */
    private Object videoInfos(Backend.Request r) {
        List<Video> found = new ArrayList<>();
        for (String id : ids(r.json().get("video_ids"))) {
            Video v = find(id);
            if (v != null) found.add(v);
        }
        return found;
    }

    /** source/aliyun/get-url {play_id}: the address and title of a hosted video. */
    private Object playUrl(Backend.Request r) {
        Video v = find(String.valueOf(r.field("play_id")));
        if (v == null) return new Backend.Error(Backend.NOT_FOUND, "视频不存在");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", address(v));
        data.put("title", v.video_summary);
        return data;
    }

    /**
     * resource/stats/read/plus {video_ids}: counts the signed-in student's watching of each video
     * and answers the new version of the student's records (ResourceStatsVersion).
     */
    private Object readPlus(Backend.Request r) {
        Backend.Account account = backend.user(r);
        if (account == null) return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
        List<String> ids = ids(r.json().get("video_ids"));
        for (String id : ids) {
            if (find(id) == null) return new Backend.Error(Backend.BAD_REQUEST, "视频不存在: " + id);
        }
        Map<String, Watch> watched = state.watched.computeIfAbsent(account.phone, k -> new LinkedHashMap<>());
        for (String id : ids) {
            Watch w = watched.computeIfAbsent(find(id).video_id, k -> new Watch());
            w.reads++;
            w.last = System.currentTimeMillis();
        }
        int version = state.versions.getOrDefault(account.phone, 0) + (ids.isEmpty() ? 0 : 1);
        state.versions.put(account.phone, version);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("topic_version", 0);
        data.put("image_version", 0);
        data.put("video_version", version);
        return data;
    }
}
