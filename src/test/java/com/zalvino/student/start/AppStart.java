package com.zalvino.student.start;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.zalvino.student.common.entity.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): runs the app from its launcher activity, or from the screen named by
 * -Dstart.activity with string extras -Dstart.extras=key=value,key=value, for -Dstart.seconds
 * (default 8), then writes target/start/screen.png and target/start/texts.txt. -Dstart.log=true
 * prints the app's log as it runs. -Dstart.fragment=CLASS opens that fragment in a bare host
 * activity instead (its arguments: the string extras of -Dstart.extras). -Dstart.student=PHONE:TOKEN
 * starts as that returning student (a live session of the backend's seed, onboarded); with a
 * fragment, the app's own start then runs for 4 s before the fragment opens.
 * Not part of the test suite: run it with -Dtest=AppStart.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        String activity = System.getProperty("start.activity", "");
        String fragment = System.getProperty("start.fragment", "");
        String student = System.getProperty("start.student", "");
        if (!student.isEmpty()) {
            host.signedIn(student.substring(0, student.indexOf(':')), student.substring(student.indexOf(':') + 1));
            host.onboarded(LicenseType.C1);
            if (!fragment.isEmpty()) {
                host.launch();
                host.run(4000);
            }
        }
        if (!fragment.isEmpty()) {
            Bundle arguments = new Bundle();
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) arguments.putString(pair.substring(0, eq), pair.substring(eq + 1));
            }
            host.openFragment(Class.forName(fragment), arguments);
        } else if (activity.isEmpty()) {
            host.launch();
        } else {
            Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), activity));
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
            host.open(intent);
        }
        host.run(Long.getLong("start.seconds", 8) * 1000);
        File dir = new File("target/start");
        host.capture(dir);
        System.out.println("start: " + host.activity().getClass().getName() + ", screen in " + dir.getAbsolutePath());
        for (String text : host.texts()) System.out.println("  " + text);
    }
}
