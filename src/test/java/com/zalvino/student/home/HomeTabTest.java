/*
 * Exercises the main screen for a returning student: the hours figure for each subject, the tab
 * pages, the double-back exit, the home launchers, binding a document by ID-card number, exam
 * dates set in the settings dialogs, the one-time question about a past exam, and the replies to
 * event-bus posts. Each test drives an AppHost by clicking shown texts or views and running the
 * looper for set times. It then checks the current activity, toasts, prefs, DAO rows, or request
 * bodies recorded by the test backend, which it reads through OnboardingTest.body.
 */
package com.zalvino.student.home;

import android.Manifest;
import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zalvino.student.R;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.errortopic.activity.TopicErrorStartActivity;
import com.zalvino.student.exam.view.ExamSimulationActivity;
import com.zalvino.student.exam.view.ExamSprintActivity;
import com.zalvino.student.home.view.ChapterListActivity;
import com.zalvino.student.init.view.ExamPassActivity;
import com.zalvino.student.init.entity.PrepareExamMessage;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.mine.widget.NoscrollVieWPager;
import com.zalvino.student.misc.view.NewStudentGuideActivity;
import com.zalvino.student.misc.view.TeachingOutlineActivity;
import com.zalvino.student.misc.view.XWQRCodeScanActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.specialstudy.activity.SpecialStudyStartActivity;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.task.view.StudyPrivilegeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static com.zalvino.student.home.OnboardingTest.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its home tab, for a student who has been through onboarding. */
@RunWith(StartRunner.class)
public class HomeTabTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    /** Student01, back after onboarding, starts the app. */
    private void start() {
        // Stores the sign-in and a C1 onboarding before launching, so the app starts as a student
        // who has already onboarded. The 3500 ms run gives start-up work time to finish before any
        // check.
        host.signedIn("13800000001", "seed-token-student01");
        host.onboarded(LicenseType.C1);
        host.launch();
        host.run(3500);
    }

    /** Runs the looper until the text shows (at most 6 s). */
    static void waitFor(AppHost host, String text) {
        // Runs at most 60 rounds of 100 ms, so up to 6 s of looper time, and stops early once the
        // text shows. If the text never shows, the assertion message lists every shown text.
        for (int i = 0; i < 60 && !host.texts().contains(text); i++) host.run(100);
        assertTrue(text + " is not in " + host.texts(), host.texts().contains(text));
    }

    @Test
    public void homeShowsTheStudentsHoursOfTheChosenSubject() {
        start();
        // The first figure is the hours for subject one. Picking subject four swaps it and stores
        // 4 as the last selected subject, and picking subject one brings the first figure back.
        waitFor(host, "240分钟/960分钟");
        assertTrue(host.texts().contains("已完成学时"));
        assertFalse(host.texts().contains("同步资料"));

        host.click("科目四");
        waitFor(host, "95分钟/360分钟");
        assertEquals(4, UserInfoPrefs.getInstance().getLastSelectedSubject());
        host.click("科目一");
        waitFor(host, "240分钟/960分钟");
    }

    @Test
    public void tabsSwitchPagesAndBackTwiceExits() {
        start();
        // Pages are numbered in tab order: the second tab gives index 1, the third gives 2, and
        // the first returns to 0.
        NoscrollVieWPager pager = host.view(R.id.view_page);
        host.click("学时");
        assertEquals(1, pager.getCurrentItem());
        host.click("我的");
        assertEquals(2, pager.getCurrentItem());
        assertTrue(host.texts().contains("设置"));
        host.click("首页");
        assertEquals(0, pager.getCurrentItem());

        Activity main = host.activity();
        // The first back press only shows the exit prompt toast and leaves the activity running.
        // The second press, sent with no looper run in between, finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", host.toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachHomeLauncherOpensItsScreen() {
        // Camera and vibrate are granted on the application before start, because the first
        // launcher opens the QR scan screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        start();
        waitFor(host, "240分钟/960分钟");
        Activity main = host.activity();
        // Each row pairs a view id on the main screen with the activity class its click must bring
        // to the front.
        Object[][] launchers = {
                {R.id.btn_qrcode_scan, XWQRCodeScanActivity.class},
                {R.id.ry_chapter_topic, ChapterListActivity.class},
                {R.id.ry_special, SpecialStudyStartActivity.class},
                {R.id.ry_error_topic, TopicErrorStartActivity.class},
                {R.id.ll_exam_simulation, ExamSimulationActivity.class},
                {R.id.ll_exam_sprint, ExamSprintActivity.class},
                {R.id.ry_video_study, TeachingOutlineActivity.class},
                {R.id.tv_hour_tips, NewStudentGuideActivity.class},
                {R.id.iv_key_topic, StudyPrivilegeActivity.class},
        };
        for (Object[] launcher : launchers) {
            // Every click goes through the main activity's own views, even while another screen is
            // on top. The 600 ms run lets the new activity start before its class is compared.
            main.findViewById((int) launcher[0]).performClick();
            host.run(600);
            assertEquals(launcher[1], host.activity().getClass());
        }
        // One of the opened screens sends a group query, and body reads the last such request: its
        // first Group entry must be kg-1.
        assertEquals("kg-1", body("Comm/Group/Query/List/Block/Simple").getAsJsonObject("queries").getAsJsonArray("Group").get(0).getAsString());

        // No looper run follows this click, so the notice text must be shown during the click
        // itself.
        main.findViewById(R.id.tv_exam_what).performClick();
        assertTrue(host.texts().contains("理论考试须知"));
    }

    @Test
    public void documentSyncBindsTheDocumentOfARightIdCardNumber() {
        // Only onboarding is stored here, without a sign-in, so logIn goes through the privacy
        // prompt and the login form.
        host.onboarded(LicenseType.C1);
        OnboardingTest.logIn(host, "student02", "secret02");
        waitFor(host, "同步资料");
        assertTrue(host.texts().contains("暂未开通理论计时"));
        host.click("同步资料");
        host.click("继续");
        waitFor(host, "确认");
        // Right after continuing, a toast says the backend has no document yet. The first ID
        // number is then refused as unknown, and the second one binds.
        assertEquals("系统尚未录入学员资料！", host.toast());

        EditText idCard = host.view(R.id.ed_idcard);
        idCard.setText("110101190001010000");
        host.click("确认");
        host.run(500);
        assertEquals("未找到该身份证号的学员档案", host.toast());

        idCard.setText("110101200002020022");
        host.click("确认");
        host.run(500);
        assertEquals("绑定成功", host.toast());
        host.run(2500);
        // After the bind, the looper runs 2.5 s and then up to 3 s more for the hours label. The
        // figure must then start at 45 minutes, and the sync entry must be gone.
        for (int i = 0; i < 30 && !host.texts().contains("已完成学时"); i++) host.run(100);
        assertTrue(host.texts().stream().anyMatch(t -> t.startsWith("45分钟/")));
        assertEquals("资料同步成功,请在首页右上角进入计时培训", host.toast());
        // The bound document's name and school are kept in UserInfoPrefs.
        assertEquals("李四", UserInfoPrefs.getInstance().getUserDocument().getName());
        assertEquals("顺行驾校", UserInfoPrefs.getInstance().getUserDocument().getSchoolName());
        assertFalse(host.texts().contains("同步资料"));
    }

    @Test
    public void examDatesSetInTheDialogsAreKeptByTheBackend() {
        start();
        host.click("我的");
        host.click("设置");
        host.run(300);
        // Choosing a time in the dialog posts preparexam/create. The stored end time must equal
        // the one sent, and subject one's record must have status 1.
        host.click("考试选择");
        host.click("科目一");
        host.run(500);
        assertTrue(host.texts().contains("科目一备考时间"));
        host.click("5天内");
        assertEquals("备考成功", host.toast());
        host.run(800);
        PrepareExamMessage subject1 = DaoManager.getInstance().getPrepareExamMsg(1);
        assertEquals(1, subject1.getExam_status());
        assertEquals(body("preparexam/create").get("end_time").getAsLong(), subject1.getEnd_time());

        // Setting subject four also posts a status change for subject one's record by its id.
        // Afterwards subject one's stored status reads 4, and subject four's reads 1.
        host.click("考试选择");
        host.click("科目四");
        host.run(500);
        host.click("1个月内");
        host.run(800);
        assertEquals(4, body("preparexam/create").get("subject").getAsInt());
        assertEquals(subject1.getId(), body("preparexam/modify/status").get("id").getAsString());
        assertEquals(4, DaoManager.getInstance().getPrepareExamMsg(1).getExam_status());
        assertEquals(1, DaoManager.getInstance().getPrepareExamMsg(4).getExam_status());
    }

    /** Student05's subject-one exam (seeded) ended days ago: the first start after the login asks how it went, once. */
    @Test
    public void anExamWhoseDateHasPassedIsAskedAboutOnceAndAPassShowsThePoster() {
        // Uses AppHost's own logIn. The loop allows up to 8 s for the main screen and the question
        // to appear.
        host.logIn("student05", "secret05");
        for (int i = 0; i < 80 && !host.texts().contains("你的科目一考得怎么样？"); i++) host.run(100);
        assertTrue(host.activity() instanceof MainActivity);
        assertTrue(host.texts().toString(), host.texts().contains("你的科目一考得怎么样？"));

        host.click("考过了");
        host.run(1500);
        assertTrue(host.activity() instanceof ExamPassActivity);
        assertTrue(host.texts().contains("我通过科目一考试了"));
        // Answering that the exam was passed opens the pass poster. It sends status 2 for the
        // seeded record pe-seed-1, and the stored subject-one record reads 2 as well.
        assertEquals("pe-seed-1", body("preparexam/modify/status").get("id").getAsString());
        assertEquals(2, body("preparexam/modify/status").get("status").getAsInt());
        assertEquals(2, DaoManager.getInstance().getPrepareExamMsg(1).getExam_status());

        // The next start reads the state the stand-in keeps: no question.
        AppHost next = new AppHost();
        // The second host launches with no sign-in step, so it relies on the state the first host
        // stored. It waits up to 5 s for the main screen, then 2 s more, so a question would have
        // time to show.
        next.launch();
        for (int i = 0; i < 50 && !(next.activity() instanceof MainActivity); i++) next.run(100);
        next.run(2000);
        assertTrue(next.activity() instanceof MainActivity);
        assertFalse(next.texts().contains("你的科目一考得怎么样？"));
    }

    @Test
    public void mainScreenAnswersTheLibraryEvents() {
        start();
        Activity main = host.activity();
        // Each numeric action is posted to the default EventBus and followed by a looper run, so
        // the main screen's subscriber has handled it before the check.
        EventBus.getDefault().post(new EventAction<>(39, true));
        host.run(100);
        assertTrue(host.texts().contains("更新题库数据中..."));
        EventBus.getDefault().post(new EventAction<>(33));
        host.run(1000);
        assertFalse(host.texts().contains("更新题库数据中..."));
        assertTrue(host.texts().contains("下载题库失败，点击重新下载？"));
        // Counts the version-check requests before the confirm click, so the later count proves
        // that the click sent at least one more.
        long asked = StartRunner.BACKEND.received().stream().filter(r -> r.path.equals("Course/Text/Package/Query/Data/NewVersion")).count();
        host.click("确定");
        host.run(500);
        assertTrue(StartRunner.BACKEND.received().stream().filter(r -> r.path.equals("Course/Text/Package/Query/Data/NewVersion")).count() > asked);

        EventBus.getDefault().post(new EventAction<>(31));
        host.run(100);
        assertTrue(host.texts().contains("下载"));
        EventBus.getDefault().post(new EventAction<>(21));
        host.run(300);
        assertEquals(FaceRecognitionActivity.class, host.activity().getClass());

        // After this last post, the main activity kept from before is finishing.
        EventBus.getDefault().post(new EventAction<>(42));
        host.run(100);
        assertTrue(main.isFinishing());
    }
}
