/*
 * Part of the backend stand-in (see Backend): class-hour timing, face checks, class-hour upload and statistics, job training.
 * Routes and state of this area; its state is seeded from the "timing" section of seed.json.
 * The photos go up through the mine area's OSS routes (STS token, signed PUT). The face
 * match is a plain stand-in: a photo that arrived here matches, any other does not. Class hours
 * received are kept and counted into the study figures the home area serves.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Timing {

    /** The code the face check answers for a photo the stand-in never received ("照片缺少人脸"). */
    static final long NO_FACE = 80011100L;

    /** This area's state, as the "timing" section of seed.json shapes it. */
    static class State {
        /** Face checks asked for, by EventId. */
        Map<String, FaceCheck> faceChecks = new LinkedHashMap<>();
        /** Class hours received (Course/Text/Period/Record/Create), oldest first. */
        List<ClassHour> classHours = new ArrayList<>();
        /** Training states the app reported (Terminal/Train/Status/Upload), per account key, latest last. */
        Map<String, List<Integer>> trainStates = new LinkedHashMap<>();
        /** Job-training courses (JobTrainCourse fields: its lessons, their sections and the sections' video_ids), one a subject. */
        List<Map<String, Object>> jobCourses = new ArrayList<>();
        /** The job-training videos (served with the video area's), remark {"time": seconds} as the media service notes it. */
        List<Videos.Video> jobVideos = new ArrayList<>();
        /** Watched seconds of job-training videos, per account key, per subject, per video id. */
        Map<String, Map<String, Map<String, Long>>> watched = new LinkedHashMap<>();
    }

    static class FaceCheck {
        String image;
        boolean arrived;
        String user;
    }

    /** A class hour as the app uploads it (UploadHour), with the document it counts for. */
    static class ClassHour {
        String document;
        int part;
        int type;
        int contentType;
        long startTime;
        long endTime;
        String startPhoto;
        String endPhoto;
        int progressPhotos;
        long received;

        int minutes() {
            return (int) ((endTime - startTime) / 60000);
        }
    }

    private final Backend backend;
    final State state;

    Timing(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("timing", State.class);
        backend.route("GET", "Terminal/Get/Time", r -> serverTime());
        backend.route("POST", "Student/Document/Face/Math", this::faceMatch);
        backend.route("POST", "Student/Document/Query/Math/Reslt", this::faceResult);
        backend.route("GET", "Student/Document/Query/Train/Time/Quick/{Id}", this::dayTime);
        backend.route("POST", "Course/Text/Period/Record/Create", this::classHour);
        backend.route("POST", "Terminal/Train/Status/Upload", this::trainState);
        backend.route("POST", "course/get/initial", this::jobCourse);
        backend.route("POST", "train/vidio/times/query", this::watchedTimes);
        backend.route("POST", "train/vidio/times/update", this::watch);
        backend.route("POST", "train/vidio/times/reset", this::resetWatched);
    }

    private static Backend.Error signedOut() {
        return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
    }

    private static Map<String, Object> serverTime() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Time", System.currentTimeMillis());
        return data;
    }

    /** Whether the object a photo URL the app built names (http://bucket.endpoint/dir/name) arrived at OSS. */
    boolean arrived(String url) {
        if (url == null || !url.startsWith("http://")) return false;
        String rest = url.substring("http://".length());
        int dot = rest.indexOf('.');
        int slash = rest.indexOf('/');
        if (dot < 0 || slash < dot) return false;
        return backend.mine.state.objects.contains(rest.substring(0, dot) + rest.substring(slash));
    }

    /** Student/Document/Face/Math {Image, IsIRFaceMatch}: a check of the photo at that URL; its EventId. */
    private Object faceMatch(Backend.Request r) {
        Backend.Account account = backend.user(r);
        if (account == null) return signedOut();
        FaceCheck check = new FaceCheck();
        check.image = r.field("Image");
        check.arrived = arrived(check.image);
        check.user = Home.key(account);
        String id = UUID.randomUUID().toString().replace("-", "");
        state.faceChecks.put(id, check);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("EventId", id);
        data.put("ExpireTime", 600);
        return data;
    }

    /** Student/Document/Query/Math/Reslt {Collection: [EventId]}: one result a known check of the student. */
    private Object faceResult(Backend.Request r) {
        Backend.Account account = backend.user(r);
        if (account == null) return signedOut();
        List<Map<String, Object>> results = new ArrayList<>();
        for (JsonElement id : r.json().getAsJsonArray("Collection")) {
            FaceCheck check = state.faceChecks.get(id.getAsString());
            if (check == null || !check.user.equals(Home.key(account))) continue;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("Id", id.getAsString());
            result.put("Status", 1);
            result.put("Score", check.arrived ? 92.5 : 0);
            result.put("Code", check.arrived ? 0 : NO_FACE);
            results.add(result);
        }
        return results;
    }

    private Map<String, Object> documentOf(Backend.Request r) {
        Backend.Account account = backend.user(r);
        return account == null ? null : backend.home.documentOf(account);
    }

    /** Student/Document/Query/Train/Time/Quick/{yyyyMMdd}: the remote theory minutes received for that day. */
    private Object dayTime(Backend.Request r) {
        if (backend.user(r) == null) return signedOut();
        Map<String, Object> document = documentOf(r);
        if (document == null) return new Backend.Error(Home.NO_DOCUMENT, "该账号尚未绑定学员档案");
        int minutes = 0;
        for (ClassHour h : state.classHours) {
            if (h.document.equals(document.get("Id")) && h.contentType == 1
                    && new SimpleDateFormat("yyyyMMdd").format(new Date(h.startTime)).equals(r.param("Id"))) {
                minutes += h.minutes();
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("RemotePeriod", minutes);
        return data;
    }

    /**
     * Course/Text/Period/Record/Create (UploadHour): kept when its span is a whole minute or more
     * and its start and end photos arrived at OSS; then counted into the document's figures.
     */
    private Object classHour(Backend.Request r) {
        if (backend.user(r) == null) return signedOut();
        Map<String, Object> document = documentOf(r);
        if (document == null) return new Backend.Error(Home.NO_DOCUMENT, "该账号尚未绑定学员档案");
        JsonObject body = r.json();
        ClassHour h = new ClassHour();
        h.document = String.valueOf(document.get("Id"));
        h.part = body.get("Part").getAsInt();
        h.type = body.get("Type").getAsInt();
        h.contentType = body.get("ContentType").getAsInt();
        h.startTime = body.get("StartTime").getAsLong();
        h.endTime = body.get("EndTime").getAsLong();
        h.startPhoto = r.field("StartPhoto");
        h.endPhoto = r.field("EndPhoto");
        h.progressPhotos = body.has("ProgressPhotos") ? body.getAsJsonArray("ProgressPhotos").size() : 0;
        if (h.part != 1 && h.part != 4 || h.minutes() < 1) return new Backend.Error(Backend.BAD_REQUEST, "学时数据错误");
        if (!arrived(h.startPhoto) || !arrived(h.endPhoto)) return new Backend.Error(Home.REFUSED, "学时照片未上传");
        h.received = System.currentTimeMillis();
        state.classHours.add(h);
        return null;
    }

    /** Terminal/Train/Status/Upload {Type, Subject}: 4 started, 5 ended, 6 still studying. */
    private Object trainState(Backend.Request r) {
        Backend.Account account = backend.user(r);
        if (account == null) return signedOut();
        state.trainStates.computeIfAbsent(Home.key(account), k -> new ArrayList<>()).add(r.json().get("Type").getAsInt());
        return "";
    }

    /**
     * The document's study figures (HourRecordTotal entries, as the home area keeps them) with
     * the class hours received added: theory minutes to the remote, valid and total figures and to
     * those the province has yet to audit, job-training minutes to the job figure.
     */
    List<Map<String, Object>> withReceived(String document, List<Map<String, Object>> figures) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> f : figures) result.add(new LinkedHashMap<>(f));
        for (ClassHour h : state.classHours) {
            if (!h.document.equals(document)) continue;
            Map<String, Object> part = null;
            for (Map<String, Object> f : result) {
                if (((Number) f.get("Part")).intValue() == h.part) part = f;
            }
            if (part == null) {
                part = new LinkedHashMap<>();
                part.put("StudentId", document);
                part.put("Part", h.part);
                result.add(part);
            }
            for (String figure : h.contentType == 2 ? new String[]{"JobPeriod"}
                    : new String[]{h.type == 1 ? "ClassPeriod" : "RemotePeriod", "ValidPeriod", "TotalPeriod", "ProvincePendingPeriod"}) {
                Object now = part.get(figure);
                part.put(figure, (now == null ? 0 : ((Number) now).intValue()) + h.minutes());
            }
        }
        return result;
    }

    /** course/get/initial {part, train_type}: the job-training course (train type CYZG) of that subject; 9 when there is none. */
    private Object jobCourse(Backend.Request r) {
        String part = r.field("part");
        for (Map<String, Object> course : state.jobCourses) {
            if ("CYZG".equals(r.field("train_type")) && String.valueOf(((Number) course.get("part")).intValue()).equals(part)) return course;
        }
        return new Backend.Error(Home.NO_DOCUMENT, "暂无课程数据");
    }

    /** The signed-in student's watched seconds of the subject's job-training videos, by video id. */
    private Map<String, Long> watchedOf(Backend.Account account, String part) {
        return state.watched.computeIfAbsent(Home.key(account), k -> new LinkedHashMap<>()).computeIfAbsent(part, k -> new LinkedHashMap<>());
    }

    /** train/vidio/times/query {part, type}: what the student watched of each video (JobRecordMin). */
    private Object watchedTimes(Backend.Request r) {
        Backend.Account account = backend.user(r);
        if (account == null) return signedOut();
        List<Map<String, Object>> records = new ArrayList<>();
        for (Map.Entry<String, Long> w : watchedOf(account, r.field("part")).entrySet()) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("id", w.getKey());
            record.put("vidio_id", w.getKey());
            record.put("time", w.getValue());
            records.add(record);
        }
        return records;
    }

    /** train/vidio/times/update {vidios: [{vidio_id, time}], part}: keeps the furthest point watched of each video, up to its length. */
    private Object watch(Backend.Request r) {
        Backend.Account account = backend.user(r);
        if (account == null) return signedOut();
        Map<String, Long> watched = watchedOf(account, r.field("part"));
        for (JsonElement e : r.json().getAsJsonArray("vidios")) {
            String id = e.getAsJsonObject().get("vidio_id").getAsString();
            Videos.Video video = null;
            for (Videos.Video v : state.jobVideos) if (String.valueOf(v.id).equals(id)) video = v;
            if (video == null) return new Backend.Error(Backend.NOT_FOUND, "视频不存在");
            long time = Math.min(e.getAsJsonObject().get("time").getAsLong(), video.seconds);
            watched.put(id, Math.max(time, watched.getOrDefault(id, 0L)));
        }
        return "";
    }

    /** train/vidio/times/reset {part}: the student starts the subject's videos afresh. */
    private Object resetWatched(Backend.Request r) {
        Backend.Account account = backend.user(r);
        if (account == null) return signedOut();
        watchedOf(account, r.field("part")).clear();
        return "";
    }
}
