package com.zalvino.student.mine;

import com.zalvino.student.misc.view.AboutActivity;
import com.zalvino.student.mine.view.UserInfoActivity;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mine tab's profile card and entries, and the profile screen behind it. */
@RunWith(StartRunner.class)
public class ProfileTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void mineTabShowsTheStudentAndTheProfileScreenTheirDetails() {
        steps.openMineTab();
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("张三"));
        assertTrue(texts.contains("账号  13800000001"));
        assertTrue(texts.contains("小车(C1)题库"));
        for (String entry : new String[]{"训练预约", "考试秘籍", "收藏", "评价", "设置", "关于"}) {
            assertTrue(entry, texts.contains(entry));
        }

        steps.tap("张三", 1000);
        assertTrue(host.activity() instanceof UserInfoActivity);
        assertTrue(host.texts().contains("13800000001"));
        // The student's document, as the home synced it.
        assertTrue(host.texts().toString(), host.texts().contains("安途驾校"));
        assertTrue(host.texts().contains("C1"));

        // Without the WeChat app the authorisation request goes nowhere and the screen stays as it is.
        int before = StartRunner.BACKEND.received().size();
        steps.tap("从微信更新头像和昵称", 1000);
        assertTrue(host.activity() instanceof UserInfoActivity);
        assertEquals(before, StartRunner.BACKEND.received().size());

        host.activity().onBackPressed();
        host.run(600);
        steps.tap("关于", 1000);
        assertTrue(host.activity() instanceof AboutActivity);
        assertTrue(host.texts().contains("版本 V1.0"));
    }
}
