package com.zalvino.student.reservation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvino.student.R;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import standin.backend.Backend;

/** What a student does on the reservation screens: reach them, tap, type, and what the backend stand-in received. */
final class Steps {

    private final AppHost host;

    Steps(AppHost host) {
        this.host = host;
    }

    /**
     * A returning JP3 student starts the app, opens the mine tab's 训练预约, and gives the JP3
     * password each list asks for (both tabs ask while the app holds no JP3 token).
     */
    void openReservations() {
        openList();
        giveJp3Password();
    }

    /** The same up to the lists, before any JP3 password is given. */
    void openList() {
        host.signedIn("13800000001", "seed-token-student01");
        host.onboarded(LicenseType.C1);
        host.launch();
        host.run(4000);
        tap("我的", 1000);
        tap("训练预约", 1500);
    }

    /** Answers each JP3 password prompt showing with the student's password. */
    void giveJp3Password() {
        while (host.view(R.id.tev_password) != null) {
            type(R.id.tev_password, "secret01");
            tap("验证", 1500);
        }
    }

    void type(int id, String text) {
        ((EditText) host.view(id)).setText(text);
    }

    /** Taps the view showing the text, then runs the app for the given time (taps closer than 500 ms are ignored by the app). */
    void tap(String text, long millis) {
        host.click(text);
        host.run(Math.max(millis, 600));
    }

    /** The back key. */
    void back(long millis) {
        host.activity().onBackPressed();
        host.run(millis);
    }

    /** Taps the text inside the view with this id (a list or panel whose words also show elsewhere). */
    void tapIn(int id, String text, long millis) {
        tapIn(host.view(id), text, millis);
    }

    /** Taps the text inside the view. */
    void tapIn(View root, String text, long millis) {
        View view = root == null ? null : AppHost.find(root, text);
        if (view == null) throw new AssertionError("nothing in " + root + " shows \"" + text + "\"");
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        host.run(Math.max(millis, 600));
    }

    /** The texts shown inside the view with this id. */
    List<String> textsIn(int id) {
        return textsIn(host.view(id));
    }

    List<String> textsIn(View root) {
        List<String> texts = new ArrayList<>();
        if (root != null) AppHost.collect(root, texts);
        return texts;
    }

    /** The view of the pager's page (0 the practical tab, 1 the theory tab), as the pager added them. */
    View page(int index) {
        return ((ViewGroup) host.view(R.id.vp)).getChildAt(index);
    }

    /** Day of today plus offset days as the lists write it ("2025-01-31"). */
    static String date(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    /** Day of month of today plus offset days, as the week strip shows it ("05"). */
    static String dayOfMonth(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return String.format(Locale.CHINA, "%02d", c.get(Calendar.DAY_OF_MONTH));
    }

    /** The bodies the backend stand-in received for this path, oldest first. */
    static List<String> received(String path) {
        List<String> bodies = new ArrayList<>();
        for (Backend.Request r : StartRunner.BACKEND.received()) {
            if (r.path.equals(path)) bodies.add(r.body);
        }
        return bodies;
    }
}
