/*
 * Wraps a Retrofit service behind a lazily created singleton and exposes static methods that put
 * request fields into maps or request objects, send them through that service, and pass the
 * results to RxJava subscribers through execute. Login and password change first fetch a public
 * key, RSA-encrypt an MD5 of the password joined with the username and a timestamp, and only then
 * call the real endpoint. A successful login installs the token header that later requests carry,
 * and a token-invalid status from the server starts a new login in the background. loadJP3Info
 * chains login, student config and school config loading, saving results in preferences along the
 * way.
 */
package com.zalvino.student.api.jp3;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.xw.ext.http.retrofit.api.ApiModel;
import com.xw.ext.http.retrofit.api.ApiResponseFunc;
import com.xw.ext.http.retrofit.api.SimpleSubscriber;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiOnErrorFunc;
import com.xw.ext.http.retrofit.api.rsa.SecurityRSA;
import com.zalvino.lib.common.utils.ApiErrorTextUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.AdInterval;
import com.zalvino.student.api.data.AppEvaluateConfig;
import com.zalvino.student.api.data.EvaluateCoachEntity;
import com.zalvino.student.api.data.EvaluateDetailEntity;
import com.zalvino.student.api.data.EvaluateSchoolEntity;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.JP3StudentConfigInfo;
import com.zalvino.student.api.data.SchoolConfigEntity;
import com.zalvino.student.api.data.TheroyReserve;
import com.zalvino.student.api.data.TheroyTrainingReservation;
import com.zalvino.student.api.data.login.JP3StudentInfo;
import com.zalvino.student.api.jp3.entity.ExtensionResult;
import com.zalvino.student.api.jp3.entity.RequestStartSimulator;
import com.zalvino.student.api.jp3.entity.RequestTeachProductDetails;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.api.jp3.entity.ResponsePublicKey;
import com.zalvino.student.api.jp3.entity.ResponseQRScanLogin;
import com.zalvino.student.api.jp3.entity.SimulatorOrder;
import com.zalvino.student.api.jp3.entity.TeachProductDetails;
import com.zalvino.student.app.App;
import com.zalvino.student.misc.entity.Journey;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.entity.CoachScheduling;
import com.zalvino.student.reservation.entity.PeriodBalance;
import com.zalvino.student.reservation.entity.RequestPageList;
import com.zalvino.student.reservation.entity.Reserve;
import com.zalvino.student.reservation.entity.TrainingReservation;
import com.zalvino.student.utils.ThreadManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

/**
 *   接口服务
 *
 */

public class JP3Api extends ApiModel<JP3ApiService> {
    /**
     * Volatile so that a thread reading a non-null value through the unlocked first check in
     * getInstance sees a fully constructed object.
     */
    private static volatile JP3Api instance;

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each building an instance.
     */
    public static JP3Api getInstance() {
        if (instance == null) {
            synchronized (JP3Api.class) {
                if (instance == null) {
                    instance = new JP3Api();
                }
            }
        }
        return instance;
    }

    /**
     * Hands a flag, the base URL and the service interface to ApiModel, then installs the handler
     * that turns server status codes into user-facing text.
     */
    private JP3Api() {
        super(false, "https://jp-api.example/", JP3ApiService.class);
        setServerApiErrorMessageHandle(new ServerApiErrorMessageHandle() {
            @Override
            public String getApiErrorText(int statusCode, String text) {
                if(statusCode == JP3ErrorDef.ERROR_CODE_TOKEN_INVALID){
                    // The new login runs asynchronously with a SimpleSubscriber; the failing
                    // request is not retried here and still receives the error text returned
                    // below.
                    JP3Api.login();
                }
                return ApiErrorTextUtil.getServerErrorText(statusCode, text);
            }

            @Override
            public String getErrorText(int statusCode, String text) {
                // Non-API error text is passed through unchanged, with no lookup by status code.
                return text;
            }
        });
    }

    /**
     * Creates the singleton on first use, so any static request method can be called without
     * setup.
     */
    public static JP3ApiService apiService() {
        return getInstance().api();
    }

    /**
     * Defaults to ApiResponseFunc to unwrap the server envelope and ApiOnErrorFunc to convert
     * failures into API errors; every overload ends in toSubscribe on the singleton.
     */
    public static <T> Subscription execute(Observable observable, Subscriber<T> subscriber) {
        return execute(observable, subscriber, new ApiResponseFunc(), new ApiOnErrorFunc());
    }

