/*
 * Keeps one lazily created ApiModel client for New_APIService and offers static helpers to run
 * requests through it. getInstance installs a new HttpHeaderData on the shared JPInterceptor
 * before constructing the model, and createRequestInterceptor hands that same interceptor to the
 * model. Each execute overload stamps a temporary timestamp through HttpHeaderUtil and then
 * subscribes through toSubscribe with a response-mapping function and an error-mapping function.
 * When these are not supplied, they default to ApiResponseFunc and ApiOnErrorFunc. The constructor
 * also registers an error-text handler that shows toasts for some server codes.
 */
package com.zalvino.student.api;

import com.xw.ext.http.retrofit.api.ApiModel;
import com.xw.ext.http.retrofit.api.ApiResponseFunc;
import com.xw.ext.http.retrofit.api.error.ApiOnErrorFunc;
import com.xw.ext.http.retrofit.api.error.ExceptionMgr;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.ApiErrorTextUtil;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.app.App;

import okhttp3.Interceptor;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public class New_JP5APi extends ApiModel<New_APIService> {

    @Override
    protected Interceptor createRequestInterceptor() {
        return JPInterceptor.getInstance();
    }

    /**
     * volatile is needed for the double-checked locking in getInstance; without it, another thread
     * could see a reference to an instance that is only partly constructed.
     */
    private static volatile New_JP5APi instance;
    public static New_JP5APi getInstance() {
        if (instance == null) {
            synchronized (New_JP5APi.class) {
                if (instance == null) {
                    // Runs inside the lock and only on the first creation, so the header data is
                    // installed once and is already in place before the model is constructed.
                    JPInterceptor.getInstance().setHttpHeaderData(new HttpHeaderData());
                    instance = new New_JP5APi();
                }
            }
        }
        return instance;
    }

    private New_JP5APi(){
        super(false, "http://jp5real.example:81/", New_APIService.class);
        setServerApiErrorMessageHandle(new ServerApiErrorMessageHandle() {
            @Override
            public String getApiErrorText(int serverErrorCode, String serverErrorMessage) {
                // Codes 1_000_102 and 5 show the same renewal toast, 1_000_103 shows the
                // log-in-again toast, and any other code shows nothing. Every code, toasted or
                // not, still gets its returned text from ApiErrorTextUtil.
                switch (serverErrorCode) {
                    //session过期/登录过期  情形
                    case 1_000_102:
                        ToastUtil.showToast(App.getInstance(), "登录已过期，正在尝试续期...");
                        break;
                    case 5:
                        ToastUtil.showToast(App.getInstance(), "登录已过期，正在尝试续期...");
                        break;
                    case 1_000_103:
                        ToastUtil.showToast(App.getInstance(), "登录已过期，请退出重新登录...");
                        break;
                }
                return ApiErrorTextUtil.getServerErrorText(serverErrorCode, serverErrorMessage);
            }

            @Override
            public String getErrorText(int serverErrorCode, String serverErrorMessage) {
                // Returns the server message unchanged and shows no toast.
                return serverErrorMessage;
            }
        });
    }

    public static New_APIService apiService() {
        return getInstance().api();
    }

    public static <T> Subscription execute(Observable apiObservable, Subscriber<T> subscriber) {
        // Same as the full overload, using the default response-mapping and error-mapping
        // functions.
        return execute(apiObservable, subscriber, new ApiResponseFunc(), new ApiOnErrorFunc());
    }

    public static <T> Subscription execute(Observable apiObservable, Subscriber<T> subscriber, Func1 mapFunc) {
        return execute(apiObservable, subscriber, mapFunc, new ApiOnErrorFunc());
    }

    /**
     * 在操作之前设置 临时的timestamp
     */
    public static <T> Subscription execute(Observable apiObservable, Subscriber<T> subscriber, Func1 mapFunc, Func1 errorFunc) {
        // Stamped just before toSubscribe, so the timestamp is in place before the request is
        // subscribed.
        HttpHeaderUtil.setTempTimestamp(System.currentTimeMillis());
        return getInstance().toSubscribe(apiObservable, subscriber, mapFunc, errorFunc);
    }

    /**
     * 注：该方法返回参数 OnResult <T> 一般不是原始对象(不是ApiRes， 就是非ApiRes<T>中的T对象)
     *  如 ApiRsp<List<T>> 返回 List<T>
     */
    public static <T> Subscription execute(Observable apiObservable, final OnResult<T> onResult) {
        // Adapts OnResult to a Subscriber: each onNext value goes to onSuccess, each error is
        // converted by ExceptionMgr.handleException before onError, and completion is ignored.
        return execute(apiObservable, new Subscriber<T>() {
            @Override
            public void onError(Throwable e) {
                onResult.onError(ExceptionMgr.handleException(e));
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(T t) {
                onResult.onSuccess(t);
            }
        }, new ApiResponseFunc(), new ApiOnErrorFunc());
    }

}
