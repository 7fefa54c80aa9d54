/*
 * Declares the HTTP calls the student app makes to its backend, as a Retrofit interface in which
 * each method describes one request: its verb, its path, its body and the type its reply is
 * decoded into. Nearly every method is a POST whose single @Body argument, usually a Map, an
 * empty-value object or a request entity, is serialized by the Retrofit instance's converter. Most
 * methods return an RxJava 1 Observable of ApiResponse, so no request is sent until a subscriber
 * arrives, and every new subscription sends the request again. Calls made before a user is logged
 * in, plus some public content and resource-version lookups, add the YXC-Need-Token header with
 * value false, while token renewal and the other user calls leave it out. A few paths are bound to
 * more than one method, each decoding the same reply into a different type, and the two download
 * methods take a full URL at call time and stream the body.
 */
package com.zalvino.student.api;

import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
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
import com.zalvino.student.api.data.carfeel.CarFeelSkillStateInfo;
import com.zalvino.student.api.data.carfeel.CarfeelMaterialUpdateInfo;
import com.zalvino.student.api.data.carfeel.CarfeelTopicUpdateInfo;
import com.zalvino.student.api.data.carfeel.LatestCarfeelMaterialInfo;
import com.zalvino.student.api.data.carfeel.LatestCarfeelTopicInfo;
import com.zalvino.student.api.data.carfeel.RechargeListEntity;
import com.zalvino.student.api.data.carfeel.SkillTaskRecordEntity;
import com.zalvino.student.api.data.carfeel.SkillTaskTakeEntity;
import com.zalvino.student.api.data.carfeel.TrainTicketsEntity;
import com.zalvino.student.api.data.errortopic.ErrorTopicEntity;
import com.zalvino.student.api.data.jobtrain.JobRecordMin;
import com.zalvino.student.api.data.login.IsJP3Student;
import com.zalvino.student.api.data.login.IsMobileExist;
import com.zalvino.student.api.data.login.JP3StudentInfo;
import com.zalvino.student.api.data.login.LoginPublicKey;
import com.zalvino.student.api.data.login.LoginSecret;
import com.zalvino.student.api.data.login.ResponseWXAuth;
import com.zalvino.student.api.data.login.TokenData;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.api.data.skill.SkillFlowEntity;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.api.data.study.SpecialTopicStudyTypeEntity;
import com.zalvino.student.api.data.topic.LatestTopicInfo;
import com.zalvino.student.api.data.topic.TopicUpdateInfo;
import com.zalvino.student.api.data.training.CluePermission;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.api.data.training.MyTrainingLog;
import com.zalvino.student.api.data.training.MyTrainingLogInfo;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillDetail;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.TrainingDataVersion;
import com.zalvino.student.api.data.training.TrainingLog;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.carfeel.entity.CarfeelMaterial;
import com.zalvino.student.carfeel.entity.CarfeelSkill;
import com.zalvino.student.carfeel.entity.CarfeelSkillDetail;
import com.zalvino.student.carfeel.entity.CarfeelTopic;
import com.zalvino.student.clue.entity.MyBaseClue;
import com.zalvino.student.clue.entity.TrainingClue;
import com.zalvino.student.common.entity.ActivityRecord;
import com.zalvino.student.common.entity.ArticleInfo;
import com.zalvino.student.common.entity.Course;
import com.zalvino.student.common.entity.ExamCourse;
import com.zalvino.student.common.entity.IdCardRequest;
import com.zalvino.student.common.entity.JobTrainCourse;
import com.zalvino.student.common.entity.PageListData;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.common.entity.VideoUrlInfo;
import com.zalvino.student.exam.entity.LatestExam;
import com.zalvino.student.init.entity.PrepareExamIdResponse;
import com.zalvino.student.init.entity.PrepareExamMessage;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.insure.entity.RequestInsureTopicRecord;
import com.zalvino.student.summary.entity.MyLastTopicSummary;
import com.zalvino.student.summary.entity.TopicSummaryRequest;
import com.zalvino.student.summary.entity.TopicSummaryResponse;
import com.zalvino.student.task.entity.StudyMainTaskDetails;
import com.zalvino.student.task.entity.StudyPrivilegeEntity;
import com.zalvino.student.task.entity.StudyPrivilegeOrderReq;
import com.zalvino.student.task.entity.StudyPrivilegeServiceDetails;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.task.entity.order.StudyPrivilegeOrder;
import com.zalvino.student.topic.entity.Topic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit builds the implementation of this interface, and each relative path below is resolved
 * against the base URL of the Retrofit instance that builds it, so changing the base URL moves
 * every call except those with an absolute or call-time URL.
 */
