/*
 * Declares the Retrofit endpoints the student app calls for login, profile data, training and
 * theory reservations, evaluations, simulator orders, teaching products and account settings.
 * Every method is a POST that returns an rx Observable of ApiResponse around its payload, with
 * paged lists wrapped in PageInfo. Relative paths resolve against the base URL of the Retrofit
 * instance that builds this interface. Methods whose annotation holds a full URL skip that base
 * and reach their own host. Bodies are either loose condition maps or small request entities, and
 * RequestEmptyValue is passed where an endpoint takes no parameters.
 */
package com.zalvino.student.api.jp3;

import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.zalvino.student.api.data.AdInterval;
import com.zalvino.student.api.data.AppEvaluateConfig;
import com.zalvino.student.api.data.EvaluateCoachEntity;
import com.zalvino.student.api.data.EvaluateDetailEntity;
import com.zalvino.student.api.data.EvaluateSchoolEntity;
import com.zalvino.student.api.data.JP3StudentConfigInfo;
import com.zalvino.student.api.data.SchoolConfigEntity;
import com.zalvino.student.api.data.TheroyReserve;
import com.zalvino.student.api.data.TheroyTrainingReservation;
import com.zalvino.student.api.jp3.entity.ExtensionResult;
import com.zalvino.student.api.jp3.entity.RequestStartSimulator;
import com.zalvino.student.api.jp3.entity.RequestTeachProductDetails;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.api.jp3.entity.ResponsePublicKey;
import com.zalvino.student.api.jp3.entity.ResponseQRScanLogin;
import com.zalvino.student.api.jp3.entity.SimulatorOrder;
import com.zalvino.student.api.jp3.entity.TeachProductDetails;
import com.zalvino.student.misc.entity.Journey;
import com.zalvino.student.reservation.entity.CoachScheduling;
import com.zalvino.student.reservation.entity.PeriodBalance;
import com.zalvino.student.reservation.entity.RequestPageList;
import com.zalvino.student.reservation.entity.Reserve;
import com.zalvino.student.reservation.entity.TrainingReservation;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Methods are grouped by feature, not by host, so check each annotation for an absolute URL before
 * assuming which server a call reaches. Map bodies carry no compile-time key checks, so a
 * misspelled condition key only shows up as a server-side result.
 */
public interface JP3ApiService {

    /*
     * 学员登录
     */
    @POST("app/student/elephant/login")
    Observable<ApiResponse<ResponseLogin>> login(@Body Map<String, Object> account);


    /*
     * 取得学车信息
     */
    @POST("app/student-archives/personinfo")
    Observable<ApiResponse<JP3StudentConfigInfo>> getJP3info(@Body RequestEmptyValue body);


    //app用到的可配置信息
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/app/config/application/data")
    Observable<ApiResponse<AppEvaluateConfig>> getAppCofig(@Body RequestEmptyValue body);

    //评价教练，提交评价信息
    @POST("app/evaluate/coach/add")
    Observable<ApiResponse<Long>> evaluateCoach(@Body EvaluateCoachEntity entity);

    //评价学校，提交评价信息
    @POST("app/evaluate/school/add/simver")
    Observable<ApiResponse<Long>> evaluateSchool(@Body EvaluateSchoolEntity entity);

    //加载学校配置信息
    @POST("http://base.api.service.example/app/config/theory/data")
    Observable<ApiResponse<SchoolConfigEntity>> loadSchoolConfig(@Body Map<String, String> condition);

    //加载评价详情学员
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/app/orders/evaluate/coach/data")
    Observable<ApiResponse<EvaluateDetailEntity>> loadEvealuateDetail(@Body Map<String, String> map);


    /*
     * 加载培训报名
     */
    @POST("app/theory/order/zj/student/list")
    Observable<ApiResponse<PageInfo<TheroyReserve>>> loadTheroyTrainingReservationList(@Body Map<String, Object> condition);


    /*
     * 加载学车预约列表
     */
    @POST("app/scheduling/coach/newpagelist")
    Observable<ApiResponse<PageInfo<TrainingReservation>>> getTrainingReservationList(@Body Map<String, Object> condition);


    /*
     * 加载理论预约列表
     */
    @POST("app/theory/order/zj/class/list")
    Observable<ApiResponse<PageInfo<TheroyTrainingReservation>>> getTheoryTrainingReservationList(@Body Map<String, Object> condition);

