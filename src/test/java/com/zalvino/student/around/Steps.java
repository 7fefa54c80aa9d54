package com.zalvino.student.around;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.start.AppHost;

import static org.junit.Assert.assertTrue;

/** What a student does around the app: start it signed in, tap, wait for words to show. */
final class Steps {

    private final AppHost host;

    Steps(AppHost host) {
        this.host = host;
    }

    /** Student01, back after onboarding, starts the app and sees the main screen (and the update it offers). */
    void startSignedIn() {
        host.signedIn("13800000001", "seed-token-student01");
        host.onboarded(LicenseType.C1);
        host.launch();
        host.run(3500);
    }

    /** The same, leaving the offered update for now. */
    void start() {
        startSignedIn();
        skipUpdate();
    }

    /** The main screen's start offers the update server's newer version; the student leaves it for now. */
    void skipUpdate() {
        waitFor("有新版本");
        host.click("忽略");
    }

    /** Student01 agrees to the privacy terms, logs in on the login screen and sees the main screen. */
    void logIn() {
        host.logIn("13800000001", "secret01");
        host.run(3500);
        skipUpdate();
    }

    /** Taps the view showing the text, then runs the app for the given time. */
    void tap(String text, long millis) {
        host.click(text);
        host.run(millis);
    }

    /** The student pulls the list up past its end, as to load more (the list is scrolled to its end first). */
    void pullUp(View refreshLayout, RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.run(200);
        float x = refreshLayout.getWidth() / 2f;
        float y = refreshLayout.getHeight() * 0.8f;
        long now = SystemClock.uptimeMillis();
        float[] path = {y, y - 20, y - 400, y - 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < path.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now + i * 50, actions[i], x, path[i], 0);
            refreshLayout.dispatchTouchEvent(event);
            event.recycle();
        }
        host.run(1500);
    }

    /** Runs the app until the text shows on the screen, a dialog or the last toast (at most 6 s). */
    void waitFor(String text) {
        for (int i = 0; i < 60 && !shows(text); i++) host.run(100);
        assertTrue(text + " is not in " + host.texts(), shows(text));
    }

    private boolean shows(String text) {
        for (String t : host.texts()) if (t.contains(text)) return true;
        return false;
    }
}
