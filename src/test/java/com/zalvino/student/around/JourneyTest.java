/*
 * Checks the training records: from the class-hour tab the journey screen shows each subject's
 * records, and pulling up loads the next page until the backend has no more. The older JP3 journey
 * is opened directly and shows records only after the JP3 password is checked. page finds a
 * subject's fragment by its "mSubject" argument, texts gathers a row's texts, and pagesAsked reads
 * the page indexes of subject two's record requests from what the backend received.
 */
package com.zalvino.student.around;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvino.student.R;
import com.zalvino.student.misc.view.JourneyActivity;
import com.zalvino.student.misc.view.JourneyActivityV2;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Training records: the class-hour tab's journey opens the student's records per subject, page by page. */
@RunWith(StartRunner.class)
public class JourneyTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    /** The view of the journey page of the subject. */
    private View page(int subject) {
        // Fragments without arguments are skipped before their "mSubject" is read.
        for (Fragment f : ((AppCompatActivity) host.activity()).getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("mSubject") == subject) return f.getView();
        }
        throw new AssertionError("no page of subject " + subject);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppHost.collect(view, texts);
        return texts;
    }

    /** The record pages the backend was asked for, in order. */
    private static List<Integer> pagesAsked() {
        // Keeps, in the order the backend received them, the "Index" of each record request whose
        // body has "Part" 2.
        List<Integer> pages = new ArrayList<>();
        for (Backend.Request r : StartRunner.BACKEND.received()) {
            if (r.path.equals("Student/Document/Query/Class/Record")) {
                JsonObject body = new JsonParser().parse(r.body).getAsJsonObject();
                if (body.get("Part").getAsInt() == 2) pages.add(body.get("Index").getAsInt());
            }
        }
        return pages;
    }

    @Test
    public void recordsListTheStudentsTrainingWithCarCoachAndPhotosPageByPage() {
        // The journey is opened from the class-hour tab's button and must be the V2 screen.
        steps.start();
        host.click("学时");
        host.run(800);
        host.view(R.id.btn_journey).performClick();
        host.run(1500);
        assertEquals(JourneyActivityV2.class, host.activity().getClass());

        // The subject-two page is searched only after tapping its tab.
        host.click("科目二");
        host.run(1000);
        View page = page(2);
        RecyclerView list = page.findViewById(R.id.rv_data);
        // Newest first: 2024-04-21, a practice drive in car V-203 with coach C-11, two photos.
        View newest = list.findViewHolderForAdapterPosition(1).itemView;
        List<String> shown = texts(newest);
        assertTrue(shown.toString(), shown.contains("京A·D2033"));
        assertTrue(shown.contains("王建国"));
        assertEquals(2, ((RecyclerView) newest.findViewById(R.id.rv_images)).getAdapter().getItemCount());
        // The first page holds 20 records.
        assertEquals(1 + 20 + 1, list.getAdapter().getItemCount());

        // The first pull loads page 2 with one more record, 20 to 21; the second pull adds
        // nothing.
        steps.pullUp(page.findViewById(R.id.lay_refresh), list);
        assertEquals(1 + 21 + 1, list.getAdapter().getItemCount());
        steps.pullUp(page.findViewById(R.id.lay_refresh), list);
        assertEquals(1 + 21 + 1, list.getAdapter().getItemCount());
        // Only pages 1 and 2 were asked for, so the second pull sent no request for a third page.
        assertEquals("[1, 2]", pagesAsked().toString());
    }

    /** The older JP3 journey (no screen opens it; opened as the start command would): JP3 asks for the password first. */
    @Test
    public void jp3RecordsComeAfterTheJp3PasswordIsChecked() {
        steps.start();
        // The older screen is opened by intent because no screen of the app opens it.
        host.open(new Intent(RuntimeEnvironment.getApplication(), JourneyActivity.class));
        host.run(1500);
        ((EditText) host.view(R.id.tev_password)).setText("secret09");
        steps.tap("验证", 1500);
        // The wrong password must show its refusal before the right one is tried.
        steps.waitFor("登录密码错误，请重新验证");
        ((EditText) host.view(R.id.tev_password)).setText("secret01");
        steps.tap("验证", 1500);

        RecyclerView list = host.view(R.id.rv_data);
        // After the right password the list holds one leading row and the first 20 records.
        assertEquals(1 + 20, list.getAdapter().getItemCount());
        assertTrue(texts(list.findViewHolderForAdapterPosition(1).itemView).contains("京A·D2033"));
        steps.pullUp(host.view(R.id.lay_refresh), list);
        // A pull loads the next page, four more records: 20 becomes 24.
        assertEquals(1 + 24, list.getAdapter().getItemCount());
    }
}