    /*
     * 加载理论课程列表，用于报名
     */
    @POST("app/theory/order/zj/course/list")
    Observable<ApiResponse<PageInfo<TheroyTrainingReservation>>> getTheorySchedulingList(
            @Body Map<String, Object> condition);

    /*
     * 加载教练排班列表
     */
    @POST("app/scheduling/newlist")
    Observable<ApiResponse<List<CoachScheduling>>> getCoachSchedulingList(
            @Body Map<String, Object> condition);


    /*
     * 预约
     */
    @POST("app/orders/create")
    Observable<ApiResponse<Long>> submitReservation(@Body Map<String, Object> condition);

    /*
     * 预约理论培训
     */
    @POST("app/theory/order/zj/student/add")
    Observable<ApiResponse<String>> submitReservationV2(@Body Map<String, Object> condition);

    /*
     * 取消培训
     */
    @POST("app/theory/order/zj/student/cancel")
    Observable<ApiResponse<String>> submitCancelReservation(@Body Map<String, String> condition);

    /*
     * 被顿课信息
     */
    @POST("app/order/payortrianorder")
    Observable<ApiResponse<SimulatorOrder>> requestUserBlockedOrder(@Body Map<String, String> condition);



    /*
     * 预约列表查询
     */
    @POST("app/orders/student/newpagelist")
    Observable<ApiResponse<PageInfo<Reserve>>> reserveList(@Body RequestPageList rp);

    /*
     * 预约取消
     */
    @POST("app/orders/cancle")
    Observable<ApiResponse<String>> cancelReserve(@Body Map<String, String> condition);

    @POST("app/student/period_balance")
    Observable<ApiResponse<PeriodBalance>> requestPeriodBalance();

    /**
     * The absolute URL bypasses the base URL. Parameters travel as a flat string map.
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/hs/app/extension")
    Observable<ApiResponse<ExtensionResult>> queryExtension(@Body Map<String, String> params);

    /**
     * 扫码登录设备
     */
    @POST("login-qr-set")
    Observable<ApiResponse<ResponseQRScanLogin>> qrScanLogin(@Body Map<String, String> body);

    /**
     * Sends the scanned machine data as a string map. The result comes back as a plain string, not
     * an entity.
     */
    @POST("app/machine/scan")
    Observable<ApiResponse<String>> verifyMachine(@Body Map<String, String> body);

    /**
     * Takes the order id and device IMEI in a RequestStartSimulator object rather than in a map.
     */
    @POST("app/order/starttrian")
    Observable<ApiResponse<String>> startSimulatorTrain(@Body RequestStartSimulator request);

    /**
     * This is distinct from evaluateCoach. That call posts an EvaluateCoachEntity to a relative
     * path and returns a Long, while this one posts a string map to an absolute host and returns a
     * String.
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/app/orders/evaluate/coach/add")
    Observable<ApiResponse<String>> commitEvaluate(@Body Map<String, String> body);

    /**
     * This is separate from cancelReserve, which targets a different path for ordinary
     * reservations. Both take a string map and return a String.
     */
    @POST("app/order/cancel")
    Observable<ApiResponse<String>> cancelSimulatorOrder(@Body Map<String, String> body);

    /**
     * Returns paged Journey entries. Using an Object-valued map lets paging numbers and string
     * filters travel in the same body.
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/history_event/pagelist")
    Observable<ApiResponse<PageInfo<Journey>>> requestHistoryEvent(@Body Map<String, Object> body);

    /**
     * Goes to the absolute host, as requestTeachProductDetails does, not to the base URL.
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teach/order/auth")
    Observable<ApiResponse<String>> requestTeachOrderAuth(@Body Map<String, String> params);

    /**
     * Product details come back as TeachProductDetails for the product_id carried in the request
     * entity.
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teach/product/details")
    Observable<ApiResponse<TeachProductDetails>> requestTeachProductDetails(@Body RequestTeachProductDetails request);

    /**
     * Uses https to a separate host. The reply pairs a requester id with a public key.
     */
    @POST("https://user.api.service.example:8080/secret/regkey")
    Observable<ApiResponse<ResponsePublicKey>> getPublicKey(@Body RequestEmptyValue request);

    /**
     * A ResponseEmptyValue payload means the reply carries no data beyond the ApiResponse wrapper.
     */
    @POST("app/user/changepwd")
    Observable<ApiResponse<ResponseEmptyValue>> changePassword(@Body Map<String, Object> request);

    /*
     * 加载广告间隔
     */
    @POST("app/adsinternal/data")
    Observable<ApiResponse<AdInterval>> loadADInterval(@Body RequestEmptyValue body);

}
