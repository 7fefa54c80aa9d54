/*
 * Checks how the app fetches and stores its libraries through the test backend at start and later.
 * This covers the question library's version check, download and import, the video library, and
 * the car-feel libraries fetched whole and then by changes. It also covers collection sync, a
 * retry after a broken download, and rows kept across a schema upgrade. Before each test every
 * library type is published at version 1, and the requests so far are counted so the helpers see
 * only this test's own requests. start launches and waits on the version check, and restart swaps
 * in a new host.
 */
package com.zalvino.student.library;

import android.app.Dialog;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.DoneTopicRecordReq;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.common.entity.Lesson;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.greendao.DaoMaster;
import com.zalvino.student.greendao.DaoSession;
import com.zalvino.student.home.view.ChapterListActivity;
import com.zalvino.student.misc.view.LoadingDialog;
import com.zalvino.student.misc.view.TeachingOutlineActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.utils.DataSyncUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.Backend;
import standin.backend.Library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The question and video libraries: version check, download, unzip and import, from the app's start. */
@RunWith(StartRunner.class)
public class LibraryTest {

    /** Version 1 of the stand-in's question library holds 29 topics, version 2 two more. */
    private static final int TOPICS_V1 = 29;
    /** Each start renews the student's token at the stand-in; the next start uses the new one. */
    private static String token = "seed-token-student01";

    /**
     * Not final, because restart replaces it with a new host for each simulated start.
     */
    private AppHost host = new AppHost();
    private final Library library = Library.of(StartRunner.BACKEND);
    /**
     * Position in the backend's received list where this test's requests begin. downloads,
     * versionChecks and the car-feel path list all start from here.
     */
    private int requestsBefore;
    /**
     * Last published version of type 1, the question library. start waits until the stored topic
     * version equals it.
     */
    private int published;

    @Before
    public void newInstall() {
        // Types 1 to 4 each go to version 1, and downloads are unbroken. The sign-in uses the
        // token the previous test's start left in the static field.
        for (int type = 1; type <= 4; type++) publish(type, 1);
        library.breakDownloads(false);
        requestsBefore = StartRunner.BACKEND.received().size();
        host.signedIn("13800000001", token);
        host.onboarded(LicenseType.C1);
    }

    @Test
    public void questionLibraryIsImportedAfterLoginAndItsChaptersShow() {
        start();
        // A fresh install fetches only the version-1 questions package.
        assertEquals(Arrays.asList("library/topics/topics-1.zip"), downloads());
        assertEquals(1, AppPrefs.getInstance().getTopicVersion());
        assertEquals(TOPICS_V1, topicCount());
        // progressShown looks at every dialog shown so far, because the progress dialog is closed
        // by the time start returns.
        assertTrue("the update shows its progress", progressShown());
        assertFalse("and closes it", host.texts().contains("更新题库数据中..."));

        host.view(R.id.ry_chapter_topic).performClick();
        runUntil(() -> host.texts().contains("交通信号"), 3000);
        assertTrue(host.activity() instanceof ChapterListActivity);
        assertTrue(host.texts().contains("道路交通安全法律、法规和规章"));
        List<ExamLesson> chapters = DaoManager.getInstance().getExamLessonsBySubject(1);
        // Subject one has four chapters, and each chapter's topic ids resolve to four topics in
        // the DAO.
        assertEquals(4, chapters.size());
        for (ExamLesson chapter : chapters) {
            assertEquals(chapter.name, 4, DaoManager.getInstance().getTopicByIds(chapter.topic_ids).size());
        }
        assertEquals("交通信号", DaoManager.getInstance().getExamLessonById("483283743").name);
    }

