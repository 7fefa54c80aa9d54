package com.zalvino.student.api.jp3;

import com.xw.ext.http.retrofit.api.ApiRequestInterceptor;

/**
 * Second holder of the JP3 header data (a singleton with its own value): same API and header as
 * ApiRequestInterceptor, for a client that should carry the JP3 token separately.
 */
public class AddTokenInterceptor extends ApiRequestInterceptor {

    private static AddTokenInterceptor instance;

    private AddTokenInterceptor() {
    }

    public static synchronized AddTokenInterceptor getInstance() {
        if (instance == null) {
            instance = new AddTokenInterceptor();
        }
        return instance;
    }
}