public interface ApiService {

    /**
     * The Map is written as the request body, so its keys become the body's field names. The false
     * token header marks this as one of the calls that run before any token exists, and the other
     * login and registration methods in this group share it.
     */
    @Headers("YXC-Need-Token:false")
    @POST("user/getSecret/mobile")
    Observable<ApiResponse<LoginPublicKey>> getPublicKey(@Body Map<String, Object> map);

    /**
     * The reply carries ResponseEmptyValue, so the caller learns only from ApiResponse whether the
     * request succeeded.
     */
    @Headers("YXC-Need-Token:false")
    @POST("user/code/mobile")
    Observable<ApiResponse<ResponseEmptyValue>> requestSendAuthCode(@Body Map<String, Object> map);

    @Headers("YXC-Need-Token:false")
    @POST("user/login/username")
    Observable<ApiResponse<TokenData>> getToken(@Body Map<String, Object> map);

    /**
     * Returns a LoginSecret rather than TokenData, the same result type as the three wechat login
     * calls and loginByJP3, whereas getToken and getTokenV2 return TokenData directly.
     */
    @Headers("YXC-Need-Token:false")
    @POST("user/create/mobile")
    Observable<ApiResponse<LoginSecret>> getLoginSecret(@Body Map<String, Object> map);

    @Headers("YXC-Need-Token:false")
    @POST("user/login/wechat")
    Observable<ApiResponse<LoginSecret>> wechatLogin(@Body Map<String, Object> map);

    @Headers("YXC-Need-Token:false")
    @POST("user/login/wechat/code")
    Observable<ApiResponse<LoginSecret>> wechatDirectLogin(@Body Map<String, Object> map);

    /**
     * Takes the same body and returns the same type as wechatDirectLogin but posts to the code2
     * path, so which server flow runs depends only on which method the caller invokes.
     */
    @Headers("YXC-Need-Token:false")
    @POST("user/login/wechat/code2")
    Observable<ApiResponse<LoginSecret>> wechatDirectLoginV2(@Body Map<String, Object> map);

    @Headers("YXC-Need-Token:false")
    @POST("user/login/wechat/secret")
    Observable<ApiResponse<TokenData>> getTokenV2(@Body Map<String, Object> map);

    /**
     * Unlike the login calls above, both renewal methods leave out the false token header. Both
     * return TokenData, the same type as getToken.
     */
    @POST("user/token/renewal")
    Observable<ApiResponse<TokenData>> tokenRenewal(@Body Map<String, Object> map);

    @POST("user/token/renewal/wechat/secret")
    Observable<ApiResponse<TokenData>> tokenRenewalV2(@Body Map<String, Object> map);

    @Headers("YXC-Need-Token:false")
    @POST("user/create/byJP3")
    Observable<ApiResponse<LoginSecret>> loginByJP3(@Body Map<String, Object> map);

    @Headers("YXC-Need-Token:false")
    @POST("user/query/jp3student")
    Observable<ApiResponse<IsJP3Student>> checkIsJP3Student(@Body Map<String, Object> map);

    @Headers("YXC-Need-Token:false")
    @POST("user/mobile/exist")
    Observable<ApiResponse<IsMobileExist>> checkMobileExist(@Body Map<String, Object> map);

    /**
     * The body is a RequestEmptyValue, so the request carries no caller-supplied fields.
     */
    @POST("user/bind/jp")
    Observable<ApiResponse<ResponseEmptyValue>> Jp5BindJp3(@Body RequestEmptyValue request);

    /**
     * The body is typed Map<String, String>, so every value must already be a string before the
     * call, and the reply is decoded as a plain String.
     */
    @POST("user/check/other/activate")
    Observable<ApiResponse<String>> checkClass(@Body Map<String, String> map);