    public static <T> Subscription execute(Observable observable, Subscriber<T> subscriber,
                                           Func1 apiResultFunc1) {
        return execute(observable, subscriber, apiResultFunc1, new ApiOnErrorFunc());
    }

    /**
     * Callers whose chain already unwraps and converts each step pass null for both functions, as
     * login and changePassword do.
     */
    public static <T> Subscription execute(Observable observable, Subscriber<T> subscriber,
                                           Func1 apiResultFunc1, Func1 apiOnErrorFunc1) {
        return getInstance().toSubscribe(observable, subscriber, apiResultFunc1, apiOnErrorFunc1);
    }


    static String username;
    static String password;
    static String version;

    //登录
    public static Subscription login() {
        // Result is discarded by SimpleSubscriber; the useful effect is the header installed by
        // the chain when login succeeds.
        return login(new SimpleSubscriber());
    }

    /**
     * Takes the credentials saved in UserInfoPrefs, so it only works after a phone number and
     * password have been stored there.
     */
    public static Subscription login(Subscriber<ResponseLogin> subscriber) {
        return login(UserInfoPrefs.getInstance().getUserPhoneNum(), UserInfoPrefs.getInstance().getPassword(),
                subscriber);
    }

    /**
     * Two requests run in sequence: the key request supplies the RSA key and its id, and the login
     * request carries the encrypted password. The final map step stores the session header before
     * the subscriber's onNext runs.
     */
    public static Subscription login(String username, String password,  Subscriber<ResponseLogin> subscriber) {
        // Header data is replaced with a default-constructed instance before any request in the
        // chain is built, so the key request does not use the previous session's header object.
        JP3HttpHeaderUtil.setHeaderData(new JP3HttpHeaderData());
        Observable<ResponseLogin> observable = apiService().getPublicKey(new RequestEmptyValue())
                .map(new ApiResponseFunc<ResponsePublicKey>())
                .onErrorResumeNext(new ApiOnErrorFunc<ResponsePublicKey>())
                .flatMap(responsePublicKey ->
                        {
                            // The secret must hold modulus and exponent joined by '-', e.g.
                            // "AB12-0101" gives modulus "AB12" and exponent "0101"; a secret
                            // without '-' throws inside flatMap, and RxJava delivers that to
                            // onError.
                            String [] secretArray = responsePublicKey.secret.split("-");
                            String modulus = secretArray[0];
                            String  exponent = secretArray[1];
                            // Plaintext is the MD5 of the password, the username and the current
                            // time in milliseconds, joined by '@', e.g. "<md5>@user1@<millis>".
                            String inputData = AppUtil.md5(false, password) + "@" + username + "@" + String.valueOf(System.currentTimeMillis());
                            String pass = SecurityRSA.encrypt_hex(inputData, modulus, exponent);
                            Map<String,Object> map = new HashMap<>();
                            map.put("username",username);
                            // Hex ciphertext is followed by '@' and the id of the key that
                            // produced it, linking the password to the key fetched in this same
                            // chain.
                            map.put("password",pass+"@"+responsePublicKey.id);
                            map.put("version", AppUtil.getAppVersionName(App.getInstance()));
                            // The inner call is unwrapped and error-converted in the same way as
                            // the key step, so the outer chain carries a plain ResponseLogin.
                            return apiService().login(map).map(new ApiResponseFunc<ResponseLogin>())
                                    .onErrorResumeNext(new ApiOnErrorFunc<ResponseLogin>());
                        }
                ).map(login -> {
            // Builds the session header from the returned token and the app version, tags it with
            // the login flag and sets sign_t to 1, then makes it the header for later requests.
            JP3HttpHeaderData headerData = new JP3HttpHeaderData(login.tokenId,
                    AppUtil.getAppVersionName(App.getInstance()));
            headerData.tag = login.loginFlag;
            headerData.sign_t = 1;
            JP3HttpHeaderUtil.setHeaderData(headerData);
            return login;
        });
        // Null functions because each step above already unwrapped its response and converted its
        // errors.
        return execute(observable, subscriber, null, null);
    }

