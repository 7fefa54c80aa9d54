package com.zalvino.student.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvino.student.R;
import com.zalvino.student.mine.view.FeedbackActivity;
import com.zalvino.student.mine.view.SettingsActivity;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback from the settings: text alone, or text with a picture that goes up through OSS first. */
@RunWith(StartRunner.class)
public class FeedbackTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    private void openFeedback() {
        steps.openMineTab();
        steps.tap("设置", 1000);
        steps.tap("意见反馈", 1000);
        assertTrue(host.activity() instanceof FeedbackActivity);
    }

    /**
     * Requires exactly one new feedback request since before, and parses that one, at index
     * before, as JSON.
     */
    private static JsonObject lastFeedback(int before) {
        List<Backend.Request> sent = Steps.received("user/feedback");
        assertEquals(before + 1, sent.size());
        return new JsonParser().parse(sent.get(before).body).getAsJsonObject();
    }

    @Test
    public void feedbackWithTextReachesTheStandInAndEmptyTextIsRefused() {
        openFeedback();
        // Empty text is refused by a toast alone, before any confirm dialog opens.
        int before = Steps.received("user/feedback").size();
        steps.tap("提交", 600);
        assertEquals("请输入遇到的问题或建议", host.toast());
        assertTrue(host.dialogs().isEmpty());

        steps.type(R.id.et_content, "模拟考试交卷后页面卡住");
        steps.tap("提交", 600);
        assertTrue(host.texts().contains("确定提交？"));
        steps.tap("确定", 1500);

        assertEquals("提交成功", host.toast());
        assertTrue(host.activity() instanceof SettingsActivity);
        JsonObject sent = lastFeedback(before);
        assertEquals("模拟考试交卷后页面卡住", sent.get("content").getAsString());
        assertEquals("Android", sent.get("from").getAsString());
        assertFalse(sent.has("image"));
    }

    @Test
    public void aPictureGoesUpThroughOssAndItsAddressWithTheText() throws IOException {
        openFeedback();
        int before = Steps.received("user/feedback").size();
        steps.type(R.id.et_content, "这道题的图片显示不全");
        Activity feedback = host.activity();
        host.view(R.id.iv_picture).performClick();
        host.run(600);
        // These bytes are written as the gallery's picture file; the delete button becoming
        // visible shows that the screen took the picture.
        pickInGallery(feedback, new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13});
        assertEquals(View.VISIBLE, host.view(R.id.btn_delete_picture).getVisibility());

        steps.tap("提交", 600);
        steps.tap("确定", 3000);

        assertEquals("提交成功", host.toast());
        String image = lastFeedback(before).get("image").getAsString();
        // The address is the storage host's advice folder, then 32 lowercase hex digits, a dash,
        // the signed-in phone number and .jpg.
        assertTrue(image, image.matches("http://xsj-student\\.oss\\.example/advice/[0-9a-f]{32}-13800000001\\.jpg"));
        // Stripping the host leaves the object path, under which the backend must have received
        // exactly one PUT.
        List<Backend.Request> puts = Steps.received(image.substring("http://xsj-student.oss.example/".length()));
        assertEquals(1, puts.size());
        assertEquals("PUT", puts.get(0).method);
    }

    /**
     * The picker screen is showing: the system gallery answers it with a picture, and the picker's
     * result goes back to the feedback screen.
     */
    private void pickInGallery(Activity feedback, byte[] picture) throws IOException {
        Activity picker = host.activity();
        assertFalse(picker instanceof FeedbackActivity);
        File file = new File(picker.getFilesDir(), "gallery-shot.png");
        Files.write(file.toPath(), picture);
        // The picker's own started-for-result intent is the gallery request. Answering it with
        // RESULT_OK and the file's URI lets the picker hand its result back, and the final
        // identity check confirms that the feedback screen is on top again.
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        host.run(600);
        assertTrue(host.activity() == feedback);
    }
}
