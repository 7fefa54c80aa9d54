package com.zalvino.student.training;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.summary.view.LearningSummaryActivity;
import com.zalvino.student.topic.entity.Topic;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.Backend;

import org.robolectric.shadows.ShadowChoreographer;

import static org.robolectric.Shadows.shadowOf;

/** The steps the training and match tests share: the start, answering what the screen shows. */
public final class Steps {

    private final AppHost host;

    public Steps(AppHost host) {
        this.host = host;
    }

    /**
     * The seeded student starts the app and waits for the library import and the skills; a round
     * that an earlier test of the class answered wrong is summed up at this start, and the student
     * reads the tip and closes the summary (its pages stay empty when it opens before the library is in).
     */
    public void start() {
        launch();
        if (host.activity() instanceof LearningSummaryActivity) {
            host.click("知道了");
            host.view(R.id.iv_back).performClick();
            runUntil(() -> host.activity() instanceof MainActivity, 5000);
        }
    }

    /** The seeded student starts the app and waits for the library import and the skills. */
    public void launch() {
        // Frames only as the clock runs: the training screen fades its records in turn without end,
        // and with frames drawn at once (each one moving the clock) the looper would never go idle.
        ShadowChoreographer.setPaused(true);
        host.signedIn("13800000001", "seed-token-student01");
        host.onboarded(LicenseType.C1);
        host.launch();
        runUntil(() -> DaoManager.getInstance().getDaoSession().getTopicDao().count() > 0
                && DaoManager.getInstance().getExamModuleById(4022) != null
                && AppPrefs.getInstance().getTrainingSetting() != null
                && !host.texts().contains("更新题库数据中..."), 20000);
    }

    /** Runs the app until the condition holds, at most for the given time. */
    public void runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) host.run(100);
    }

    /** Runs the app's clock ahead (450 ms) in little wall time, following what it starts. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        host.run(30);
    }

    /**
     * Answers what the question screen (of this type) shows, the first answers (as many as wrong)
     * wrong and the others right, until another screen opens; returns the topics answered, in order.
     * An option the screen took shows the given colour until the next question is laid out.
     */
    public List<Topic> answer(Class<?> screen, int wrong, int[] layouts, int[] texts, int chosen) {
        List<Topic> answered = new ArrayList<>();
        runUntil(() -> screen.isInstance(host.activity()) && host.activity().getWindow().getDecorView().getViewRootImpl() != null, 10000);
        shown();
        for (int i = 0; i < 600 && screen.isInstance(host.activity()); i++) {
            step();
            if (!screen.isInstance(host.activity()) || host.view(R.id.lay_question).getVisibility() != View.VISIBLE) continue;
            Topic topic = shownTopic(R.id.tv_question_content);
            boolean taken = false;
            for (int layout : layouts) taken |= color(host.view(layout)) == chosen;
            if (topic == null || taken) continue;
            List<View> picks = options(topic, answered.size() >= wrong, layouts, texts);
            for (View option : picks) option.performClick();
            if (color(picks.get(0)) == chosen) answered.add(topic);
        }
        return answered;
    }

    /**
     * Shows the window of the screen, as the system does (Robolectric leaves its app visibility
     * off): a match's clock, a Chronometer, ticks only while its window is visible.
     */
    private void shown() {
        Object root = host.activity().getWindow().getDecorView().getViewRootImpl();
        try {
            Method show = root.getClass().getDeclaredMethod("dispatchAppVisibility", boolean.class);
            show.setAccessible(true);
            show.invoke(root, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int color(View view) {
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }

    /** The topic whose question the screen shows in the text view of this id, or null. */
    public Topic shownTopic(int questionId) {
        String shown = ((TextView) host.view(questionId)).getText().toString();
        Topic found = null;
        for (Topic topic : DaoManager.getInstance().getDaoSession().getTopicDao().loadAll()) {
            if (!topic.content.isEmpty() && shown.startsWith(topic.content) && (found == null || topic.content.length() > found.content.length())) found = topic;
        }
        return found;
    }

    /** The option views (1 to 4) whose words are right (or, if not right, the first wrong one). */
    public List<View> options(Topic topic, boolean right, int[] layouts, int[] texts) {
        List<View> picks = new ArrayList<>();
        for (int i = 0; i < layouts.length; i++) {
            View layout = host.view(layouts[i]);
            String words = ((TextView) host.view(texts[i])).getText().toString();
            if (layout.getVisibility() != View.VISIBLE || words.isEmpty()) continue;
            if (topic.answerResults.contains(words) == right) picks.add(layout);
            if (!right && !picks.isEmpty()) break;
        }
        if (!right) {
            // A wrong answer of a multiple-choice topic: as many picks as it has answers, one of them wrong.
            for (int i = 0; i < layouts.length && picks.size() < topic.answerResults.size(); i++) {
                String words = ((TextView) host.view(texts[i])).getText().toString();
                if (topic.answerResults.contains(words)) picks.add(host.view(layouts[i]));
            }
        }
        return picks;
    }

    /** The body of the last request of this path the stand-in received, or null. */
    public static JsonObject lastSent(String path) {
        JsonObject sent = null;
        for (Backend.Request r : StartRunner.BACKEND.received()) {
            if (r.path.equals(path)) sent = new JsonParser().parse(r.body).getAsJsonObject();
        }
        return sent;
    }

    static final int[] TRAINING_OPTIONS = {R.id.lay_option_1, R.id.lay_option_2, R.id.lay_option_3, R.id.lay_option_4};
    static final int[] TRAINING_TEXTS = {R.id.tv_option_1, R.id.tv_option_2, R.id.tv_option_3, R.id.tv_option_4};
}
