package com.zalvino.student.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvino.student.app.App;
import com.zalvino.student.R;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.home.view.HomeFragment4;
import com.zalvino.student.mine.view.MineFragment;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.fragment.NewClassHourFragment;
import com.zalvino.student.timing.utils.ClassHourUtil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Hosts the app under Robolectric as Android would: opens the manifest's launcher activity (or a
 * given screen), runs the main looper in real time, opens each activity and runs each service the
 * app starts, and captures what is shown. -Dstart.log=true prints the app's log.
 */
public class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> current;
    /** The activities under the current one, as Android's back stack keeps them (paused and stopped). */
    private final java.util.ArrayDeque<ActivityController<? extends Activity>> below = new java.util.ArrayDeque<>();
    private final List<Class<? extends Activity>> opened = new ArrayList<>();
    /** For each activity opened for a result: the activity that asked for it and the intent it sent. */
    private final java.util.Map<Activity, Object[]> callers = new java.util.HashMap<>();

    /**
     * The app's singletons (prefs, database, event bus, the main screen's tab fragments, the timing heartbeat, the update manager) outlive one test's Application
     * in Robolectric's sandbox: a new host starts them afresh, as a new process would.
     */
    public AppHost() {
        if (Boolean.getBoolean("start.log")) ShadowLog.stream = System.out;
        try {
            for (Object[] f : new Object[][]{{AppPrefs.class, "instance"}, {UserInfoPrefs.class, "instance"}, {DaoManager.class, "instance"},
                    {App.class, "sDaoSession"}, {EventBus.class, "defaultInstance"}, {HomeFragment4.class, "instance"},
                    {MineFragment.class, "instance"}, {NewClassHourFragment.class, "instances"}, {ClassHourUtil.class, "sHandler"},
                    {com.xw.lib.update.XWUpdateManager.class, "instance"}}) {
                Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            // FileProvider keeps the app's folders of the first test; each test has its own.
            Field folders = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            folders.set(null, new java.util.HashMap<>());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the activity that the manifest names as the launcher. */
    public Activity launch() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens the activity the intent names, pausing (or ending, if it finished) the one shown before. */
    public Activity open(Intent intent) {
        ActivityController<? extends Activity> previous = current;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            opened.add(type);
            int requestCode = previous == null ? -1 : requestCode(previous.get(), intent);
            current = Robolectric.buildActivity(type, intent).setup();
            if (requestCode >= 0) callers.put(current.get(), new Object[]{previous.get(), intent});
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(intent.toString(), e);
        }
        if (previous != null) {
            previous.pause().stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
                deliverResult(previous.get());
            } else below.push(previous);
        }
        return current.get();
    }

    /** The activities opened so far, in order. */
    public List<Class<? extends Activity>> opened() {
        return opened;
    }

    public Activity activity() {
        return current.get();
    }

    /** Recreates the current activity as a configuration change (turning the phone) does. */
    public Activity recreate() {
        Activity turned = current.get();
        android.os.Bundle state = new android.os.Bundle();
        current.saveInstanceState(state).pause().stop().destroy();
        current = Robolectric.buildActivity(turned.getClass(), turned.getIntent()).setup(state);
        return current.get();
    }

    /** Runs the main looper for the given wall time, following what the app starts. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) startService(service);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            } else if (current != null && current.get().isFinishing() && !current.get().isDestroyed()) {
                Activity gone = current.pause().stop().destroy().get();
                for (Dialog d : dialogs()) if (d.getOwnerActivity() == gone) d.dismiss();
                while (!below.isEmpty() && below.peek().get().isFinishing()) below.pop().destroy();
                if (!below.isEmpty()) current = below.pop().restart();
                deliverResult(gone);
                if (current.get() != gone) current.resume();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void startService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
            } else {
                Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(intent.toString(), e);
        }
    }

    /** The dialogs showing now, oldest first. */
    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) shown.add(d);
        }
        return shown;
    }

    /**
     * A returning student, as the app leaves one after a login: consent given, phone and token
     * saved; then the SDKs and the database start as App.onCreate starts them in such a process.
     * The next launch renews the token at the backend stand-in and opens the main screen.
     */
    public void signedIn(String phone, String token) {
        AppPrefs.getInstance().setIsFirstSplash(false);
        UserInfoPrefs.getInstance().saveUserPhoneNum(phone);
        UserInfoPrefs.getInstance().setToken(token);
        ((App) app).initALl();
    }

    /** What SelectTrainTypeActivity stores once a student has chosen a car type during onboarding. */
    public void onboarded(LicenseType carType) {
        UserInfoPrefs.getInstance().saveCurrUserTrainType(carType);
        AppPrefs.getInstance().changeSettingCarType(true);
        UserInfoPrefs.getInstance().saveIsTrainingInitialized(true);
    }

    /**
     * A student on a first start: agrees to the privacy terms and logs in on the password login
     * screen, onboarded as a C1 student.
     */
    public void logIn(String user, String password) {
        onboarded(LicenseType.C1);
        launch();
        run(300);
        click("同意");
        run(3500);
        ((TextView) view(R.id.ed_phone)).setText(user);
        ((TextView) view(R.id.ed_code)).setText(password);
        click("登录");
    }

    /** Clicks the shown view with this text (the top dialog first, then the screen), or its clickable parent. */
    public View click(String text) {
        View view = null;
        List<Dialog> shown = dialogs();
        for (int i = shown.size() - 1; i >= 0 && view == null; i--) view = find(shown.get(i).getWindow().getDecorView(), text);
        if (view == null) view = find(current.get().getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("nothing shows \"" + text + "\" in " + texts());
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        (target.isClickable() ? target : view).performClick();
        return view;
    }

    /** The shown view with this id (the top dialog first, then the screen), or null. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        List<Dialog> shown = dialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).getWindow().getDecorView().findViewById(id);
            if (v != null) return (T) v;
        }
        return (T) current.get().getWindow().getDecorView().findViewById(id);
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts shown: the screen's, then each dialog's, then the last toast. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(current.get().getWindow().getDecorView(), texts);
        for (Dialog d : dialogs()) collect(d.getWindow().getDecorView(), texts);
        if (toast() != null) texts.add("toast: " + toast());
        return texts;
    }

    /** The last toast's text, from its own view where the app gives it one. */
    public String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        List<String> texts = new ArrayList<>();
        if (toast.getView() != null) collect(toast.getView(), texts);
        return texts.isEmpty() ? ShadowToast.getTextOfLatestToast() : String.join(" ", texts);
    }

    public static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Writes screen.png (the window with its dialogs on top) and texts.txt into the folder. */
    public void capture(File dir) throws IOException {
        dir.mkdirs();
        View decor = current.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog d : dialogs()) {
            View view = d.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(dir, "texts.txt").toPath(), String.join("\n", texts()).getBytes(StandardCharsets.UTF_8));
    }

    /** The request code the activity started the intent with (-1: not for a result), as Robolectric recorded it. */
    private static int requestCode(Activity caller, Intent intent) {
        for (ShadowActivity.IntentForResult r; (r = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
            if (r.intent.filterEquals(intent)) return r.requestCode;
        }
        return -1;
    }

    /** Hands the result of an activity opened for one (set, or cancelled) to the activity that asked, as Android does when it finishes. */
    private void deliverResult(Activity gone) {
        Object[] caller = callers.remove(gone);
        if (caller == null || ((Activity) caller[0]).isDestroyed()) return;
        shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
    }

    /**
     * Opens the fragment of this class in a bare host activity (FragmentHost, declared here for the
     * test), for fragments that no screen of the app opens; arguments may be null.
     */
    public Activity openFragment(Class<?> fragment, android.os.Bundle arguments) {
        android.content.pm.ActivityInfo info = new android.content.pm.ActivityInfo();
        info.name = FragmentHost.class.getName();
        info.packageName = app.getPackageName();
        info.theme = app.getApplicationInfo().theme;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        return open(new Intent(app, FragmentHost.class).putExtra(FragmentHost.FRAGMENT, fragment.getName())
                .putExtra(FragmentHost.ARGUMENTS, arguments));
    }

    /** The student leaves the app (home key) for this long (real time), then comes back to the screen shown. */
    public void away(long millis) {
        current.pause().stop();
        run(millis);
        current.restart().resume();
    }
}
