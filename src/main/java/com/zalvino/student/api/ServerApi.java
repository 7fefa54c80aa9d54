/*
 * Wraps the app's backend calls in static methods on one ServerApi singleton, built on ApiModel
 * with ApiService as the Retrofit interface and JP5ApiRequestInterceptor as its request
 * interceptor. Most methods fill a parameter map, get an Observable from apiService() and hand it
 * to execute, which stores a timestamp in HttpHeaderUtil and subscribes through toSubscribe;
 * chains that already map responses and catch errors themselves pass null for both funcs. Login
 * flows chain a secret, a token and a user-info request, resetting and then refilling
 * HttpHeaderUtil along the way. Sync methods write server data into greenDAO tables, AppPrefs,
 * UserInfoPrefs or SkillPrefs and announce results over EventBus, and several reads fall back to a
 * cached copy when the request fails. Static fields hold shared state: the submit queue of
 * submitRecordAndLog, the toast throttle of relogin and the minute totals of the job-training
 * course.
 */
package com.zalvino.student.api;

import android.app.Activity;
import android.location.Location;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xw.ext.http.retrofit.api.ApiModel;
import com.xw.ext.http.retrofit.api.ApiResponseFunc;
import com.xw.ext.http.retrofit.api.SimpleSubscriber;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiOnErrorFunc;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.ext.http.retrofit.api.error.ExceptionMgr;
import com.xw.ext.http.retrofit.api.rsa.SecurityRSA;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.ApiErrorTextUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.FileUtil;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.IntValueWrapper;
import com.zalvino.student.api.data.ResourceStats;
import com.zalvino.student.api.data.ResourceStatsVersion;
import com.zalvino.student.api.data.ResponseBalanceInfo;
import com.zalvino.student.api.data.ResponseDwz2Long;
import com.zalvino.student.api.data.ResponseInitTopic;
import com.zalvino.student.api.data.ResponseTopicCollection;
import com.zalvino.student.api.data.TrainSkillSettingEntity;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.carfeel.CarFeelBalanceEntity;
import com.zalvino.student.api.data.carfeel.CarFeelMaterialLib;
import com.zalvino.student.api.data.carfeel.CarFeelTopicLib;
import com.zalvino.student.api.data.carfeel.CarfeelMaterialUpdateInfo;
import com.zalvino.student.api.data.carfeel.CarfeelMaterialUpdateResult;
import com.zalvino.student.api.data.carfeel.CarfeelTopicUpdateInfo;
import com.zalvino.student.api.data.carfeel.CarfeelTopicUpdateResult;
import com.zalvino.student.api.data.carfeel.LatestCarfeelMaterialInfo;
import com.zalvino.student.api.data.carfeel.LatestCarfeelTopicInfo;
import com.zalvino.student.api.data.carfeel.RechargeListEntity;
import com.zalvino.student.api.data.carfeel.SkillTaskRecordEntity;
import com.zalvino.student.api.data.carfeel.SkillTaskTakeEntity;
import com.zalvino.student.api.data.carfeel.TrainTicketsEntity;
import com.zalvino.student.api.data.cheats.CheatsEntity;
import com.zalvino.student.api.data.cheats.CheatsJson;
import com.zalvino.student.api.data.jobtrain.JobRecordMin;
import com.zalvino.student.api.data.jobtrain.JobTrainDB;
import com.zalvino.student.api.data.jobtrain.VideoRecord;
import com.zalvino.student.api.data.login.IsJP3Student;
import com.zalvino.student.api.data.login.IsMobileExist;
import com.zalvino.student.api.data.login.JP3StudentInfo;
import com.zalvino.student.api.data.login.LoginPublicKey;
import com.zalvino.student.api.data.login.LoginSecret;
import com.zalvino.student.api.data.login.ResponseWXAuth;
import com.zalvino.student.api.data.login.TokenData;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.api.data.match.OpponentModel4Log;
import com.zalvino.student.api.data.skill.SkillDataCache;
import com.zalvino.student.api.data.skill.SkillFlowEntity;
import com.zalvino.student.api.data.skill.SkillJsonDataEntity;
import com.zalvino.student.api.data.skill.SkillNativeEntity;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.api.data.study.SpecialTopicStudyTypeEntity;
import com.zalvino.student.api.data.topic.LatestTopicInfo;
import com.zalvino.student.api.data.topic.TopicLib;
import com.zalvino.student.api.data.topic.TopicUpdateResult;
import com.zalvino.student.api.data.training.CluePermission;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.api.data.training.MyTrainingLog;
import com.zalvino.student.api.data.training.MyTrainingLogInfo;
import com.zalvino.student.api.data.training.ProgressModel;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillDetail;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.api.data.training.TrainingDataVersion;
import com.zalvino.student.api.data.training.TrainingLog;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.app.App;
import com.zalvino.student.carfeel.activity.InvestXcoinActivity;
import com.zalvino.student.carfeel.entity.CarfeelClue;
import com.zalvino.student.carfeel.entity.CarfeelExamModule;
import com.zalvino.student.carfeel.entity.CarfeelMaterial;
import com.zalvino.student.carfeel.entity.CarfeelSkill;
import com.zalvino.student.carfeel.entity.CarfeelSkillDetail;
import com.zalvino.student.carfeel.entity.CarfeelTopic;
import com.zalvino.student.clue.entity.MyBaseClue;
import com.zalvino.student.clue.entity.TrainingClue;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ActivityRecord;
import com.zalvino.student.common.entity.ArticleInfo;
import com.zalvino.student.common.entity.Clue;
import com.zalvino.student.common.entity.Course;
import com.zalvino.student.common.entity.ExamCourse;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.ExamModule;
import com.zalvino.student.common.entity.IdCardRequest;
import com.zalvino.student.common.entity.JobTrainCourse;
import com.zalvino.student.common.entity.JobTrainLesson;
import com.zalvino.student.common.entity.JobTrainSection;
import com.zalvino.student.common.entity.Lesson;
import com.zalvino.student.common.entity.PageListData;
import com.zalvino.student.common.entity.Section;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.common.entity.VideoUrlInfo;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.jobtrain.activity.JobTrainFaceRecognitionActivity;
import com.zalvino.student.event.CarfeelMaterialLoadFinishEvent;
import com.zalvino.student.event.CarfeelQuestionLoadFinishEvent;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.QuestionLoadFinishEvent;
import com.zalvino.student.exam.entity.LatestExam;
import com.zalvino.student.init.entity.PrepareExamEntity;
import com.zalvino.student.init.entity.PrepareExamIdResponse;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.insure.entity.RequestInsureTopicRecord;
import com.zalvino.student.login.utils.LoginHelper;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.SkillPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.skill.activity.TrainSkillActivity;
import com.zalvino.student.summary.entity.MyLastTopicSummary;
import com.zalvino.student.summary.entity.TopicSummaryRequest;
import com.zalvino.student.task.entity.OrderEvent;
import com.zalvino.student.task.entity.StudyMainTaskDetails;
import com.zalvino.student.task.entity.StudyPrivilegeEntity;
import com.zalvino.student.task.entity.StudyPrivilegeOrderReq;
import com.zalvino.student.task.entity.StudySubTaskDetails;
import com.zalvino.student.task.entity.StudySubTaskStep;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.utils.LocationUtils;
import com.zalvino.student.utils.TrainingHelper;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Singleton client whose public entry points are all static and reach the Retrofit service through
 * getInstance().api(), so the first call to any of them builds the instance and installs the
 * error-text handler from the constructor.
 */
public class ServerApi extends ApiModel<ApiService> {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to every thread that reads it.
     */
    private static volatile ServerApi instance = null;

    /** Streams the body to the file, closing the sink and the body even when the write fails. */
    private static void writeBodyToFile(ResponseBody body, File file) throws IOException {
        // The nested finally blocks close the sink before the body, and the outer one still closes
        // the body when Okio.sink throws while opening the file. Any IOException goes on to the
        // caller, which turns it into Observable.error for its subscriber.
        try {
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            try {
                sink.writeAll(body.source());
            } finally {
                sink.close();
            }
        } finally {
            body.close();
        }
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls free of the lock, and
     * the second test inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static ServerApi getInstance() {
        if (instance == null) {
            synchronized (ServerApi.class) {
                if (instance == null) instance = new ServerApi();
            }
        }
        return instance;
    }

    /**
     * Hands ApiModel the base URL and the ApiService interface; the handler set below shapes the
     * error text shown for server codes and reacts to the session codes.
     */
    private ServerApi() {
        super(false,
                "https://api-server.example/",          //请求URL
                ApiService.class);         //请求接口

        // The handler runs for each server error code before its text is produced, so the toasts
        // and renewals in the switch happen once per failing response.
        setServerApiErrorMessageHandle(new ServerApiErrorMessageHandle() {
            @Override
            public String getApiErrorText(int code, String message) {

                // Codes 5 and 1000102 both show a toast and start a token renewal whose onNext
                // stores the new token in UserInfoPrefs; code 1000103 only shows a toast; any
                // other code goes straight to the text lookup. The renewal is started and left to
                // run, so the failed request is not sent again from here.
                switch (code) {
                    case 5:
                        ToastUtil.showToast(App.getInstance(), "登录已过期，正在尝试续期...");
                        New_ServerApi.tokenRenewal(new SimpleSubscriber<TokenData>() { @Override public void onNext(TokenData t) { UserInfoPrefs.getInstance().setToken(t.token); } });
                        break;
                    case 1000102: //token失效
                        ToastUtil.showToast(App.getInstance(), "登录已过期，正在尝试续期...");
                        New_ServerApi.tokenRenewal(new SimpleSubscriber<TokenData>() { @Override public void onNext(TokenData t) { UserInfoPrefs.getInstance().setToken(t.token); } });
                        break;
                    case 1000103: //登录过期
                        ToastUtil.showToast(App.getInstance(), "登录已过期，请退出重新登录...");
                        break;
                }

                // Whichever branch ran, the text returned comes from ApiErrorTextUtil for the same
                // code and message.
                return ApiErrorTextUtil.getServerErrorText(code, message);
            }

            @Override
            public String getErrorText(int code, String message) {
                // Errors that are not server API codes keep the message they arrived with.
                return message;
            }
        });
    }

    /**
     * Shorthand used by every request method below; it goes through getInstance, so it also builds
     * the singleton on first use.
     */
    public static ApiService apiService() {
        return getInstance().api();
    }

    @Override
    protected Interceptor createRequestInterceptor() {
        // Gives ApiModel the shared JP5ApiRequestInterceptor singleton rather than a new
        // interceptor per call.
        return JP5ApiRequestInterceptor.getInstance();
    }

    /**
     * Default form: responses go through a fresh ApiResponseFunc and errors through a fresh
     * ApiOnErrorFunc. Meant for raw ApiService observables that have not been mapped yet.
     */
    public static <T> Subscription execute(Observable observable, Subscriber<T> subscriber) {
        return execute(observable, subscriber, new ApiResponseFunc(), new ApiOnErrorFunc());
    }

    /**
     * Lets a caller replace the response mapper while keeping the default error func.
     */
    public static <T> Subscription execute(Observable observable, Subscriber<T> subscriber, Func1 apiResponseFunc) {
        return execute(observable, subscriber, apiResponseFunc, new ApiOnErrorFunc());
    }

    public static <T> Subscription execute(Observable observable, Subscriber<T> subscriber, Func1 apiResponseFunc, Func1 onErrorFunc) {
        // Stores the current time in HttpHeaderUtil just before subscribing, so each request
        // started through execute gets a fresh temp timestamp; calls that bypass execute, such as
        // dwz2long and the Call-based downloads further down, leave it as it was.
        HttpHeaderUtil.setTempTimestamp(System.currentTimeMillis());
        return ServerApi.getInstance()
                .toSubscribe(observable, subscriber, apiResponseFunc, onErrorFunc);
    }

    /**
     * Time in ms of the last session-expired toast shown by relogin(); lets that toast appear at
     * most once per 5000 ms however many relogins fail.
     */
    private static long lastOutTimeToast;


    /**
     * 获取用户当前使用的培训类型
     *
     * @return
     */
    private static String getCurrUserTrainType() {
        // Current user's train type as sent under train_type or vehicle_type; methods that must
        // target one type pass the constant "SIM" or "CYZG" instead of this value.
        return UserInfoPrefs.getInstance().getCurrUserTrainType().toString();
    }

    /**
     * 短链转化为长连接
     *
     * @param shortUrl
     * @param subscriber
     */
    public static void dwz2long(String shortUrl, Subscriber<ResponseDwz2Long> subscriber) {
        // Subscribes directly instead of going through execute: the request runs on the io
        // scheduler and results arrive on the main thread, but no ApiResponseFunc or
        // ApiOnErrorFunc is applied and the HttpHeaderUtil timestamp is not refreshed, so the
        // subscriber gets the raw ResponseDwz2Long stream.
        apiService().dwz2long(shortUrl).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * 获取手机验证码
     *
     * @param phoneNum
     * @param subscriber
     * @return
     */
    public static Subscription requestSendAuthCode(String phoneNum, Subscriber<ResponseEmptyValue> subscriber) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNum);
        // Uses the default response and error funcs; the result carries no data, so callers can
        // only react to success or failure.
        return execute(apiService().requestSendAuthCode(params), subscriber);

    }


