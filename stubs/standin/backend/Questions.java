/*
 * Part of the backend stand-in (see Backend): the question bank: practice and exam records, results and history, collections, error book.
 * Routes and state of this area; its state is seeded from the "questions" section of seed.json.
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
 * The student's records of the question library's topics (Library keeps the topics): collected
 * topics (kept in Library's favorites, which the start-up sync reads), wrongly answered and done
 * topics, exam results with their history, the special-topic types and the answer times.
 */
public final class Questions {

    /** This area's state, as the "questions" section of seed.json shapes it. */
    static class State {
        /** The special-topic types (CourseResult: Id, Name, Index, Tags); the topics' SpecialType names them. */
        List<JsonObject> specialTypes = new ArrayList<>();
        /** Topic ids each user (phone) answered wrongly and has not removed, and the ids done. */
        Map<String, List<String>> wrongs = new HashMap<>();
        Map<String, List<String>> done = new HashMap<>();
        /** The exam results each user handed in, in the app's LatestExam shape (Duration in minutes), oldest first. */
        Map<String, List<JsonObject>> exams = new HashMap<>();
        /** The answer times each user sent (TopicSummaryRequest), as sent, each with its id and status (1 new, 2 its summary seen). */
        Map<String, List<JsonObject>> answerTimes = new HashMap<>();
    }

    private final Backend backend;
    final State state;

    Questions(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("questions", State.class);
        backend.route("POST", "Course/Study/Record/Upload/Favorite", r -> addIds(r, "CourseTextIds", backend.library.state.favorites));
        backend.route("POST", "Course/Study/Record/Remove/Favorites", r -> removeIds(r, backend.library.state.favorites));
        backend.route("POST", "Course/Study/Record/Upload/Wrong", r -> addIds(r, "CourseTextIds", state.wrongs));
        backend.route("POST", "Course/Study/Record/Upload/Batch", r -> addIds(r, "CourseTextIds", state.done));
        backend.route("POST", "Course/Study/Record/Query/Wrongs", this::wrongs);
        backend.route("POST", "Course/Study/Record/Remove/Wrongs", r -> removeIds(r, state.wrongs));
        backend.route("POST", "Course/Text/Practice/Test/Create", this::examResult);
        backend.route("POST", "Course/Text/Practice/Test/Query/List/Block", this::examHistory);
        backend.route("GET", "Course/Text/Type/Query/List/Simple", this::specialTypes);
        backend.route("POST", "resource/stats/learn/add", this::answerTimes);
        backend.route("POST", "resource/stats/learn/query", this::summaries);
        backend.route("POST", "resource/stats/learn/status", this::summarySeen);
    }

    /** The question-bank area of a running stand-in. */
    public static Questions of(Backend backend) {
        return backend.questions;
    }

    /** The topic ids the user collected. */
    public List<String> collected(String phone) {
        synchronized (backend) {
            return new ArrayList<>(backend.library.state.favorites.getOrDefault(phone, new ArrayList<>()));
        }
    }

    /** The topic ids the user answered wrongly and keeps in the error book. */
    public List<String> wrongs(String phone) {
        synchronized (backend) {
            return new ArrayList<>(state.wrongs.getOrDefault(phone, new ArrayList<>()));
        }
    }