    @POST("user/check/theory/activate")
    Observable<ApiResponse<ResponseEmptyValue>> checkTheoryActivation(@Body RequestEmptyValue request);

    @POST("user/getJP3StudentInfo")
    Observable<ApiResponse<JP3StudentInfo>> getJP3StudentInfo(@Body RequestEmptyValue request);

    @POST("user/jp3/login")
    Observable<ApiResponse<ResponseEmptyValue>> jp3Login(@Body Map<String, Object> map);

    @POST("user/check/isbuyjobproduct")
    Observable<ApiResponse<String>> queryJobTrainShop(@Body RequestEmptyValue request);


    @POST("user/student/get-idcard")
    Observable<ApiResponse<IdCardRequest>> getUserIdCard(@Body RequestEmptyValue request);


    @POST("walletMulti/coupon/currency")
    Observable<ApiResponse<ResponseEmptyValue>> currency(@Body Map<String, Object> map);

    /**
     * Overloads queryBalance at 201: this one takes a Map and posts to walletMulti, the other
     * takes RequestEmptyValue and posts to wallet. Passing a bare null would be ambiguous and fail
     * to compile, so callers pick the endpoint by argument type.
     */
    @POST("walletMulti/query/balance")
    Observable<ApiResponse<CarFeelBalanceEntity>> queryBalance(@Body Map<String, Object> map);


    @POST("traning/user/class-number")
    Observable<ApiResponse<String>> getClassCode(@Body RequestEmptyValue reqEmpty);

    /**
     * 发送定位
     *
     * @param map 参数
     * @return
     */
    @POST("user/position/update")
    Observable<ApiResponse<ResponseEmptyValue>> uploadLocation(@Body Map<String, Object> map);

    /**
     * The body type is Map<String, String>, so amounts or ids must be given as strings.
     */
    @POST("pay/exhaustion/currency")
    Observable<ApiResponse<ResponseEmptyValue>> payElephantMoney(@Body Map<String, String> map);

    /**
     * The body map only holds Integer values, so the parameters this endpoint reads must be
     * numeric.
     */
    @POST("recommend/user/clue")
    Observable<ApiResponse<List<TrainingClue>>> getTrainingClue(@Body Map<String, Integer> map);

    @POST("wallet/query/balance")
    Observable<ApiResponse<ResponseBalanceInfo>> queryBalance(@Body RequestEmptyValue requestEmptyValue);

    @POST("wallet/cost")
    Observable<ApiResponse<ResponseEmptyValue>> cost(@Body Map<String, Object> map);

    /**
     * Posts a read to the stats endpoint and gets back a ResourceStatsVersion, unlike
     * queryResourceStats just below, which returns ResourceStats.
     */
    @POST("resource/stats/read/plus")
    Observable<ApiResponse<ResourceStatsVersion>> updateResourceStats(@Body Map<String, Object> map);

    /**
     * 查询学习资料
     *
     * @param map
     * @return
     */
    @POST("resource/stats/read/query")
    Observable<ApiResponse<ResourceStats>> queryResourceStats(@Body Map<String, Object> map);

    /**
     * 获取模拟考试设置
     *
     * @param map
     * @return
     */
    @Headers("YXC-Need-Token:false")
    @POST("trainSetting/exam/get")
    Observable<ApiResponse<ExamSimulationSetting>> getExamSimulationSetting(@Body Map<String, Object> map);

    /**
     * 最后一次模拟考试列表
     *
     * @param map
     * @return
     */
    @POST("train/exam/get-latter")
    Observable<ApiResponse<List<LatestExam>>> getLatestExams(@Body Map<String, Object> map);

    /**
     * 查询用戶信息详情
     *
     * @param requestEmptyValue
     * @return
     */
    @POST("user/query/token")
    Observable<ApiResponse<UserInfo>> getUserInfo(@Body RequestEmptyValue requestEmptyValue);

    //创建日志
    @POST("log/create")
    Observable<ApiResponse<ResponseEmptyValue>> addLog(@Body MyTrainingLog log);

    /**
     * Querying and buying the clue permission both decode into CluePermission, so a caller can
     * treat the purchase reply the same way as a fresh query.
     */
    @POST("clueOrder/query/potlife")
    Observable<ApiResponse<CluePermission>> getCluePermissionInfo(@Body Map<String, Object> map);

