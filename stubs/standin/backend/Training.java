/*
 * Part of the backend stand-in (see Backend): the training ground, skills and PK matches.
 * Routes and state of this area; its state is seeded from the "training" section of seed.json.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The skills of each car type and subject are split into modules (topic ids), each module holding a
 * share ("ratio", in ten-thousandths) of its skill. A student's progress is kept per module and
 * changes by what the app submits with a round (train/submit/record); the skill stats, the
 * recommended skills and the levels are computed from it. Each submitted round is kept: the rounds of
 * other students are the recent training logs and the PK opponents.
 */
final class Training {

    /** This area's state, as the "training" section of seed.json shapes it. */
    static class State {
        /** The version of the skill menu and of the courses. */
        int skillVersion;
        int courseVersion;
        /** The training settings (TrainingSetting's JSON), the same for every student. */
        JsonObject setting = new JsonObject();
        /** Skills in the app's shape (Skill with "modules" as SkillDetail has them, each module with its "ratio"; a module names no subject, as the app clears the modules of a subject whose exam course it refreshes). */
        List<JsonObject> skills = new ArrayList<>();
        /** Module progress of each student (account id): module id to progress. */
        Map<String, Map<String, Integer>> progress = new HashMap<>();
        /** Activity each student (account id) had before the values sent with train/complex/record, by subject. */
        Map<String, Map<String, Integer>> activity = new HashMap<>();
        /** Earlier days' activity of each student (account id): {subject, activity, create_time}. */
        Map<String, List<JsonObject>> activityRecords = new HashMap<>();
        /** Recorded rounds of every student. */
        List<Round> rounds = new ArrayList<>();
        /** The training logs (log/create) each student (account id) sent, as sent. */
        Map<String, List<JsonObject>> logs = new HashMap<>();
    }

    /** A recorded round: type 1 training, 2 PK, 3 the first assessment; time in seconds. */
    static class Round {
        long id;
        long user;
        int type;
        int subject;
        String trainType;
        long time;
        int count;
        int right;
        long createTime;
    }

    /** The PK difficulty (diff_type 2) takes opponents who answered at least this share right, in ten-thousandths. */
    static final int HARD_OPPONENT_RATE = 8000;

    private final Backend backend;
    final State state;

    Training(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("training", State.class);
        backend.route("POST", "trainSetting/get", this::setting);
        backend.route("POST", "recommend/train/skill", this::recommend);
        backend.route("POST", "train/random-log", this::randomLogs);
        backend.route("POST", "train/term-random", this::opponents);
        backend.route("POST", "train/submit/record", this::submitRecord);
        backend.route("POST", "log/create", this::log);
        backend.route("POST", "train/activity/get-record", this::activityRecords);
        backend.route("POST", "course/get/exam_initial", this::noCourse);
    }

