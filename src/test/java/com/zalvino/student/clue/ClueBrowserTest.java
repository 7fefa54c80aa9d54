package com.zalvino.student.clue;

import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.zalvino.student.R;
import com.zalvino.student.clue.view.ClueActivity;
import com.zalvino.student.clue.view.ClueArticleDetailActivity;
import com.zalvino.student.clue.view.ClueTopicListActivity;
import com.zalvino.student.clue.view.ClueVideoDetailActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.task.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clue browser of a student holding the study privilege (set here, as a paid purchase would set it). */
@RunWith(StartRunner.class)
public class ClueBrowserTest {

    private final Steps s = new Steps();

    /** From the home banner to the clue screen. */
    private void openClues() {
        // The home tab's privileged entries opened (the privilege screen's prompt), then the paid privilege.
        UserInfoPrefs.getInstance().changeAllOnStudyPrivilege(1);
        s.start();
        UserInfoPrefs.getInstance().saveStudyPrivilegeState(true);
        s.tap("考试线索");
        assertTrue(s.host.activity() instanceof ClueActivity);
    }

    @Test
    public void listsTheSubjectsCluesAndOpensATopicAndAVideo() throws Exception {
        openClues();
        // Subject one's clues, each with its count of topics and videos.
        s.waitFor("信号灯线索(4)");
        assertTrue(s.host.texts().contains("记分线索(3)"));
        assertTrue(s.host.texts().contains("驾驶证线索(1)"));
        assertFalse(s.host.texts().toString().contains("礼让线索"));
        s.waitFor("共6条");
        s.host.capture(new java.io.File("target/clue"));

        // A topic opens the topic pages of the clue.
        RecyclerView topics = s.host.view(R.id.rv_topics);
        topics.getChildAt(0).performClick();
        s.host.run(1500);
        assertTrue(s.host.activity() instanceof ClueTopicListActivity);
        // Each page names its clue and skill.
        assertTrue(s.host.texts().toString(), s.host.texts().containsAll(java.util.Arrays.asList("记分线索", "法规与信号")));
        // Its question's options.
        assertTrue(s.host.texts().toString(), s.host.texts().contains("职业资格证"));
        s.host.capture(new java.io.File("target/clue/topics"));
        // Turned, the page keeps its topics.
        s.host.recreate();
        s.host.run(500);
        assertTrue(s.host.activity() instanceof ClueTopicListActivity);
        assertTrue(s.host.texts().toString(), s.host.texts().contains("职业资格证"));
        s.host.activity().onBackPressed();
        s.host.run(700);

        // The videos tab lists the clues' videos the stand-in holds; one opens the player.
        s.tap("视频");
        s.waitFor("共2条");
        assertTrue(s.host.texts().contains("记分周期讲解"));
        RecyclerView videos = s.host.view(R.id.rv_videos);
        videos.getChildAt(0).performClick();
        s.host.run(1500);
        assertTrue(s.host.opened() + " " + s.host.activity(), s.host.activity() instanceof ClueVideoDetailActivity);
        s.host.capture(new java.io.File("target/clue/video"));
    }

    @Test
    public void aCluesArticlesAreListedAndOneOpens() {
        openClues();
        s.waitFor("记分线索(3)");
        s.tap("记分线索(3)");
        s.tap("文章");
        s.waitFor("共2条");
        assertTrue(s.host.texts().containsAll(java.util.Arrays.asList("记分周期怎么算", "满12分以后", "——记分线索")));
        RecyclerView articles = s.host.view(R.id.rv_articles);
        articles.getChildAt(0).performClick();
        s.host.run(1500);
        assertTrue(s.host.activity() instanceof ClueArticleDetailActivity);
        assertTrue(s.host.texts().contains("记分周期怎么算"));
    }

    @Test
    public void anotherSubjectOpensOnAllWithoutTheLastCluesArticles() {
        openClues();
        s.waitFor("记分线索(3)");
        s.tap("记分线索(3)");
        s.tap("文章");
        s.waitFor("共2条");

        // Subject four: its clues reload with 全部 selected, which lists no articles.
        s.tap(R.id.btn_select_subject);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppHost.find(popup.getContentView(), "科目四").performClick();
        s.host.run(2000);
        assertFalse(s.host.texts().toString(), s.host.texts().contains("记分周期怎么算"));
        assertEquals(0, ((RecyclerView) s.host.view(R.id.rv_articles)).getAdapter().getItemCount());
    }
}