    @POST("clueOrder/create/order")
    Observable<ApiResponse<CluePermission>> buyCluePermission(@Body Map<String, Object> map);

    /**
     * 获取精选文章列表
     *
     * @param map
     * @return
     */
    @Headers("YXC-Need-Token:false")
    @POST("source/graphici/take")
    Observable<ApiResponse<List<ArticleInfo>>> getArticleInfoList(@Body Map<String, Object> map);

    /**
     * 技能与点位的列表
     *
     * @param map
     * @return
     */
    @Headers("YXC-Need-Token:false")
    @POST("skill/query/list")
    Observable<ApiResponse<List<Skill>>> querySkillList(@Body Map<String, Object> map);

    /**
     * Shares the skill/query/detail path with queryCarfeelSkillDetail, which decodes the same kind
     * of reply into CarfeelSkillDetail instead of SkillDetail.
     */
    @Headers("YXC-Need-Token:false")
    @POST("skill/query/detail")
    Observable<ApiResponse<SkillDetail>> querySkillDetail(@Body Map<String, Object> map);

    /**
     * Uses the same path as querySkillList but decodes each list element as CarfeelSkill. Fields
     * that one entity declares and the other does not are only kept by the method whose type has
     * them.
     */
    @Headers("YXC-Need-Token:false")
    @POST("skill/query/list")
    Observable<ApiResponse<List<CarfeelSkill>>> queryCarfeelSkillList(@Body Map<String, Object> map);

    @Headers("YXC-Need-Token:false")
    @POST("skill/query/detail")
    Observable<ApiResponse<CarfeelSkillDetail>> queryCarfeelSkillDetail(@Body Map<String, Object> map);

    /**
     * The reply type VideoUrlInfo carries the playable address, and this call needs no token, so
     * it can run before login.
     */
    @Headers("YXC-Need-Token:false")
    @POST("source/aliyun/get-url")
    Observable<ApiResponse<VideoUrlInfo>> getVideoUrl(@Body Map<String, Object> map);


    /**
     * Sends an empty body without a token and receives the full list of sub-task types.
     */
    @Headers("YXC-Need-Token:false")
    @POST("taskType/query/list")
    Observable<ApiResponse<List<SubTaskTypeDetails>>> getSubTaskTypeDetails(@Body RequestEmptyValue request);


    /**
     * 查询视频教程列表
     *
     * @param map
     * @return
     */
    @Headers("YXC-Need-Token:false")
    @POST("source/video/query")
    Observable<ApiResponse<List<VideoInfo>>> getVideoInfoList(@Body Map<String, Object> map);


    /**
     * Returns TopicUpdateInfo for the map the caller sends, while getLatestTopicInfo at 317 takes
     * no parameters and returns LatestTopicInfo.
     */
    @Headers("YXC-Need-Token:false")
    @POST("source/version/get-latest")
    Observable<ApiResponse<TopicUpdateInfo>> getTopicInfo(@Body Map<String, Object> map);

    @GET("https://api.uomg.com/api/dwz2long")
    Observable<ResponseDwz2Long> dwz2long(@Query("url") String longUrl);

    @Headers("YXC-Need-Token:false")
    @POST("source/version/get-zip-url")
    Observable<ApiResponse<LatestTopicInfo>> getLatestTopicInfo(@Body RequestEmptyValue emptyValue);


    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL. With a base ending in /api/, the request goes to /user/device/update rather
     * than /api/user/device/update, unlike every other relative path here.
     */
    @POST("/user/device/update")
    Observable<ApiResponse<ResponseEmptyValue>> updateAliyunDeviceID(@Body Map<String, Object> map);

    /**
     * 获取题目类型
     *
     * @param map
     * @return
     */
    @POST("source/dictionary/query-detail")
    Observable<ApiResponse<SpecialTopicStudyTypeEntity>> queryStudyTypeList(@Body Map<String, String> map);

    /**
     * 根据题目的ids获取题目
     *
     * @param map
     * @return
     */
    @Headers("YXC-Need-Token:false")
    @POST("source/topic-query")
    Observable<ApiResponse<List<Topic>>> queryTopic(@Body Map<String, Object> map);

