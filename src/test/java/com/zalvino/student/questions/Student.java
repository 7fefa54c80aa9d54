package com.zalvino.student.questions;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.exam.view.ExamSimulationActivity;
import com.zalvino.student.exam.view.InExamActivityV2;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a student does on the question screens: start the app, tap, answer the shown question, and what the stand-in got. */
final class Student {

    final AppHost host = new AppHost();
    private int requestsBefore;

    /** student01 starts the app signed in and waits on the main screen until the question library is imported. */
    void start() {
        requestsBefore = StartRunner.BACKEND.received().size();
        host.signedIn("13800000001", "seed-token-student01");
        host.onboarded(LicenseType.C1);
        host.launch();
        waitUntil(() -> AppPrefs.getInstance().getTopicVersion() > 0 && !host.texts().contains("更新题库数据中..."), 10000);
        host.run(500);
    }

    /** Taps the view showing the text and runs the app (taps closer than 500 ms are ignored by the app). */
    void tap(String text) {
        host.click(text);
        host.run(700);
    }

    void tap(int id) {
        host.view(id).performClick();
        host.run(700);
    }

    void waitFor(String text) {
        waitUntil(() -> host.texts().contains(text), 6000);
        assertTrue(text + " is not in " + host.texts(), host.texts().contains(text));
    }

    void waitUntil(BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) host.run(100);
    }

    /** Starts the app, opens the mock exam from the home tab and starts it. */
    InExamActivityV2 startMockExam() {
        start();
        return openMockExam();
    }

    /** From the home tab: the mock exam's start screen, then the exam. */
    InExamActivityV2 openMockExam() {
        tap(R.id.ll_exam_simulation);
        waitUntil(() -> host.activity() instanceof ExamSimulationActivity, 3000);
        host.run(600);
        tap("开始");
        waitUntil(() -> host.activity() instanceof InExamActivityV2
                && !((InExamActivityV2) host.activity()).mTopicList.isEmpty(), 5000);
        host.run(500);
        return (InExamActivityV2) host.activity();
    }

    /** Answers the shown question, rightly or not. */
    Topic answer(InExamActivityV2 exam, boolean right) {
        ViewPager pager = exam.vp;
        Topic topic = exam.mTopicList.get(pager.getCurrentItem());
        View page = Student.page(pager, topic);
        for (String option : Student.answer(topic, right)) pick(page, option);
        if (topic.topic_type == TopicType.MULTI) page.findViewById(R.id.btn_ok).performClick();
        host.run(700);
        return topic;
    }

    /** The pager's page that asks this topic's question. */
    static View page(ViewPager pager, Topic topic) {
        return page(pager, topic.content);
    }

    static View page(ViewPager pager, String question) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (asks(pager.getChildAt(i), question)) return pager.getChildAt(i);
        }
        throw new AssertionError("no page asks " + question);
    }

    private static boolean asks(View root, String question) {
        if (root instanceof TextView && ((TextView) root).getText().toString().endsWith(question)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (asks(((ViewGroup) root).getChildAt(i), question)) return true;
            }
        }
        return false;
    }

    /** The drawable an option row of the page shows. */
    static int icon(View page, String option) {
        View row = Student.withText(page, option);
        while (row.findViewById(R.id.iv_option_img) == null) row = (View) row.getParent();
        ImageView image = row.findViewById(R.id.iv_option_img);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** The view under the root that shows this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the option of the page showing this text (or its clickable parent). */
    void pick(View page, String option) {
        View view = withText(page, option);
        if (view == null) throw new AssertionError(option + " is not on the page");
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        host.run(100);
    }

    /** The options a right answer picks, or for a wrong one a pick that differs (for multiple choice, one wrong option with one right). */
    static List<String> answer(Topic topic, boolean right) {
        return answer(topic.answerOptions, topic.answerResults, right);
    }

    static List<String> answer(List<String> options, List<String> results, boolean right) {
        List<String> picks = new ArrayList<>();
        if (right) {
            picks.addAll(results);
            return picks;
        }
        for (String option : options) {
            if (!results.contains(option)) {
                picks.add(option);
                break;
            }
        }
        if (results.size() > 1) picks.add(results.get(0));
        return picks;
    }

    /** The requests to this path the stand-in received since start(), oldest first. */
    List<Backend.Request> received(String path) {
        List<Backend.Request> found = new ArrayList<>();
        List<Backend.Request> all = StartRunner.BACKEND.received();
        for (Backend.Request r : all.subList(requestsBefore, all.size())) {
            if (r.path.equals(path)) found.add(r);
        }
        return found;
    }
}