    @Test
    public void eachKindOfQuestionIsImportedAsTheScreensReadIt() {
        start();
        Topic single = topic("1101");
        assertEquals(TopicType.SINGLE, single.topic_type);
        assertEquals(Arrays.asList("驾驶证", "工作证", "身份证", "职业资格证"), single.answerOptions);
        assertEquals(Arrays.asList("驾驶证"), single.answerResults);
        assertEquals("驾驶机动车上路必须随身携带驾驶证。", single.summary);
        assertEquals(1, single.subject);
        assertEquals("-1865038943", single.pointType);
        assertEquals(0, single.sourceType);

        Topic multi = topic("1103");
        assertEquals(TopicType.MULTI, multi.topic_type);
        assertEquals(Arrays.asList("闯红灯", "超速行驶"), multi.answerResults);

        Topic trueOrFalse = topic("1102");
        assertEquals(TopicType.TRUE_OR_FALSE, trueOrFalse.topic_type);
        assertEquals(Arrays.asList("正确", "错误"), trueOrFalse.answerOptions);
        assertEquals(Arrays.asList("错误"), trueOrFalse.answerResults);

        Topic picture = topic("1104");
        assertEquals(1, picture.sourceType);
        assertEquals("http://files.example/library/images/1104.png", picture.sourceAddress);
        Topic video = topic("4104");
        assertEquals(2, video.sourceType);
        assertEquals(4, video.subject);
        assertEquals("", topic("1204").summary);

        // The chapter and car-type reads the question screens use.
        assertEquals(Arrays.asList("1201", "1202", "1203", "1204"), DaoManager.getInstance().getTopicPointType("483283743", 1));
        assertEquals(Arrays.asList("4401", "4402", "4403"), DaoManager.getInstance().getTopicPointType("-301132249", 4));
    }

    @Test
    public void onlyANewerLibraryIsFetched() {
        start();
        assertEquals(1, downloads().size());

        // The second start sends NowVersion 1 and fetches nothing. Only after version 2 is
        // published does a start fetch topics-2.zip, which adds two topics to the 29.
        restart();
        assertEquals("the stored version is current: nothing is fetched", 1, downloads().size());
        assertTrue(versionChecks().get(versionChecks().size() - 1).body.contains("\"NowVersion\":\"1\""));

        publish(1, 2);
        restart();
        assertEquals(Arrays.asList("library/topics/topics-1.zip", "library/topics/topics-2.zip"), downloads());
        assertEquals(2, AppPrefs.getInstance().getTopicVersion());
        assertEquals(TOPICS_V1 + 2, topicCount());
        assertEquals("机动车驾驶证有效期满前应当申请换证。", topic("1105").content);
    }

    @Test
    public void aBrokenDownloadOffersARetryThatSucceeds() {
        library.breakDownloads(true);
        // With downloads broken, the first start ends on the retry prompt with no topics and
        // version 0. The token is saved by hand because start is not used here.
        host.launch();
        runUntil(() -> host.texts().contains("下载题库失败，点击重新下载？") && !host.texts().contains("更新题库数据中..."), 8000);
        token = UserInfoPrefs.getInstance().getToken();
        assertTrue(host.texts().contains("下载题库失败，点击重新下载？"));
        assertFalse(host.texts().contains("更新题库数据中..."));
        assertEquals(0, topicCount());
        assertEquals(0, AppPrefs.getInstance().getTopicVersion());

        // Downloads are restored before confirm is tapped, so the retry fetches and imports
        // version 1.
        library.breakDownloads(false);
        host.click("确定");
        runUntil(() -> topicCount() == TOPICS_V1 && !host.texts().contains("更新题库数据中..."), 5000);
        assertEquals(TOPICS_V1, topicCount());
        assertEquals(1, AppPrefs.getInstance().getTopicVersion());
        assertFalse(host.texts().contains("下载题库失败，点击重新下载？"));
    }

    @Test
    public void videoLibraryIsImportedWhenTheVideoCoursesOpen() {
        start();
        host.view(R.id.ry_video_study).performClick();
        runUntil(() -> host.texts().contains("1.1.驾驶证的申领与使用"), 5000);
        assertTrue(host.activity() instanceof TeachingOutlineActivity);
        assertTrue(host.texts().contains("1.交通法规精讲"));
        // The videos package is fetched only when the video courses open, after the questions
        // package.
        assertEquals(Arrays.asList("library/topics/topics-1.zip", "library/videos/videos-1.zip"), downloads());
        assertEquals(1, AppPrefs.getInstance().getVideoVersion());

        List<Lesson> lessons = DaoManager.getInstance().getLessonsBySubject(4);
        assertEquals(2, lessons.size());
        assertEquals("g42", lessons.get(1).id);
        assertEquals("only version 1 sections", 1, lessons.get(1).sections.size());
        assertEquals("vid-421", lessons.get(1).sections.get(0).VideoId);
        assertEquals(4, lessons.get(1).sections.get(0).part);
    }