    /**
     * 修改学习记录状态
     *
     * @param map
     * @return
     */
    @POST("resource/stats/learn/status")
    Observable<ApiResponse<ResponseEmptyValue>> changeLearnDataState(@Body Map<String, Object> map);

    /**
     * 查询学习记录
     *
     * @param map
     * @return
     */
    @POST("resource/stats/learn/query")
    Observable<ApiResponse<List<MyLastTopicSummary>>> getLearnDataList(@Body Map<String, Object> map);

    /**
     * 上传学习记录
     *
     * @param request
     * @return
     */
    @POST("resource/stats/learn/add")
    Observable<ApiResponse<TopicSummaryResponse>> uploadLearnData(@Body TopicSummaryRequest request);

    /**
     * queryCourseData and queryCourseDataV2 post to the same path. Only the result type differs,
     * Course here and JobTrainCourse below, so the caller chooses how the same reply is read.
     */
    @Headers("YXC-Need-Token:false")
    @POST("course/get/initial")
    Observable<ApiResponse<Course>> queryCourseData(@Body Map<String, Object> map);

    @Headers("YXC-Need-Token:false")
    @POST("course/get/initial")
    Observable<ApiResponse<JobTrainCourse>> queryCourseDataV2(@Body Map<String, Object> map);

    /**
     * 获取初始化的考试题
     *
     * @param map
     * @return
     */
    @Headers("YXC-Need-Token:false")
    @POST("evaluation/get/initial")
    Observable<ApiResponse<ResponseInitTopic>> getInitTopic(@Body Map<String, Object> map);

    /**
     * 上传初始化标记
     *
     * @param map map
     * @return
     */
    @POST("user/init/mark")
    Observable<ApiResponse<ResponseEmptyValue>> uploadUserInitData(@Body Map<String, Object> map);

    /**
     * 收藏和取消收藏试题
     *
     * @return
     */
    @POST("collect/add")
    Observable<ApiResponse<RequestEmptyValue>> addTopicCollection(@Body Map<String, Object> map);

    /**
     * Mirrors the collect/add call above it with the same map body and the same result type.
     */
    @POST("collect/remove")
    Observable<ApiResponse<RequestEmptyValue>> removeTopicCollection(@Body Map<String, Object> map);


    /**
     * 模拟考试规则e
     *
     * @return
     */
    @Headers("YXC-Need-Token:false")
    @POST("course/get/exam_initial")
    Observable<ApiResponse<ExamCourse>> queryExamCourseData(@Body Map<String, Object> map);

    /**
     * 查询收藏列表
     *
     * @return
     */
    @POST("collect/query")
    Observable<ApiResponse<ResponseTopicCollection>> queryTopicCollectionList(@Body Map<String, Object> map);

    /**
     * 提交反馈内容
     *
     * @return
     */
    @POST("user/feedback")
    Observable<ApiResponse<ResponseEmptyValue>> submitFeedback(@Body Map<String, Object> map);

    /**
     * 查询考试模拟数据版本
     *
     * @param map
     * @return
     */
    @Headers("YXC-Need-Token:false")
    @POST("skillmenu/query/version")
    Observable<ApiResponse<TrainingDataVersion>> queryTrainingDataVersion(@Body Map<String, Object> map);

    /**
     * 更新用户选择的车辆类型
     *
     * @return
     */
    @POST("user/update/vehicle-type")
    Observable<ApiResponse<ResponseEmptyValue>> updateVehicleType(@Body Map<String, Object> map);

    /**
     * 获取训练设置
     *
     * @return
     */
    @Headers("YXC-Need-Token:false")
    @POST("trainSetting/get")
    Observable<ApiResponse<TrainingSetting>> getTrainingSetting(@Body RequestEmptyValue request);


    /**
     * Returns a concrete ArrayList, not a List, of per-subject skill data. initSkillData just
     * below posts to the init path of the same stats group.
     */
    @POST("skillStats/get/tricks/stats")
    Observable<ApiResponse<ArrayList<SkillSubjectDataEntity>>> getSkillData(@Body RequestEmptyValue requestEmptyValue);

    @POST("skillStats/init/tricks/stats")
    Observable<ApiResponse<ResponseEmptyValue>> initSkillData(@Body RequestEmptyValue requestEmptyValue);

