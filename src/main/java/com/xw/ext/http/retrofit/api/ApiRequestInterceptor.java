package com.xw.ext.http.retrofit.api;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Default request interceptor of ApiModel (a singleton): holds one "request value", the JSON of
 * the caller's header data (for JP3: JP3HttpHeaderData), and sends it in the {@link #HEADER_NAME}
 * header of every request. Nothing is added while the value is empty.
 */
public class ApiRequestInterceptor implements Interceptor {

    /** Name of the header that carries the JSON request value. */
    public static final String HEADER_NAME = "rqs";

    private static ApiRequestInterceptor instance;

    private volatile String rqsValue;

    protected ApiRequestInterceptor() {
    }

    public static synchronized ApiRequestInterceptor getInstance() {
        if (instance == null) {
            instance = new ApiRequestInterceptor();
        }
        return instance;
    }

    /**
     * Stores the object as its Gson JSON; null clears the value.
     */
    public void setRqsValue(Object value) {
        setRqsGsonValue(value == null ? null : new Gson().toJson(value));
    }

    /**
     * Stores an already serialised JSON value.
     */
    public void setRqsGsonValue(String gsonValue) {
        this.rqsValue = gsonValue;
    }

    public String getRqsValue() {
        return rqsValue;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String value = rqsValue;
        if (value != null && !value.isEmpty()) {
            request = request.newBuilder().header(HEADER_NAME, value).build();
        }
        return chain.proceed(request);
    }
}
