package com.xw.ext.http.retrofit.api.error;

import rx.Observable;
import rx.functions.Func1;

/**
 * onErrorResumeNext function: turns any error into an {@link ApiException} via
 * {@link ExceptionMgr#handleException(Throwable)}.
 */
public class ApiOnErrorFunc<T> implements Func1<Throwable, Observable<T>> {

    @Override
    public Observable<T> call(Throwable throwable) {
        return Observable.error(ExceptionMgr.handleException(throwable));
    }
}