    //修改密码
    public static Subscription changePassword(String username, String old_password, String new_password, Subscriber<ResponseEmptyValue> subscriber) {
        // Uses the same key handshake as login, but encrypts both the old and the new password
        // with one fetched key and appends the same key id to each.
        Observable<ResponseEmptyValue> observable = apiService().getPublicKey(new RequestEmptyValue())
                .map(new ApiResponseFunc<ResponsePublicKey>())
                .onErrorResumeNext(new ApiOnErrorFunc<ResponsePublicKey>())
                .flatMap(responsePublicKey ->
                        {
                            String [] secretArray = responsePublicKey.secret.split("-");
                            String modulus = secretArray[0];
                            String  exponent = secretArray[1];
                            String inputData = AppUtil.md5(false, old_password) + "@" + username + "@" + String.valueOf(System.currentTimeMillis());
                            String old = SecurityRSA.encrypt_hex(inputData, modulus, exponent);
                            // The new password gets its own currentTimeMillis call, so its
                            // timestamp can differ from the old password's by a few milliseconds.
                            String new_input = AppUtil.md5(false, new_password) + "@" + username + "@" + String.valueOf(System.currentTimeMillis());
                            String newchang = SecurityRSA.encrypt_hex(new_input, modulus, exponent);
                            Map<String,Object> map = new HashMap<>();
                            map.put("username",username);
                            map.put("oldpassword",old+"@"+responsePublicKey.id);
                            map.put("newpassword",newchang+"@"+responsePublicKey.id);
                            return apiService().changePassword(map).map(new ApiResponseFunc<ResponseEmptyValue>())
                                    .onErrorResumeNext(new ApiOnErrorFunc<ResponseEmptyValue>());
                        }
                );
        return execute(observable, subscriber, null, null);
    }

    /**
     * 获取记星客的学时信息
     */
    public static Subscription requestHistoryEvent(int pageindex, int pagesize, int uptype, Subscriber<PageInfo<Journey>> subscriber){
        // The uptype argument is sent under the key "part".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pageindex",pageindex);
        map.put("pagesize",pagesize);
        map.put("part", uptype);
        return execute(apiService().requestHistoryEvent(map), subscriber);
    }

    /**
     * 获取学员学时信息
     */
    public static void requestPeriodBalance(Subscriber<PeriodBalance> subscriber){
        // The Subscription is dropped, so callers can only stop delivery through their own
        // subscriber.
        execute(apiService().requestPeriodBalance(), subscriber);
    }

    /**
     * 提交预约
     * @param coachid 教练id
     */
    public static void submitReservation(long coachid, int mode, Subscriber<Long> subscriber){
        // The coach id goes out as "classid" and mode as "subject".
        Map<String, Object> map = new HashMap<>();
        map.put("classid",coachid);
        map.put("subject",mode);

        execute(apiService().submitReservation(map), subscriber);
    }

    /**
     * 获取教练排班表
     * @param type 排班表类型
     * @param coachType 按人还是按车
     * @param id 教练或者车辆id
     * @param subjectpartFilter 按课时过滤
     * @param traintypeFilter 按车型过滤
     */
    public static void getCoachSchedulingList(long type, TrainingReservation.AppointType coachType, long id,
                                              short[] subjectpartFilter, String[] traintypeFilter, Subscriber<List<CoachScheduling>> subscriber){
        // The enum and the two filter arrays are put into the map as objects; how they are
        // serialized is left to the service's converter.
        Map<String, Object> map = new HashMap<>();
        map.put("trainday", type);
        map.put("mode", coachType);
        map.put("targetid", id);
        map.put("subjectpart", subjectpartFilter);
        map.put("traintype", traintypeFilter);

        execute(apiService().getCoachSchedulingList(map),subscriber);
    }


    /**
     * 根据名字搜索教练
     * @param keyword 搜索关键字
     * @param part 训练科目
     * @param type 排班表类型
     */
    public static void getTrainingReservationList(int pageindex, int pagesize, String keyword,
                                                  int part, long type, Subscriber<PageInfo<TrainingReservation>> subscriber){
        // The search keyword is sent as "targetname", the subject as "subjectpart" and the type as
        // "orderdate".
        Map<String, Object> map = new HashMap<>();
        map.put("pageindex", pageindex);
        map.put("pagesize", pagesize);
        map.put("subjectpart",part);
        map.put("targetname",keyword);
        map.put("orderdate",type);

        execute(apiService().getTrainingReservationList(map), subscriber);
    }

     /**
     * 查询预约列表
     */
    public static void requestReserveList(int page, int size, Subscriber<PageInfo<Reserve>> subscriber) {
        // Paging goes in a RequestPageList object rather than a map.
        RequestPageList requestPageList = new RequestPageList();
        requestPageList.pageIndex = page;
        requestPageList.pageSize = size;
        execute(apiService().reserveList(requestPageList), subscriber);
    }

