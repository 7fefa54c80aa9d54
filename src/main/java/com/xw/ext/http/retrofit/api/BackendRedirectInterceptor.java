package com.xw.ext.http.retrofit.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Development setting: when the system property {@link #PROPERTY} ("host:port") is set, every
 * request (base URLs, absolute URLs and fixed IPs alike) goes to http://host:port with the same
 * path and query, and the original "host[:port]" travels in the {@link #ORIGINAL_HOST_HEADER}
 * header so that a local stand-in server can route by it. Without the property nothing is added.
 */
public class BackendRedirectInterceptor implements Interceptor {

    public static final String PROPERTY = "xsj.backend";

    public static final String ORIGINAL_HOST_HEADER = "X-Original-Host";

    private final String host;

    private final int port;

    private BackendRedirectInterceptor(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Adds the interceptor to the builder when the property is set; otherwise leaves it as is.
     */
    public static void install(okhttp3.OkHttpClient.Builder builder) {
        String backend = System.getProperty(PROPERTY);
        if (backend == null || backend.trim().isEmpty()) {
            return;
        }
        backend = backend.trim();
        int colon = backend.lastIndexOf(':');
        String host = colon > 0 ? backend.substring(0, colon) : backend;
        int port = colon > 0 ? Integer.parseInt(backend.substring(colon + 1)) : 80;
        builder.addInterceptor(new BackendRedirectInterceptor(host, port));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String originalHost = url.host();
        if (url.port() != HttpUrl.defaultPort(url.scheme())) {
            originalHost = originalHost + ":" + url.port();
        }
        HttpUrl target = url.newBuilder()
                .scheme("http")
                .host(host)
                .port(port)
                .build();
        Request redirected = request.newBuilder()
                .url(target)
                .header(ORIGINAL_HOST_HEADER, originalHost)
                .build();
        return chain.proceed(redirected);
    }
}
