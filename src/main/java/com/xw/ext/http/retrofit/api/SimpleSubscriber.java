package com.xw.ext.http.retrofit.api;

import android.util.Log;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;

/**
 * Subscriber that does nothing by default: for fire-and-forget calls. Subclasses override what
 * they need; errors are only logged.
 */
public class SimpleSubscriber<T> extends ErrorSubscriber<T> {

    @Override
    protected void onError(ApiException e) {
        Log.w("SimpleSubscriber", "code:" + e.code + "==message:" + e.message_);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(T t) {

    }
}
