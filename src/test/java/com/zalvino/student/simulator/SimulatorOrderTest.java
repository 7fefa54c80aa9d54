/*
 * Checks that a simulator code opens its paid order and that starting the order reaches the
 * backend. No scan happens: the test calls JP3Api's static login and the scanner's private
 * verifyMachine by reflection. The password is saved before the app starts.
 */
package com.zalvino.student.simulator;

import android.app.Activity;

import com.zalvino.student.R;
import com.zalvino.student.misc.view.XWQRCodeScanActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.simulator.product.view.SimulatorOrderDataActivity;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.task.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.backend.Clues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A simulator's code handed to the scanner's simulator step (the device's IMEI, as the scanner
 * reads it): the paid order the stand-in holds opens, and starting it reaches the stand-in.
 */
@RunWith(StartRunner.class)
public class SimulatorOrderTest {

    private final Steps s = new Steps();

    @Test
    public void aSimulatorCodeOpensThePaidOrderAndStartsIt() {
        UserInfoPrefs.getInstance().savePassword("secret01");
        s.start();
        // intentTo starts the scanner from the current activity, and AppHost.run then opens it.
        XWQRCodeScanActivity.intentTo(s.host.activity());
        s.host.run(1000);
        Activity scanner = s.host.activity();
        assertTrue(scanner instanceof XWQRCodeScanActivity);
        // Login is called before verifyMachine, with 1500 ms left for its reply.
        ReflectionHelpers.callStaticMethod(com.zalvino.student.api.jp3.JP3Api.class, "login");
        s.host.run(1500);
        // The 15-digit device code is passed directly, as a scan result would be.
        ReflectionHelpers.callInstanceMethod(XWQRCodeScanActivity.class, scanner, "verifyMachine",
                ClassParameter.from(String.class, "860000000000011"));
        s.host.run(2000);
        // On failure the message lists every activity opened so far.
        assertTrue(s.host.opened().toString(), s.host.activity() instanceof SimulatorOrderDataActivity);
        s.waitFor("科目二模拟器60分钟");
        assertTrue(s.host.texts().contains("SO-3001"));

        s.tap(R.id.tvBegin);
        s.host.run(1000);
        // The backend's record maps each started order to the code it was started with.
        assertEquals("860000000000011", Clues.of(StartRunner.BACKEND).started().get("SO-3001"));
        assertTrue(s.host.texts().toString(), s.host.texts().contains("模拟器开启成功"));
    }
}