    /**
     * 取消预约
     */
    public static void cancelReserve(String id, Subscriber<String> subscriber){
        // Only the reservation id is sent; the result arrives as a string.
        Map<String, String> map = new HashMap<>();
        map.put("id",id);
        execute(apiService().cancelReserve(map), subscriber);
    }

    /**
     * 扫二维码登录
     */
    public static void qrScanLogin(String code, Subscriber<ResponseQRScanLogin> subscriber){
        // The scanned code is sent unchanged under "code".
        Map<String, String> map = new HashMap<>();
        map.put("code",code);
        execute(apiService().qrScanLogin(map), subscriber);
    }

    /**
     *  校验模拟器
     */
    public static void verifyMachine(String simulator, Subscriber<String> subscriber) {
        // The simulator identifier is sent under the key "imei".
        Map<String, String> map = new HashMap<>();
        map.put("imei",simulator);
        execute(apiService().verifyMachine(map), subscriber);
    }

    /**
     *  向服务器请求未完成订单信息
     */
    public static void requestUserBlockedOrder(String simulator, Subscriber<SimulatorOrder> subscriber) {
        // Looks up by the simulator identifier under "imei", the same key verifyMachine uses.
        Map<String, String> map = new HashMap<>();
        map.put("imei",simulator);
        execute(apiService().requestUserBlockedOrder(map), subscriber);
    }

    /**
     *  取消模拟器order
     */
    public static void cancelSimulatorOrder(String orderid, Subscriber<String> subscriber) {
        // The order id is sent under "id".
        Map<String, String> map = new HashMap<>();
        map.put("id",orderid);
        execute(apiService().cancelSimulatorOrder(map), subscriber);
    }

    /**
     *  获取模拟器订单详情
     */
    public static void requestTeachProductDetails(String productId, Subscriber<TeachProductDetails> subscriber) {
        // The product id is wrapped in a RequestTeachProductDetails object.
        RequestTeachProductDetails requestTeachProductDetails = new RequestTeachProductDetails();
        requestTeachProductDetails.productId = productId;
        execute(apiService().requestTeachProductDetails(requestTeachProductDetails), subscriber);
    }

    /**
     *  扫二维码获取订单
     */
    public static void requestTeachOrderAuth(String authcode, Subscriber<String> subscriber) {
        // The auth code from the scan is sent under "authcode".
        Map<String, String> map = new HashMap<>();
        map.put("authcode",authcode);
        execute(apiService().requestTeachOrderAuth(map), subscriber);
    }

    /**
     * Links the order to the simulator device through a RequestStartSimulator built from both ids.
     */
    public static void startSimulatorTrain(String orderid, String imei, Subscriber<String> subscriber) {
        RequestStartSimulator requestStartSimulator = new RequestStartSimulator(orderid, imei);
        execute(apiService().startSimulatorTrain(requestStartSimulator), subscriber);
    }

    /**
     *  获取app评论配置数据
     */
    public static void getAppCofig(Subscriber<AppEvaluateConfig> subscriber) {
        Map<String, String> map = new HashMap<>();
        // The request body is a RequestEmptyValue; no fields are sent.
        execute(apiService().getAppCofig(new RequestEmptyValue()), subscriber);
    }

    /**
     *  提交评论
     */
    public static void commitEvaluate(long target_id, int type, String order_id, int global_level,
                                      int service_level, int train_level, String content, Subscriber<String> subscriber) {
        // Every value is turned into a string by concatenation, so a null order_id or content is
        // sent as the text "null".
        Map<String, String> map = new HashMap<>();
        map.put("target_id",""+target_id);
        map.put("type",""+type);
        map.put("order_id",""+order_id);
        map.put("global_level",""+global_level);
        map.put("service_level",""+service_level);
        map.put("train_level",""+train_level);
        map.put("content",""+content);
        execute(apiService().commitEvaluate(map), subscriber);
    }

    /**
     *  加载评论详情
     */
    public static void loadEvealuateDetail(long id, Subscriber<EvaluateDetailEntity> subscriber) {
        Map<String, String> map = new HashMap<>();
        // The numeric id is sent as a string.
        map.put("id",""+id);
        execute(apiService().loadEvealuateDetail(map), subscriber);
    }

    /**
     *   获取JP3信息
     */
    public static void getJP3info(Subscriber<JP3StudentConfigInfo> subscriber) {
        // Sends an empty body; the result is the student config that jp3configLoad saves.
        execute(apiService().getJP3info(new RequestEmptyValue()), subscriber);
    }

