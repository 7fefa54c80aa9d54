package com.zalvino.student.carfeel;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalvino.student.carfeel.fragment.CarFeelFragment;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.SkillPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.AppHost;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a student does with the car-feel and trick pages: start the app signed in, open a page, tap, wait. */
final class Steps {

    final AppHost host = new AppHost();

    Steps() {
        // The skill prefs outlive one test's Application, as AppHost's singletons do.
        try {
            Field instance = SkillPrefs.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The student, back after onboarding, starts the app; its main screen fetches the car-feel libraries and the tricks. */
    void start(String phone, String token) {
        host.signedIn(phone, token);
        host.onboarded(LicenseType.C1);
        host.launch();
        until(() -> DaoManager.getInstance().allCarFeelSkillList(1).size() == 2 && DaoManager.getInstance().getCarfeelExamModule(404) != null
                && UserInfoPrefs.getInstance().getSkillData() != null && UserInfoPrefs.getInstance().getSkillItemData("801") != null, 8000);
    }

    /** Opens a page that no screen of the app hosts (as the start command's fragment option does). */
    void open(Class<?> fragment) {
        host.openFragment(fragment, null);
        host.run(300);
    }

    /** Taps the view showing the text, then runs the app a little. */
    void tap(String text) {
        host.click(text);
        host.run(300);
    }

    /** Runs the app until the text shows on the screen, a dialog or the last toast (at most 6 s). */
    void waitFor(String text) {
        until(() -> shows(text), 6000);
        assertTrue(text + " is not in " + host.texts(), shows(text));
    }

    boolean shows(String text) {
        for (String t : host.texts()) if (t.contains(text)) return true;
        return false;
    }

    /** Runs the app until the condition holds, for at most this wall time. */
    void until(BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) host.run(100);
    }

    /** Lets the app's clock run ahead (a timed task's seconds) in steps, following what the app starts, until the condition holds. */
    void ahead(BooleanSupplier done, long maxAppMillis) {
        for (long t = 0; t < maxAppMillis && !done.getAsBoolean(); t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            host.run(50);
        }
    }

    /** Turns the wheel clockwise by these degrees with one finger, as a student drags it. */
    static void turn(View wheel, int degrees) {
        float cx = wheel.getResources().getDisplayMetrics().widthPixels / 2, cy = 200, r = 100;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at the wheel's centre and slides to its rim, then around.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cx, cy - r, 0));
        float x = cx, y = cy - r;
        for (int a = 10; a <= degrees; a += 10) {
            x = (float) (cx + r * Math.sin(Math.toRadians(a)));
            y = (float) (cy - r * Math.cos(Math.toRadians(a)));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** How many requests of this path the backend stand-in has received. */
    static long sent(String path) {
        return com.zalvino.student.start.StartRunner.BACKEND.received().stream().filter(r -> r.path.equals(path)).count();
    }

    /** student01 switches the car-feel page to 路口通行 and starts its task, asking for a 50-coin ticket. */
    void startCrossingTask() {
        start("13800000001", "seed-token-student01");
        open(CarFeelFragment.class);
        waitFor("起步与跟车 5.0学分");
        tap("起步与跟车 5.0学分");
        waitFor("路口通行");
        tap("路口通行");
        waitFor("路口信号");
        tap("开始任务");
        waitFor("50象币");
        tap("开始任务");
    }
}
