/*
 * Builds a Retrofit service of type T for a base URL on an OkHttp client assembled from
 * overridable hooks (cookie handling, request interceptor, logging, timeouts), then runs RxJava
 * calls through a fixed pipeline. toSubscribe unwraps each ApiResponse with ApiResponseFunc,
 * routes failures through ApiOnErrorFunc, subscribes on the io scheduler and delivers on the
 * Android main thread. When a ServerApiErrorMessageHandle is set, the caller's subscriber is
 * wrapped so error messages are rewritten before it sees them. Because the constructor builds the
 * client, subclass overrides of the hook methods run before the subclass's own field initializers.
 */
package com.xw.ext.http.retrofit.api;

import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiOnErrorFunc;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.ext.http.retrofit.api.error.ServerResultError;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApiModel<T> {

    private Retrofit retrofit;

    private T apiModel;

    /**
     * Each call replaces the retrofit field, so retrofit() returns the instance from the most
     * recent call. The method-level T is separate from the class T.
     */
    protected <T> T createService(Class<T> clazz,String urlPath,boolean isDebug) {
        retrofit = createRetrofit(isDebug, urlPath);
        return retrofit.create(clazz);
    }

    /**
     * Calls the overridable createRetrofit, createClientBuilder and timeout hooks, so overrides
     * must not rely on subclass fields set in constructors or initializers.
     */
    protected ApiModel(boolean isDebug, String urlPath,Class<T> clazz) {
        apiModel = createService(clazz, urlPath, isDebug);
    }

    protected T api() {
        return apiModel;
    }

    protected void setApi(T apiModel){
        this.apiModel=apiModel;
    }

    protected Retrofit retrofit(){
        return retrofit;
    }

    protected Retrofit createRetrofit(boolean isDebug,String urlPath) {
        OkHttpClient.Builder clientBuilder=createClientBuilder(isDebug);
        return new Retrofit.Builder()
                .baseUrl(urlPath)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(clientBuilder.build())
                .build();
    }

    /**
     * Application interceptors run in the order added: cookie interceptors, then the request
     * interceptor, then logging, so the log shows headers the earlier ones added.
     */
    protected OkHttpClient.Builder createClientBuilder(boolean isDebug) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if (isNeedCookies()) {
            clientBuilder.addInterceptor(new AddCookiesInterceptor());
            clientBuilder.addInterceptor(new ReceivedCookiesInterceptor());
        }
        clientBuilder.retryOnConnectionFailure(true);
        clientBuilder.addInterceptor(createRequestInterceptor());
        // 日志拦截器
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY logs full request and response bodies in debug; NONE turns logging off.
        logging.setLevel(isDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        clientBuilder.addInterceptor(logging);
        // -Dxsj.backend=host:port sends every request to that host (see BackendRedirectInterceptor)
        BackendRedirectInterceptor.install(clientBuilder);

        // The hook values are seconds; the defaults give a 30 s read and a 30 s connect timeout.
        clientBuilder.readTimeout(getReadTimeout(), TimeUnit.SECONDS);
        clientBuilder.connectTimeout(getConnectTimeout(), TimeUnit.SECONDS);
        return clientBuilder;
    }

    protected Interceptor createRequestInterceptor(){
        return ApiRequestInterceptor.getInstance();
    }

    /**
     * Default path: ApiResponseFunc turns a non-success code into ServerResultError, and
     * ApiOnErrorFunc maps that and any transport error.
     */
    protected <T> Subscription toSubscribe(Observable o, Subscriber<T> s) {
        return toSubscribe(o, s, new ApiResponseFunc<T>(), new ApiOnErrorFunc());
    }

    protected <T> Subscription toSubscribe(Observable o, Subscriber<T> s, Func1 resultFunc) {
        return toSubscribe(o, s, resultFunc, new ApiOnErrorFunc());
    }

    /**
     * Passing null for resultFunc or errorFunc skips that stage, so the subscriber gets raw items
     * or raw errors.
     */
    protected <T> Subscription toSubscribe(Observable o, Subscriber<T> s, Func1 resultFunc, Func1 errorFunc) {
        // A null observable is reported straight to the subscriber on the calling thread, and the
        // subscriber itself is returned as the Subscription.
        if (o == null) {
            s.onError(new NullPointerException("请求接口未实现"));
            return s;
        }
        if (resultFunc != null) {
            // The map runs before onErrorResumeNext, so a ServerResultError thrown here also
            // passes through errorFunc.
            o = o.map(resultFunc);
        }
        if (errorFunc != null) {
            o = o.onErrorResumeNext(errorFunc);
        }
        o = o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // The handle is read at subscribe time; setting it afterwards does not affect calls
        // already subscribed.
        if (serverApiErrorMessageHandle == null) {
            return o.subscribe(s);
        } else {
            return o.subscribe(new ApiErrorSubscriber(s, serverApiErrorMessageHandle));
        }
    }

    /**
     * Applies the same unwrap and error mapping as toSubscribe but leaves scheduling and
     * subscription to the caller, so the result can be composed with other observables.
     */
    protected <T> Observable<T> mapResponseNError(Observable<ApiResponse<T>> mapObservable) {
        return mapObservable.map(new ApiResponseFunc<T>()).onErrorResumeNext(new ApiOnErrorFunc());
    }

    private ServerApiErrorMessageHandle serverApiErrorMessageHandle;

    public ServerApiErrorMessageHandle getServerApiErrorMessageHandle() {
        return serverApiErrorMessageHandle;
    }

    public void setServerApiErrorMessageHandle(ServerApiErrorMessageHandle serverApiErrorMessageHandle) {
        this.serverApiErrorMessageHandle = serverApiErrorMessageHandle;
    }

    /**
     * Each method returns the text that replaces the exception message: getApiErrorText for errors
     * caused by ServerResultError, getErrorText for all others.
     */
    public interface ServerApiErrorMessageHandle {
        public String getApiErrorText(int code, String message);

        public String getErrorText(int code, String message);
    }

    /**
     * 默认三十秒
     *
     * @return
     */
    protected long getConnectTimeout() {
        return 30;
    }

    /**
     * 默认三十秒
     *
     * @return
     */
    protected long getReadTimeout() {
        return 30;
    }

    /**
     * Returning false leaves out both cookie interceptors.
     */
    protected boolean isNeedCookies() {
        return true;
    }

    /**
     * Stands between the pipeline and the caller's subscriber, forwarding every callback and
     * rewriting the error text on the way.
     */
    protected class ApiErrorSubscriber<T> extends ErrorSubscriber<T> {

        private Subscriber<T> actualSubscriber;
        private ServerApiErrorMessageHandle handle;

        public ApiErrorSubscriber(Subscriber<T> s, ServerApiErrorMessageHandle handle) {
            actualSubscriber = s;
            this.handle = handle;
        }

        /**
         * The pipeline subscribes this wrapper, not the caller's subscriber, so forwarding onStart
         * is what lets the caller show progress UI.
         */
        @Override
        public void onStart() {
            if (actualSubscriber != null) {
                actualSubscriber.onStart();
            }
        }

        @Override
        protected void onError(ApiException e) {
            if (actualSubscriber != null) {
                if (handle != null) {
                    // A cause of ServerResultError means the server answered with an error code;
                    // any other cause is a network or parsing failure.
                    if (e.getCause() instanceof ServerResultError) {
                        // The message is changed in place on the same exception that the caller
                        // then receives.
                        e.message_ = handle.getApiErrorText(e.code, e.message_);
                    } else {
                        e.message_ = handle.getErrorText(e.code, e.message_);
                    }
                }
                actualSubscriber.onError(e);
            }
        }

        @Override
        public void onCompleted() {
            if (actualSubscriber != null) {
                actualSubscriber.onCompleted();
            }
        }

        @Override
        public void onNext(T t) {
            if (actualSubscriber != null) {
                actualSubscriber.onNext(t);
            }
        }
    }

}
