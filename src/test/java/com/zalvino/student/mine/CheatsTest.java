/*
 * Walks the cheats reader from the mine tab through the shared AppHost and Steps helpers. Opening
 * it fetches rarebook.json once, and an empty category answers with a toast. The detail pager
 * refuses to go before page 1 or past page 5. The test then reads the stored read flags of the
 * lv_2 cards through DaoManager and checks that the list's progress line counts them.
 */
package com.zalvino.student.mine;

import com.zalvino.student.R;
import com.zalvino.student.api.data.cheats.CheatsEntity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.mine.view.TrainCheatsActiviy;
import com.zalvino.student.mine.view.TrainCheatsDetailPageActiviy;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cheats reader: the booklet is fetched and saved, its chapters listed, its pages turned and marked read. */
@RunWith(StartRunner.class)
public class CheatsTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    /**
     * Clicks a pager control by id, then runs the host for 300 ms so the page change or toast is
     * in place before the next check.
     */
    private void page(int id) {
        host.view(id).performClick();
        host.run(300);
    }

    @Test
    public void theReaderListsChaptersAndPagesThroughThem() {
        steps.openMineTab();
        // Counting the earlier rarebook.json requests lets the check below prove that opening the
        // reader sends exactly one more.
        int fetched = Steps.received("rarebook.json").size();
        steps.tap("考试秘籍", 2000);
        assertTrue(host.activity() instanceof TrainCheatsActiviy);
        assertEquals(fetched + 1, Steps.received("rarebook.json").size());
        assertTrue(host.texts().contains("共5道题，您已经完成0道题"));
        assertTrue(host.texts().contains("科目三路考秘籍"));
        steps.tap("科目一记题口诀", 600);
        assertEquals("当前分类暂无秘籍~", host.toast());

        steps.tap("科目二场地秘籍", 1000);
        assertTrue(host.activity() instanceof TrainCheatsDetailPageActiviy);
        assertTrue(host.texts().contains("1/5"));
        page(R.id.iv_left_back);
        assertEquals("没有上一页了～", host.toast());
        page(R.id.iv_right_back);
        assertTrue(host.texts().contains("2/5"));

        // The menu lists the sections' pages; the last one is chosen.
        page(R.id.tv_cheats_index);
        assertTrue(host.texts().contains("侧方停车"));
        steps.tap("5", 600);
        assertTrue(host.texts().contains("5/5"));
        page(R.id.iv_right_back);
        assertEquals("没有更多了～", host.toast());

        List<Boolean> read = new ArrayList<>();
        // Pages 1, 2 and 5 were shown, so those cards are marked read: true, true, false, false,
        // true, which is also the 3 of 5 the list reports after going back.
        for (CheatsEntity card : DaoManager.getInstance().getCheatsALl(11L).get("lv_2")) read.add(card.read_state);
        assertEquals("[true, true, false, false, true]", read.toString());

        host.activity().onBackPressed();
        host.run(1500);
        assertTrue(host.activity() instanceof TrainCheatsActiviy);
        assertTrue(host.texts().toString(), host.texts().contains("共5道题，您已经完成3道题"));
    }
}
