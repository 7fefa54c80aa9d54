/*
 * Adds the token and timestamp headers to each request, using only the HttpHeaderData passed to
 * setHttpHeaderData. Unlike JP5ApiRequestInterceptor, it neither loads saved data nor reads
 * UserInfoPrefs, so until data is set only the temporary timestamp can be sent. The temporary
 * timestamp wins when positive; otherwise the data's timestamp is used.
 */
package com.zalvino.student.api;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Request interceptor of New_JP5APi (a singleton): sends the headers of the HttpHeaderData it is
 * given (token, timestamp) with the same header names as JP5ApiRequestInterceptor, and honours
 * "YXC-Need-Token:false" the same way.
 */
public class JPInterceptor implements Interceptor {

    private static JPInterceptor instance;

    /**
     * Null until set; this class never loads it from storage.
     */
    private volatile HttpHeaderData httpHeaderData;

    private JPInterceptor() {
    }

    public static synchronized JPInterceptor getInstance() {
        if (instance == null) {
            instance = new JPInterceptor();
        }
        return instance;
    }

    public void setHttpHeaderData(HttpHeaderData httpHeaderData) {
        this.httpHeaderData = httpHeaderData;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder()
                .removeHeader(JP5ApiRequestInterceptor.HEADER_NEED_TOKEN);
        // Read once into a local, so one request uses a single consistent object even if another
        // thread sets new data.
        HttpHeaderData data = httpHeaderData;

        // Example: temporary 0 and data.timestamp 5 sends "5"; both 0 sends no timestamp header.
        long timestamp = HttpHeaderUtil.getTempTimestamp();
        if (timestamp <= 0 && data != null) {
            timestamp = data.timestamp;
        }
        if (timestamp > 0) {
            builder.header(JP5ApiRequestInterceptor.HEADER_TIMESTAMP, String.valueOf(timestamp));
        }

        // A missing marker header gives null, which is not "false", so the token is sent by
        // default; the comparison ignores case, so "FALSE" also skips it.
        boolean needToken = !"false".equalsIgnoreCase(request.header(JP5ApiRequestInterceptor.HEADER_NEED_TOKEN));
        if (needToken && data != null && !TextUtils.isEmpty(data.token)) {
            builder.header(JP5ApiRequestInterceptor.HEADER_TOKEN, data.token);
        }
        return chain.proceed(builder.build());
    }
}