    /**
     * getSkillStats and getSkillStatsDetail post to the same stats path and decode into SkillStats
     * and CarFeelSkillStateInfo respectively.
     */
    @POST("skillStats/get/stats")
    Observable<ApiResponse<SkillStats>> getSkillStats(@Body Map<String, Object> map);

    @POST("skillStats/get/stats")
    Observable<ApiResponse<CarFeelSkillStateInfo>> getSkillStatsDetail(@Body Map<String, Object> map);

    /**
     * The body type is Map<String, String>, so any numeric filter must be passed as a string.
     */
    @POST("log/skill/flow/list")
    Observable<ApiResponse<ArrayList<SkillFlowEntity>>> loadFirstFlow(@Body Map<String, String> map);

    /**
     * The list is wrapped in PageListData, so the reply carries a page of recharge entries rather
     * than a bare list.
     */
    @POST("shop/goods/query/recharge/list")
    Observable<ApiResponse<PageListData<RechargeListEntity>>> queryRechargeList(@Body Map<String, Object> map);

    @Headers("YXC-Need-Token:false")
    @POST("shop/goods/query/data")
    Observable<ApiResponse<StudyPrivilegeEntity>> getPrivilegeDetails(@Body Map<String, Object> map);

    /**
     * Looks up privilege service details with a map body and no token, and returns a list.
     */
    @Headers("YXC-Need-Token:false")
    @POST("shop/product/query/list/ids")
    Observable<ApiResponse<List<StudyPrivilegeServiceDetails>>> getPrivilegeServiceDetails(@Body Map<String, Object> map);

    /**
     * 检查用户所有下提交的所有学习特权订单的审核状态
     *
     * @return
     */
    @POST("shop/order/query/list/user/valid")
    Observable<ApiResponse<List<StudyPrivilegeOrderReq>>> checkPrivilegeOrderValid(@Body Map<String, Object> map);

    /**
     * Querying one order and creating an order (500) both decode into StudyPrivilegeOrderReq, the
     * same element type the validity check returns as a list.
     */
    @POST("shop/order/query/detail/id")
    Observable<ApiResponse<StudyPrivilegeOrderReq>> checkPrivilegeOrder(@Body Map<String, Object> map);

    @POST("shop/order/create")
    Observable<ApiResponse<StudyPrivilegeOrderReq>> createPrivilegeOrder(@Body Map<String, Object> map);

    /**
     * Both payment calls take a map and return StudyPrivilegeOrder; only the path decides which
     * payment channel the server uses.
     */
    @POST("pay/wx")
    Observable<ApiResponse<StudyPrivilegeOrder>> payByWeChat(@Body Map<String, Object> map);

    @POST("pay/alipay")
    Observable<ApiResponse<StudyPrivilegeOrder>> payByAlipay(@Body Map<String, Object> map);

    @GET
    @Headers("YXC-Need-Token:false")
    @Streaming
    Observable<Response<ResponseBody>> downloadFile(@Url String fileUrl);

    /**
     * Returns a Call, not an Observable: nothing is sent until execute() or enqueue(). A Call runs
     * only once, so a retry needs clone(). Unlike downloadFile it does not add the false token
     * header.
     */
    @GET
    @Streaming
    Call<ResponseBody> download(@Url String fileUrl);

    /**
     * 模拟考试接口
     *
     * @param map
     * @return
     */
    @POST("train/submit/record")
    Observable<ApiResponse<ResponseEmptyValue>> submitTrainRecord(@Body Map<String, Object> map);

    /**
     * Returns a PageListData of main tasks for an empty body.
     */
    @POST("task/query/branch/run")
    Observable<ApiResponse<PageListData<StudyMainTaskDetails>>> getCurrentTask(@Body RequestEmptyValue request);

    /**
     * 完成的操作数一处
     *
     * @return
     */
    @POST("task/change/step/status")
    Observable<ApiResponse<ResponseEmptyValue>> updateTaskFinishCount(@Body Map<String, Object> map);

    /**
     * Changing the state, creating (541, which returns the new id wrapper) and querying (544)
     * prepare-exam entries form one group under the preparexam path.
     */
    @POST("preparexam/modify/status")
    Observable<ApiResponse<RequestEmptyValue>> changePrepareExamState(@Body Map<String, Object> map);