    /**
     *  评价教练
     */
    public static void evaluateCoach(EvaluateCoachEntity evaluateCoachEntity, Subscriber<Long> subscriber) {
        // The entity is posted as the request body; the subscriber receives a Long.
        execute(apiService().evaluateCoach(evaluateCoachEntity), subscriber);
    }

    /**
     *  评价驾校
     */
    public static void evaluateSchool(EvaluateSchoolEntity evaluateCoachEntity, Subscriber<Long> subscriber) {
        // Same pattern as evaluateCoach, with the school entity as the body.
        execute(apiService().evaluateSchool(evaluateCoachEntity), subscriber);
    }

    /**
     * 加载JP3信息
     */
    public static void loadJP3Info(FragmentActivity activity) {
        // Logs in first. On success the config is loaded; on failure it still proceeds if
        // UserInfoPrefs holds header data with a non-empty tokenid, so loading can continue on a
        // stored session.
        login(new ApiExceptionSubscriber<ResponseLogin>() {
            @Override
            protected void onError(ApiException e) {
                JP3HttpHeaderData headerData =  UserInfoPrefs.getInstance().getJP3HttpHeaderData();
                if(headerData != null && !TextUtils.isEmpty(headerData.tokenid)){
                    jp3configLoad(activity);
                }
            }

            @Override
            public void onNext(ResponseLogin o) {
                jp3configLoad(activity);
            }
        });

    }

    /**
     * Saves the student config to preferences before using its school id, so the config is stored
     * even if the school config request fails.
     */
    private static void jp3configLoad(FragmentActivity activity) {
        getJP3info(new ApiExceptionSubscriber<JP3StudentConfigInfo>() {
            @Override
            protected void onError(ApiException e) {
                JP3HttpHeaderData headerData =  UserInfoPrefs.getInstance().getJP3HttpHeaderData();
            }

            @Override
            public void onNext(JP3StudentConfigInfo o) {
                UserInfoPrefs.getInstance().saveJP3StudentConfigInfo(o);
                loadSchoolConfig(o.getSchoolid(), activity);
            }
        });
    }


    /**
     * The school id is sent as a string under "orgid"; errors are only logged.
     */
    private static void loadSchoolConfig(int id, FragmentActivity activity) {

        Map<String, String> map = new HashMap<>();
        map.put("orgid",""+id);
        execute(apiService().loadSchoolConfig(map), new ApiExceptionSubscriber<SchoolConfigEntity>() {

            @Override
            protected void onError(ApiException e) {
                Log.e("mInfo","loadSchoolConfig="+e.message_);
                JP3HttpHeaderData headerData =  UserInfoPrefs.getInstance().getJP3HttpHeaderData();
            }

            @Override
            public void onNext(SchoolConfigEntity schoolConfigEntity) {
                // Video-study mode is switched on only when isstricttime is exactly 1; any other
                // value turns it off.
                App.isOnVideoStudy = schoolConfigEntity.getIsstricttime() == 1;
                // Reads the school info saved in preferences, not the entity just received, to
                // decide whether to download the course JSON.
                if(UserInfoPrefs.getInstance().getJP3SchoolInfo().getIsnetclass() == 1){
                    ServerApi.downloadCoruseJson(activity);
                }
            }
        });
    }

    /**
     *  加载网络教学的课程数据
     */
    public static void loadNetCourseData(final Activity activity) {
        // course video info already present: nothing to load
        if(UserInfoPrefs.getInstance().getNetCourseVideoInfo().size() > 0){
            return;
        }

        // Runs on a ThreadManager thread so asset I/O does not block the calling thread.
        ThreadManager.getInstance().execute(()->
        {
            try {
                String Result = "";
                StringBuffer builder = new StringBuffer();
                InputStream in = activity.getAssets().open("netCourse.json");
                // Buffer size comes from available(), and the loop appends each chunk decoded as
                // UTF-8 until read returns -1.
                int length = in.available();
                byte[] buffer = new byte[length];
                int len = 0;
                while (-1 != (len = in.read(buffer))) {
                    builder.append(new String(buffer, 0, len, "UTF-8"));
                }
                in.close();
                Result = builder.toString();
                Log.e("网络数据",Result);
            } catch (Exception e) {
                // Read failures are logged and swallowed, so nothing is reported to the caller.
                Log.e("loadNetCourseData", "read netCourse.json failed", e);
            }
        });
    }