    /** {TrainType, <field>[], Subject}: adds the library's topics named in the field to the user's ids of that kind. */
    private Object addIds(Backend.Request r, String field, Map<String, List<String>> ids) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        JsonArray sent = r.json().has(field) && r.json().get(field).isJsonArray() ? r.json().getAsJsonArray(field) : new JsonArray();
        List<String> kept = ids.computeIfAbsent(user.phone, k -> new ArrayList<>());
        for (JsonElement id : sent) {
            if (backend.library.topic(id.getAsString()) == null) return new Backend.Error(Backend.NOT_FOUND, "题目不存在");
        }
        for (JsonElement id : sent) {
            if (!kept.contains(id.getAsString())) kept.add(id.getAsString());
        }
        return "";
    }

    /** {TrainType, Collection[], Subject}: removes these ids from the user's ids of that kind. */
    private Object removeIds(Backend.Request r, Map<String, List<String>> ids) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        JsonArray sent = r.json().has("Collection") && r.json().get("Collection").isJsonArray() ? r.json().getAsJsonArray("Collection") : new JsonArray();
        if (sent.size() == 0) return new Backend.Error(Backend.BAD_REQUEST, "未选择题目");
        List<String> kept = ids.getOrDefault(user.phone, new ArrayList<>());
        for (JsonElement id : sent) kept.remove(id.getAsString());
        return "";
    }

    /** Course/Study/Record/Query/Wrongs {TrainType, Subject}: the user's wrongly answered topics of that subject and car type. */
    private Object wrongs(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        int subject = Integer.parseInt(String.valueOf(r.field("Subject")));
        List<String> ids = new ArrayList<>();
        for (String id : state.wrongs.getOrDefault(user.phone, new ArrayList<>())) {
            JsonObject topic = backend.library.topic(id);
            if (topic != null && topic.get("Subject").getAsInt() == subject
                    && (r.field("TrainType") == null || topic.getAsJsonArray("TrainType").toString().contains("\"" + r.field("TrainType") + "\""))) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Course/Text/Practice/Test/Create (ExamResultReq): an exam handed in. The counts must agree
     * with the answers sent (topics: i id, r 1 right / 2 wrong); it is kept with the minutes it took.
     */
    private Object examResult(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        JsonObject sent = r.json();
        JsonArray topics = sent.has("topics") ? sent.getAsJsonArray("topics") : new JsonArray();
        int right = 0;
        for (JsonElement t : topics) {
            if (backend.library.topic(t.getAsJsonObject().get("i").getAsString()) == null) return new Backend.Error(Backend.NOT_FOUND, "题目不存在");
            if (t.getAsJsonObject().get("r").getAsInt() == 1) right++;
        }
        if (sent.get("RightCount").getAsInt() != right || sent.get("PracticeCount").getAsInt() != topics.size()) {
            return new Backend.Error(Backend.BAD_REQUEST, "成绩与答题记录不符");
        }
        List<JsonObject> exams = state.exams.computeIfAbsent(user.phone, k -> new ArrayList<>());
        JsonObject exam = new JsonObject();
        exam.addProperty("Id", user.phone + "-" + (exams.size() + 1));
        exam.addProperty("CreateTime", sent.get("EndTime").getAsLong());
        exam.addProperty("Duration", (sent.get("EndTime").getAsLong() - sent.get("StartTime").getAsLong()) / 60000);
        for (String name : new String[]{"Score", "ScoreFull", "ScoreEligible", "PracticeCount", "RightCount", "Subject", "PracticeRulerId", "StartTime", "EndTime"}) {
            exam.add(name, sent.get(name));
        }
        exam.addProperty("type", sent.get("Type").getAsInt());
        exam.addProperty("StudentId", String.valueOf(user.id));
        exam.addProperty("User", user.phone);
        exams.add(exam);
        return exam.get("Id").getAsString();
    }

    /** Course/Text/Practice/Test/Query/List/Block {index, count, queries{Type, Subject}}: the user's exams of that type and subject, newest first. */
    private Object examHistory(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        JsonObject body = r.json();
        JsonObject queries = body.has("queries") ? body.getAsJsonObject("queries") : new JsonObject();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject exam : state.exams.getOrDefault(user.phone, new ArrayList<>())) {
            if (exam.get("type").getAsInt() == queries.get("Type").getAsInt() && exam.get("Subject").getAsInt() == queries.get("Subject").getAsInt()) {
                rows.add(0, exam);
            }
        }
        return Library.page(rows, body);
    }

    /** GET Course/Text/Type/Query/List/Simple: the special-topic types. */
    private Object specialTypes(Backend.Request r) {
        if (backend.user(r) == null) return Library.signedOut();
        return state.specialTypes;
    }

    /** resource/stats/learn/add {subject, train_type, topics[{id, answer, right, time}]}: the answer times of a round, kept as sent. */
    private Object answerTimes(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        List<JsonObject> rounds = state.answerTimes.computeIfAbsent(user.phone, k -> new ArrayList<>());
        JsonObject round = r.json();
        round.addProperty("id", user.phone + "-learn-" + (rounds.size() + 1));
        round.addProperty("status", 1);
        rounds.add(round);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", round.get("id").getAsString());
        return data;
    }

    /**
     * resource/stats/learn/query {subject, train_type, size, not_date}: the summaries of the user's
     * latest rounds (at most size) of that subject and car type, newest first, but those already
     * seen (not_date, the app's today, holds none back). A summary lists the round's wrong answers
     * (errors) and its right answers to topics the error book holds from before (noduss), each unread.
     */
    private Object summaries(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        JsonObject body = r.json();
        List<String> wrongBefore = state.wrongs.getOrDefault(user.phone, new ArrayList<>());
        List<Map<String, Object>> found = new ArrayList<>();
        List<JsonObject> rounds = state.answerTimes.getOrDefault(user.phone, new ArrayList<>());
        int latest = 0;
        for (int i = rounds.size() - 1; i >= 0 && latest < body.get("size").getAsInt(); i--) {
            JsonObject round = rounds.get(i);
            if (round.get("subject").getAsInt() != body.get("subject").getAsInt()
                    || !round.get("train_type").getAsString().equals(body.get("train_type").getAsString())) continue;
            latest++;
            if (round.get("status").getAsInt() != 1) continue;
            JsonArray errors = new JsonArray();
            JsonArray noduss = new JsonArray();
            for (JsonElement t : round.getAsJsonArray("topics")) {
                JsonObject topic = t.getAsJsonObject().deepCopy();
                topic.addProperty("read", false);
                if (!topic.get("right").getAsBoolean()) errors.add(topic);
                else if (wrongBefore.contains(topic.get("id").getAsString())) noduss.add(topic);
            }
            Map<String, Object> summary = new LinkedHashMap<>();
            summary.put("id", round.get("id").getAsString());
            summary.put("noduss", noduss);
            summary.put("errors", errors);
            found.add(summary);
        }
        return found;
    }

    /** resource/stats/learn/status {id, status}: the user's round gets the new status (2: its summary seen). */
    private Object summarySeen(Backend.Request r) {
        Backend.Account user = backend.user(r);
        if (user == null) return Library.signedOut();
        for (JsonObject round : state.answerTimes.getOrDefault(user.phone, new ArrayList<>())) {
            if (round.get("id").getAsString().equals(r.field("id"))) {
                round.addProperty("status", r.json().get("status").getAsInt());
                return "";
            }
        }
        return new Backend.Error(Backend.NOT_FOUND, "学习记录不存在");
    }
}