    @POST("preparexam/create")
    Observable<ApiResponse<PrepareExamIdResponse>> createPrepareExam(@Body Map<String, Object> map);

    @POST("preparexam/query")
    Observable<ApiResponse<List<PrepareExamMessage>>> getPrepareExam(@Body Map<String, Object> map);


    @POST("resource/stats/wrong/question/query")
    Observable<ApiResponse<ErrorTopicEntity>> getErrorTopic(@Body RequestEmptyValue requestEmptyValue);

    /**
     * Removing and adding wrong questions (554) both take a map whose values are ArrayList<Long>,
     * so each key carries a list of numeric question ids.
     */
    @POST("resource/stats/wrong/question/shield")
    Observable<ApiResponse<ResponseEmptyValue>> removeErrorTopic(@Body Map<String, ArrayList<Long>> map);

    @POST("resource/stats/wrong/question/add")
    Observable<ApiResponse<ResponseEmptyValue>> submitErrorTopic(@Body Map<String, ArrayList<Long>> map);


    @POST("userClue/query")
    Observable<ApiResponse<MyBaseClue>> getMyClue(@Body Map<String, Object> map);

    @POST("recommend/train/skill")
    Observable<ApiResponse<List<RecommendSkill>>> getRecommendSkills(@Body Map<String, Object> map);

    @POST("train/random-log")
    Observable<ApiResponse<List<TrainingLog>>> getRandomTrainingLog(@Body Map<String, Object> map);

    @POST("train/term-random")
    Observable<ApiResponse<List<MatchOpponent>>> getRandomMatchOpponent(@Body Map<String, Object> map);

    /**
     * The body is Map<String, String>, so every result field, numeric or not, must be sent as a
     * string.
     */
    @POST("train/submit/trick-record")
    Observable<ApiResponse<ResponseEmptyValue>> commitTrainSkillResult(@Body Map<String, String> map);


    /**
     * Fetches the trick-training settings with an empty body and returns TrainSkillSettingEntity.
     */
    @POST("trainSetting/trick/get")
    Observable<ApiResponse<TrainSkillSettingEntity>> getTrainSkillSetting(@Body RequestEmptyValue requestEmptyValue);

    /**
     * The count reply is wrapped in IntValueWrapper, and requestLogList at 580 returns the
     * matching log entries from the sibling list path.
     */
    @POST("log/query/count")
    Observable<ApiResponse<IntValueWrapper>> requestLogCount(@Body Map<String, Object> map);

    @POST("log/query/list")
    Observable<ApiResponse<List<MyTrainingLogInfo>>> requestLogList(@Body Map<String, Object> map);

    /**
     * The activity value, the interaction update (586) and the activity records (589) all live
     * under train/activity.
     */
    @POST("train/activity/value-get")
    Observable<ApiResponse<IntValueWrapper>> getActivityValue(@Body Map<String, Object> map);

    @POST("train/activity/interaction-update")
    Observable<ApiResponse<ResponseEmptyValue>> updateInteraction(@Body Map<String, Object> map);

    @POST("train/activity/get-record")
    Observable<ApiResponse<List<ActivityRecord>>> getActivityRecordList(@Body Map<String, Object> map);

    @POST("userClue/add")
    Observable<ApiResponse<ResponseEmptyValue>> addMyObtainClues(@Body Map<String, Object> map);

    /**
     * The skip-answer card count is read with an empty body. Adding (598) and using (601) a card
     * send a map and return only success or failure.
     */
    @POST("backpack/free-answer/query")
    Observable<ApiResponse<IntValueWrapper>> requestSkipAnswerCardCount(@Body RequestEmptyValue requestEmptyValue);

    @POST("backpack/free-answer/plus")
    Observable<ApiResponse<ResponseEmptyValue>> requestAddSkipAnswerCard(@Body Map<String, Object> map);

    @POST("backpack/free-answer/deduct")
    Observable<ApiResponse<ResponseEmptyValue>> requestUseSkipAnswerCard(@Body Map<String, Object> map);

