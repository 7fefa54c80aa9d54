package com.xw.ext.http.retrofit.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the cookies a response sets (Set-Cookie), per host of the request, for
 * {@link AddCookiesInterceptor} to send back.
 */
public class ReceivedCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        for (String setCookie : response.headers("Set-Cookie")) {
            CookieCache.put(request.url().host(), setCookie);
        }
        return response;
    }
}
