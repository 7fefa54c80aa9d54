/*
 * Covers the settings flows reached from the mine tab: the cache size and clearing it, switching
 * the licence type, the throttled training sync, the notification switch, and refusing log out
 * while the timing heartbeat runs. Backend effects are checked by counting requests per path
 * before and after each action. The log-out case sets the heartbeat handler through reflection and
 * clears it afterwards.
 */
package com.zalvino.student.mine;

import android.os.Handler;
import android.os.Looper;
import android.widget.Switch;

import com.google.gson.JsonParser;
import com.zalvino.student.R;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.mine.view.SettingsActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.timing.utils.ClassHourUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings reached from the mine tab: cache, licence type, notifications, and log out while timing. */
@RunWith(StartRunner.class)
public class SettingsTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void settingsShowTheCacheSizeAndClearingEmptiesIt() throws IOException {
        steps.openMineTab();
        File cached = new File(host.activity().getCacheDir(), "cached-page.bin");
        // 20 × 1024 = 20480 bytes in the cache dir is what the settings screen shows as 20.00KB;
        // after clearing, it shows 0K and the file is gone.
        Files.write(cached.toPath(), new byte[20 * 1024]);
        steps.tap("设置", 1000);
        assertTrue(host.texts().toString(), host.texts().contains("20.00KB"));

        steps.tap("清除缓存", 600);
        steps.tap("确定", 600);
        assertEquals("缓存清除成功", host.toast());
        assertTrue(host.texts().contains("0K"));
        assertFalse(cached.exists());
    }

    @Test
    public void changingTheLicenceTypeIsStoredAndChangesTheHome() {
        steps.openMineTab();
        steps.tap("设置", 1000);
        steps.tap("修改培训类型", 1000);
        steps.tap("C2", 600);
        steps.tap("确定", 600);
        assertTrue(host.texts().contains("您确定切换到C2题库吗？"));
        // The home tab's wrongs query is counted so that the newest one sent after switching can
        // be checked for TrainType C2.
        int homeQueries = Steps.received("Course/Study/Record/Query/Wrongs").size();
        steps.tap("确定", 1500);

        assertEquals(LicenseType.C2, UserInfoPrefs.getInstance().getCurrUserTrainType());
        assertTrue(host.activity() instanceof SettingsActivity);
        assertTrue(host.texts().contains("C2"));
        // The home tab reloads its figures for the new type.
        Backend.Request last = last(Steps.received("Course/Study/Record/Query/Wrongs"), homeQueries);
        assertEquals("C2", new JsonParser().parse(last.body).getAsJsonObject().get("TrainType").getAsString());
    }

    /**
     * Asserts at least one request after before and returns the newest one.
     */
    private static Backend.Request last(java.util.List<Backend.Request> requests, int before) {
        assertTrue("no new request", requests.size() > before);
        return requests.get(requests.size() - 1);
    }

    @Test
    public void profileSyncRefreshesTheTrainingStateAndIsThrottled() {
        steps.openMineTab();
        steps.tap("设置", 1000);
        // A confirmed sync sends one Terminal/Query/Settings request; a second tap inside the
        // throttle window sends none and opens no dialog.
        int configs = Steps.received("Terminal/Query/Settings").size();
        steps.tap("培训同步", 600);
        assertTrue(host.texts().contains("本次操作会同步计时平台基本资料，不影响任何学时记录，确认是否继续？"));
        steps.tap("继续", 1500);
        assertEquals("资料同步成功,请在首页右上角进入计时培训", host.toast());
        assertEquals(configs + 1, Steps.received("Terminal/Query/Settings").size());

        // Within 30 s of the last sync, another is refused before it asks.
        steps.tap("培训同步", 600);
        assertEquals("您的操作太频繁了，请稍后再来吧~", host.toast());
        assertTrue(host.dialogs().isEmpty());
        assertEquals(configs + 1, Steps.received("Terminal/Query/Settings").size());
    }

    @Test
    public void theNotificationSwitchIsStored() {
        steps.openMineTab();
        steps.tap("设置", 1000);
        steps.tap("通知设置", 1000);
        Switch notifications = host.view(R.id.switch_notification);
        // The switch starts from the stored value, and one click flips the stored value, whichever
        // it was.
        boolean was = UserInfoPrefs.getInstance().getIsEnableNotification();
        assertEquals(was, notifications.isChecked());
        notifications.performClick();
        assertEquals(!was, UserInfoPrefs.getInstance().getIsEnableNotification());
    }

    /** While a timed study runs (its heartbeat loop), log out is refused and the session stays. */
    @Test
    public void logOutIsRefusedWhileTiming() throws ReflectiveOperationException {
        steps.openMineTab();
        steps.tap("设置", 1000);
        // A non-null sHandler is enough for isHeartbeatLooping to report true, as asserted below,
        // so no real timed study has to be started.
        Field loop = ClassHourUtil.class.getDeclaredField("sHandler");
        loop.setAccessible(true);
        loop.set(null, new Handler(Looper.getMainLooper()));
        try {
            assertTrue(ClassHourUtil.isHeartbeatLooping());
            int logouts = Steps.received("User/Logout").size();
            steps.tap("退出登录", 600);
            assertEquals("请先结束计时", host.toast());
            assertTrue(host.activity() instanceof SettingsActivity);
            assertTrue(host.dialogs().isEmpty());
            assertEquals(logouts, Steps.received("User/Logout").size());
        } finally {
            // Clearing the handler afterwards keeps this static state from carrying over into
            // other tests.
            loop.set(null, null);
        }
    }
}
