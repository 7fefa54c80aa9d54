/*
 * Opens the exam-pass poster for subject 4 by intent after a normal signed-in start, then opens
 * its share dialog and picks the friends option. Without WeChat installed, the dialog closes and
 * ExamPassActivity stays in front.
 */
package com.zalvino.student.around;

import android.content.Intent;

import com.zalvino.student.init.view.ExamPassActivity;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WeChat share of the exam-pass poster (no screen opens it; opened as the start command would). WeChat is not installed here. */
@RunWith(StartRunner.class)
public class ShareTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void thePosterOffersFriendsAndMomentsAndAShareWithoutWechatLeavesThePoster() {
        steps.start();
        // The "subject" extra of 4 selects the heading that the next assertion reads.
        host.open(new Intent(RuntimeEnvironment.getApplication(), ExamPassActivity.class).putExtra("subject", 4));
        host.run(500);
        assertTrue(host.texts().contains("我通过科目四考试了"));

        steps.tap("分享", 500);
        // Exactly one dialog must show, and it must offer both targets.
        assertEquals(1, host.dialogs().size());
        assertTrue(host.texts().contains("微信好友"));
        assertTrue(host.texts().contains("微信朋友圈"));
        steps.tap("微信好友", 500);
        // Picking a target closes the dialog without opening another screen.
        assertTrue(host.dialogs().isEmpty());
        assertEquals(ExamPassActivity.class, host.activity().getClass());
    }
}