    @Test
    public void collectionsOfTheSubjectAreSyncedAtStart() {
        start();
        // The sync at start marks 1102 and 1203 as collected for the selected subject one. 4201
        // belongs to subject four, and 1101 is not collected.
        assertTrue(DataSyncUtil.sIsSyncAllDataOK);
        assertTrue(collected("1102"));
        assertTrue(collected("1203"));
        assertFalse("subject 4 is not the selected subject", collected("4201"));
        assertFalse(collected("1101"));
    }

    @Test
    public void collectionsTakenOutElsewhereAreClearedAtTheNextStart() {
        start();
        assertTrue(collected("1102"));
        // On another phone the student takes out both of the subject's collections.
        List<String> both = Arrays.asList("1102", "1203");
        // The callbacks are empty because the outcome is read from the DAO after the restart, not
        // from these replies.
        OnResult<String> answered = new OnResult<String>() {
            @Override public void onSuccess(String result) {}
            @Override public void onError(ApiException error) {}
        };
        for (String id : both) New_ServerApi.removeCollection(id, answered);
        host.run(500);
        // The finally block adds both collections back on the backend that every test reaches
        // through StartRunner.BACKEND, even when an assertion here fails.
        try {
            restart();
            runUntil(() -> !collected("1102") && !collected("1203"), 2000);
            assertFalse(collected("1102"));
            assertFalse(collected("1203"));
        } finally {
            New_ServerApi.addCollection(new DoneTopicRecordReq(New_ServerApi.getCurrUserTrainType(), both, null, 1), answered);
            host.run(500);
        }
    }

    @Test
    public void anUpgradeKeepsTheStoredRows() {
        start();
        assertEquals(TOPICS_V1, topicCount());
        assertTrue(collected("1102"));
        // What the app's previous schema left: the same rows, stored under the version before.
        DaoManager.getInstance().getDaoSession().getDatabase().execSQL("PRAGMA user_version = " + (DaoMaster.SCHEMA_VERSION - 1));
        DaoManager.getInstance().getDaoSession().getDatabase().close();

        restart();
        assertEquals(TOPICS_V1, topicCount());
        assertEquals("the kept library is current: nothing is fetched", 1, downloads().size());
        assertEquals(TopicType.MULTI, topic("1103").topic_type);
        assertTrue(collected("1102"));
        assertEquals(DaoMaster.SCHEMA_VERSION, version());
    }

    @Test
    public void carFeelLibrariesAreFetchedWholeThenByTheirChanges() {
        start();
        // The four counts are topics, materials, skills and modules. They are polled because these
        // libraries may still be importing after start returns.
        runUntil(() -> carfeelCounts().equals(Arrays.asList(4L, 3L, 2L, 4L)), 3000);
        assertEquals("topics, materials, skills, modules", Arrays.asList(4L, 3L, 2L, 4L), carfeelCounts());
        assertEquals(1, AppPrefs.getInstance().getLocalCarfeelTopicLibVersion());
        assertEquals(1, AppPrefs.getInstance().getLocalCarfeelMaterialLibVersion());
        assertEquals(1, AppPrefs.getInstance().getCarfeelTrainingDataVersion().skill_version);
        assertEquals(Arrays.asList(202L, 203L), DaoManager.getInstance().getCarfeelExamModule(402).topic_ids);
        assertEquals("城市路口", DaoManager.getInstance().getMaterail(201).getName());

        // Publishing types 3 and 4 at version 2 adds one topic and one material on the next start.
        // Skills and modules stay at 2 and 4.
        publish(3, 2);
        publish(4, 2);
        restart();
        runUntil(() -> carfeelCounts().equals(Arrays.asList(5L, 4L, 2L, 4L)), 3000);
        assertEquals(Arrays.asList(5L, 4L, 2L, 4L), carfeelCounts());
        assertEquals(2, AppPrefs.getInstance().getLocalCarfeelTopicLibVersion());
        assertEquals("前方人行横道有行人，应当怎样做？", DaoManager.getInstance().getCarfeelTopicById(105).prompt);
        List<String> paths = new ArrayList<>();
        // Keeps only the simulation paths among this test's requests. The first start must fetch
        // the whole file, and the second only a version check and an id query.
        for (Backend.Request r : StartRunner.BACKEND.received().subList(requestsBefore, StartRunner.BACKEND.received().size())) {
            if (r.path.startsWith("library/simulation") || r.path.startsWith("source/simulation")) paths.add(r.path);
        }
        assertEquals("the first start fetches the whole file, the next only the changed topics", Arrays.asList(
                "source/simulation/get-file", "library/simulation/simulation-1.zip",
                "source/simulation/version", "source/simulation/query-ids"), paths);
    }

