package com.xw.ext.http.retrofit.api.error;

/**
 * ErrorSubscriber for callers that implement onNext and onError(ApiException). Whichever way the
 * stream ends (completion or error), {@link #onAllHandlingFinished()} runs last, e.g. to dismiss a
 * progress dialog.
 */
public abstract class ApiExceptionSubscriber<T> extends ErrorSubscriber<T> {

    @Override
    public void onCompleted() {
        onAllHandlingFinished();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        onAllHandlingFinished();
    }

    /**
     * Called once after completion, or after onError(ApiException) has run. Does nothing by
     * default.
     */
    public void onAllHandlingFinished() {

    }
}
