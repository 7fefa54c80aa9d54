/*
 * Checks the study activity feed: the mine tab's activity list and its detail screen, the feed
 * fragment, and the discover page's interaction and gains tabs. The feed fragments are opened
 * directly through host.openFragment. The texts helper gathers every text of a view subtree
 * through AppHost.collect, and tab and page find a tab's list by searching the discover page's
 * child fragments for the matching "type" argument.
 */
package com.zalvino.student.around;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.api.data.training.MyTrainingLog;
import com.zalvino.student.main.view.DiscoverFragment;
import com.zalvino.student.main.view.DiscoverNewFragment;
import com.zalvino.student.main.view.InteractionFragment;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.MyActivityDetailActivity;
import com.zalvino.student.misc.view.MyActivityListActivity;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The study activity feed: the mine tab's activity list, and the feed pages (no screen of the app hosts them; opened as the start command would). */
@RunWith(StartRunner.class)
public class FeedTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    /**
     * Gathers the texts in the order AppHost.collect visits the views, so callers check with
     * contains, not by position.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppHost.collect(view, texts);
        return texts;
    }

    @Test
    public void theMineTabsActivityListShowsTheStudentsEntriesNewestFirstAndOpensOne() {
        steps.start();
        host.click("我的");
        host.run(800);
        host.click("我的活动列表");
        host.run(1500);
        assertEquals(MyActivityListActivity.class, host.activity().getClass());
        RecyclerView list = host.view(R.id.rv_data);
        // Rows are checked through their view holders, which exist only for rows the list has laid
        // out.
        assertEquals(5, list.getAdapter().getItemCount());
        List<String> newest = texts(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(newest.toString(), newest.contains("冲刺考场"));
        assertTrue(newest.contains("我在冲刺考场得分已更新。"));
        assertTrue(texts(list.findViewHolderForAdapterPosition(1).itemView).contains("我在单人普通赛区挑战李四成功。"));

        // Tapping the newest row opens the detail screen for that entry.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.run(800);
        assertEquals(MyActivityDetailActivity.class, host.activity().getClass());
        assertTrue(host.texts().contains("学习动态详情"));
        assertTrue(host.texts().contains("冲刺考场"));
        // An exam entry has no opponents, so the first opponent's name view must not be shown.
        assertTrue("no players in an exam entry", !host.view(R.id.tv_opponent_name_1).isShown());

        // The study feed page lists the same entries; the ad stand-in serves no ad between them.
        host.openFragment(DiscoverFragment.class, null);
        host.run(1500);
        // Five rows, the same count as the list above, shows no ad row was inserted between
        // entries.
        assertEquals(5, ((RecyclerView) host.view(R.id.rv_data)).getAdapter().getItemCount());
    }

    @Test
    public void anExamEntryWithoutAScoreShowsTheShareOfRightAnswers() {
        steps.start();
        // The entry is built in the test and handed to the detail screen through its intentTo.
        MyTrainingLog log = new MyTrainingLog();
        log.type = 11;
        log.part = 1;
        log.count = 50;
        log.right_count = 44;
        MyActivityDetailActivity.intentTo(host.activity(), log);
        host.run(800);
        assertEquals(MyActivityDetailActivity.class, host.activity().getClass());
        // The score is derived from the answers: 44 right of 50 gives 44 / 50 × 100 = 88; no time
        // is set, so it shows 0'0".
        assertTrue(host.texts().toString(), host.texts().contains("我的考试成绩为88分，耗时0'0\"，答对44，总题数50。"));
    }

    /** The list of the discover page's tab (1 interactions, 2 gains); its pages are the discover page's child fragments. */
    private RecyclerView tab(int type) {
        // The tab's page must exist, or page fails the test.
        return page(type).findViewById(R.id.rv_data);
    }

    /**
     * Searches the top-level fragments for the discover page, then its child fragments for the
     * InteractionFragment whose "type" argument matches; a tab whose fragment is not yet created
     * fails with "no tab".
     */
    private View page(int type) {
        for (Fragment parent : ((AppCompatActivity) host.activity()).getSupportFragmentManager().getFragments()) {
            if (!(parent instanceof DiscoverNewFragment)) continue;
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                if (f instanceof InteractionFragment && f.getArguments().getInt("type") == type) return f.getView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void theInteractionTabShowsChallengesOnlyAndTheGainsTabEverything() {
        steps.start();
        host.openFragment(DiscoverNewFragment.class, null);
        host.run(1500);
        assertEquals(1, tab(1).getAdapter().getItemCount());
        assertTrue(texts(tab(1)).contains("成功"));
        // The gains tab is read only after tapping its label.
        host.click("获取");
        host.run(1500);
        assertEquals(5, tab(2).getAdapter().getItemCount());
        assertTrue(texts(tab(2)).contains("冲刺考场"));
    }

    /** Student05's feed runs to a second page; its first holds three challenges, the newest without its opponents. */
    @Test
    public void aChallengeWithoutOpponentsShowsAndTheInteractionTabLoadsTheNextPage() {
        // This student logs in instead of starting signed in; the loop waits up to 80 × 100 ms = 8
        // s for the main screen.
        host.logIn("student05", "secret05");
        for (int i = 0; i < 80 && !(host.activity() instanceof MainActivity); i++) host.run(100);
        host.openFragment(DiscoverFragment.class, null);
        host.run(1500);
        RecyclerView feed = host.view(R.id.rv_data);
        // A full first page is 20 entries, which is why a second page exists.
        assertEquals(20, feed.getAdapter().getItemCount());
        assertTrue(texts(feed.findViewHolderForAdapterPosition(0).itemView).contains("我在单人普通赛区挑战对手成功。"));

        host.openFragment(DiscoverNewFragment.class, null);
        host.run(1500);
        assertEquals(3, tab(1).getAdapter().getItemCount());
        // Pulling up the tab's refresh layout loads the next page, which adds one challenge: 3
        // becomes 4.
        steps.pullUp(page(1).findViewById(R.id.lay_refresh), tab(1));
        assertEquals(4, tab(1).getAdapter().getItemCount());
    }
}
