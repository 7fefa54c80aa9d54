package com.zalvino.student.around;

import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.SplashADActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The re-entry ad: back after longer away than the interval the backend sets, the app shows its
 * splash ad first. The app measures the time away on the wall clock, so the school's interval here
 * is 1 s (the stand-in's 90 s, which the start loads, is replaced as a new answer would).
 */
@RunWith(StartRunner.class)
public class ReentryAdTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void theSplashAdShowsOnlyAfterTheIntervalAway() {
        steps.start();
        AppPrefs.getInstance().saveInterval(1);
        host.away(300);
        host.run(500);
        assertFalse(host.opened().contains(SplashADActivity.class));
        assertEquals(MainActivity.class, host.activity().getClass());

        host.away(1300);
        host.run(2500);
        // The ad stand-in has no ad: the ad screen shows its default picture, then the student is back.
        assertTrue(host.opened().contains(SplashADActivity.class));
        assertEquals(MainActivity.class, host.activity().getClass());
    }
}