    /**
     * 续期 token
     *
     * @param secret
     * @param subscriber
     * @return
     */
    public static Subscription tokenRenewal(String secret, Subscriber<TokenData> subscriber) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("secret", secret);
        // Exchanges a stored secret for a new TokenData; the token is not stored here, so the
        // subscriber has to persist it, as the error handler above does with setToken.
        return execute(apiService().tokenRenewal(params), subscriber);

    }

    public static Subscription tokenRenewalV2(String secret, Subscriber<TokenData> subscriber) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("secret", secret);
        // Same parameter map as tokenRenewal, sent to ApiService.tokenRenewalV2 instead.
        return execute(apiService().tokenRenewalV2(params), subscriber);

    }

    /**
     * 通过 secret 登录
     *
     * @param secretKey
     * @return
     */
    public static Observable<UserInfo> getLoginBySecretObservable(String mobile, String secretKey) {

        // Resets header data before the chain is built, so nothing from an earlier session is left
        // in HttpHeaderUtil when the new token is stored below.
        HttpHeaderUtil.resetDefaultData();

        // Three steps run in order: the secret is exchanged for a token, the token becomes the new
        // HttpHeaderData, then the user info is fetched. If the token step fails, the later steps
        // never run and the error goes to the subscriber.
        return getTokenObservable(secretKey)
                .flatMap(tokenData -> {
                    // The header data is set inside this flatMap, before getUserInfoObservable is
                    // subscribed, so the user-info request is made only after the new token is in
                    // HttpHeaderUtil.
                    HttpHeaderData headerData = new HttpHeaderData(tokenData.token);
                    headerData.timestamp = System.currentTimeMillis();
                    HttpHeaderUtil.setHeaderData(headerData);

                    return getUserInfoObservable();
                })
                .flatMap(userInfo -> {
                    // getAfterGetUserInfoObservable re-emits the same UserInfo, so the subscriber
                    // receives the fetched user info unchanged.
                    return getAfterGetUserInfoObservable(mobile, secretKey, userInfo);
                });
    }

    public static Observable<UserInfo> getLoginBySecretObservableV2(String mobile, String secretKey) {

        HttpHeaderUtil.resetDefaultData();

        // Identical to getLoginBySecretObservable except that the token comes from
        // getTokenObservableV2.
        return getTokenObservableV2(secretKey)
                .flatMap(tokenData -> {
                    HttpHeaderData headerData = new HttpHeaderData(tokenData.token);
                    headerData.timestamp = System.currentTimeMillis();
                    HttpHeaderUtil.setHeaderData(headerData);
                    return getUserInfoObservable();
                })
                .flatMap(userInfo -> {
                    return getAfterGetUserInfoObservable(mobile, secretKey, userInfo);
                });
    }

    public static Subscription login(String mobile, String code, Subscriber<UserInfo> subscriber) {
        HttpHeaderUtil.resetDefaultData();
        // Two-stage login: mobile and code return a LoginSecret, whose secret then drives the
        // token and user-info chain. The cast to Func1 pins the lambda's types so flatMap can
        // infer its result type.
        Observable<UserInfo> observable = getLoginSecretObservable(mobile, code).
                flatMap((Func1<LoginSecret, Observable<UserInfo>>) loginSecret -> getLoginBySecretObservable(mobile, loginSecret.secret));
        // Each step of the chain already maps responses and errors, so execute gets null for both
        // funcs instead of the default pair.
        return execute(observable, subscriber, null, null);
    }

    public static Subscription relogin(Subscriber<UserInfo> subscriber) {
        HttpHeaderUtil.resetDefaultData();
        Observable<UserInfo> observable;
        // Relogin picks its path from the stored flag: with auto WX login it runs the V2 chain
        // with an empty phone number; otherwise it reads the saved phone number and runs the first
        // chain. Both paths pass an empty secret key.
        boolean isAutoWXLogin = UserInfoPrefs.getInstance().isAutoWXLogin();
        String username = "";
        if (!isAutoWXLogin)
            username = UserInfoPrefs.getInstance().getUserPhoneNum();
        if (isAutoWXLogin) {
            observable = getLoginBySecretObservableV2(username, "");
            return execute(observable, subscriber, null, null);
        }

        observable = getLoginBySecretObservable(username, "");
        return execute(observable, subscriber, null, null);
    }

    public static Subscription relogin() {
        return relogin(new ErrorSubscriber<UserInfo>() {

            @Override
            protected void onError(ApiException apiException) {
                // Throttles the toast: with failures at 0 ms, 3000 ms and 5200 ms, the first
                // shows, the second is suppressed because 3000 is not over 5000, and the third
                // shows because 5200 is, and becomes the new reference time.
                if (System.currentTimeMillis() - lastOutTimeToast > 5000) {
                    ToastUtil.showToast(App.getInstance(), "登录过期，请重新登录：" + apiException.code + "-" + apiException.message_);
                    lastOutTimeToast =System.currentTimeMillis();
                }
            }

            @Override
            public void onCompleted() {
                // LoginHelper.onRelogin runs only on completion; an error ends the stream without
                // calling it.
                LoginHelper.onRelogin();
            }

            @Override
            public void onNext(UserInfo userInfo) {

            }
        });
    }

    private static Observable<UserInfo> getAfterGetUserInfoObservable(String mobile, String secretKey, UserInfo userInfo) {
        // Pass-through step of the login chain; mobile and secretKey are accepted but not read.
        return Observable.just(userInfo);
    }

    private static void onLoginFinished(String mobile, String secretKey, UserInfo userInfo) {
        // Prefers the mobile the caller passed; when it is empty, the phone number from the
        // returned UserInfo is saved instead, and with neither nothing is saved before
        // LoginHelper.onLogin runs.
        if (!TextUtils.isEmpty(mobile)) {
            UserInfoPrefs.getInstance().saveUserPhoneNum(mobile);
        } else if (userInfo != null) {
            UserInfoPrefs.getInstance().saveUserPhoneNum(userInfo.mobile);
        }
        LoginHelper.onLogin();
    }


    public static Observable<LoginSecret> getLoginSecretObservable(String mobile, String code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        // Returns a mapped Observable that is not yet subscribed, so callers can chain it; the map
        // and onErrorResumeNext here are the same pair execute adds by default, which is why
        // chains built from it pass null funcs.
        return apiService().getLoginSecret(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc());
    }

    public static Observable<TokenData> getTokenObservable(String secret) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("secret", secret);
        // Token exchange used by getLoginBySecretObservable; building the observable sends nothing
        // until it is subscribed.
        return apiService().getToken(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc());
    }

    public static Observable<TokenData> getTokenObservableV2(String secret) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("secret", secret);
       return apiService().getTokenV2(params)
               .map(new ApiResponseFunc<>())
               .onErrorResumeNext(new ApiOnErrorFunc());
    }

    public static Observable<UserInfo> getUserInfoObservable() {
        // Fetches the user info with an empty request body; shared by the login chains, relogin
        // and syncUserInfo.
        return apiService().getUserInfo(new RequestEmptyValue())
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc());
    }

    /**
     * 获取用户信息
     *
     * @param subscriber
     * @return
     */
    public static Subscription syncUserInfo(Subscriber<UserInfo> subscriber) {
        Observable<UserInfo> observable = getUserInfoObservable();
        // The observable already carries its own response and error funcs, hence the null funcs.
        return execute(observable, subscriber, null, null);
    }

    public static void uploadLocationInfo(Location location, Activity act) {

        // Without a location no request is made and nothing else happens.
        if (location == null) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("latitude", location.getLatitude());
        params.put("longitude", location.getLongitude());
        // ApiExceptionSubscriber delivers failures as an ApiException; here they are only logged
        // and no caller is told.
        execute(apiService().uploadLocation(params), new ApiExceptionSubscriber<ResponseEmptyValue>() {

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                Log.e("uploadLocationInfo", "更新用户位置信息success");
                // After a successful upload the user info is synced again in the background and
                // LocationUtils.getInstance(act).remove() is called; on failure neither happens.
                ServerApi.syncUserInfo(new SimpleSubscriber<>());
                LocationUtils.getInstance(act).remove();
            }

            @Override
            protected void onError(ApiException apiException) {
                Log.e("uploadLocationInfo", "更新用户位置信息" + apiException.message_);
            }
        });
    }

    /**
     * 更新阿里推送的设备id
     * @param deviceId
     * @param subscriber
     */
    public static void updateAliyunDeviceID(String deviceId,Subscriber<ResponseEmptyValue> subscriber){
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id",deviceId);
        params.put("device_type",2);
        params.put("user_type",1);
        execute(apiService().updateAliyunDeviceID(params), subscriber);
    }

    /**
     * 通过jp5关联jp3
     *
     * @param subscriber
     */
    public static void Jp5BindJp3(ApiExceptionSubscriber<ResponseEmptyValue> subscriber) {
        execute(apiService().Jp5BindJp3(new RequestEmptyValue()), subscriber);
    }


    /**
     * 检测用户是否为JP3用户
     *
     * @param phoneNum
     * @return
     */
    private static Observable<IsJP3Student> checkIsJp3StudentObservable(String phoneNum) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNum);

        // Private mapped form, so checkIsJP3Student can pass null funcs to execute.
        return apiService().checkIsJP3Student(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc());
    }

    /**
     * 检测用户是否为JP3用户
     *
     * @param phoneNum
     * @param subscriber
     * @return
     */
    public static Subscription checkIsJP3Student(String phoneNum, Subscriber<IsJP3Student> subscriber) {
        return execute(checkIsJp3StudentObservable(phoneNum), subscriber, null, null);
    }


    /**
     * 获取JP3用户信息
     *
     * @param subscriber
     * @return
     */
    public static Subscription getJP3StudentInfo(Subscriber<JP3StudentInfo> subscriber) {
        return execute(apiService().getJP3StudentInfo(new RequestEmptyValue()), subscriber);
    }


    public static Subscription uploadWechatCode(String wechatCode, Subscriber<ResponseWXAuth> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", wechatCode);
        return execute(apiService().uploadWechatCode(params), subscriber);
    }


    /**
     * 获取登录公钥接口
     *
     * @param phoneNum
     * @return
     */
    public static Observable<LoginPublicKey> getPublicKeyObservable(String phoneNum) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNum);
        // Yields the server key and its id that jp3Login and loginByJP3 use to encrypt the
        // password.
        return apiService().getPublicKey(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc());
    }

    /**
     * JP3登录
     *
     * @param phoneNum
     * @param password
     * @param subscriber
     * @return
     */
    public static Subscription jp3Login(String phoneNum, String password, Subscriber<ResponseEmptyValue> subscriber) {
        return execute(getPublicKeyObservable(phoneNum)
                .flatMap(loginPublicKey -> {
                    // The key secret is split on '-' into modulus and exponent: a secret "abc-def"
                    // gives modulus "abc" and exponent "def", and any further parts are ignored.
                    String parts[] = loginPublicKey.secret.split("-");
                    String modulus = parts[0];
                    String exponent = parts[1];
                    // Plaintext is the MD5 of the password, the phone number and the current time
                    // in ms, joined by '@'; it is RSA-encrypted to hex with the server key, so
                    // each attempt yields a different ciphertext.
                    String param = SecurityRSA.encrypt_hex(AppUtil.md5(false, password) + "@" + phoneNum + "@" + System.currentTimeMillis(), modulus, exponent);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("mobile", phoneNum);
                    // The password field is the hex ciphertext, then '@', then the key id from the
                    // public-key response.
                    params.put("password", param + "@" + loginPublicKey.id);
                    return apiService().jp3Login(params)
                            .map(new ApiResponseFunc<>())
                            .onErrorResumeNext(new ApiOnErrorFunc());
                }), subscriber, null, null);
    }


    /**
     * 更新车型
     *
     * @param vehicleType
     * @param subscriber
     * @return
     */
    public static Subscription updateVehicleType(String vehicleType, Subscriber<ResponseEmptyValue> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("vehicle_type", vehicleType);
        return execute(apiService().updateVehicleType(params), subscriber);
    }


    /**
     * 提交用户分享次数
     *
     * @param subscriber
     * @return
     */
    public static Subscription addShareTimes(Subscriber<ResponseEmptyValue> subscriber) {
        return execute(apiService().addShareTimes(new RequestEmptyValue()), subscriber);
    }


    /**
     * 注册用户上传初始信息
     *
     * @param planExamTime
     * @param subscriber
     * @return
     */
    public static Subscription uploadUserInitData(String vehicleType, int subject, final long planExamTime, Subscriber<ResponseEmptyValue> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        // The plan time in ms is turned into a date string by DateTimeUtils.formatDatetimeY2D
        // before sending, and vehicleType goes under the key "tag".
        String strPlanExamTime = DateTimeUtils.formatDatetimeY2D(planExamTime);
        params.put("exam_date", strPlanExamTime);
        params.put("subject", subject);
        params.put("tag", vehicleType);
        return execute(apiService().uploadUserInitData(params), subscriber);
    }


    /**
     * 判断手机号是否注册
     *
     * @param phoneNum
     * @param subscriber
     * @return
     */
    public static Subscription checkMobileExist(String phoneNum, Subscriber<IsMobileExist> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNum);
        return execute(apiService().checkMobileExist(params), subscriber);
    }


    /**
     * 微信登录
     *
     * @param mobile
     * @param wechatCode
     * @param subscriber
     * @return
     */
    public static Subscription wxLogin(String mobile, String wechatCode, Subscriber<UserInfo> subscriber) {
        HttpHeaderUtil.resetDefaultData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("wechat_code", wechatCode);
        // The wechat_code and mobile return a result whose secret then runs the normal secret
        // login, so a failure at the code step skips the token and user-info steps.
        Observable<UserInfo> observable = apiService().wechatLogin(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>())
                .flatMap(loginSecret -> getLoginBySecretObservable(mobile, loginSecret.secret));
        return execute(observable, subscriber, null, null);
    }

    /**
     * 微信登录
     *
     * @param wechatCode
     * @param subscriber
     * @return
     */
    public static Subscription wxDirectLogin(String wechatCode, Subscriber<UserInfo> subscriber) {
        HttpHeaderUtil.resetDefaultData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("wechat_code", wechatCode);
        // Same as wxLogin but with only the code; the secret login is started with an empty
        // mobile.
        Observable<UserInfo> observable = apiService().wechatDirectLogin(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>())
                .flatMap(loginSecret -> getLoginBySecretObservable("", loginSecret.secret));
        return execute(observable, subscriber, null, null);
    }

    public static Subscription wxDirectLoginV2(String wechatCode, Subscriber<UserInfo> subscriber) {
        HttpHeaderUtil.resetDefaultData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("wechat_code", wechatCode);
        // V2 variant: both the direct-login request and the following token exchange go to the V2
        // endpoints.
        Observable<UserInfo> observable = apiService().wechatDirectLoginV2(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>())
                .flatMap(loginSecret -> getLoginBySecretObservableV2("", loginSecret.secret));
        return execute(observable, subscriber, null, null);
    }

    /**
     * jp3登录
     *
     * @param phoneNum
     * @param password
     * @param subscriber
     * @return
     */
    public static Subscription loginByJP3(String phoneNum, String password, Subscriber<UserInfo> subscriber) {
        // Gets a fresh public key, encrypts the password as jp3Login does, sends it to loginByJP3
        // and feeds the returned secret into the secret login; a failure at any of the four
        // requests reaches the subscriber as one error.
        return execute(getPublicKeyObservable(phoneNum)
                .flatMap(loginPublicKey -> {
                    String temp[] = loginPublicKey.secret.split("-");
                    String modulus = temp[0];
                    String exponent = temp[1];
                    String param = SecurityRSA.encrypt_hex(AppUtil.md5(false, password) + "@" + phoneNum + "@" + System.currentTimeMillis(), modulus, exponent);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("mobile", phoneNum);
                    params.put("password", param + "@" + loginPublicKey.id);
                    return apiService().loginByJP3(params)
                            .map(new ApiResponseFunc<>())
                            .onErrorResumeNext(new ApiOnErrorFunc<>());
                }).flatMap(loginSecret -> getLoginBySecretObservable(phoneNum, loginSecret.secret)), subscriber, null, null);
    }


    /**
     * 提交意见反馈
     *
     * @param content
     * @param image
     * @param subscriber
     * @return
     */
    public static Subscription submitFeedback(String content, String image, Subscriber<ResponseEmptyValue> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", content);
        // The image key is only sent when an image string is present; app version code, platform
        // and system version are attached in every case.
        if (!TextUtils.isEmpty(image)) {
            params.put("image", image);
        }
        params.put("av", AppUtil.getAppVersionCode(App.getInstance()));
        params.put("from", "Android");
        params.put("sv", AppUtil.getSystemVersion());
        return execute(apiService().submitFeedback(params), subscriber);
    }

    /**
     * 检查理论激活信息
     *
     * @param subscriber
     * @return
     */
    public static Subscription checkTheoryActivation(Subscriber<ResponseEmptyValue> subscriber) {
        // Wraps the caller's subscriber so that the activation flag in UserInfoPrefs mirrors the
        // outcome: true when a response arrives, false on an error, each written before the caller
        // hears of it.
        return execute(apiService().checkTheoryActivation(new RequestEmptyValue()), new ErrorSubscriber<ResponseEmptyValue>() {

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                UserInfoPrefs.getInstance().saveTheoryActivation(true);
                subscriber.onNext(responseEmptyValue);
            }

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            protected void onError(ApiException apiException) {
                UserInfoPrefs.getInstance().saveTheoryActivation(false);
                subscriber.onError(apiException);
            }
        });
    }

    /**
     * 获取用户身份证信息
     *
     * @return
     */
    public static Subscription getUserIdCard() {
        return execute(apiService().getUserIdCard(new RequestEmptyValue()), new SimpleErrorSubscriber<IdCardRequest>() {

            @Override
            public void onNext(IdCardRequest idCardRequest) {
                // A null response leaves everything as it was, and an empty idcard does not
                // overwrite the one already on the UserInfo.
                if (idCardRequest == null) return;

                UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
                if (userInfo != null && !TextUtils.isEmpty(idCardRequest.idcard)) {
                    userInfo.idcard = idCardRequest.idcard;
                }
            }
        });
    }

    /**
     * 获取用户身份证信息
     *
     * @return
     */
    public static Subscription getUserIdCardV2(SimpleErrorSubscriber<IdCardRequest> subscriber) {
        // Same request as getUserIdCard, but the caller handles the result and nothing is written
        // locally.
        return execute(apiService().getUserIdCard(new RequestEmptyValue()), subscriber);
    }

    /**
     * 获取班级码
     *
     * @return
     */
    public static Subscription getClassCode(int subject, Subscriber<String> subscriber) {
        return execute(apiService().getClassCode(new RequestEmptyValue()), subscriber);
    }

    /**
     * 下载题库数据文件
     *
     * @return
     */
    public static Subscription downloadAllTopics(Subscriber<TopicUpdateResult> subscriber) {
        // Step one asks for the latest topic-file info; the mapped and error-handled result feeds
        // the download below.
        Observable<LatestTopicInfo> tmp = apiService().getLatestTopicInfo(new RequestEmptyValue())
                .map(new ApiResponseFunc<>()).onErrorResumeNext(new ApiOnErrorFunc());
        // One-element array lets the second flatMap read the info captured in the first, since
        // lambdas can only capture effectively final locals.
        final LatestTopicInfo[] info = new LatestTopicInfo[1];
        Observable<TopicUpdateResult> observable = tmp.flatMap(latestTopicInfo -> {
            info[0] = latestTopicInfo;
            // Only status 2 goes on to the download; any other status ends the chain with an
            // ApiException of code 0 and this message.
            if (latestTopicInfo.status != 2) {
                return Observable.error(new ApiException("获取题库文件失败：文件生成中，请退出重新登录", 0));
            }
            // downloadFile yields the raw Retrofit response whose body is streamed to disk in the
            // next step.
            return apiService().downloadFile(latestTopicInfo.url);
        }).flatMap(response -> {
            TopicUpdateResult topicUpdateResult = new TopicUpdateResult();
            topicUpdateResult.isNeedUpdate = true;
            try {

                String urlStr = info[0].url;
                // The file name is the URL tail from the last '/', slash included: a URL ending in
                // "/lib_7.zip" gives "/lib_7.zip", which FileUtil.fromFilesDir resolves to a file.
                String packName = urlStr.substring(urlStr.lastIndexOf("/"));
                File file = FileUtil.fromFilesDir(App.getInstance(), packName);
                writeBodyToFile(response.body(), file);

                // The version read from the unpacked file goes both into the result and into
                // AppPrefs as the local topic-lib version.
                long version = saveTopicFileToDB(file); //存储文件内容到本地数据
                topicUpdateResult.version = version;
                AppPrefs.getInstance().saveLocalTopicLibVersion(version);
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException while writing the file ends the chain with that error before the
                // local version is changed.
                return Observable.error(e);
            }

            return Observable.just(topicUpdateResult);
        });

        return execute(observable, subscriber, null, null);
    }

    private static long saveTopicFileToDB(File file) {
        // Unzips next to the file into a folder named after it without its extension:
        // ".../lib_7.zip" unpacks into ".../lib_7", where json.txt is read from.
        String folderName = file.getName();
        String path = file.getParent() + File.separator + folderName.substring(0, folderName.lastIndexOf("."));
        FileUtil.upZipFile(file, path);
        String jsonStr = FileUtil.readString(new File(path, "json.txt"));
        // json.txt is parsed with Gson into a TopicLib, whose topic_list is stored and whose
        // version is returned.
        TopicLib topicLib = new Gson().fromJson(jsonStr, new TypeToken<TopicLib>() {
        }.getType());
        // The insert-or-replace runs in a transaction on greenDAO's async session, so it is queued
        // on another thread and may still be running when the event below is posted and the flag
        // set.
        App.getDaoSession().startAsyncSession().runInTx(() -> App.getDaoSession().getTopicDao().insertOrReplaceInTx(topicLib.topic_list));
        EventBus.getDefault().post(new QuestionLoadFinishEvent(true));
        App.isUpdateQuestionFinish = true;
        // Cleanup removes the downloaded zip and a json.txt resolved through
        // FileUtil.fromFilesDir.
        FileUtil.deleteFile(file);
        FileUtil.deleteFile(FileUtil.fromFilesDir(App.getInstance(), "json.txt"));
        return topicLib.version;
    }

    /**
     * 获取视频列表
     *
     * @param videoIds
     * @param subscriber
     * @return
     */
    public static Subscription getVideoInfoList(List<String> videoIds, Subscriber<List<VideoInfo>> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        // The ids go as a list under video_ids; the subscriber gets the VideoInfo list as the
        // server returns it.
        params.put("video_ids", videoIds);
        return execute(apiService().getVideoInfoList(params), subscriber);
    }

    /**
     * 获取文章内容列表
     *
     * @param articleIds
     * @param subscriber
     * @return
     */
    public static Subscription getArticleInfoList(List<Long> articleIds, Subscriber<List<ArticleInfo>> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ids", articleIds);
        return execute(apiService().getArticleInfoList(params), subscriber);
    }


    /**
     * 获取视频链接
     *
     * @param playId
     * @param subscriber
     * @return
     */
    public static Subscription getVideoUrl(String playId, Subscriber<VideoUrlInfo> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("play_id", playId);
        return execute(apiService().getVideoUrl(params), subscriber);
    }

    /**
     * 获取考点列表
     *
     * @param subject
     * @return
     */
    public static Observable<List<Skill>> getQuerySkillListObservable(int subject) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("part", subject);
        // Skills are fetched per subject, sent as part, and for the user's current train type;
        // updateAllTrainingData refetches them when that type changes.
        params.put("train_type", getCurrUserTrainType());
        return apiService().querySkillList(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc());
    }

    /**
     * 获取考点列表-拟真
     *
     * @param subject
     * @return
     */
    public static Observable<List<CarfeelSkill>> getQueryCarfeelSkillListObservable(int subject) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("part", subject);
        // Pinned to train type "SIM" whatever the user's current type is.
        params.put("train_type", "SIM");
        return apiService().queryCarfeelSkillList(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc());
    }

    /**
     * 获取考点详情
     *
     * @param skillId
     * @return
     */
    public static Observable<SkillDetail> getQuerySkillDetailObservable(long skillId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", skillId);
        return apiService().querySkillDetail(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>())
                .map(skillDetail -> {
                    // Stamps the requested skillId onto every module and clue, so each row carries
                    // its skill when it is stored; null lists are left null.
                    if (skillDetail.modules != null) {
                        for (ExamModule module : skillDetail.modules) {
                            module.skill_id = skillId;
                        }
                    }

                    if (skillDetail.clues != null) {
                        for (Clue clue : skillDetail.clues) {
                            clue.skill_id = skillId;
                        }
                    }

                    return skillDetail;
                });
    }

    public static Observable<CarfeelSkillDetail> getQueryCarfeelSkillDetailObservable(long skillId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", skillId);
        // Mirror of getQuerySkillDetailObservable for the Carfeel entity types.
        return apiService().queryCarfeelSkillDetail(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>())
                .map(skillDetail -> {
                    if (skillDetail.modules != null) {
                        for (CarfeelExamModule module : skillDetail.modules) {
                            module.skill_id = skillId;
                        }
                    }

                    if (skillDetail.clues != null) {
                        for (CarfeelClue clue : skillDetail.clues) {
                            clue.skill_id = skillId;
                        }
                    }

                    return skillDetail;
                });
    }

    /**
     * 更新考点对应的详情数据
     *
     * @param subject
     * @return
     */
    public static Observable<List<SkillDetail>> getUpdateSkillDataObservable(int subject) {
        // Flow: fetch the subject's skill list, replace the stored skills, then fetch every
        // skill's detail in parallel and replace the subject's modules and clues once all details
        // have arrived. Emits the list of details.
        return getQuerySkillListObservable(subject)
                .flatMap(skills -> {
                    // An empty or null list emits an empty result and leaves the stored skills,
                    // modules and clues as they were.
                    if (skills == null || skills.isEmpty()) {
                        return Observable.just(new ArrayList<>());
                    }

                    // Stored skills of the subject are replaced before any detail is requested, so
                    // when a detail request fails the new skill list is already stored while
                    // modules and clues keep their old rows.
                    DaoManager.getInstance().deleteSkillBySubject(subject);
                    App.getDaoSession().getSkillDao().insertOrReplaceInTx(skills);

                    List<Observable<SkillDetail>> tasks = new ArrayList<>();
                    for (Skill skill : skills) {
                        tasks.add(getQuerySkillDetailObservable(skill.id));
                    }

                    // zip waits for one detail per skill, three skills giving three parallel
                    // requests and one combined callback; if any detail request fails, the zip
                    // fails and none of the module or clue writes below happen.
                    return Observable.zip(tasks.toArray(new Observable[0]), objects -> {
                        List<SkillDetail> result = new ArrayList<>();
                        List<ExamModule> modules = new ArrayList<>();
                        List<Clue> clues = new ArrayList<>();
                        for (Object object : objects) {
                            if (object instanceof SkillDetail) {
                                SkillDetail detail = (SkillDetail) object;
                                if (detail.modules != null && !detail.modules.isEmpty()) {
                                    modules.addAll(detail.modules);
                                }

                                if (detail.clues != null && !detail.clues.isEmpty()) {
                                    for (Clue clueInner : detail.clues) {
                                        // Each clue is tagged with the subject before it is
                                        // stored, the same value passed to deleteClueBySubject
                                        // below.
                                        clueInner.part = subject;
                                    }
                                    clues.addAll(detail.clues);
                                }
                                result.add(detail);
                            }
                        }
                        // Delete-then-insert per subject keeps the other subject's rows and drops
                        // modules and clues the server no longer returns.
                        DaoManager.getInstance().deleteExamModuleBySubject(subject);
                        App.getDaoSession().getExamModuleDao().insertOrReplaceInTx(modules);
                        DaoManager.getInstance().deleteClueBySubject(subject);
                        App.getDaoSession().getClueDao().insertOrReplaceInTx(clues);

                        return result;
                    });
                });
    }

    /**
     * 更新考点对应的详情数据
     *
     * @param subject
     * @return
     */
    public static Observable<List<CarfeelSkillDetail>> getUpdateCarfeelSkillDataObservable(int subject) {
        // Same flow as getUpdateSkillDataObservable, writing into the Carfeel skill, module and
        // clue tables.
        return getQueryCarfeelSkillListObservable(subject)
                .flatMap(carfeelSkills -> {
                    if (carfeelSkills == null || carfeelSkills.isEmpty()) {
                        return Observable.just(new ArrayList<>());
                    }

                    DaoManager.getInstance().deleteCarfeelSkillBySubject(subject);
                    App.getDaoSession().getCarfeelSkillDao().insertOrReplaceInTx(carfeelSkills);

                    List<Observable<CarfeelSkillDetail>> tasks = new ArrayList<>();
                    for (CarfeelSkill skill : carfeelSkills) {
                        tasks.add(getQueryCarfeelSkillDetailObservable(skill.id));
                    }

                    return Observable.zip(tasks.toArray(new Observable[0]), objects -> {
                        List<CarfeelSkillDetail> result = new ArrayList<>();
                        List<CarfeelExamModule> modules = new ArrayList<>();
                        List<CarfeelClue> clues = new ArrayList<>();
                        for (Object object : objects) {
                            if (object instanceof CarfeelSkillDetail) {
                                CarfeelSkillDetail detail = (CarfeelSkillDetail) object;
                                if (detail.modules != null && !detail.modules.isEmpty()) {
                                    modules.addAll(detail.modules);
                                }

                                if (detail.clues != null && !detail.clues.isEmpty()) {
                                    for (CarfeelClue clueInner : detail.clues) {
                                        clueInner.part = subject;
                                    }
                                    clues.addAll(detail.clues);
                                }
                                result.add(detail);
                            }
                        }
                        DaoManager.getInstance().deleteCarfeelExamModuleBySubject(subject);
                        App.getDaoSession().getCarfeelExamModuleDao().insertOrReplaceInTx(modules);
                        DaoManager.getInstance().deleteCarfeelClueBySubject(subject);
                        App.getDaoSession().getCarfeelClueDao().insertOrReplaceInTx(clues);

                        return result;
                    });
                });
    }

    /**
     * 获取课程表
     *
     * @param subject
     * @return
     */
    public static Observable<Course> getQueryCourseDataObservable(int subject) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("part", subject);
        params.put("train_type", getCurrUserTrainType());
        // Fetches the course tree for a subject and the current train type and replaces the stored
        // course, lessons and sections of that subject; emits the course, or null when the server
        // reports one of the two codes below.
        return apiService().queryCourseData(params)
                .map(new ApiResponseFunc<Course>())
                .onErrorResumeNext(new ApiOnErrorFunc<Course>() {

                    @Override
                    public Observable<Course> call(Throwable throwable) {
                        // A null course here lets the map below clear the subject's data without
                        // failing the zip in updateAllTrainingData; any other error still fails
                        // it.
                        ApiException e = ExceptionMgr.handleException(throwable);
                        // 这两个错误码按无课程数据处理
                        if (e.code == 9 || e.code == 1001903002) return Observable.just(null);
                        return Observable.error(e);
                    }
                })
                .map(course -> {
                    // The deletes run before the null check, so a null course leaves the subject
                    // with no course, lesson or section rows.
                    DaoManager.getInstance().deleteCourseBySubject(subject);
                    DaoManager.getInstance().deleteLessonBySubject(subject);
                    DaoManager.getInstance().deleteSectionBySubject(subject);
                    if (course == null) return null;

                    course.part = subject;
                    if (course.lessons != null && !course.lessons.isEmpty()) {
                        Random random = new Random();
                        for (Lesson lesson : course.lessons) {
                            // Lessons get the course id and sections the lesson id, both with the
                            // subject, so every stored row carries its parent id and the subject.
                            lesson.courseId = course.id;
                            lesson.part = subject;
                            if (lesson.sections != null && !lesson.sections.isEmpty()) {
                                for (int i = 0; i < lesson.sections.size(); i++) {
                                    Section section = lesson.sections.get(i);
                                    section.part = subject;
                                    section.lessonId = lesson.id;
                                }
                                // Sections are inserted per lesson inside the loop; the lessons
                                // follow in one batch after it.
                                App.getDaoSession().getSectionDao().insertOrReplaceInTx(lesson.sections);
                            }
                        }
                        App.getDaoSession().getLessonDao().insertOrReplaceInTx(course.lessons);
                    }
                    // The course row is written even when it has no lessons.
                    App.getDaoSession().getCourseDao().insertOrReplace(course);
                    return course;
                });
    }

    /**
     * 获取考试课程表
     *
     * @param subject
     * @return
     */
    public static Observable<ExamCourse> getQueryExamCourseDataObservable(int subject) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("part", subject);
        params.put("train_type", getCurrUserTrainType());
        // Same pattern as getQueryCourseDataObservable for the exam course, with the same two
        // codes read as no course.
        return apiService().queryExamCourseData(params)
                .map(new ApiResponseFunc<ExamCourse>())
                .onErrorResumeNext(new ApiOnErrorFunc<ExamCourse>() {

                    @Override
                    public Observable<ExamCourse> call(Throwable throwable) {
                        ApiException e = ExceptionMgr.handleException(throwable);
                        // 这两个错误码按无课程数据处理
                        if (e.code == 9 || e.code == 1001903002) return Observable.just(null);
                        return Observable.error(e);
                    }
                })
                .map(examCourse -> {
                    // Exam course and exam modules of the subject are dropped before the null
                    // check; a null course ends here with those rows gone.
                    DaoManager.getInstance().deleteExamCourseBySubject(subject);
                    DaoManager.getInstance().deleteExamModuleBySubject(subject);
                    if (examCourse == null) return null;
                    // Exam lessons are deleted and reinserted only when the new course has
                    // lessons; with an empty or null list the stored exam lessons stay as they
                    // are.
                    if (examCourse.lessons != null && !examCourse.lessons.isEmpty()) {
                        for (ExamLesson lesson : examCourse.lessons) {
                            lesson.courseId = examCourse.id;
                            lesson.part = subject;
                        }
                        DaoManager.getInstance().deleteExamLessonBySubject(subject);
                        App.getDaoSession().getExamLessonDao().insertOrReplaceInTx(examCourse.lessons);
                    }

                    App.getDaoSession().getExamCourseDao().insertOrReplace(examCourse);
                    return examCourse;
                });
    }

    /**
     * 更新全部的训练相关的数据
     */
    public static void updateAllTrainingData() {

        // Compares the server's training-data versions with the local copy and refreshes only what
        // changed; the server version is stored only after every refresh started here has emitted.
        HashMap<String, Object> params = new HashMap<>();
        params.put("train_type", getCurrUserTrainType());
        execute(apiService().queryTrainingDataVersion(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>())
                .flatMap(version -> {

                    // A null local version means no refresh has been stored yet, and then both
                    // blocks below run.
                    TrainingDataVersion localVersion = AppPrefs.getInstance().getTrainingDataVersion();
                    List<Observable<Boolean>> tasks = new ArrayList<>();

                    //考点数据 || 用户上次请求的车型和当前不一致，则更新考点
                    if (localVersion == null || version.skill_version > localVersion.skill_version || !getCurrUserTrainType().equalsIgnoreCase(UserInfoPrefs.getInstance().getLastRequestVehType())) {
                        // Skills also refresh when the train type differs, ignoring case, from the
                        // one last requested. The new type is recorded once both skill refreshes
                        // have succeeded. Skills cover subjects 1 and 4, courses 1 to 4, and exam
                        // courses 1 and 4.
                        final String trainType = getCurrUserTrainType();
                        List<Observable<List<SkillDetail>>> skillDetailTask = new ArrayList<>();
                        skillDetailTask.add(getUpdateSkillDataObservable(1));
                        skillDetailTask.add(getUpdateSkillDataObservable(4));
                        tasks.add(Observable.zip(skillDetailTask.toArray(new Observable[0]), objects -> {
                            UserInfoPrefs.getInstance().setLastRequestVehType(trainType);
                            return true;
                        }));
                    }

                    //版本更新说明课程有数据改动
                    if (localVersion == null || version.course_version > localVersion.course_version) {
                        // Example: local course_version 3 and server 4 starts the four course
                        // fetches and the two exam course fetches; local 4 and server 4 skips them
                        // all.
                        List<Observable<Course>> courseTask = new ArrayList<>();
                        courseTask.add(getQueryCourseDataObservable(1));
                        courseTask.add(getQueryCourseDataObservable(2));
                        courseTask.add(getQueryCourseDataObservable(3));
                        courseTask.add(getQueryCourseDataObservable(4));
                        tasks.add(Observable.zip(courseTask.toArray(new Observable[0]), objects -> true));

                        // 获取考试课程表
                        List<Observable<ExamCourse>> examCourseTask = new ArrayList<>();
                        examCourseTask.add(getQueryExamCourseDataObservable(1));
                        examCourseTask.add(getQueryExamCourseDataObservable(4));
                        tasks.add(Observable.zip(examCourseTask.toArray(new Observable[0]), objects -> true));
                    }

                    // No task started means nothing changed, and the local version is emitted
                    // again; it cannot be null here, since a null local version starts both
                    // blocks.
                    if (tasks.isEmpty()) return Observable.just(localVersion);

                    // Every task zip must emit before this runs; a failure in any of them errors
                    // the whole chain and the version is not saved.
                    return Observable.zip(tasks.toArray(new Observable[0]), objects -> {
                        for (Object object : objects) {
                            if (object instanceof Boolean && !((Boolean) object)) return false;
                        }
                        return true;
                    }).map(result -> version);
                }), new SimpleSubscriber<TrainingDataVersion>() {
            @Override
            public void onNext(TrainingDataVersion trainingDataVersion) {
                // Storing the version only here means a refresh that failed is attempted again on
                // the next call, since the local version stays behind.
                AppPrefs.getInstance().updateTrainingDataVersion(trainingDataVersion);
            }
        }, null, null);

    }

    /**
     * 更新练习设置
     */
    public static Subscription updateTrainingSetting() {
        // The setting is stored in AppPrefs on success; a failed request leaves the stored setting
        // unchanged.
        return execute(apiService().getTrainingSetting(new RequestEmptyValue()), new SimpleErrorSubscriber<TrainingSetting>() {

            @Override
            public void onNext(TrainingSetting trainingSetting) {
                AppPrefs.getInstance().saveTrainingSetting(trainingSetting);
            }
        });
    }

    /**
     * 获取新手检测第一道题
     *
     * @param subscriber
     * @return
     */
    public static Subscription getInitTopic(int subject, Subscriber<ResponseInitTopic> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("part", subject);
        params.put("train_type", getCurrUserTrainType());
        return execute(apiService().getInitTopic(params), subscriber);
    }

    /**
     * 获取练习设置
     *
     * @return
     */
    public static Subscription getTrainingSetting(Subscriber<TrainingSetting> subscriber) {
        return execute(apiService().getTrainingSetting(new RequestEmptyValue()), subscriber);
    }

    /**
     * 获取推荐考点
     *
     * @param part
     * @param subscriber
     * @return
     */
    public static Subscription getRecommendSkills(int part, Subscriber<List<RecommendSkill>> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("part", part);
        params.put("train_type", getCurrUserTrainType());
        return execute(apiService().getRecommendSkills(params), subscriber);
    }


    /**
     * 获取推荐考点
     *
     * @param part
     * @param skillIds
     * @param subscriber
     * @return
     */
    public static Subscription getRecommendSkills(int part, long[] skillIds, Subscriber<List<RecommendSkill>> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("part", part);
        params.put("train_type", getCurrUserTrainType());
        // This overload adds skill_ids to the same request the other overload sends with only
        // subject and train type.
        params.put("skill_ids", skillIds);
        return execute(apiService().getRecommendSkills(params), subscriber);
    }


    /**
     * 获取考点统计数据
     *
     * @param part
     * @param subscriber
     * @return
     */
    public static Subscription getSkillStats(final int part, Subscriber<SkillStats> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("part", part);
        params.put("train_type", getCurrUserTrainType());
        // Wraps the caller's subscriber with a cache: a fresh result is saved per part in
        // UserInfoPrefs before it is passed on.
        return execute(apiService().getSkillStats(params), new ApiExceptionSubscriber<SkillStats>() {

            @Override
            public void onNext(SkillStats skillStats) {

                UserInfoPrefs.getInstance().saveSkillStats(part, skillStats);

                subscriber.onNext(skillStats);
            }

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            protected void onError(ApiException e) {
                // On failure the last saved stats of this part are delivered as if fresh, with
                // onNext then onCompleted; the caller only sees the error when nothing was ever
                // saved for the part.
                SkillStats skillStats = UserInfoPrefs.getInstance().getSkillStats(part);
                if (skillStats == null) {
                    subscriber.onError(e);
                } else {
                    subscriber.onNext(skillStats);
                    subscriber.onCompleted();
                }
            }
        });
    }


    /**
     * 提交练习答题记录
     *
     * @param part
     * @param rightTopic
     * @param totalTime
     * @param subscriber
     * @return
     */
    public static Subscription submitTrainRecord(int part, int rightTopic, long totalTime, int type, List<SubmitTrainRecord.TopicInfo> topicInfo, List<SubmitTrainRecord.Skill> skills, Subscriber<ResponseEmptyValue> subscriber) {

        // Thin wrapper over getSubmitTrainRecordObservable, whose chain already maps responses and
        // errors.
        Observable<ResponseEmptyValue> observable = getSubmitTrainRecordObservable(part,
                rightTopic, totalTime, type, topicInfo, skills);

        return execute(observable, subscriber, null, null);
    }

    /**
     * 提交练习答题记录
     *
     * @param part
     * @param rightTopic
     * @param totalTime
     * @return
     */
    public static Observable<ResponseEmptyValue> getSubmitTrainRecordObservable(int part, int rightTopic, long totalTime, int type, List<SubmitTrainRecord.TopicInfo> topicInfo, List<SubmitTrainRecord.Skill> skills) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("part", part);
        params.put("train_type", getCurrUserTrainType());
        params.put("count", rightTopic);
        params.put("time", totalTime); //单位 second
        params.put("type", type);
        params.put("topic_list", topicInfo);
        params.put("skills", skills);
        // Returns an unsubscribed observable so submitRecordAndLog can queue it with the other
        // submissions.
        return apiService().submitTrainRecord(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc());
    }


    /**
     * 更新个人互动值
     *
     * @param subject    科目
     * @param amount     增长值
     * @param subscriber
     * @return
     */
    public static Subscription updateInteraction(int subject, int amount, Subscriber<ResponseEmptyValue> subscriber) {
        // An interaction update is a complex record with zero count and zero amount and the gain
        // as value.
        return commitComplexRecord(0, 0, subject, amount, subscriber);
    }

    /**
     * 查询互动值
     *
     * @param subject
     * @param subscriber
     * @return
     */
    public static Subscription getActivityValue(final int subject, Subscriber<IntValueWrapper> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("subject", subject);
        params.put("train_type", getCurrUserTrainType());
        return execute(apiService().getActivityValue(params), subscriber);
    }


    /**
     * 获取随机对战记录
     *
     * @param count
     * @param subscriber
     * @return
     */
    public static Subscription getRandomTrainingLog(int count, int subject, Subscriber<List<TrainingLog>> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("count", count);
        // This endpoint takes the train type under vehicle_type rather than train_type.
        params.put("vehicle_type", getCurrUserTrainType());
        params.put("subject", subject);
        return execute(apiService().getRandomTrainingLog(params), subscriber);
    }

    /**
     * 获取对战匹配的对手
     *
     * @param count
     * @param difficult
     * @param subscriber
     * @return
     */
    public static Subscription getRandomMatchOpponent(int count, final int difficult, int subject, Subscriber<List<MatchOpponent>> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("count", count);
        params.put("diff_type", difficult);
        params.put("vehicle_type", getCurrUserTrainType());
        params.put("subject", subject);

        Observable<List<MatchOpponent>> tmp = apiService().getRandomMatchOpponent(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc());

        // Each returned opponent gets the requested difficulty written into its difficult field
        // before the list reaches the subscriber.
        Observable<List<MatchOpponent>> observable = tmp.map(matchOpponents -> {
            for (MatchOpponent opponent : matchOpponents) {
                opponent.difficult = difficult;
            }
            return matchOpponents;
        });

        return execute(observable, subscriber, null, null);
    }

    /**
     * 获取模拟考试设置
     *
     * @return
     */
    public static Subscription getExamSimulationSetting(final int part, Subscriber<ExamSimulationSetting> subscriber) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("part", part);
        param.put("train_type", getCurrUserTrainType());
        // Same cache pattern as getSkillStats: the setting is saved per part in AppPrefs on
        // success and replayed from there when the request fails.
        return execute(apiService().getExamSimulationSetting(param), new ApiExceptionSubscriber<ExamSimulationSetting>() {
            @Override
            public void onNext(ExamSimulationSetting examSimulationSetting) {
                AppPrefs.getInstance().saveExamSimulationSetting(part, examSimulationSetting);
                subscriber.onNext(examSimulationSetting);
            }

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            protected void onError(ApiException e) {
                ExamSimulationSetting setting = AppPrefs.getInstance().getExamSimulationSetting(part);
                if (setting == null) {
                    subscriber.onError(e);
                } else {
                    subscriber.onNext(setting);
                    subscriber.onCompleted();
                }
            }
        });
    }


    /**
     * 获取跳过答题卡数量
     *
     * @param subscriber
     * @return
     */
    public static Subscription requestSkipAnswerCardCount(Subscriber<IntValueWrapper> subscriber) {
        return execute(apiService().requestSkipAnswerCardCount(new RequestEmptyValue()), subscriber);
    }


    /**
     * 增加跳过答题卡
     *
     * @param count
     * @param subscriber
     * @return
     */
    public static Subscription requestAddSkipAnswerCard(int count, Subscriber<ResponseEmptyValue> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("count", count);

        // Adds count cards; requestUseSkipAnswerCard below sends the same map to the use endpoint.
        return execute(apiService().requestAddSkipAnswerCard(params), subscriber);
    }


    /**
     * 请求使用跳过答题卡
     *
     * @param count
     * @param subscriber
     * @return
     */
    public static Subscription requestUseSkipAnswerCard(int count, Subscriber<ResponseEmptyValue> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("count", count);

        return execute(apiService().requestUseSkipAnswerCard(params), subscriber);
    }

    public static Subscription commitComplexRecord(int loseCount, int loseAmount, int subject, int gainAmount, Subscriber<ResponseEmptyValue> subscriber) {
        // The observable is built by a separate method so the same request can also be queued by
        // submitRecordAndLog.
        Observable<ResponseEmptyValue> observable = getCommitComplexRecordObservable(loseCount, loseAmount, subject, gainAmount);
        return execute(observable, subscriber, null, null);
    }

    /**
     * 提交数值变动记录
     *
     * @param loseCount
     * @param loseAmount
     * @return
     */
    public static Observable<ResponseEmptyValue> getCommitComplexRecordObservable(int loseCount, int loseAmount, int subject, int gainAmount) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("count", loseCount);
        params.put("amount", loseAmount);
        params.put("subject", subject);
        params.put("train_type", getCurrUserTrainType());
        params.put("value", gainAmount);
        // count and amount carry the losses and value the gain; the current train type is added
        // here.
        return apiService().commitComplexRecord(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc());
    }


    /**
     * 获取最近的考试记录
     *
     * @param index
     * @param countPerPage
     * @param part         为0的时候获取所有科目的考试记录
     * @param type         0 模拟考试 1,练习  2,对战  3,初始化
     * @param subscriber
     * @return
     */
    public static Subscription getLatestExams(int index, int countPerPage, int part, int type, Subscriber<List<LatestExam>> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("size", countPerPage);
        params.put("index", index);
        params.put("vehicle_type", getCurrUserTrainType());
        // A part of 0 or below leaves the subject key out of the request.
        if (part > 0) {
            params.put("subject", part);
        }
        params.put("type", type);
        return execute(apiService().getLatestExams(params), subscriber);
    }


    /**
     * 获取考试统计数据
     *
     * @param subscriber
     * @return
     */
    public static Subscription requestTrainStatistic(Subscriber<Map<String, Object>> subscriber) {


        // Caches the statistic map in UserInfoPrefs on success and replays it on failure, as
        // getSkillStats does, erroring only when no map was saved.
        return execute(apiService().requestTrainStatistic(new RequestEmptyValue()), new ApiExceptionSubscriber<Map<String, Object>>() {
            @Override
            public void onNext(Map<String, Object> stringObjectMap) {

                UserInfoPrefs.getInstance().saveTrainStatistic(stringObjectMap);

                subscriber.onNext(stringObjectMap);
            }

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            protected void onError(ApiException e) {
                Map<String, Object> trainStatistic = UserInfoPrefs.getInstance().getTrainStatistic();
                if (trainStatistic == null) {
                    subscriber.onError(e);
                } else {
                    subscriber.onNext(trainStatistic);
                    subscriber.onCompleted();
                }
            }
        });
    }


    public static void getMyBaseClue() {
        HashMap<String, Object> params = new HashMap<>();
        // Two independent requests, for parts 1 and 4; each saves its non-null result under its
        // own part, and one failing does not stop the other.
        params.put("part", 1);
        params.put("train_type", getCurrUserTrainType());
        execute(apiService().getMyClue(params), new SimpleSubscriber<MyBaseClue>() {
            @Override
            public void onNext(MyBaseClue myBaseClue) {
                super.onNext(myBaseClue);
                if (myBaseClue != null)
                    UserInfoPrefs.getInstance().saveMyBaseClue(myBaseClue, 1);
            }
        });

        HashMap<String, Object> params2 = new HashMap<>();
        params2.put("part", 4);
        params2.put("train_type", getCurrUserTrainType());
        execute(apiService().getMyClue(params2), new SimpleSubscriber<MyBaseClue>() {
            @Override
            public void onNext(MyBaseClue myBaseClue) {
                super.onNext(myBaseClue);
                if (myBaseClue != null)
                    UserInfoPrefs.getInstance().saveMyBaseClue(myBaseClue, 4);
            }
        });
    }

    /**
     * 增加推荐线索
     */
    public static void addRecommendClues(List<TrainingClue> recommendClues, SimpleErrorSubscriber subscriber) {
        // One addMyObtainClues request per clue, run concurrently by flatMap; each success emits
        // an empty string, so the subscriber gets one onNext per clue. An empty list completes at
        // once with no request, and the first error ends the stream.
        execute(Observable.from(recommendClues).flatMap(trainingClue -> {
            HashMap<String, Object> params = new HashMap<>();
            params.put("skill_id", trainingClue.skill_id);
            params.put("clue_id", trainingClue.clue_id);
            return apiService().addMyObtainClues(params)
                    .map(new ApiResponseFunc<>())
                    .onErrorResumeNext(new ApiOnErrorFunc())
                    .flatMap(unused -> Observable.just(""));
        }), subscriber, null, null);
    }

    /**
     * 按照条件搜索线索
     *
     * @param params
     * @param subscriber
     * @return
     */
    public static Subscription getRecommendClues(Map<String, Integer> params, Subscriber<List<TrainingClue>> subscriber) {
        // The caller's map is sent as it is, with no train type added.
        return execute(apiService().getTrainingClue(params), subscriber);
    }

    /**
     * 获取活跃度数据
     *
     * @param trainSubject
     * @param trainType
     * @param subscriber
     * @return
     */
    public static Subscription getActivityRecordList(int trainSubject, String trainType, Subscriber<List<ActivityRecord>> subscriber) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("subject", trainSubject);
        params.put("train_type", trainType);
        // size asks for 7 records.
        params.put("size", 7);
        return execute(apiService().getActivityRecordList(params), subscriber);
    }


    public static Subscription queryBalance(Subscriber<ResponseBalanceInfo> subscriber) {
        return execute(apiService().queryBalance(new RequestEmptyValue()), subscriber);
    }

    public static Subscription cost(int slot, Subscriber<ResponseEmptyValue> subscriber) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("amount", slot);
        // The slot argument is sent as the amount.
        return execute(apiService().cost(param), subscriber);
    }

    /**
     * 购买线索权限
     *
     * @param slot
     * @param duration
     * @param subscriber
     * @return
     */
    public static Subscription buyCluePermission(long slot, long duration, Subscriber<CluePermission> subscriber) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("amount", slot);
        param.put("train_type", getCurrUserTrainType());
        param.put("duration", duration);
        // slot is sent as amount together with the duration and the current train type.
        return execute(apiService().buyCluePermission(param), subscriber);
    }

    public static Subscription getCluePermissionInfo(Subscriber<CluePermission> subscriber) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("train_type", getCurrUserTrainType());
        return execute(apiService().getCluePermissionInfo(param), subscriber);
    }

    /**
     * 提交训练日志 {@link MyTrainingLog}
     *
     * @param log
     * @param subscriber
     * @return
     */
    public static Subscription addLog(MyTrainingLog log, Subscriber<ResponseEmptyValue> subscriber) {
        return execute(getAddLogObservable(log), subscriber, null, null);
    }

    public static Observable<ResponseEmptyValue> getAddLogObservable(MyTrainingLog log) {
        // The log object itself is the request body, unlike the map-based requests.
        return apiService().addLog(log)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc());
    }

    /**
     * 分页获取训练记录
     *
     * @param index
     * @param count
     * @return
     */
    public static Subscription requestLogList(int index, int count, final int part, Subscriber<List<MyTrainingLogInfo>> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("index", index);
        params.put("count", count);
        // The part argument is sent under the key type.
        params.put("type", part);
        return execute(apiService().requestLogList(params), subscriber);
    }

    /**
     * 获取训练记录数量
     *
     * @return
     */
    public static Subscription requestLogCount(int part, Subscriber<IntValueWrapper> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", part);
        return execute(apiService().requestLogCount(params), subscriber);
    }

    /**
     * 更新资源统计数据
     *
     * @param topicIdList
     * @param imageIdList
     * @param videoIdList
     * @return
     */
    public static Subscription updateResourceStats(List<String> topicIdList, List<String> imageIdList, List<String> videoIdList, Subscriber<ResourceStatsVersion> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("topic_ids", topicIdList);
        params.put("image_ids", imageIdList);
        params.put("video_ids", videoIdList);
        // The returned stats version is saved before it reaches the subscriber; queryResourceStats
        // sends these versions back on its next call.
        return execute(apiService().updateResourceStats(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>())
                .map(resourceStatsVersion -> {
                    UserInfoPrefs.getInstance().saveResourceStatsVersion(resourceStatsVersion);
                    return resourceStatsVersion;
                }), subscriber, null, null);
    }


    /**
     * 查询资源统计数据
     *
     * @param subscriber
     * @return
     */
    public static Subscription queryResourceStats(Subscriber<ResourceStats> subscriber) {
        // With no saved version a new ResourceStatsVersion is used, so all three version fields
        // take its default values.
        ResourceStatsVersion statsVersion = UserInfoPrefs.getInstance().getResourceStatsVersion();
        if (statsVersion == null) {
            statsVersion = new ResourceStatsVersion();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("topic_version", statsVersion.topic_version);
        params.put("image_version", statsVersion.image_version);
        params.put("video_version", statsVersion.video_version);
        return execute(apiService().queryResourceStats(params), subscriber);
    }


    /**
     * 提交考试总结数据
     *
     * @param requestLearnData
     * @return
     */
    public static Subscription uploadLearnData(TopicSummaryRequest requestLearnData) {
        // Runs with a plain SimpleSubscriber, so the caller gets no result back.
        return execute(apiService().uploadLearnData(requestLearnData), new SimpleSubscriber());
    }

    /**
     * 更改考试总结数据状态
     *
     * @param learnDataId
     * @param subscriber
     * @return
     */
    public static Subscription changeLearnDataState(String learnDataId, Subscriber<ResponseEmptyValue> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", learnDataId);
        params.put("status", 2);
        return execute(apiService().changeLearnDataState(params), subscriber);
    }


    /**
     * 从服务器获取考试总结数据列表
     *
     * @param part
     * @param subscriber
     * @return
     */
    public static Subscription getLearnDataList(int part, Subscriber<List<MyLastTopicSummary>> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("subject", part);
        params.put("train_type", getCurrUserTrainType());
        params.put("size", 1);
        // not_date is today's date as eight digits, year first, in the device's default time zone,
        // and size limits the list to one summary.
        params.put("not_date", new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()));
        return execute(apiService().getLearnDataList(params), subscriber);
    }


    /**
     * 提交投保题弹框记录
     *
     * @param requestInsureTopicRecord
     * @return
     */
    public static Subscription addInsureTopicRecord(RequestInsureTopicRecord requestInsureTopicRecord, Subscriber<ResponseEmptyValue> subscriber) {
        return execute(apiService().addInsureTopicRecord(requestInsureTopicRecord), subscriber);
    }

    /**
     * 获取投保题记录
     *
     * @param subscriber
     * @return
     */
    public static Subscription getInsureTopicRecord(Subscriber<List<InsureTopicRecord>> subscriber) {
        return execute(apiService().getInsureTopicRecordList(new RequestEmptyValue()), subscriber);
    }

    public static Subscription addTopicCollection(final int part, final long topicId, Subscriber<RequestEmptyValue> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("train_type", getCurrUserTrainType());
        params.put("part", part);
        // The single topic id is wrapped in a one-element list because the endpoint takes
        // topic_ids.
        params.put("topic_ids", Collections.singletonList(topicId));
        return execute(apiService().addTopicCollection(params), subscriber);
    }

    public static Subscription removeTopicCollection(int part, long topicId, Subscriber<RequestEmptyValue> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("train_type", getCurrUserTrainType());
        params.put("part", part);
        params.put("topic_ids", Collections.singletonList(topicId));
        return execute(apiService().removeTopicCollection(params), subscriber);
    }

    public static Subscription queryTopicCollectionList(int part, Subscriber<ResponseTopicCollection> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("train_type", getCurrUserTrainType());
        params.put("part", part);
        return execute(apiService().queryTopicCollectionList(params), subscriber);
    }

    /**
     * 获取学习特权详情
     *
     * @param id
     * @return
     */
    public static Subscription getPrivilegeDetails(final long id) {
        Map<String, Object> param = new ArrayMap<>();
        param.put("id", id);
        // Two dependent requests: the privilege details, then the details of the product ids they
        // list; the combined entity is saved with AppPrefs.savePrivilegeMsg.
        Observable<StudyPrivilegeEntity> tmp = apiService().getPrivilegeDetails(param)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>()).flatMap(studyPrivilegeEntity -> {
                    if (studyPrivilegeEntity != null) {
                        long[] ids = studyPrivilegeEntity.product_id;
                        Map<String, Object> param2 = new ArrayMap<>();
                        param2.put("collection", ids);
                        return apiService().getPrivilegeServiceDetails(param2)
                                .map(new ApiResponseFunc<>())
                                .onErrorResumeNext(new ApiOnErrorFunc<>()).flatMap(studyPrivilegeDetailsEntities -> {
                                    // 获取学习特权下包含的服务详情
                                    if (studyPrivilegeDetailsEntities != null) {
                                        // Service details are attached only when the second
                                        // response is non-null; the entity is saved either way.
                                        studyPrivilegeEntity.privilegeDetailsList = studyPrivilegeDetailsEntities;
                                    }
                                    Log.d("ServerApi", "学习特权详情：" + studyPrivilegeEntity.toString());
                                    AppPrefs.getInstance().savePrivilegeMsg(studyPrivilegeEntity);
                                    return Observable.just(studyPrivilegeEntity);
                                });
                    } else {
                        // A null privilege emits null, and nothing is requested or saved.
                        return Observable.just(null);
                    }
                });


        // No subscriber is passed; the only lasting result is what savePrivilegeMsg stored.
        return execute(tmp, null, null, null);
    }


    /**
     * 创建特权套餐订单
     *
     * @param payType 1表示微信支付，2表示支付宝支付
     * @param id      商品id
     * @return
     */
    public static Subscription createPrivilegeOrder(int payType, long id, int price, Subscriber<String> subscriber) {
        Map<String, Object> param = new ArrayMap<>();
        param.put("goods_id", id);
        // The price argument is sent under the key count.
        param.put("count", price);
        Observable<String> result = apiService().createPrivilegeOrder(param)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>())
                .flatMap(studyPrivilegeOrderReq -> {
                    if (studyPrivilegeOrderReq != null) {
                        Log.e("ServerApi", "studyPrivilegeOrderReq：" + studyPrivilegeOrderReq.toString());
                        Map<String, Object> param2 = new ArrayMap<>();
                        // The created order's id becomes order_no for the payment request, and an
                        // OrderEvent with that id is sent before payment is requested, so
                        // listeners learn of the order even if the payment step then fails.
                        param2.put("order_no", studyPrivilegeOrderReq.id);

                        // 发送订单事件
                        EventManager.sendEvent(new OrderEvent(studyPrivilegeOrderReq.id));

                        // payType 1 or 2 selects the payment endpoint, and the response map is
                        // serialized to a JSON string with Gson for the caller. Any other payType,
                        // a null order or a null payment response emits null.
                        if (payType == 1) {
                            return apiService().payByWeChat(param2)
                                    .map(new ApiResponseFunc<>())
                                    .onErrorResumeNext(new ApiOnErrorFunc())
                                    .flatMap(stringStringMap -> {
                                        if (stringStringMap != null) {
                                            return Observable.just(new Gson().toJson(stringStringMap));
                                        }
                                        return Observable.just(null);
                                    });
                        } else if (payType == 2) {
                            return apiService().payByAlipay(param2)
                                    .map(new ApiResponseFunc<>())
                                    .onErrorResumeNext(new ApiOnErrorFunc())
                                    .flatMap(stringStringMap -> {
                                        if (stringStringMap != null) {
                                            return Observable.just(new Gson().toJson(stringStringMap));
                                        }
                                        return Observable.just(null);
                                    });
                        }
                    }
                    return Observable.just(null);
                });
        return execute(result, subscriber, null, null);
    }


    /**
     * 再次检查订单状态是否已经更新到服务器了
     *
     * @param id
     * @param subscriber
     * @return
     */
    public static Subscription checkPrivilegeOrder(long id, Subscriber<StudyPrivilegeOrderReq> subscriber) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("id", id);
        return execute(apiService().checkPrivilegeOrder(param), subscriber);
    }


    /**
     * 获取当前用户指定产品的订单列表，用来验证订单是否有效
     *
     * @return
     */
    public static Subscription checkValidPrivilegeOrder(Subscriber<List<StudyPrivilegeOrderReq>> subscriber) {
        HashMap<String, Object> param = new HashMap<>();
        // A constant set of product codes is sent; the subscriber gets the order list returned for
        // them.
        param.put("product", new String[]{"101", "102", "201", "401", "402", "403", "404", "405"});
        return execute(apiService().checkPrivilegeOrderValid(param), subscriber);
    }


    /**
     * 增加考试预约
     *
     * @param requestParam
     * @param subscriber
     * @return
     */
    public static Subscription createPrepareExam(PrepareExamEntity requestParam, Subscriber<PrepareExamIdResponse> subscriber) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("mark", requestParam.mark);
        param.put("subject", requestParam.subject);
        param.put("vehicle", requestParam.vehicle);
        param.put("start_time", requestParam.start_time);
        param.put("end_time", requestParam.end_time);
        return execute(apiService().createPrepareExam(param), subscriber);
    }

    /**
     * 获取科目一和科目四的考试预约
     *
     * @param subscriber
     */
    public static void getStuPrepareExam(Subscriber<Boolean> subscriber) {
        List<Observable<String>> tasks = new ArrayList<>();
        tasks.add(getStuPrepareExamObservable(1));
        tasks.add(getStuPrepareExamObservable(4));

        // Emits true once both subjects' lookups have finished; if either fails the zip fails.
        Observable<Boolean> tmp = Observable.zip(tasks, objects -> {
            return true;
        });

        execute(tmp, subscriber, null, null);
    }

    private static Observable<String> getStuPrepareExamObservable(int part) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("size", 1);
        param.put("subject", part);
        param.put("vehicle", getCurrUserTrainType());
        return apiService().getPrepareExam(param)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>())
                .flatMap(prepareExamEntities -> {
                    if (prepareExamEntities != null) {
                        // Only one entry is asked for, size 1, and the first one returned is saved
                        // via DaoManager; an empty or null list saves nothing.
                        if (prepareExamEntities.size() > 0) {
                            DaoManager.getInstance().savePrepareExamMsgByService(prepareExamEntities.get(0));
                        }
                    }
                    return Observable.just("");
                });
    }


    /**
     * 取消/删除考试预约
     *
     * @param requestId
     * @param changeStatus
     * @return
     */
    public static Subscription changePrepareExamState(String requestId, int changeStatus, Subscriber<RequestEmptyValue> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", requestId);
        params.put("status", changeStatus);

        return execute(apiService().changePrepareExamState(params), subscriber);
    }

    /**
     * 获取子类型任务
     */
    public static void getSubTaskTypeDetails() {
        ApiService api = apiService();
        Observable callList = api.getSubTaskTypeDetails(new RequestEmptyValue());
        // Raw ApiService observable run with the default funcs; failures are only logged.
        execute(callList, new ApiExceptionSubscriber<List<SubTaskTypeDetails>>() {

            @Override
            protected void onError(ApiException e) {
                Log.e("ServerApi", "getSubTaskTypeDetails 失败：" + e.message_);
            }

            @Override
            public void onNext(List<SubTaskTypeDetails> subTaskTypeDetailsList) {

                if (subTaskTypeDetailsList != null) {
                    // The stored list is what getCurrentTask looks up by step type, so this must
                    // have run first for steps to show up there.
                    DaoManager.getInstance().saveSubTaskTypeDetailsList(subTaskTypeDetailsList);
                }
            }
        });
    }


    /**
     * 获取学习任务
     *
     * @return
     */
    public static Subscription getCurrentTask(Subscriber<List<SubTaskTypeDetails>> subscriber) {
        return execute(apiService().getCurrentTask(new RequestEmptyValue())
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>())
                .flatMap(studyMainTaskEntity -> {
                    // Only the first main task, its first branch task and that branch's steps are
                    // used; a null or empty level at any point emits null.
                    if (studyMainTaskEntity == null || studyMainTaskEntity.datas == null || studyMainTaskEntity.datas.size() <= 0) {
                        return Observable.just(null);
                    }
                    List<StudySubTaskDetails> taskResults = studyMainTaskEntity.datas.get(0).branchTaskResults;
                    if (taskResults == null || taskResults.size() <= 0) {
                        return Observable.just(null);
                    }
                    List<StudySubTaskStep> subTaskList = taskResults.get(0).steps;
                    if (subTaskList == null || subTaskList.size() <= 0) return Observable.just(null);

                    List<SubTaskTypeDetails> subTaskTypeDetailsList = new ArrayList<>();
                    for (StudySubTaskStep step : subTaskList) {
                        // Steps whose type has no stored SubTaskTypeDetails are skipped.
                        SubTaskTypeDetails subTaskTypeDetails = DaoManager.getInstance().getSubTaskTypeDetails(step.t);
                        if (subTaskTypeDetails == null) continue;

                        String stepId = step.i;
                        // Each found details object is filled with the step's values; an exception
                        // part-way is only logged, and the object is still added with whatever was
                        // set before it.
                        try {
                            subTaskTypeDetails.setFinishSum(step.n); // 设置所需完成的次数
                            subTaskTypeDetails.setTaskId(taskResults.get(0).id); // 设置任务id
                            subTaskTypeDetails.setStepSerialNumber(stepId);// 设置步骤编号

                            // 子任务剩余天数
                            StudyMainTaskDetails mainTaskDetails = studyMainTaskEntity.datas.get(0);
                            long leftDays = mainTaskDetails.leftDays;
                            // Divides by 86,400,000, the milliseconds in a day, truncating:
                            // 190,000,000 gives 2.
                            int surplusDays = (int) (leftDays / (1000 * 60 * 60 * 24));
                            subTaskTypeDetails.setSurplusDays(surplusDays);

                            // 当前完成的数量是否已经满足要求，来判断任务是否完成
                            if (step.d >= step.n) {
                                // When step.d reaches step.n the entry is marked finished and its
                                // count capped at step.n: d 5 and n 3 store true and 3; d 2 and n
                                // 3 store false and 2.
                                subTaskTypeDetails.setFinish(true);
                                subTaskTypeDetails.setFinishCount(step.n); // 设置当前完成的次数
                            } else {
                                subTaskTypeDetails.setFinish(false);
                                subTaskTypeDetails.setFinishCount(step.d);// 设置当前完成的次数
                            }
                            // 步骤编号最后一段作为序号
                            if (stepId.contains("-")) {
                                // The part after the last '-' is parsed as the index: "3-2-7"
                                // gives 7. An id without '-' keeps its default index, and a
                                // non-numeric tail throws into the catch above.
                                String stepIndex = stepId.substring(stepId.lastIndexOf("-") + 1);
                                subTaskTypeDetails.setIndex(Integer.parseInt(stepIndex));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        subTaskTypeDetailsList.add(subTaskTypeDetails);
                    }

                    // Sorted by SubTaskTypeDetails' own natural ordering.
                    Collections.sort(subTaskTypeDetailsList);

                    return Observable.just(subTaskTypeDetailsList);

                }), subscriber, null, null);

    }


    /**
     * 更新步骤完成情况
     *
     * @param taskId
     * @param stepId
     * @param currentCount
     */
    public static void updateTaskProgress(long taskId, String stepId, int currentCount, Subscriber<ResponseEmptyValue> subscriber) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("id", taskId);
        param.put("step_id", stepId);
        param.put("count", currentCount);
        execute(apiService().updateTaskFinishCount(param), subscriber);
    }


    /**
     * 提交记录与日志接口 {@link #submitRecordAndLog}所有 用到的接口的队列
     */

    static List<Observable<ResponseEmptyValue>> submitAllObservableList = new ArrayList<>();

    // key是接口uri
    static HashMap<String, Observable<ResponseEmptyValue>> submitAllObservableHashMap = new HashMap<>();
    /**
     * Set to true when submitRecordAndLog starts and back to false by
     * reSetSubmitRecordAndLogState; together with the list and map above it makes up the pending
     * submission.
     */
    static boolean submitRecordAndLogState = false;

    /**
     * 重置队列
     */
    public static void reSetSubmitRecordAndLogState() {
        // Must run before the results of a new session are submitted, or submitRecordAndLog sends
        // the requests already queued again.
        submitAllObservableList.clear();
        submitAllObservableHashMap.clear();
        submitRecordAndLogState = false;
        Log.e("結果", "重置reSetSubmitRecordAndLogState");
    }

    /**
     * 提交记录与日志接口
     *
     * @param part
     * @param totalTime
     * @param type
     * @param subtype
     * @param exp           经验
     * @param faUse         法币使用
     * @param faAdd         法币增加
     * @param activity      活跃度
     * @param rightTopic
     * @param pkUsers       对战对手
     * @param topicInfos
     * @param skills
     * @param subscriber
     * @return
     */
    public static Subscription submitRecordAndLog(final int part, long totalTime, final int type,
                                                  int subtype, int exp, int faUse, int faAdd,
                                                  int activity, int rightTopic,
                                                  List<OpponentModel4Log> pkUsers,
                                                  List<SubmitTrainRecord.TopicInfo> topicInfos,
                                                  List<SubmitTrainRecord.Skill> skills,
                                                  Subscriber<Boolean> subscriber) {
        // The queue is built only when empty. While it holds requests from an earlier call, this
        // call's arguments are ignored and the queued requests are zipped and sent again, so each
        // call repeats the last submission until reSetSubmitRecordAndLogState clears it.
        submitRecordAndLogState = true;
        if (submitAllObservableList.size() == 0) {
            MyTrainingLog log = new MyTrainingLog();
            log.train_type = getCurrUserTrainType();
            log.part = part;
            log.type = type;
            log.subtype = subtype;
            if (topicInfos != null) {
                // count takes rightTopic as passed, and the wrappers below pass the size of
                // topicInfos; right_count counts the entries whose isRight() is true. With a null
                // topicInfos both keep their defaults.
                log.count = rightTopic;
                int tempCount = 0;
                for (SubmitTrainRecord.TopicInfo info : topicInfos) {
                    if (info.isRight()) {
                        tempCount++;
                    }
                }
                log.right_count = tempCount;
            }

            // 本次训练使用时间
            log.time = totalTime;
            // 本次训练获得的经验
            log.exp = exp;
            //当前法币的使用情况
            log.fa_use = faUse;
            //当前法币的获得情况
            log.fa_add = faAdd;
            //当前活跃度的变化情况
            log.activity = activity;

            log.pk_users = pkUsers;

            if (null != skills) {
                // Only the id and progress of each skill go into the log.
                List<ProgressModel> progressModelList = new ArrayList<>();
                for (SubmitTrainRecord.Skill skill : skills) {
                    ProgressModel progressModel = new ProgressModel();
                    progressModel.id = skill.id;
                    progressModel.progress = skill.progress;
                    progressModelList.add(progressModel);
                }
                log.skills = progressModelList;
            }

            switch (type) {
                case 11:
                case 12:
                case 13:
                    // Types 11 to 13 get a percentage score with integer division: 17 right of 23
                    // gives 1700 / 23 = 73.
                    int score = (log.right_count * 100) / log.count;
                    log.score = score;
                    break;
            }


            // 训练日志：练习只在获得经验或法币时提交
            Observable<ResponseEmptyValue> observable1 = getAddLogObservable(log);
            if (type != 1) {
                submitAllObservableList.add(observable1);
                // The map entry keeps the same observable under its endpoint path; the list order
                // is the order of the zip's arguments.
                submitAllObservableHashMap.put("log/create", observable1);
            } else if (exp > 0 || faAdd > 0) {
                submitAllObservableList.add(observable1);
                submitAllObservableHashMap.put("log/create", observable1);
            }

            // 答题记录
            Observable<ResponseEmptyValue> observable2 = getSubmitTrainRecordObservable(part,
                    rightTopic, totalTime / 1000, type, topicInfos, skills);
            // The answer record gets totalTime divided by 1000 with integer division, 95,500
            // becoming 95, while the log above keeps totalTime unchanged.
            submitAllObservableList.add(observable2);
            submitAllObservableHashMap.put("train/submit/record", observable2);

            //更新个人互动值
            Observable<ResponseEmptyValue> observable3 = getCommitComplexRecordObservable(0, 0, part, activity);
            // The interaction update sends activity as the gain with zero count and amount.
            submitAllObservableList.add(observable3);
            submitAllObservableHashMap.put("train/complex/record", observable3);
        }

        // zip waits for every queued request; only when all succeed is the new-label flag set and
        // true emitted. A failure errors the whole submission. The queue is not cleared here on
        // either outcome.
        return execute(Observable.zip(submitAllObservableList, objects -> {

            UserInfoPrefs.getInstance().saveShowNewLabelCurrentSkill(true);

            return true;
        }), subscriber, null, null);

    }


    /**
     * 提交初始化答题记录
     *
     * @param part
     * @param topicInfos
     * @param skills
     * @return
     */
    public static Subscription submitInitResult(final int part,
                                                long time,
                                                List<SubmitTrainRecord.TopicInfo> topicInfos,
                                                List<SubmitTrainRecord.Skill> skills,
                                                Subscriber<Boolean> subscriber) {
        // Initial check: type 3 with no exp, coin or activity, and rightTopic set to the number of
        // topics answered.
        int rightTopic = topicInfos == null ? 0 : topicInfos.size();
        return submitRecordAndLog(part, time, 3, 0,
                0, 0, 0, 0, rightTopic,
                null, topicInfos, skills, subscriber);
    }

    /**
     * 提交训练答题记录
     *
     * @param part
     * @param time
     * @param exp  经验
     * @param faAdd  法币增加
     * @param topicInfos
     * @param skills
     * @return
     */
    public static Subscription submitTrainingResult(int part, long time, int exp,
                                                    int faAdd,
                                                    List<SubmitTrainRecord.TopicInfo> topicInfos,
                                                    List<SubmitTrainRecord.Skill> skills,
                                                    Subscriber<Boolean> subscriber) {
        int rightTopic = topicInfos == null ? 0 : topicInfos.size();


        // Practice: type 1 with the interaction multiplier from TrainingHelper as activity, so the
        // log entry is queued only when exp or faAdd is positive.
        return submitRecordAndLog(part, time, 1, 0,
                exp, 0, faAdd, TrainingHelper.getCurrentInteractionIncreaseMultiplier(),
                rightTopic, null, topicInfos, skills, subscriber);
    }

    /**
     * 提交对战答题记录
     *
     * @param part
     * @param time
     * @param subtype
     * @param exp      经验
     * @param faAdd     法币增加
     * @param faUse    法币使用
     * @param topicInfos
     * @param skills
     * @return
     */
    public static Subscription submitMatchResult(int part, long time, int subtype, int exp, int faAdd,
                                                 int faUse, List<OpponentModel4Log> pkUses,
                                                 List<SubmitTrainRecord.TopicInfo> topicInfos,
                                                 List<SubmitTrainRecord.Skill> skills,
                                                 Subscriber<Boolean> subscriber) {
        int rightTopic = topicInfos == null ? 0 : topicInfos.size();

        // Match: type 2 with the subtype, the coin used and gained, and the opponents list for the
        // log.
        return submitRecordAndLog(part, time, 2, subtype,
                exp, faUse, faAdd, TrainingHelper.getCurrentInteractionIncreaseMultiplier(),
                rightTopic, pkUses, topicInfos, skills, subscriber);
    }


    /**
     * 提交考试答题记录
     *
     * @param part
     * @param time
     * @param rightTopic
     * @param topicInfos
     * @param skills
     * @return
     */
    public static Subscription submitExamResult(int part,
                                                final int type,
                                                long time,
                                                int rightTopic,
                                                List<SubmitTrainRecord.TopicInfo> topicInfos,
                                                List<SubmitTrainRecord.Skill> skills,
                                                Subscriber<Boolean> subscriber) {
        // Exam: the caller's type is passed through, so types 11 to 13 get a score in the log.
        return submitRecordAndLog(part, time, type, 0,
                0, 0, 0, TrainingHelper.getCurrentInteractionIncreaseMultiplier(), rightTopic,
                null, topicInfos, skills, subscriber);

    }


    /**
     * 更新拟真题库
     *
     * @return
     */
    public static Subscription updateCarfeelTopicLib() {
        // Runs the update with a no-op subscriber; results only show through the stored rows, the
        // version in AppPrefs and the posted event.
        return updateCarfeelTopicLib(new SimpleSubscriber<CarfeelTopicUpdateResult>());
    }

    public static Subscription updateCarfeelTopicLib(Subscriber<CarfeelTopicUpdateResult> subscriber) {
        // A negative stored version sends the call straight to the full download.
        long currentVer = AppPrefs.getInstance().getLocalCarfeelTopicLibVersion();
        if (currentVer < 0) return ServerApi.downloadAllCarfeelTopics(subscriber);

        final CarfeelTopicUpdateInfo[] info = new CarfeelTopicUpdateInfo[1];
        // Set when the chain hands over to a full download, so this chain's completion does not
        // complete the caller's subscriber as well; the download completes it instead.
        final boolean[] handedOff = new boolean[1];
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", currentVer);
        // Incremental path: ask which ids changed since currentVer, fetch inserted and updated
        // topics in one request, then apply deletes, upserts and the new version.
        Observable<List<CarfeelTopic>> tmp = apiService().getCarfeelTopicInfo(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .flatMap(((Func1<CarfeelTopicUpdateInfo, Observable<List<CarfeelTopic>>>) updateInfo -> {
                    if (updateInfo != null) {
                        //版本差距达到1000的时候全量更新题目数据
                        if (updateInfo.version - currentVer >= 1000) {
                            // A gap of 1000 or more switches to a full download: 4200 to 5300, gap
                            // 1100, clears the table and downloads, while 4200 to 5100, gap 900,
                            // stays incremental. The table is cleared before the download starts.
                            App.getDaoSession().getCarfeelTopicDao().deleteAll();
                            handedOff[0] = true;
                            ServerApi.downloadAllCarfeelTopics(subscriber);
                            // The download runs as its own subscription with the caller's
                            // subscriber; null flows on to the next flatMap, which emits null, and
                            // the wrapper below drops it.
                            return Observable.just(null);
                        }

                        info[0] = updateInfo;
                        List<Long> temp = new ArrayList<>();
                        // Inserted and updated ids go into one list, inserts first, and are
                        // fetched in a single request.
                        for (long item : updateInfo.insert_list) temp.add(item);
                        for (long item : updateInfo.update_list) temp.add(item);
                        HashMap<String, Object> params1 = new HashMap<>();
                        params1.put("topic_ids", temp);
                        return apiService().queryCarfeelTopic(params1).map(new ApiResponseFunc<>()).onErrorResumeNext(new ApiOnErrorFunc());
                    }
                    return Observable.just(null);
                }));

        // The raw cast lets the second flatMap change the element type to CarfeelTopicUpdateResult
        // while reusing tmp.
        tmp = (Observable) tmp.flatMap(carfeelTopics -> {
            if (carfeelTopics != null) {
                // Deletes run before upserts, with one lookup per id, and ids not stored locally
                // are skipped; this block only runs when topics came back.
                for (long id : info[0].delete_list) {
                    CarfeelTopic topic = DaoManager.getInstance().getCarfeelTopicById(id);
                    if (topic != null) {
                        App.getDaoSession().getCarfeelTopicDao().delete(topic);
                    }
                }

                for (CarfeelTopic item : carfeelTopics) {
                    App.getDaoSession().getCarfeelTopicDao().insertOrReplace(item);
                }

                // The new version is saved after the rows are written, so an exception above keeps
                // the old version and the next run asks again.
                AppPrefs.getInstance().saveLocalCarfeelTopicLibVersion(info[0].version);
                CarfeelTopicUpdateResult result = new CarfeelTopicUpdateResult();
                result.isNeedUpdate = true;
                App.isUpdateCarfeelQuestion = true;
                EventBus.getDefault().post(new CarfeelQuestionLoadFinishEvent(true));
                //下载和生成都结束  finish
                App.isUpdateCarfeelQuestionFinish = true;
                result.version = info[0].version;

                return Observable.just(result);
            }

            return Observable.just(null);
        });

        return execute(tmp, new ErrorSubscriber<CarfeelTopicUpdateResult>() {
            @Override
            protected void onError(ApiException e) {
                // Code 6001000 becomes a result with isNeedUpdate false and a normal completion;
                // other errors pass through unchanged.
                if (e.code == 6001000) {
                    CarfeelTopicUpdateResult updateResult = new CarfeelTopicUpdateResult();
                    updateResult.isNeedUpdate = false;
                    subscriber.onNext(updateResult);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(e);
                }
            }

            @Override
            public void onCompleted() {
                if (!handedOff[0]) {
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onNext(CarfeelTopicUpdateResult updateResult) {
                // Null results, from a hand-off or an empty update info, are not forwarded.
                if (updateResult != null) {
                    subscriber.onNext(updateResult);
                }
            }
        }, null, null);
    }

    /**
     * 下载全量拟真题库数据文件
     *
     * @return
     */
    public static Subscription downloadAllCarfeelTopics(Subscriber<CarfeelTopicUpdateResult> subscriber) {
        // Full download of the Carfeel topic file, with the same status check, file naming and
        // error handling as downloadAllTopics.
        Observable<LatestCarfeelTopicInfo> tmp = apiService().getLatestCarfeelTopicInfo(new RequestEmptyValue())
                .map(new ApiResponseFunc<>()).onErrorResumeNext(new ApiOnErrorFunc());
        final LatestCarfeelTopicInfo[] info = new LatestCarfeelTopicInfo[1];
        Observable<CarfeelTopicUpdateResult> observable = tmp.flatMap(latestTopicInfo -> {
            info[0] = latestTopicInfo;
            if (latestTopicInfo.status != 2) {
                return Observable.error(new ApiException("获取练车感题库文件失败：文件生成中，请退出重新登录", 0));
            }
            return apiService().downloadFile(latestTopicInfo.url);
        }).flatMap(response -> {
            CarfeelTopicUpdateResult topicUpdateResult = new CarfeelTopicUpdateResult();
            topicUpdateResult.isNeedUpdate = true;
            try {
                String urlStr = info[0].url;
                String packName = urlStr.substring(urlStr.lastIndexOf("/"));
                File file = FileUtil.fromFilesDir(App.getInstance(), packName);
                writeBodyToFile(response.body(), file);

                long version = saveCarfeelTopicFileToDB(file); //存储文件内容到本地数据
                topicUpdateResult.version = version;
                AppPrefs.getInstance().saveLocalCarfeelTopicLibVersion(version);
            } catch (IOException e) {
                e.printStackTrace();
                return Observable.error(e);
            }

            return Observable.just(topicUpdateResult);
        });

        return execute(observable, subscriber, null, null);
    }

    /**
     * Same unzip, parse and async insert as saveTopicFileToDB, storing CarFeelTopicLib.data in the
     * Carfeel topic table and posting the Carfeel question event.
     */
    private static long saveCarfeelTopicFileToDB(File file) {
        String folderName = file.getName();
        String path = file.getParent() + File.separator + folderName.substring(0, folderName.lastIndexOf("."));
        FileUtil.upZipFile(file, path);
        String jsonStr = FileUtil.readString(new File(path, "json.txt"));
        CarFeelTopicLib topicLib = new Gson().fromJson(jsonStr, new TypeToken<CarFeelTopicLib>() {
        }.getType());
        App.getDaoSession().startAsyncSession().runInTx(() -> App.getDaoSession().getCarfeelTopicDao().insertOrReplaceInTx(topicLib.data));
        EventBus.getDefault().post(new CarfeelQuestionLoadFinishEvent(true));
        App.isUpdateCarfeelQuestionFinish = true;
        FileUtil.deleteFile(file);
        FileUtil.deleteFile(FileUtil.fromFilesDir(App.getInstance(), "json.txt"));
        return topicLib.version;
    }


    /**
     * 更新拟真素材库
     *
     * @return
     */
    public static Subscription updateCarfeelMaterialLib() {
        // Material counterpart of updateCarfeelTopicLib, run with a no-op subscriber.
        return updateCarfeelMaterialLib(new SimpleSubscriber<CarfeelMaterialUpdateResult>());
    }

    public static Subscription updateCarfeelMaterialLib(Subscriber<CarfeelMaterialUpdateResult> subscriber) {
        // Same flow as updateCarfeelTopicLib against the material endpoints and table; the changed
        // ids go under the key ids instead of topic_ids.
        long currentVer = AppPrefs.getInstance().getLocalCarfeelMaterialLibVersion();
        if (currentVer < 0) return ServerApi.downloadAllCarfeelMaterials(subscriber);

        final CarfeelMaterialUpdateInfo[] info = new CarfeelMaterialUpdateInfo[1];
        final boolean[] handedOff = new boolean[1];
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", currentVer);
        Observable<List<CarfeelMaterial>> tmp = apiService().getCarfeelMaterialInfo(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .flatMap(((Func1<CarfeelMaterialUpdateInfo, Observable<List<CarfeelMaterial>>>) updateInfo -> {
                    if (updateInfo != null) {
                        //版本差距达到1000的时候全量更新素材数据
                        if (updateInfo.version - currentVer >= 1000) {
                            // Same 1000-version threshold as the topic library: the material table
                            // is cleared and the full download takes over the caller's subscriber.
                            App.getDaoSession().getCarfeelMaterialDao().deleteAll();
                            handedOff[0] = true;
                            ServerApi.downloadAllCarfeelMaterials(subscriber);
                            return Observable.just(null);
                        }

                        info[0] = updateInfo;
                        List<Long> temp = new ArrayList<>();
                        for (long item : updateInfo.insert_list) temp.add(item);
                        for (long item : updateInfo.update_list) temp.add(item);
                        HashMap<String, Object> params1 = new HashMap<>();
                        params1.put("ids", temp);
                        return apiService().queryCarfeelMaterial(params1).map(new ApiResponseFunc<>()).onErrorResumeNext(new ApiOnErrorFunc());
                    }
                    return Observable.just(null);
                }));

        // Deletes listed materials that exist locally, upserts the fetched ones, then stores the
        // new version and posts the material event.
        tmp = (Observable) tmp.flatMap(carfeelMaterials -> {
            if (carfeelMaterials != null) {
                for (long id : info[0].delete_list) {
                    CarfeelMaterial material = DaoManager.getInstance().getCarfeelMaterialById(id);
                    if (material != null) {
                        App.getDaoSession().getCarfeelMaterialDao().delete(material);
                    }
                }

                for (CarfeelMaterial item : carfeelMaterials) {
                    App.getDaoSession().getCarfeelMaterialDao().insertOrReplace(item);
                }

                AppPrefs.getInstance().saveLocalCarfeelMaterialLibVersion(info[0].version);
                CarfeelMaterialUpdateResult result = new CarfeelMaterialUpdateResult();
                result.isNeedUpdate = true;
                App.isUpdateCarfeelMaterial = true;
                EventBus.getDefault().post(new CarfeelMaterialLoadFinishEvent(true));
                //下载和生成都结束  finish
                App.isUpdateCarfeelMaterialFinish = true;
                result.version = info[0].version;

                return Observable.just(result);
            }

            return Observable.just(null);
        });

        // Same wrapper as for topics: code 6001000 reports that no update is needed, nulls are
        // dropped and completion is skipped after a hand-off.
        return execute(tmp, new ErrorSubscriber<CarfeelMaterialUpdateResult>() {
            @Override
            protected void onError(ApiException e) {
                if (e.code == 6001000) {
                    CarfeelMaterialUpdateResult updateResult = new CarfeelMaterialUpdateResult();
                    updateResult.isNeedUpdate = false;
                    subscriber.onNext(updateResult);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(e);
                }
            }

            @Override
            public void onCompleted() {
                if (!handedOff[0]) {
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onNext(CarfeelMaterialUpdateResult updateResult) {
                if (updateResult != null) {
                    subscriber.onNext(updateResult);
                }
            }
        }, null, null);
    }

    /**
     * 下载全量拟真考试素材文件
     *
     * @return
     */
    public static Subscription downloadAllCarfeelMaterials(Subscriber<CarfeelMaterialUpdateResult> subscriber) {
        // Full material download, with the same steps as downloadAllTopics and its own status
        // message.
        Observable<LatestCarfeelMaterialInfo> tmp = apiService().getLatestCarfeelMaterialInfo(new RequestEmptyValue())
                .map(new ApiResponseFunc<>()).onErrorResumeNext(new ApiOnErrorFunc());
        final LatestCarfeelMaterialInfo[] info = new LatestCarfeelMaterialInfo[1];
        Observable<CarfeelMaterialUpdateResult> observable = tmp.flatMap(latestMaterialInfo -> {
            info[0] = latestMaterialInfo;
            if (latestMaterialInfo.status != 2) {
                return Observable.error(new ApiException("获取练车感素材文件失败：文件生成中，请退出重新登录", 0));
            }
            return apiService().downloadFile(latestMaterialInfo.url);
        }).flatMap(response -> {
            CarfeelMaterialUpdateResult materialUpdateResult = new CarfeelMaterialUpdateResult();
            materialUpdateResult.isNeedUpdate = true;
            try {
                String urlStr = info[0].url;
                String packName = urlStr.substring(urlStr.lastIndexOf("/"));
                File file = FileUtil.fromFilesDir(App.getInstance(), packName);
                writeBodyToFile(response.body(), file);

                long version = saveCarfeelMaterialFileToDB(file); //存储文件内容到本地数据
                materialUpdateResult.version = version;
                AppPrefs.getInstance().saveLocalCarfeelMaterialLibVersion(version);
            } catch (IOException e) {
                e.printStackTrace();
                return Observable.error(e);
            }

            return Observable.just(materialUpdateResult);
        });

        return execute(observable, subscriber, null, null);
    }

    /**
     * Unpacks the material zip and stores CarFeelMaterialLib.data asynchronously, then posts the
     * material event and returns the file's version.
     */
    private static long saveCarfeelMaterialFileToDB(File file) {
        String folderName = file.getName();
        String path = file.getParent() + File.separator + folderName.substring(0, folderName.lastIndexOf("."));
        FileUtil.upZipFile(file, path);
        String jsonStr = FileUtil.readString(new File(path, "json.txt"));
        CarFeelMaterialLib materialLib = new Gson().fromJson(jsonStr, new TypeToken<CarFeelMaterialLib>() {
        }.getType());
        App.getDaoSession().startAsyncSession().runInTx(() -> App.getDaoSession().getCarfeelMaterialDao().insertOrReplaceInTx(materialLib.data));
        EventBus.getDefault().post(new CarfeelMaterialLoadFinishEvent(true));
        App.isUpdateCarfeelMaterialFinish = true;
        FileUtil.deleteFile(file);
        FileUtil.deleteFile(FileUtil.fromFilesDir(App.getInstance(), "json.txt"));
        return materialLib.version;
    }

    /**
     * 更新所有的拟真考试数据
     */
    public static void updateAllCarfeelTrainingData() {
        // Version check for train type "SIM": only the skill version is compared, only subject 1
        // is refreshed, and the result is stored as the Carfeel training-data version.
        HashMap<String, Object> params = new HashMap<>();
        params.put("train_type", "SIM");
        execute(apiService().queryTrainingDataVersion(params)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>())
                .flatMap(version -> {

                    TrainingDataVersion localVersion = AppPrefs.getInstance().getCarfeelTrainingDataVersion();
                    List<Observable<Boolean>> tasks = new ArrayList<>();

                    //考点数据有更新则更新考点
                    if (localVersion == null || version.skill_version > localVersion.skill_version) {
                        List<Observable<List<CarfeelSkillDetail>>> skillDetailTask = new ArrayList<>();
                        skillDetailTask.add(getUpdateCarfeelSkillDataObservable(1));
                        tasks.add(Observable.zip(skillDetailTask.toArray(new Observable[0]), objects -> true));
                    }

                    // As in updateAllTrainingData, the local version is non-null whenever no task
                    // was started.
                    if (tasks.isEmpty()) return Observable.just(localVersion);

                    return Observable.zip(tasks.toArray(new Observable[0]), objects -> {
                        for (Object object : objects) {
                            if (object instanceof Boolean && !((Boolean) object)) return false;
                        }
                        return true;
                    }).map(result -> version);
                }), new SimpleSubscriber<TrainingDataVersion>() {
            @Override
            public void onNext(TrainingDataVersion trainingDataVersion) {
                AppPrefs.getInstance().updateCarfeelTrainingDataVersion(trainingDataVersion);
            }
        }, null, null);
    }


    /**
     * 获取拟真考点统计详情
     *
     * @param subscriber
     */
    public static void getSkillStateInfoList(Subscriber subscriber) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("part", 1);
        paramMap.put("train_type", "SIM");
        // Requests part 1 with train type "SIM".
        execute(apiService().getSkillStatsDetail(paramMap), subscriber, null, null);
    }


    /**
     * 获取技能任务
     */
    public static void getSkillTaskTake(ApiExceptionSubscriber<List<SkillTaskTakeEntity>> subscriber) {
        Map<String, Object> map = new HashMap<>();
        // The skill id comes from the selection stored in SkillPrefs, not from an argument; size 1
        // asks for a single task.
        map.put("skill_id", SkillPrefs.getInstance().getSelcectSkillId());
        map.put("size", 1);
        execute(apiService().getSkillTaskTake(map), subscriber);
    }

    /**
     * 获取子任务
     * <p>
     * skillId 技能ID
     * size 数量
     * task_id 上级任务ID
     */
    public static void getSkillTaskTake(ApiExceptionSubscriber<List<SkillTaskTakeEntity>> subscriber, long taskId) {
        Map<String, Object> map = new HashMap<>();
        map.put("skill_id", SkillPrefs.getInstance().getSelcectSkillId());
        map.put("task_id", taskId);
        // With task_id set, up to 46 entries are requested for the same selected skill.
        map.put("size", 46);
        execute(apiService().getSkillTaskTake(map), subscriber);
    }

    /**
     * 查询账户余额
     */
    public static void queryBalance(ApiExceptionSubscriber<CarFeelBalanceEntity> subscriber) {
        Map<String, Object> map = new HashMap<>();
        // The caller's subscriber gets the balances of the four listed slots; the overload without
        // arguments below sends the same slots and stores the totals instead.
        map.put("slots", new int[]{301, 311, 321, 303});
        execute(apiService().queryBalance(map), subscriber);
    }

    /**
     * 兑换记录
     * index 索引
     * count 数量
     * type 练车感 1
     */
    public static void queryRechargeList(ApiExceptionSubscriber<PageListData<RechargeListEntity>> subscriber) {
        Map<String, Object> map = new HashMap<>();
        map.put("index", 1);   //代表第几页
        map.put("count", 30);   //每页数量
        map.put("type", 1);  //训练类型
        execute(apiService().queryRechargeList(map), subscriber);

    }

    /**
     * 获取学币
     */
    public static void currency(ApiExceptionSubscriber<ResponseEmptyValue> subscriber) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);   //类型
        execute(apiService().currency(map), subscriber);

    }

    /**
     * 查询账户余额
     */
    public static void queryBalance() {
        // Same slots as above, but the totals are written into SkillPrefs and no caller is told.
        Map<String, Object> map = new HashMap<>();
        map.put("slots", new int[]{301, 311, 321, 303});
        execute(apiService().queryBalance(map), new ApiExceptionSubscriber<CarFeelBalanceEntity>() {

            @Override
            protected void onError(ApiException e) {

            }

            @Override
            public void onNext(CarFeelBalanceEntity carFeelBalanceEntity) {
                // An empty or null slot list leaves the stored totals untouched.
                if (carFeelBalanceEntity.getSlots() == null || carFeelBalanceEntity.getSlots().size() == 0)
                    return;
                int elephantMoney = 0;
                int medal = 0;
                // Slots 301, 311 and 321 are summed into one total and 303 into the other:
                // balances 50, 20, 0 and 3 give 70 and 3. Other slot types are ignored.
                for (CarFeelBalanceEntity.SlotsBean entity : carFeelBalanceEntity.getSlots()) {
                    switch (entity.getType()) {
                        case 301:
                            elephantMoney += entity.getBalance();
                            break;
                        case 311:
                            elephantMoney += entity.getBalance();
                            break;
                        case 321:
                            elephantMoney += entity.getBalance();
                            break;
                        case 303:
                            medal += entity.getBalance();
                            break;

                    }
                }
                // Both totals are overwritten together; a slot absent from the response simply
                // adds nothing.
                SkillPrefs.getInstance().setElephantMoney(elephantMoney);
                SkillPrefs.getInstance().setReward_medal(medal);

            }
        });
    }

    public static void trainTickets(ApiExceptionSubscriber<TrainTicketsEntity> subscriber) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        execute(apiService().trainTickets(map), subscriber);
    }

    //提交考点答题记录
    public static void submitCarFeelRecord(ApiExceptionSubscriber<SkillTaskRecordEntity> subscriber,
                                           String recordId,
                                           long skillId,
                                           long taskId,
                                           ArrayList<Integer> isCurrect,
                                           int subTaskType,
                                           double score,
                                           int count,
                                           int right_count) {
        // Copies the Integer results into a long[] for the materials field, unboxing each element,
        // so a null element throws.
        long[] currentResultList = new long[isCurrect.size()];
        for (int i = 0; i < isCurrect.size(); i++) {
            currentResultList[i] = isCurrect.get(i);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);   //类型
        map.put("record_id", recordId);
        map.put("skill_id", skillId);
        map.put("task_id", taskId);
        // gear carries subTaskType, while part, train type and type are set to 1, "SIM" and 1.
        map.put("materials", currentResultList);
        map.put("gear", subTaskType);
        map.put("score", score);
        map.put("part", 1);
        map.put("train_type", "SIM");
        map.put("count", count);
        map.put("right_count", right_count);
        execute(apiService().submitRecord(map), subscriber);
    }

    public static void subMitErrorTopic(ApiExceptionSubscriber<ResponseEmptyValue> subscriber, ArrayList<Long> ids) {
        // The id list is posted under the single key ids; removeErrorTopic sends the same shape to
        // its own endpoint.
        HashMap<String, ArrayList<Long>> hashMap = new HashMap<>();
        hashMap.put("ids", ids);
        execute(apiService().submitErrorTopic(hashMap), subscriber);

    }

    public static void removeErrorTopic(ApiExceptionSubscriber<ResponseEmptyValue> subscriber, ArrayList<Long> ids) {
        HashMap<String, ArrayList<Long>> hashMap = new HashMap<>();
        hashMap.put("ids", ids);
        execute(apiService().removeErrorTopic(hashMap), subscriber);

    }

    public static void getAllErrorTopic() {
    }

    /**
     * 获取技能考点和考点下面技能详情
     */
    public static void getSkillData() {
        // Loads the skill subjects with their skills; on success it caches them in UserInfoPrefs,
        // starts one detail request per skill and posts EventAction 3.
        execute(apiService().getSkillData(new RequestEmptyValue()), new ApiExceptionSubscriber<ArrayList<SkillSubjectDataEntity>>() {

            @Override
            protected void onError(ApiException e) {
                // Error code 9 runs initSkillData and, once that succeeds, a fresh getSkillData;
                // other errors and a failed init are dropped without notice.
                if (e.code == 9) {
                    ServerApi.initSkillData(new ApiExceptionSubscriber<ResponseEmptyValue>() {
                        @Override
                        public void onNext(ResponseEmptyValue responseEmptyValue) {
                            ServerApi.getSkillData();
                        }

                        @Override
                        protected void onError(ApiException e) {

                        }
                    });
                }
            }

            @Override
            public void onNext(ArrayList<SkillSubjectDataEntity> skillSubjectDataEntities) {
                SkillDataCache skillDataCache = new SkillDataCache();
                skillDataCache.skillSubjectDataEntityPageListData.addAll(skillSubjectDataEntities);
                for (SkillSubjectDataEntity entity : skillDataCache.skillSubjectDataEntityPageListData) {
                    for (SkillSubjectDataEntity.SkillsBean item : entity.getSkills()) {
                        // Each detail is a separate request saved when it arrives, so details may
                        // land after the event below has been posted.
                        querySkillDetail(item.getId());
                    }
                }
                String jsonData = new Gson().toJson(skillDataCache);
                // The JSON is saved only when the list is non-empty; an empty response keeps the
                // earlier cache.
                if (skillDataCache.skillSubjectDataEntityPageListData != null && skillDataCache.skillSubjectDataEntityPageListData.size() > 0) {
                    UserInfoPrefs.getInstance().saveSkillData(jsonData);
                }
                // Posted on every success, whether or not anything was saved.
                EventBus.getDefault().post(new EventAction<>(3));

            }
        });
    }

    //初始化技能综合分数
    public static void initSkillData(ApiExceptionSubscriber<ResponseEmptyValue> subscriber) {
        execute(apiService().initSkillData(new RequestEmptyValue()), subscriber);
    }

    //获取技能任务所有配置项
    public static void getTrainSkillSetting() {
        execute(apiService().getTrainSkillSetting(new RequestEmptyValue()), new ApiExceptionSubscriber<TrainSkillSettingEntity>() {
            @Override
            protected void onError(ApiException e) {

            }

            @Override
            public void onNext(TrainSkillSettingEntity trainSkillSettingEntity) {
                // The three values are kept in SkillPrefs; querySkillJsonData compares the balance
                // there with lowest_amount.
                SkillPrefs.getInstance().setSpend_sec(trainSkillSettingEntity.spend_sec);
                SkillPrefs.getInstance().setLowest_amount(trainSkillSettingEntity.lowest_amount);
                SkillPrefs.getInstance().setReward_ratio(trainSkillSettingEntity.reward_ratio);
            }
        });
    }

    //提交技能任务完成结果
    public static void commitTrainSkillResult(ApiExceptionSubscriber<ResponseEmptyValue> subscriber,
                                              String part,
                                              String skillId,
                                              String moduleId,
                                              String videoId,
                                              String time,
                                              String pay_type,
                                              String price,
                                              String pass,
                                              String topic_num,
                                              String right_num) {
        // Every value is sent as a string, so numbers must be formatted by the caller.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("part", part);
        hashMap.put("skill_id", skillId);
        hashMap.put("module_id", moduleId);
        hashMap.put("video_id", videoId);
        hashMap.put("time", time);
        hashMap.put("pay_type", pay_type);
        hashMap.put("price", price);
        hashMap.put("pass", pass);
        hashMap.put("topic_num", topic_num);
        hashMap.put("right_num", right_num);
        execute(apiService().commitTrainSkillResult(hashMap), subscriber);
    }

    //获取考点详情
    public static void querySkillDetail(int skillId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", skillId);
        // The detail is serialized with Gson and stored in UserInfoPrefs under the skill id as a
        // string; errors are ignored.
        execute(apiService().queryCarfeelSkillDetail(map), new ApiExceptionSubscriber<CarfeelSkillDetail>() {

            @Override
            public void onNext(CarfeelSkillDetail item) {
                if (item != null) {
                    String jsonData = new Gson().toJson(item);
                    UserInfoPrefs.getInstance().saveSkillItemData(item.id + "", jsonData);
                }
            }

            @Override
            protected void onError(ApiException e) {

            }
        });

    }


    public static void querySkillJsonData(String id, String videoUrl, Activity activity, String fileName, long partId, String imgUrl, int topicNum) {
        // The skill's JSON is read by id from a constant asset path through a Retrofit Call rather
        // than an Rx chain, so execute and its error funcs are not involved.
        String url = "https://assets.example/app/findSkill/release/json/" + id + ".json";
        Call<ResponseBody> call = apiService().download(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                SkillJsonDataEntity item = null;
                // A null body shows a toast and opens nothing.
                if (response.body() == null) {
                    ToastUtil.showToast(activity, "视频资源获取失败，请重试");
                    return;
                }
                try {
                    String data = new String(response.body().bytes());
                    item = new Gson().fromJson(data, SkillJsonDataEntity.class);
                    // 随机打乱每道题的选项顺序
                    for (int i = 0; i < item.getTopics().size(); i++) {
                        SkillJsonDataEntity.TopicsBean topicsBean = item.getTopics().get(i);
                        List<SkillJsonDataEntity.TopicsBean.OptionsBean> listOptionsBean = new ArrayList<>();
                        final int size = topicsBean.getOptions().size();
                        HashMap<Integer, Integer> hasMap = new HashMap<>();
                        Random random = new Random();
                        // Shuffles by drawing random indexes and keeping each only the first time
                        // it comes up, until every option is taken: with four options, draws 2, 2,
                        // 0, 3, 1 give the order 2, 0, 3, 1. An empty option list leaves an empty
                        // list.
                        while (hasMap.size() < size) {
                            int i1 = random.nextInt(topicsBean.getOptions().size());
                            if (!hasMap.containsKey(i1)) {
                                hasMap.put(i1, i1);
                                listOptionsBean.add(topicsBean.getOptions().get(i1));
                            }
                        }
                        topicsBean.setOptions(listOptionsBean);
                        item.getTopics().set(i, topicsBean);
                    }

                    // The balance is checked after parsing: with a balance of 30 and lowest_amount
                    // 50 the toast reports a shortfall of 20 and the recharge screen opens instead
                    // of the training screen.
                    long ele = SkillPrefs.getInstance().getElephantMoney();
                    if (ele < SkillPrefs.getInstance().getLowest_amount()) {
                        long currentDifference = SkillPrefs.getInstance().getLowest_amount() - ele;
                        ToastUtil.showToast(activity, "象币余额不足扣除本次消耗，还差" + currentDifference + "，请充值~");
                        InvestXcoinActivity.intentTo(activity, (int) SkillPrefs.getInstance().getReward_medal());
                        return;
                    }
                    // Only when the balance covers lowest_amount does the training screen start,
                    // with the id parsed to long and the shuffled data.
                    TrainSkillActivity.start(activity, videoUrl, Long.parseLong(id), item, fileName, topicNum, partId, imgUrl);
                } catch (IOException e) {
                    // A read failure is only logged; no screen opens and no toast shows.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                // Network failures show the same toast as a null body.
                ToastUtil.showToast(activity, "视频资源获取失败，请重试");
            }
        });
    }

    public static void payElephantMoney() {
        Map<String, String> map = new HashMap<>();
        // Nothing is sent while the locally recorded amount is 0.
        if (DaoManager.getInstance().getSkillNativeEntity().native_elephant_money == 0)
            return;
        map.put("type", "1");
        // The stored amount is sent as a string with type "1".
        map.put("amount", DaoManager.getInstance().getSkillNativeEntity().native_elephant_money + "");
        execute(apiService().payElephantMoney(map), new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                // On success the local amount for the current user is reset to 0 and saved, so the
                // same amount is not paid twice; on failure it stays for the next call.
                SkillNativeEntity skillNativeEntity = DaoManager.getInstance().getSkillNativeEntity(UserInfoPrefs.getInstance().getUserInfo().user_id);
                skillNativeEntity.setNative_elephant_money(0L);
                DaoManager.getInstance().saveSkillNativeEntity(skillNativeEntity);
            }

            @Override
            protected void onError(ApiException e) {

            }
        });
    }

    public static void loadFirstFlow(ApiExceptionSubscriber<ArrayList<SkillFlowEntity>> subscriber) {
        Map<String, String> map = new HashMap<>();
        // Returns without a request when the local amount is 0; otherwise asks for one entry from
        // index 1 with time "0".
        if (DaoManager.getInstance().getSkillNativeEntity().native_elephant_money == 0)
            return;
        map.put("index", "1");
        map.put("count", "1");
        map.put("time", "0");
        execute(apiService().loadFirstFlow(map), subscriber);
    }

    public static void downloadCoruseJson(Activity activity) {
        // Downloads the course JSON from a constant URL; only a null body, a read error or a
        // network failure call JP3Api.loadNetCourseData.
        Call<ResponseBody> call = apiService().download("https://assets.example/classroom/netCourse.json");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (response.body() == null) {
                    JP3Api.loadNetCourseData(activity);
                    return;
                }
                try {
                    String data = new String(response.body().bytes());
                } catch (IOException e) {
                    JP3Api.loadNetCourseData(activity);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                JP3Api.loadNetCourseData(activity);
            }
        });
    }

    public static void downloadCheatsJson(Activity activity) {
        // A null body, a read or parse error, or a network failure each show a toast and post a
        // sticky EventAction 20 with false; success hands the text to saveCheats.
        Call<ResponseBody> call = apiService().download("https://cheats.example/rarebook.json");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    if (response.body() == null) {
                        ToastUtil.showToast(activity, "加载秘籍数据失败，请重试!");
                        EventBus.getDefault().postSticky(new EventAction<>(20, false));
                        return;
                    }

                    String stirng = new String(response.body().bytes());
                    ServerApi.saveCheats(stirng);

                } catch (Exception e) {
                    ToastUtil.showToast(activity, "加载秘籍数据失败，请重试!");
                    EventBus.getDefault().postSticky(new EventAction<>(20, false));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                ToastUtil.showToast(activity, "加载秘籍数据失败，请重试!");
                EventBus.getDefault().postSticky(new EventAction<>(20, false));
            }
        });
    }

    public static void saveCheats(String test) {
        // Parses the JSON, rebuilds the three-level list of entries and inserts it; the outcome is
        // posted as a sticky EventAction 20.
        CheatsJson entity = new Gson().fromJson(test, CheatsJson.class);
        if (entity == null) {
            EventBus.getDefault().postSticky(new EventAction<Boolean>(20, false));
            return;
        }
        // Read states of the stored entries, by cheats_id, so they can be copied onto matching new
        // card rows.
        HashMap<Long, Boolean> hasCheats = DaoManager.getInstance().getCheatsALlState();
        // A higher version clears the stored rows before inserting; the same or a lower version
        // inserts without clearing. The new version is stored either way.
        boolean needClear = entity.getVer() > UserInfoPrefs.getInstance().getLastCheatsVersionCode();
        if (needClear) {
            DaoManager.getInstance().deleteALlCheats();
        }
        UserInfoPrefs.getInstance().setLastCheatsVersionCode(entity.getVer());
        ArrayList<CheatsEntity> cheatsEntities = new ArrayList<>();
        for (int k = 0; k < entity.getData().size(); k++) {
            CheatsJson.Data item = entity.getData().get(k);
            CheatsEntity cheatsEntity = new CheatsEntity();
            cheatsEntity.setParent_id(0L);
            cheatsEntity.setChapter_id(0L);
            cheatsEntity.setUrl(item.getLogo());
            // Top-level ids join the item index and the version as decimal text: index 3 and
            // version 12 give 312.
            cheatsEntity.setCheats_id(Long.valueOf(item.getIndex() + "" + entity.getVer()));
            cheatsEntity.setSubject((long) item.getSubject());
            cheatsEntity.setTitle(item.getTitle());
            long current_id = cheatsEntity.getCheats_id();
            cheatsEntities.add(cheatsEntity);
            for (int i = 0; i < item.getContent().size(); i++) {
                CheatsJson.Data.ContentBean temp = item.getContent().get(i);
                CheatsEntity item2 = new CheatsEntity();
                item2.setParent_id(current_id);
                item2.setChapter_id(0L);
                item2.setSubject((long) item.getSubject());
                // Content ids append the version and the content index to the parent id: parent
                // 312, version 12 and index 2 give 312122; parent_id points back to the top-level
                // entry.
                item2.setCheats_id(Long.valueOf(current_id + "" + entity.getVer() + temp.getIndex()));
                item2.setTitle(temp.getTitle());
                cheatsEntities.add(item2);
                long curren2 = item2.getCheats_id();
                for (int j = 0; j < temp.getCards().size(); j++) {
                    String itemCards = temp.getCards().get(j);
                    CheatsEntity item3 = new CheatsEntity();
                    item3.setParent_id(0L);
                    item3.setChapter_id(curren2);
                    item3.setSubject((long) item.getSubject());
                    // Card ids append the version and the card position: content 312122, version
                    // 12 and position 0 give 312122120; chapter_id links the card to its content.
                    // Long.valueOf throws NumberFormatException once the joined digits no longer
                    // fit in a long.
                    item3.setCheats_id(Long.valueOf(curren2 + "" + entity.getVer() + j));
                    item3.setUrl(itemCards);
                    // A card whose id already existed keeps its stored read state.
                    if (hasCheats.size() > 0 && hasCheats.containsKey(item3.cheats_id)) {
                        item3.setRead_state(hasCheats.get(item3.cheats_id));
                    }
                    cheatsEntities.add(item3);
                }
            }
        }

        DaoManager.getInstance().insertCheats(cheatsEntities, needClear);
        // Sticky, so a screen that registers later still receives the result.
        EventBus.getDefault().postSticky(new EventAction<Boolean>(20, true));
    }

    public static void loadStudyType(ApiExceptionSubscriber<SpecialTopicStudyTypeEntity> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("key_id", "2");
        execute(apiService().queryStudyTypeList(params), subscriber);
    }

    public static void queryJobTrainShop(ApiExceptionSubscriber<String> subscriber) {
        execute(apiService().queryJobTrainShop(new RequestEmptyValue()), subscriber);
    }

    public static void queryJobTrainVideoDuration(ApiExceptionSubscriber<java.util.ArrayList<JobRecordMin>> subscriber) {
        Map<String, String> params = new HashMap<>();
        // Built from the stored user, the last selected subject and the current train type with
        // type "4"; reSetJobTrainVideoDuration sends the same set.
        params.put("user_id", UserInfoPrefs.getInstance().getUserInfo().user_id + "");
        params.put("part", UserInfoPrefs.getInstance().getLastSelectedSubject() + "");
        params.put("train_type", UserInfoPrefs.getInstance().getCurrUserTrainType().toString());
        params.put("type", "4");
        execute(apiService().queryJobTrainVideoDuration(params), subscriber);
    }

    public static void reSetJobTrainVideoDuration(ApiExceptionSubscriber<String> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", UserInfoPrefs.getInstance().getUserInfo().user_id + "");
        params.put("part", UserInfoPrefs.getInstance().getLastSelectedSubject() + "");
        params.put("train_type", UserInfoPrefs.getInstance().getCurrUserTrainType().toString());
        params.put("type", "4");
        execute(apiService().reSetJobTrainVideoDuration(params), subscriber);
    }

    public static void uploadJobTrainVideoDuration(JobTrainDB db, ApiExceptionSubscriber<String> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", UserInfoPrefs.getInstance().getUserInfo().user_id);
        ArrayList<VideoRecord> temp = new ArrayList<>();
        // A single record built from the row's v_id and record_duration is sent in a list under
        // the key vidios.
        VideoRecord item = new VideoRecord(db.v_id, db.record_duration);
        temp.add(item);
        params.put("vidios", temp);
        params.put("part", db.subject);
        params.put("train_type", UserInfoPrefs.getInstance().getCurrUserTrainType().toString());
        params.put("type", 4);
        execute(apiService().uploadJobTrainVideoDuration(params), subscriber);
    }

    public static void getQueryCourseData(BaseActivity activity) {
        // Uses the last selected subject and the train type "CYZG" instead of the user's current
        // type.
        int partId = UserInfoPrefs.getInstance().getLastSelectedSubject();
        Map<String, Object> params = new HashMap<>();
        params.put("part", partId);
        params.put("train_type", "CYZG");
        // The dialog is dismissed in both onNext and onError.
        activity.showProgressDialog("加载从业练习数据中...");
        // The subject's job-training course replaces the stored one; then the start photo opens the session.
        execute(apiService().queryCourseDataV2(params), new ApiExceptionSubscriber<JobTrainCourse>() {
            @Override
            public void onNext(JobTrainCourse course) {
                saveJobTrainCourse(partId, course);
                activity.dismissProgressDialog();
                JobTrainFaceRecognitionActivity.start(activity, false);
            }

            @Override
            protected void onError(ApiException e) {
                activity.dismissProgressDialog();
                ToastUtil.showToast(activity, e.message_);
            }
        });
    }

    /** Stores the subject's job-training course, its lessons and their sections in place of the earlier ones. */
    private static void saveJobTrainCourse(int part, JobTrainCourse course) {
        // Delete before insert keeps the subject's course, lessons and sections matching the
        // response.
        DaoManager.getInstance().deleteJobTrainCourseBySubject(part);
        DaoManager.getInstance().deleteJobTrainLessonBySubject(part);
        DaoManager.getInstance().deleteJobTrainSectionBySubject(part);
        course.part = part;
        // A null lesson list stores only the course row, and null sections skip that lesson's
        // section insert.
        if (course.lessons != null) {
            for (JobTrainLesson lesson : course.lessons) {
                lesson.courseId = course.id;
                lesson.part = part;
                if (lesson.sections != null) {
                    for (JobTrainSection section : lesson.sections) {
                        section.part = part;
                        section.lessonId = lesson.id;
                    }
                    // Sections go in per lesson, then all lessons in one batch, then the course.
                    App.getDaoSession().getJobTrainSectionDao().insertOrReplaceInTx(lesson.sections);
                }
            }
            App.getDaoSession().getJobTrainLessonDao().insertOrReplaceInTx(course.lessons);
        }
        App.getDaoSession().getJobTrainCourseDao().insertOrReplace(course);
    }

    public static void queryCourseDataMin() {

        // Same request as getQueryCourseData, used only to count minutes; errors are ignored.
        int partId = UserInfoPrefs.getInstance().getLastSelectedSubject();
        Map<String, Object> params = new HashMap<>();
        params.put("part", partId);
        params.put("train_type", "CYZG");
        // The videos of the subject's course give the total and watched minutes (EventAction 27).
        execute(apiService().queryCourseDataV2(params), new ApiExceptionSubscriber<JobTrainCourse>() {
            @Override
            public void onNext(JobTrainCourse course) {
                ArrayList<String> videoIds = new ArrayList<>();
                // Gathers every video id of every section as strings, skipping null lesson,
                // section and id lists.
                if (course != null && course.lessons != null) {
                    for (JobTrainLesson lesson : course.lessons) {
                        if (lesson.sections == null) continue;
                        for (JobTrainSection section : lesson.sections) {
                            if (section.video_ids == null) continue;
                            for (Long id : section.video_ids) videoIds.add(String.valueOf(id));
                        }
                    }
                }
                queryCourseDataTotalMin(videoIds);
            }

            @Override
            protected void onError(ApiException e) {
            }
        });
    }

    /**
     * Shared totals for queryCourseDataTotalMin: maxMin sums the videos' time values and
     * curerrentMin the recorded durations, and both are divided by 60 for display.
     */
    static long maxMin = 0;
    static long curerrentMin = 0;

    private static void queryCourseDataTotalMin(ArrayList<String> videoIds) {
        // Zeroed before the requests so totals from an earlier call do not carry over; onNext
        // zeroes maxMin again before summing.
        maxMin = 0;
        curerrentMin = 0;
        getVideoInfoList(videoIds, new ApiExceptionSubscriber<List<VideoInfo>>() {
            @Override
            public void onNext(List<VideoInfo> videoIdInfo) {
                maxMin = 0;
                for (VideoInfo info : videoIdInfo) {
                    if (!TextUtils.isEmpty(info.remark)) {
                        try {
                            // The remark holds JSON with a time field; each parsed value is added
                            // to maxMin, and empty remarks are skipped.
                            JSONObject jsonObject = new JSONObject(info.remark);
                            long tempMin = jsonObject.getLong("time");
                            maxMin += tempMin;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A remark that fails to parse posts an interim EventAction 27 with
                            // the totals so far, and the loop goes on with the next video.
                            long totalMinutes = maxMin < 60 ? 0 : maxMin / 60;
                            long watchedMinutes = curerrentMin > totalMinutes ? totalMinutes : curerrentMin;
                            String currentValue = "" + watchedMinutes + "分钟/" + totalMinutes + "分钟";
                            EventBus.getDefault().post(new EventAction<String>(27, currentValue));
                        }
                    }
                }
                // After the video totals, the recorded durations are fetched and the final text is
                // posted.
                queryJobTrainVideoDuration(new ApiExceptionSubscriber<ArrayList<JobRecordMin>>() {
                    @Override
                    public void onNext(ArrayList<JobRecordMin> item) {
                        curerrentMin = 0;
                        for (JobRecordMin time : item) {
                            curerrentMin += time.getTime();
                        }
                        // Values under 60 show as 0, otherwise integer division by 60: maxMin 5400
                        // and curerrentMin 3000 give "50分钟/90分钟", and curerrentMin 6000 would give
                        // 100, capped to 90.
                        long totalMinutes = maxMin < 60 ? 0 : maxMin / 60;
                        long watchedMinutes = curerrentMin < 60 ? 0 : (curerrentMin / 60 > totalMinutes ? totalMinutes : curerrentMin / 60);
                        String currentValue = "" + watchedMinutes + "分钟/" + (maxMin < 60 ? 0 : totalMinutes) + "分钟";
                        EventBus.getDefault().post(new EventAction<String>(27, currentValue));
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // When the durations cannot be loaded, the watched part shows 0 and only
                        // the total is real.
                        curerrentMin = 0;
                        long totalMinutes = maxMin < 60 ? 0 : maxMin / 60;
                        long watchedMinutes = curerrentMin < 60 ? 0 : curerrentMin / 60;

                        watchedMinutes = curerrentMin / 60 > totalMinutes ? totalMinutes : watchedMinutes;

                        String currentValue = "" + watchedMinutes + "分钟/" + (maxMin < 60 ? 0 : totalMinutes) + "分钟";
                        EventBus.getDefault().post(new EventAction<String>(27, currentValue));

                    }
                });
            }

            @Override
            protected void onError(ApiException e) {
                // When the video list fails, the static values are posted without division; this
                // call zeroed them at its start.
                String currentValue = "" + curerrentMin + "分钟/" + maxMin + "分钟";
                EventBus.getDefault().post(new EventAction<String>(27, currentValue));
            }
        });
    }
}