    /**
     * The reply data is an untyped Map<String, Object>, so callers must look values up by key and
     * cast them themselves.
     */
    @POST("train/get/statistic")
    Observable<ApiResponse<Map<String, Object>>> requestTrainStatistic(@Body RequestEmptyValue requestEmptyValue);

    //插入交车记录
    @POST("train/submit/break-record")
    Observable<ApiResponse<SkillTaskRecordEntity>> submitRecord(@Body Map<String, Object> map);

    //获取交车记录
    @POST("train/query/break-record")
    Observable<ApiResponse<List<SkillTaskTakeEntity>>> getSkillTaskTake(@Body Map<String, Object> map);

    /**
     * The record is sent as its own request entity, and getInsureTopicRecordList (618) reads the
     * stored records back with an empty body.
     */
    @POST("resource/stats/choose/add")
    Observable<ApiResponse<ResponseEmptyValue>> addInsureTopicRecord(@Body RequestInsureTopicRecord record);

    @POST("resource/stats/choose/query")
    Observable<ApiResponse<List<InsureTopicRecord>>> getInsureTopicRecordList(@Body RequestEmptyValue requestEmptyValue);

    /**
     * Carfeel material and topic resources each have three calls: a version check with a map, a
     * get-file call with an empty body, and a query-ids call that returns the entities. Material
     * uses the material paths and topics use the simulation paths.
     */
    @Headers("YXC-Need-Token:false")
    @POST("source/material/version")
    Observable<ApiResponse<CarfeelMaterialUpdateInfo>> getCarfeelMaterialInfo(@Body Map<String, Object> map);

    @Headers("YXC-Need-Token:false")
    @POST("source/simulation/version")
    Observable<ApiResponse<CarfeelTopicUpdateInfo>> getCarfeelTopicInfo(@Body Map<String, Object> map);

    @Headers("YXC-Need-Token:false")
    @POST("source/material/get-file")
    Observable<ApiResponse<LatestCarfeelMaterialInfo>> getLatestCarfeelMaterialInfo(@Body RequestEmptyValue emptyValue);

    @Headers("YXC-Need-Token:false")
    @POST("source/simulation/get-file")
    Observable<ApiResponse<LatestCarfeelTopicInfo>> getLatestCarfeelTopicInfo(@Body RequestEmptyValue emptyValue);

    @Headers("YXC-Need-Token:false")
    @POST("source/material/query-ids")
    Observable<ApiResponse<List<CarfeelMaterial>>> queryCarfeelMaterial(@Body Map<String, Object> map);

    @Headers("YXC-Need-Token:false")
    @POST("source/simulation/query-ids")
    Observable<ApiResponse<List<CarfeelTopic>>> queryCarfeelTopic(@Body Map<String, Object> map);

    /**
     * Updating and resetting (651) the job-training video time both return a plain String. The
     * query at 648 takes a Map<String, String> and returns an ArrayList of JobRecordMin.
     */
    @POST("train/vidio/times/update")
    Observable<ApiResponse<String>> uploadJobTrainVideoDuration(@Body Map<String, Object> map);

    @POST("train/vidio/times/query")
    Observable<ApiResponse<ArrayList<JobRecordMin>>> queryJobTrainVideoDuration(@Body Map<String, String> map);

    @POST("train/vidio/times/reset")
    Observable<ApiResponse<String>> reSetJobTrainVideoDuration(@Body Map<String, String> map);

    /**
     * Posts a map and returns TrainTicketsEntity.
     */
    @POST("train/break/tickets")
    Observable<ApiResponse<TrainTicketsEntity>> trainTickets(@Body Map<String, Object> map);

    @POST("train/complex/record")
    Observable<ApiResponse<ResponseEmptyValue>> commitComplexRecord(@Body Map<String, Object> map);

    /**
     * The body is empty, so the server counts the share without any share details from the client.
     */
    @POST("user/add/share")
    Observable<ApiResponse<ResponseEmptyValue>> addShareTimes(@Body RequestEmptyValue emptyValue);

    /**
     * Uploads the authorization code in a map and decodes the reply as ResponseWXAuth. Unlike the
     * login calls it carries no false token header.
     */
    @POST("user/wechat/code")
    Observable<ApiResponse<ResponseWXAuth>> uploadWechatCode(@Body Map<String, Object> map);

}
