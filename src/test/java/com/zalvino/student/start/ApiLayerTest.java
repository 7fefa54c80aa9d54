/*
 * Calls New_ServerApi directly, with no screen, and checks what reaches the subscriber and the
 * backend. One test swaps in an unknown token and expects the server's refusal at onError as its
 * code, with the stored token kept. The other sends an SMS-code call and a token renewal and
 * checks that only the renewal carries YXC-Token.
 */
package com.zalvino.student.start;

import com.xw.ext.http.retrofit.api.SimpleSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.data.login.TokenData;
import com.zalvino.student.prefs.UserInfoPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The HTTP layer the start rests on: server codes reach the subscriber, and the token header. */
@RunWith(StartRunner.class)
public class ApiLayerTest {

    private final AppHost host = new AppHost();

    @Before
    public void signedIn() {
        UserInfoPrefs.getInstance().saveUserPhoneNum("13800000001");
        UserInfoPrefs.getInstance().setToken("seed-token-student01");
    }

    @Test
    public void refusedRenewalReachesTheSubscriberAsTheServersCode() {
        UserInfoPrefs.getInstance().setToken("no-such-token");
        // A one-element array lets the anonymous subscriber hand the error back, since locals it
        // captures can't be reassigned.
        ApiException[] error = new ApiException[1];
        New_ServerApi.tokenRenewal(new ErrorSubscriber<TokenData>() {
            @Override
            protected void onError(ApiException e) {
                error[0] = e;
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(TokenData tokenData) {
            }
        });
        // AppHost.run only drives the main looper here, 1500 ms of real time, so the async reply
        // gets delivered.
        host.run(1500);
        assertNotNull(error[0]);
        assertEquals(Backend.TOKEN_INVALID, error[0].code);
        // A refused renewal leaves the stored token as it was.
        assertEquals("no-such-token", UserInfoPrefs.getInstance().getToken());
    }

    @Test
    public void preLoginCallsCarryNoTokenAndOthersCarryIt() {
        Map<String, String> phone = new HashMap<>();
        phone.put("Mobile", "13800000002");
        // SimpleSubscriber is used because only the request the backend records matters.
        New_ServerApi.execute(New_ServerApi.apiService().getSmsCode(phone), new SimpleSubscriber<>());
        host.run(1000);
        New_ServerApi.tokenRenewal(new SimpleSubscriber<>());
        host.run(1000);
        Backend.Request code = last("User/Apply/Mobile/Code");
        // The pre-login call carries neither token header.
        assertNull(code.header("YXC-Token"));
        assertNull(code.header("YXC-Need-Token"));
        assertEquals("seed-token-student01", last("User/Token/Renewal").header("YXC-Token"));
    }

    /**
     * This scans from the newest request backwards and returns the latest one to the path, failing
     * if there is none.
     */
    private static Backend.Request last(String path) {
        List<Backend.Request> received = StartRunner.BACKEND.received();
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path.equals(path)) return received.get(i);
        }
        throw new AssertionError("the stand-in received no " + path);
    }
}
