package com.xw.ext.http.retrofit.api.error;

import rx.Subscriber;

/**
 * Subscriber whose errors arrive as {@link ApiException}: onError(Throwable) converts through
 * {@link ExceptionMgr} and calls {@link #onError(ApiException)}.
 */
public abstract class ErrorSubscriber<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        onError(ExceptionMgr.handleException(e));
    }

    protected abstract void onError(ApiException e);
}