    /**
     * 获取理论预约课程
     */
    public static void getTheoryTrainingReservationList(int pageindex, int pagesize,  long type, Subscriber<PageInfo<TheroyTrainingReservation>> subscriber){
        // If no student config has been saved yet, the exception is caught and printed, and the
        // subscriber is never called.
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("pageindex", pageindex);
            map.put("pagesize", pagesize);
            map.put("orgId", UserInfoPrefs.getInstance().getJP3StudentConfigInfo().getMainshoolid());
            // The date filter is added only for positive values; 0 or a negative value sends no
            // orderDate.
            if(type > 0) {
                map.put("orderDate", type);
            }
            execute(apiService().getTheoryTrainingReservationList(map), subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取理论排班表
     */
    public static void getTheorySchedulingList( long orgid, String room_id, long subjectpart, long trainDay, Subscriber<PageInfo<TheroyTrainingReservation>> subscriber){
        try {
            Map<String, Object> map = new HashMap<>();
            // Always asks for page 1 with up to 100 entries, so larger schedules are cut off at
            // 100.
            map.put("pageindex", 1);
            map.put("pagesize", 100);
            // The orgid argument is sent under "type", while "orgid" carries the main school id
            // from the saved config.
            map.put("type", orgid);
            map.put("room_id", room_id);
            // -1 is sent as 0 and other values pass through, e.g. -1 becomes 0 and 2 stays 2.
            map.put("subjectpart", subjectpart == -1 ? 0 : subjectpart);
            map.put("orgid",  UserInfoPrefs.getInstance().getJP3StudentConfigInfo().getMainshoolid());
            // A trainday filter is sent only when trainDay is positive.
            if(trainDay > 0) {
                map.put("trainday", trainDay);
            }
            execute(apiService().getTheorySchedulingList(map), subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *  设置理论课程预约
     */
    public  static void submitReservationV2(String course_id, Subscriber<String> subscriber){
        // Only the course id is sent; the subscriber receives a string.
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", course_id);
        execute(apiService().submitReservationV2(map), subscriber);
    }

    /**
     *  查询理论课程预约
     */
    public static void loadTheroyTrainingReservationList(int pageindex, int pagesize, Subscriber<PageInfo<TheroyReserve>> subscriber){
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("pageindex", pageindex);
            map.put("pagesize", pagesize);
            // The student id comes from the saved config; if none is saved, the catch below
            // swallows the failure and the subscriber gets nothing.
            map.put("student_id",  UserInfoPrefs.getInstance().getJP3StudentConfigInfo().getStudentid());
            execute(apiService().loadTheroyTrainingReservationList(map), subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is sent as "order_id" to the cancel endpoint for theory reservations.
     */
    public static void cancelReserveV2(String id, Subscriber<String> subscriber){
        Map<String, String> map = new HashMap<>();
        map.put("order_id",id);
        execute(apiService().submitCancelReservation(map), subscriber);
    }

    /**
     * 加载广告时间间隔
     */
    public static void loadADInterval(){
        // The only effect is saving jp5interval to AppPrefs; errors and completion are ignored.
        execute(apiService().loadADInterval(new RequestEmptyValue()), new Subscriber<AdInterval>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(AdInterval adInterval) {
                AppPrefs.getInstance().saveInterval(adInterval.jp5interval);
            }
        });
    }

    /**
     * 查询学员延期信息
     */
    public  static void queryExtension(){
        // Fetches the student info, saves it, then uses its id to ask about an extension; nothing
        // happens if either request fails.
        ServerApi.getJP3StudentInfo(new Subscriber<JP3StudentInfo>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(JP3StudentInfo jp3StudentInfo) {
                // A null student info ends the chain before anything is saved or sent.
                if(jp3StudentInfo == null){
                    return;
                }
                UserInfoPrefs.getInstance().saveJP3StudentInfo(jp3StudentInfo);
                Map<String, String> map = new HashMap<>();
                map.put("id", ""+jp3StudentInfo.id);
                // The nested request starts only after the student info has been saved, so the
                // stored info matches the id queried.
                execute(apiService().queryExtension(map), new Subscriber<ExtensionResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ExtensionResult extensionResult) {
                        if(extensionResult.getResult() == 1){//1-延期成功
                            // Other parts of the app learn about the extension only through this
                            // EventBus post; any other result posts nothing.
                            EventBus.getDefault().post(new EventAction<>(31));
                        }
                    }
                });
            }
        });
    }

}