    // ---------------------------------------------------------------- helpers

    /** Whether the main screen's library progress dialog has been shown in this test. */
    private static boolean progressShown() {
        // The label is read from the dialog's tv_text view. contentEquals compares it with the
        // CharSequence as it is.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.tv_text);
            if (dialog instanceof LoadingDialog && "更新题库数据中...".contentEquals(text.getText())) return true;
        }
        return false;
    }

    private static List<Long> carfeelCounts() {
        DaoSession session = DaoManager.getInstance().getDaoSession();
        return Arrays.asList(session.getCarfeelTopicDao().count(), session.getCarfeelMaterialDao().count(),
                session.getCarfeelSkillDao().count(), session.getCarfeelExamModuleDao().count());
    }

    /** Launches the app and runs it until the question library's version check is answered and acted on. */
    private void start() {
        // Counts the checks before launch, so the wait needs a new one. The wait also needs the
        // stored topic version to equal the published one and the progress text to be gone, for at
        // most 8 s. The renewed token is then saved for the next start.
        int checks = versionChecks().size();
        host.launch();
        runUntil(() -> versionChecks().size() > checks && AppPrefs.getInstance().getTopicVersion() == published
                && !host.texts().contains("更新题库数据中..."), 8000);
        host.run(300);
        token = UserInfoPrefs.getInstance().getToken();
    }

    private void publish(int type, int version) {
        library.publish(type, version);
        if (type == 1) published = version;
    }

    private int version() {
        android.database.Cursor c = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery("PRAGMA user_version", null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /**
     * Runs the looper in 100 ms steps until done holds or the wall-clock limit passes. It never
     * fails on timeout, so callers assert afterwards.
     */
    private void runUntil(BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) host.run(100);
    }

    /** The question and video library packages fetched in this test, in order. */
    private List<String> downloads() {
        List<String> paths = new ArrayList<>();
        List<Backend.Request> received = StartRunner.BACKEND.received();
        for (Backend.Request r : received.subList(requestsBefore, received.size())) {
            // Only requests to the files host under library/topics or library/videos count, so
            // car-feel packages are left out.
            if ("files.example".equals(r.host) && r.path.matches("library/(topics|videos)/.*")) paths.add(r.path);
        }
        return paths;
    }

    /** The question library's version checks in this test, in order. */
    private List<Backend.Request> versionChecks() {
        List<Backend.Request> checks = new ArrayList<>();
        List<Backend.Request> received = StartRunner.BACKEND.received();
        for (Backend.Request r : received.subList(requestsBefore, received.size())) {
            // Only checks for library type 1 are kept, because the other types use the same path.
            if (r.path.equals("Course/Text/Package/Query/Data/NewVersion") && r.body.contains("\"Type\":\"1\"")) checks.add(r);
        }
        return checks;
    }

    private static long topicCount() {
        return DaoManager.getInstance().getDaoSession().getTopicDao().count();
    }

    private static Topic topic(String id) {
        return DaoManager.getInstance().getTopicById(id);
    }

    private static boolean collected(String topicId) {
        TopicExtra extra = DaoManager.getInstance().getTopicExtraByTopicId(topicId);
        // A topic with no extra row counts as not collected.
        return extra != null && extra.collected;
    }

    /** The app's next start, in a new process. */
    private void restart() {
        // The new host has no signedIn or onboarded calls, so this start runs only on what the
        // previous one stored.
        host = new AppHost();
        start();
    }
}