    /** skillmenu/query/version {train_type} of a car type (the SIM skills are the library's). */
    Object skillVersion(Backend.Request r) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("skill_version", state.skillVersion);
        data.put("course_version", state.courseVersion);
        return data;
    }

    /** skill/query/list {part, train_type}: the skills of a subject and car type (without modules). */
    Object skills(Backend.Request r) {
        JsonArray result = new JsonArray();
        for (JsonObject skill : skills(Integer.parseInt(r.field("part")), r.field("train_type"))) {
            JsonObject copy = skill.deepCopy();
            copy.remove("modules");
            result.add(copy);
        }
        return result;
    }

    /** skill/query/detail {id}: a skill with its modules, or null when there is none of that id. */
    JsonObject skillDetail(long id) {
        for (JsonObject skill : state.skills) {
            if (skill.get("id").getAsLong() == id) return skill;
        }
        return null;
    }

    /** course/get/exam_initial: the courses are the libraries' (chapters and videos); code 9 is "no data" (course/get/initial is the timing area's). */
    private Object noCourse(Backend.Request r) {
        return new Backend.Error(9, "暂无课程数据");
    }

    /** trainSetting/get: the training settings (public: the app asks without a token). */
    private Object setting(Backend.Request r) {
        return state.setting;
    }

    /** recommend/train/skill {part, train_type[, skill_ids]}: the skills asked for, else the least advanced ones, with their progress. */
    private Object recommend(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return signedOut();
        JsonObject body = r.json();
        List<JsonObject> skills = skills(body.get("part").getAsInt(), r.field("train_type"));
        List<JsonObject> result = new ArrayList<>();
        if (body.has("skill_ids")) {
            for (JsonElement id : body.getAsJsonArray("skill_ids")) {
                for (JsonObject skill : skills) {
                    if (skill.get("id").getAsLong() == id.getAsLong()) result.add(progressOf(user, skill));
                }
            }
            if (result.isEmpty()) return new Backend.Error(Backend.NOT_FOUND, "没有这些技能");
            return result;
        }
        for (JsonObject skill : skills) result.add(progressOf(user, skill));
        result.sort(Comparator.comparingInt(s -> s.get("progress").getAsInt()));
        int count = Math.max(1, state.setting.has("re_skill") ? state.setting.get("re_skill").getAsInt() : 1);
        return result.subList(0, Math.min(count, result.size()));
    }

    /** skillStats/get/stats {part, train_type} of a car type (the SIM stats are the car-feel area's): every skill's progress and the activity of the subject. */
    Object stats(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return signedOut();
        int part = Integer.parseInt(r.field("part"));
        List<JsonObject> skills = new ArrayList<>();
        for (JsonObject skill : skills(part, r.field("train_type"))) skills.add(progressOf(user, skill));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", user.id + "-" + part);
        data.put("part", part);
        data.put("user_id", user.id);
        data.put("activity", activity(user, part));
        data.put("skills", skills);
        return data;
    }

    /** train/activity/get-record {subject, train_type, size}: the latest days' activity, today's from the values sent today. */
    private Object activityRecords(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return signedOut();
        int subject = Integer.parseInt(r.field("subject"));
        List<JsonObject> days = new ArrayList<>();
        for (JsonObject day : state.activityRecords.getOrDefault(String.valueOf(user.id), new ArrayList<>())) {
            if (day.get("subject").getAsInt() == subject) days.add(day);
        }
        int today = activity(user, subject) - state.activity.getOrDefault(String.valueOf(user.id), new HashMap<>()).getOrDefault(String.valueOf(subject), 0);
        if (today > 0) {
            JsonObject day = new JsonObject();
            day.addProperty("subject", subject);
            day.addProperty("activity", today);
            day.addProperty("create_time", System.currentTimeMillis() / 1000);
            days.add(day);
        }
        int size = r.field("size") == null ? 7 : Integer.parseInt(r.field("size"));
        return days.subList(Math.max(0, days.size() - size), days.size());
    }

    /** train/random-log {count, vehicle_type, subject}: the latest training rounds of other students. */
    private Object randomLogs(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return signedOut();
        int subject = Integer.parseInt(r.field("subject"));
        List<Round> rounds = new ArrayList<>();
        for (Round round : state.rounds) {
            if (round.type == 1 && round.user != user.id && round.subject == subject && round.trainType.equals(r.field("vehicle_type"))) rounds.add(round);
        }
        rounds.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        List<Map<String, Object>> logs = new ArrayList<>();
        for (Round round : rounds.subList(0, Math.min(rounds.size(), Integer.parseInt(r.field("count"))))) logs.add(asRecord(round));
        return logs;
    }

    /**
     * train/term-random {count, diff_type, vehicle_type, subject}: opponents, each a recorded round of
     * another student (one a student) of that subject and car type, picked at random; the hard
     * difficulty (2) takes strong rounds, the normal one the others.
     */
    private Object opponents(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return signedOut();
        int subject = Integer.parseInt(r.field("subject"));
        boolean hard = "2".equals(r.field("diff_type"));
        List<Round> rounds = new ArrayList<>();
        for (Round round : state.rounds) {
            if (round.user == user.id || round.subject != subject || !round.trainType.equals(r.field("vehicle_type")) || round.count == 0) continue;
            if ((round.right * 10000 / round.count >= HARD_OPPONENT_RATE) == hard) rounds.add(round);
        }
        Collections.shuffle(rounds);
        List<Map<String, Object>> opponents = new ArrayList<>();
        List<Long> users = new ArrayList<>();
        for (Round round : rounds) {
            if (opponents.size() == Integer.parseInt(r.field("count"))) break;
            if (users.contains(round.user)) continue;
            users.add(round.user);
            opponents.add(asRecord(round));
        }
        if (opponents.isEmpty()) return new Backend.Error(Backend.NOT_FOUND, "暂无匹配的对手");
        return opponents;
    }

    /**
     * train/submit/record {part, train_type, count, time, type, topic_list[{topic_id, right}],
     * skills[{id, progress, modules[{id, progress}]}]}: the round is recorded, and each module's
     * progress changes by what was sent, kept within 0 and the module's share.
     */
    private Object submitRecord(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return signedOut();
        JsonObject body = r.json();
        JsonArray topics = body.has("topic_list") && body.get("topic_list").isJsonArray() ? body.getAsJsonArray("topic_list") : new JsonArray();
        Round round = new Round();
        round.id = 1 + state.rounds.stream().mapToLong(x -> x.id).max().orElse(0);
        round.user = user.id;
        round.type = body.get("type").getAsInt();
        round.subject = body.get("part").getAsInt();
        round.trainType = r.field("train_type");
        round.time = body.get("time").getAsLong();
        round.count = topics.size();
        for (JsonElement topic : topics) {
            if (topic.getAsJsonObject().get("right").getAsInt() == 1) round.right++;
        }
        round.createTime = System.currentTimeMillis() / 1000;
        Map<String, Integer> progress = state.progress.computeIfAbsent(String.valueOf(user.id), k -> new HashMap<>());
        if (body.has("skills") && body.get("skills").isJsonArray()) {
            for (JsonElement sent : body.getAsJsonArray("skills")) {
                JsonObject skill = skillDetail(sent.getAsJsonObject().get("id").getAsLong());
                if (skill == null) return new Backend.Error(Backend.BAD_REQUEST, "技能不存在");
                JsonArray modules = sent.getAsJsonObject().getAsJsonArray("modules");
                for (JsonElement module : modules == null ? new JsonArray() : modules) {
                    JsonObject known = module(skill, module.getAsJsonObject().get("id").getAsLong());
                    if (known == null) return new Backend.Error(Backend.BAD_REQUEST, "模块不存在");
                    String id = known.get("id").getAsString();
                    int value = progress.getOrDefault(id, 0) + module.getAsJsonObject().get("progress").getAsInt();
                    progress.put(id, Math.max(0, Math.min(known.get("ratio").getAsInt(), value)));
                }
            }
        }
        state.rounds.add(round);
        return new LinkedHashMap<>();
    }

    /** log/create: a training log of the user, kept as sent. */
    private Object log(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return signedOut();
        state.logs.computeIfAbsent(String.valueOf(user.id), k -> new ArrayList<>()).add(r.json());
        return new LinkedHashMap<>();
    }

    /** The logs (log/create) the student with this account id sent. */
    public List<JsonObject> logs(long user) {
        synchronized (backend) {
            return new ArrayList<>(state.logs.getOrDefault(String.valueOf(user), new ArrayList<>()));
        }
    }

    /** The training area of a running stand-in. */
    public static Training of(Backend backend) {
        return backend.training;
    }

    /** The skills of a subject and car type. */
    private List<JsonObject> skills(int part, String trainType) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject skill : state.skills) {
            if (skill.get("part").getAsInt() == part && skill.get("train_type").getAsString().equals(trainType)) result.add(skill);
        }
        return result;
    }

    private static JsonObject module(JsonObject skill, long id) {
        for (JsonElement module : skill.getAsJsonArray("modules")) {
            if (module.getAsJsonObject().get("id").getAsLong() == id) return module.getAsJsonObject();
        }
        return null;
    }

    /** A skill as RecommendSkill reads it: its modules' progress and shares, and their sum. */
    private JsonObject progressOf(Backend.Account user, JsonObject skill) {
        Map<String, Integer> progress = state.progress.getOrDefault(String.valueOf(user.id), new HashMap<>());
        JsonObject result = new JsonObject();
        result.add("id", skill.get("id"));
        result.add("index", skill.get("index"));
        result.add("difficulty_index", skill.get("difficulty_index"));
        JsonArray modules = new JsonArray();
        int sum = 0;
        for (JsonElement m : skill.getAsJsonArray("modules")) {
            JsonObject module = new JsonObject();
            int value = progress.getOrDefault(m.getAsJsonObject().get("id").getAsString(), 0);
            module.add("id", m.getAsJsonObject().get("id"));
            module.addProperty("progress", value);
            module.add("ratio", m.getAsJsonObject().get("ratio"));
            module.add("index", m.getAsJsonObject().get("index"));
            module.add("difficulty_index", m.getAsJsonObject().get("difficulty_index"));
            modules.add(module);
            sum += value;
        }
        result.addProperty("progress", sum);
        result.add("modules", modules);
        return result;
    }

    /** The student's activity in a subject: the seeded value and the values sent since (train/complex/record). */
    private int activity(Backend.Account user, int subject) {
        int activity = state.activity.getOrDefault(String.valueOf(user.id), new HashMap<>()).getOrDefault(String.valueOf(subject), 0);
        for (JsonObject sent : backend.library.state.complexRecords.getOrDefault(user.phone, new ArrayList<>())) {
            if (sent.has("subject") && sent.get("subject").getAsInt() == subject && sent.has("value")) activity += sent.get("value").getAsInt();
        }
        return activity;
    }

    /** A round as TrainingLog and MatchOpponent read it. */
    private Map<String, Object> asRecord(Round round) {
        Backend.Account account = null;
        for (Backend.Account a : backend.state.accounts) {
            if (a.id == round.user) account = a;
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", round.id);
        record.put("type", round.type);
        record.put("user_id", round.user);
        record.put("user_name", account == null ? "" : account.name);
        record.put("user_head", "");
        record.put("subject", round.subject);
        record.put("topic_correct", round.right);
        record.put("topic_error", round.count - round.right);
        record.put("topic_count", round.count);
        record.put("train_time", round.time);
        record.put("create_time", round.createTime);
        return record;
    }

    private static Backend.Error signedOut() {
        return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
    }
}
