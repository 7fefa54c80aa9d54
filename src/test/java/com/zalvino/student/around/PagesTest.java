/*
 * Checks the two legal pages linked from the first-launch privacy dialog, and the new-student
 * guide's picture list. The privacy test launches the app, finds the dialog's text view by walking
 * its window's view tree with textWith, fires the clickable span over a phrase found by link, and
 * reads the web view's last loaded URL. The guide test starts signed in past the update offer and
 * reaches the guide from the main screen's hour tips view.
 */
package com.zalvino.student.around;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.misc.view.NewStudentGuideActivity;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.task.view.ShopStudyOrderWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide and the web pages: the learning guide's pictures, the privacy policy and the service agreement. */
@RunWith(StartRunner.class)
public class PagesTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    /** The link of the privacy dialog's text that covers these words. */
    private static ClickableSpan link(TextView text, String words) {
        Spanned spanned = (Spanned) text.getText();
        // lastIndexOf takes the phrase's last occurrence, so an earlier plain mention of the same
        // words is passed over. The words must be present and covered by a span, or the [0] below
        // fails on an empty array.
        int at = text.getText().toString().lastIndexOf(words);
        // A one-character range at the phrase's start is enough to hit any span that covers the
        // phrase.
        return spanned.getSpans(at, at + 1, ClickableSpan.class)[0];
    }

    /** The text view of the view tree whose text contains the words. */
    private static TextView textWith(View view, String words) {
        // The search is depth-first and checks a view before its children, so the first match in
        // child order wins. It returns null when no text view holds the words.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textWith(((ViewGroup) view).getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void thePrivacyTermsLinkTheirPagesWhichTheStandInServes() {
        host.launch();
        host.run(300);
        // The privacy dialog is taken as the first dialog; the 300 ms run lets it show after
        // launch.
        TextView text = textWith(host.dialogs().get(0).getWindow().getDecorView(), "了解详细信息");
        // Calling onClick directly does what a tap on that part of the text would do.
        link(text, "《安途驾培隐私政策》").onClick(text);
        host.run(800);
        assertEquals(ShopStudyOrderWebActivity.class, host.activity().getClass());
        WebView web = host.view(R.id.webview_info);
        assertEquals("http://e.studentapp.example/policy.html", shadowOf(web).getLastLoadedUrl());

        host.activity().onBackPressed();
        host.run(600);
        // The same text view is reused after coming back, so the dialog must still be showing it.
        link(text, "《用户服务协议》").onClick(text);
        host.run(800);
        web = host.view(R.id.webview_info);
        assertEquals("http://e.studentapp.example/protocol.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theGuideShowsItsSevenPictures() {
        steps.start();
        host.view(R.id.tv_hour_tips).performClick();
        host.run(1000);
        assertEquals(NewStudentGuideActivity.class, host.activity().getClass());
        RecyclerView pictures = host.view(R.id.rv_data);
        assertEquals(7, pictures.getAdapter().getItemCount());
        // A height above zero shows the first picture was laid out, not only bound.
        assertTrue(pictures.getChildAt(0) instanceof ImageView && pictures.getChildAt(0).getHeight() > 0);
    }
}
