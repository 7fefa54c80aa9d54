/*
 * Stands in for ApiService with fixed replies and no network traffic. Each overridden call either
 * builds a value object, wraps it as a successful ApiResponse through apiResponseForm, or returns
 * an observable that fails at once through apiResponseError. The replies are emitted synchronously
 * to whoever subscribes, by Observable.just or Observable.error. The class is abstract, so any
 * ApiService methods not implemented here must come from a subclass.
 */
package com.zalvino.student.api;

import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.login.IsJP3Student;
import com.zalvino.student.api.data.login.JP3StudentInfo;
import com.zalvino.student.api.data.login.LoginPublicKey;
import com.zalvino.student.api.data.login.LoginSecret;
import com.zalvino.student.api.data.login.ResponseWXAuth;
import com.zalvino.student.api.data.login.TokenData;
import com.zalvino.student.api.data.timing.ServerTime;

import java.util.Map;
import java.util.Random;

import retrofit2.http.Body;
import retrofit2.mock.BehaviorDelegate;

import rx.Observable;

/**
 * Mock一份: 用作Mock测试使用
 */
abstract public class MockApi implements ApiService {


    private final Random random = new Random();
    private final BehaviorDelegate<ApiService> delegate;

    /**
     * Only stores the delegate; building the mock makes no calls and emits nothing.
     */
    public MockApi(BehaviorDelegate<ApiService> behaviorDelegate) {
        this.delegate = behaviorDelegate;
    }


    /**
     * Wraps any payload in the success shape: success true, code 200, empty message and data set
     * to d, emitted once and then completed. Example: getClassCode passes the String
     * "MockClassCode", so a subscriber reading data from the response receives exactly that
     * string.
     */
    private <D>Observable<ApiResponse<D>> apiResponseForm(D d){
        ApiResponse<D> response = new ApiResponse<>();
        response.success = true;
        response.code =200;
        response.data =d;
        response.message="";
        return Observable.just(response);
    }

    /**
     * Fails each subscriber straight away with an ApiException holding code -100 and a fixed test
     * message, so endpoints that use it drive the caller's error path. The type parameter only
     * lets it match each method's return type.
     */
    private <D> Observable<ApiResponse<D>> apiResponseError(){
        return Observable.error(new ApiException("这是测试用的异常",-100));
    }

    /*========================以下等同于 API的方法==============begin==============================*/
    @Override
    public Observable<ApiResponse<LoginSecret>> getLoginSecret(Map<String, Object> query)  {
        // The same secret comes back on every call, whatever the query holds.
        LoginSecret loginSecret = new LoginSecret();
        loginSecret.secret="123456";
        return apiResponseForm(loginSecret);
    }

    @Override
    public Observable<ApiResponse<TokenData>> getToken(@Body Map<String, Object> body)  {
        // The body is ignored, so every call yields the same token.
        TokenData tokenData = new TokenData();
        tokenData.token="654321";
        return apiResponseForm(tokenData);
    }


    @Override
    public Observable<ApiResponse<TokenData>> tokenRenewal(Map<String, Object> query)  {
        // Renewal fails on every call here, so the caller's renewal failure handling runs each
        // time.
        return apiResponseError();
    }

    @Override
    public Observable<ApiResponse<ResponseEmptyValue>> requestSendAuthCode(Map<String, Object> query)  {
        return apiResponseError();
    }



    @Override
    public Observable<ApiResponse<UserInfo>> getUserInfo(@Body RequestEmptyValue body)  {
        // Only mobile is set; every other UserInfo field keeps its Java default.
        UserInfo userInfo = new UserInfo();
        userInfo.mobile="12345678901";
        return apiResponseForm(userInfo);
    }

    /**
     * 判断是否是金牌3期的学员
     *
     * @param query map<string,object> 请传递一个对应的 key, value
     */
    @Override
    public Observable<ApiResponse<IsJP3Student>> checkIsJP3Student(Map<String, Object> query) {
        return apiResponseError();
    }


    @Override
    public Observable<ApiResponse<ResponseWXAuth>> uploadWechatCode(Map<String, Object> query) {
        return apiResponseError();
    }

    @Override
    public Observable<ApiResponse<JP3StudentInfo>> getJP3StudentInfo(RequestEmptyValue body) {
        return apiResponseError();
    }

    /**
     * 获取登录公钥
     */
    @Override
    public Observable<ApiResponse<LoginPublicKey>> getPublicKey(Map<String, Object> body) {
        return apiResponseError();
    }

    /**
     * 登录学车乐园
     */
    @Override
    public Observable<ApiResponse<ResponseEmptyValue>> jp3Login(Map<String, Object> body) {
        return apiResponseError();
    }

    public    Observable<ApiResponse<ServerTime>> getServerTime(@Body RequestEmptyValue requestEmptyValue){
        // The time is read when this method runs, not when the observable is subscribed, because
        // Observable.just captures a response that is already built.
        ServerTime serverTime = new ServerTime();
        serverTime.time = System.currentTimeMillis();
        return apiResponseForm(serverTime);
    };



    @Override
    public Observable<ApiResponse<String>> getClassCode(@Body RequestEmptyValue body) {
        return apiResponseForm("MockClassCode");
    }

    public Observable<ApiResponse<ResponseEmptyValue>> uploadClassHour(@Body Map<String, Object> uploadClassHourSub) {
        // Accepts any upload map and reports success with an empty ResponseEmptyValue payload.
        ResponseEmptyValue responseEmptyValue = new ResponseEmptyValue();
        return apiResponseForm(responseEmptyValue);
    }
    /*========================以下等同于 API的方法==============end==============================*/


}
