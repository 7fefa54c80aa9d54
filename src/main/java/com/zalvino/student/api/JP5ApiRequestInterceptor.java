package com.zalvino.student.api;

import android.text.TextUtils;

import com.zalvino.student.prefs.UserInfoPrefs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Request interceptor of ServerApi and New_ServerApi (a singleton). Every request gets the
 * timestamp header; unless the call is marked "YXC-Need-Token:false" (pre-login and public calls)
 * it also gets the token: the stored login token (UserInfoPrefs) or else the token of the
 * HttpHeaderData set by HttpHeaderUtil. The marker header itself is not sent.
 */
public class JP5ApiRequestInterceptor implements Interceptor {

    public static final String HEADER_NEED_TOKEN = "YXC-Need-Token";
    public static final String HEADER_TOKEN = "YXC-Token";
    public static final String HEADER_TIMESTAMP = "YXC-Timestamp";

    private static JP5ApiRequestInterceptor instance;

    private volatile HttpHeaderData httpHeaderData;

    private JP5ApiRequestInterceptor() {
    }

    public static synchronized JP5ApiRequestInterceptor getInstance() {
        if (instance == null) {
            instance = new JP5ApiRequestInterceptor();
        }
        return instance;
    }

    public void setHttpHeaderData(HttpHeaderData httpHeaderData) {
        this.httpHeaderData = httpHeaderData;
    }

    /**
     * The header data last set, or the saved one after a restart.
     */
    public HttpHeaderData getHttpHeaderData() {
        if (httpHeaderData == null) {
            httpHeaderData = HttpHeaderUtil.getHeaderData();
        }
        return httpHeaderData;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder().removeHeader(HEADER_NEED_TOKEN);
        HttpHeaderData data = getHttpHeaderData();

        long timestamp = HttpHeaderUtil.getTempTimestamp();
        if (timestamp <= 0 && data != null) {
            timestamp = data.timestamp;
        }
        if (timestamp > 0) {
            builder.header(HEADER_TIMESTAMP, String.valueOf(timestamp));
        }

        if (!"false".equalsIgnoreCase(request.header(HEADER_NEED_TOKEN))) {
            String token = UserInfoPrefs.getInstance().getToken();
            if (TextUtils.isEmpty(token) && data != null) {
                token = data.token;
            }
            if (!TextUtils.isEmpty(token)) {
                builder.header(HEADER_TOKEN, token);
            }
        }
        return chain.proceed(builder.build());
    }
}
