/*
 * Declares the student app's Retrofit endpoints as one interface, where each method maps an HTTP
 * verb and a relative path onto a call whose reply is wrapped in ApiResponse. Nearly every method
 * returns an RxJava 1 Observable, so its request is made only once the result is subscribed to;
 * tokenRenewalCall alone returns a plain Call. Registration, login, SMS code, secret and
 * existence-check requests carry a static token header set to false, and the rest send no such
 * header. The companion object holds the two agreement page addresses and a list of URL prefixes
 * for the GET endpoints that take an Id.
 */
package com.zalvino.student.api

import com.xw.ext.ali.oss.entity.TemporaryTokenData
import com.xw.ext.http.retrofit.api.data.ApiResponse
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue
import com.zalvino.student.DoneTopicRecordReq
import com.zalvino.student.ExamResultReq
import com.zalvino.student.QueryTopicReq
import com.zalvino.student.RemoveTopicReq
import com.zalvino.student.api.data.UserInfo
import com.zalvino.student.api.data.login.TokenData
import com.zalvino.student.api.data.timing.ServerTime
import com.zalvino.student.api.data.timing.TrainValidTimeDay
import com.zalvino.student.exam.entity.LatestExam
import com.zalvino.student.misc.entity.Journey
import com.zalvino.student.new_ui.bean.AliyunVideoo
import com.zalvino.student.new_ui.bean.BaseConfigALlInfo
import com.zalvino.student.new_ui.bean.BindDocument
import com.zalvino.student.new_ui.bean.CarList
import com.zalvino.student.new_ui.bean.ChangePassword
import com.zalvino.student.new_ui.bean.ChapterData
import com.zalvino.student.new_ui.bean.ChapterReq
import com.zalvino.student.new_ui.bean.CheckedJPStudent
import com.zalvino.student.new_ui.bean.CoachList
import com.zalvino.student.new_ui.bean.ConfinVersion
import com.zalvino.student.new_ui.bean.ContractInfo
import com.zalvino.student.new_ui.bean.ContractList
import com.zalvino.student.new_ui.bean.CourseGroupDataEntity
import com.zalvino.student.new_ui.bean.CourseResult
import com.zalvino.student.new_ui.bean.ExamGradeReq
import com.zalvino.student.new_ui.bean.FaceImageResult
import com.zalvino.student.new_ui.bean.FacePam
import com.zalvino.student.new_ui.bean.FaceResultPam
import com.zalvino.student.new_ui.bean.FaceScoreResult
import com.zalvino.student.new_ui.bean.HistoryStudyHour
import com.zalvino.student.new_ui.bean.HourRecordTotal
import com.zalvino.student.new_ui.bean.Logout
import com.zalvino.student.new_ui.bean.PageInfoResult
import com.zalvino.student.new_ui.bean.PhoneExists
import com.zalvino.student.new_ui.bean.QueryCarNum
import com.zalvino.student.new_ui.bean.QueryCoach
import com.zalvino.student.new_ui.bean.QueryContract
import com.zalvino.student.new_ui.bean.QueryTheoryActivation
import com.zalvino.student.new_ui.bean.QueryTheoryActivationResult
import com.zalvino.student.new_ui.bean.RegisterLoginResult
import com.zalvino.student.new_ui.bean.ResQueries
import com.zalvino.student.new_ui.bean.SchoolInfo
import com.zalvino.student.new_ui.bean.SecretResult
import com.zalvino.student.new_ui.bean.StudentDocument
import com.zalvino.student.new_ui.bean.SubjectExamLimit
import com.zalvino.student.new_ui.bean.TopicVersionResponse
import com.zalvino.student.new_ui.bean.TrainState
import com.zalvino.student.new_ui.bean.UpdateContractSign
import com.zalvino.student.new_ui.bean.UploadContractSign
import com.zalvino.student.new_ui.bean.UploadHour

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

import rx.Observable

/**
 * Paths have no leading slash, so Retrofit appends them to the base URL's path. The Observable
 * return types need an RxJava 1 call adapter on the Retrofit instance that builds this interface.
 */
interface New_APIService {
    /**
     * 注册并登录
     */
    @Headers("YXC-Need-Token:false")
    @POST("User/Register/Mobile/Login")
    fun registerAndLogin(@Body params: Map<String, String>): Observable<ApiResponse<RegisterLoginResult>>

    /**
     * 申请短信验证码
     */
    @Headers("YXC-Need-Token:false")
    @POST("User/Apply/Mobile/Code")
    fun getSmsCode(@Body params: Map<String, String>): Observable<ApiResponse<ResponseEmptyValue>>

    /**
     * 刷新token
     */
    @POST("User/Token/Renewal")
    fun tokenRenewal(@Body params: Map<String, String>): Observable<ApiResponse<TokenData>>
    /**
     * Same endpoint as tokenRenewal, but it returns a Call that can run on the current thread with
     * execute() or in the background with enqueue(). A Call runs only once, so it must be cloned
     * to retry.
     */
    @POST("User/Token/Renewal")
    fun tokenRenewalCall(@Body params: Map<String, String>): Call<ApiResponse<TokenData>>

    /**
     * 学员基础信息查询
     */
    @GET("User/Query/Data")
    fun queryUserInfo(): Observable<ApiResponse<UserInfo>>

    /**
     * 申请通信秘钥
     */
    @POST("User/Apply/Password/Secret")
    @Headers("YXC-Need-Token:false")
    fun getSecret(@Body params: Map<String, String>): Observable<ApiResponse<SecretResult>>

    /**
     * 查询服务器当前时间（时间戳）
     */
    @GET("Terminal/Get/Time")
    fun getServerTime(): Observable<ApiResponse<ServerTime>>

    /**
     * Queries temporary OSS STS token data with no request body. Because it declares no header, it
     * goes out like the ordinary endpoints and not like the login group.
     */
    @GET("OSS/STS/Auth/Query/Token")
    fun getOSSUploadToken(): Observable<ApiResponse<TemporaryTokenData>>

    /**
     * 利用手机短信登陆
     */
    @Headers("YXC-Need-Token:false")
    @POST("User/Login/Mobile")
    fun loginPhoneCode(@Body params: Map<String, String>): Observable<ApiResponse<RegisterLoginResult>>

    /**
     * 用户名登陆
     */
    @Headers("YXC-Need-Token:false")
    @POST("User/Login/UserName")
    fun userNameLogin(@Body params: Map<String, String>): Observable<ApiResponse<RegisterLoginResult>>
    /**
     * 检查手机号码是否已经存在
     */
    @Headers("YXC-Need-Token:false")
    @GET("User/Query/Mobile/Exists/{Id}")
    fun checkExists(@Path("Id") params: String): Observable<ApiResponse<PhoneExists>>

    /**
     * 检查用户名是否已经存在
     */
    @Headers("YXC-Need-Token:false")
    @GET("User/Check/Account/Exists/{Id}")
    fun checkAccount(@Path("Id") name: String): Observable<ApiResponse<PhoneExists>>
    /**
     * 用户名注册并登陆
     */
    @Headers("YXC-Need-Token:false")
    @POST("User/Register/UserName/Login")
    fun accountRegisterAndLogin(@Body params: Map<String, String>): Observable<ApiResponse<RegisterLoginResult>>
    /**
     * 自动换源配置
     */
    companion object {
        // A mutable var, so any caller can replace the protocol page address at run time. Nothing
        // in this interface reads it.
        var protocol = "http://e.studentapp.example/protocol.html"
        // Same as protocol, but for the policy page.
        var policy = "http://e.studentapp.example/policy.html"
        // Builds a fresh list on every call, so a caller can change the result without affecting
        // later calls. Each entry is a host followed by the path of one Id-taking GET endpoint
        // with its {Id} segment removed, and it ends in a slash. For example, the first entry plus
        // "abc" gives the full checkExists URL for "abc".
        fun autoUrlPath():ArrayList<String>{
            var urlList= ArrayList<String>()
            // Prefix for checkExists; callers get the entries in the order they are added here.
            urlList.add("http://remote.studentapp.example/User/Query/Mobile/Exists/")
            // Prefix for checkAccount.
            urlList.add("http://remote.studentapp.example/User/Check/Account/Exists/")
            // Prefix for getVideoInfoList.
            urlList.add("http://remote.studentapp.example/Course/Video/Query/VideoUrl/")
            // Prefix for getTrainValidTimeDay.
            urlList.add("http://remote.studentapp.example/Student/Document/Query/Train/Time/Quick/")
            // Prefix for queryContractDetail.
            urlList.add("http://remote.studentapp.example/Student/Contract/Query/Data/")
            return urlList
        }
    }
    //    获取视频播放地址
    @GET("Course/Video/Query/VideoUrl/{Id}")
    fun getVideoInfoList(@Path("Id") id: String): Observable<ApiResponse<AliyunVideoo>>


    /**
     * 检验JPS和JP5的学生是否存在
     */
    @POST("user/check/exists")
    fun checkJPSAndJP5tudent(@Body data: CheckedJPStudent): Observable<ApiResponse<ResponseEmptyValue>>

    /**
     * Posts the ChangePassword body; the reply payload is typed as a String rather than
     * ResponseEmptyValue.
     */
    @POST("User/Modify/Password")
    fun changePassword(@Body data: ChangePassword): Observable<ApiResponse<String>>

    /**
     * Fetches one contract's ContractInfo by the Id placed in the path; autoUrlPath also lists
     * this path's prefix.
     */
    @GET("Student/Contract/Query/Data/{Id}")
    fun queryContractDetail(@Path("Id") id: String): Observable<ApiResponse<ContractInfo>>

    /**
     * The QueryContract filter travels in the POST body, and the reply is a plain list rather than
     * a PageInfoResult page.
     */
    @POST("Student/Contract/Query/List")
    fun queryContractList(@Body data: QueryContract): Observable<ApiResponse<List<ContractList>>>

    /**
     * ResponseEmptyValue marks a reply with no useful payload, so callers have only the
     * ApiResponse wrapper to inspect.
     */
    @POST("Student/Contract/Sign")
    fun updateContractSign(@Body data: UpdateContractSign): Observable<ApiResponse<ResponseEmptyValue>>

    /**
     * Takes no parameters, so the server has to pick the student document from the request itself.
     */
    @GET("Student/Document/Query/Data/ByUser")
    fun queryUserBaseInfo(): Observable<ApiResponse<StudentDocument>>

    /**
     *  绑定学员档案到用户
     */
    @POST("Student/Document/Bind/User")
    fun bindDocumentInfo(@Body data: BindDocument): Observable<ApiResponse<ResponseEmptyValue>>

    /**
     *  获取课程数据
     */
    @GET("Course/Text/Type/Query/List/Simple")
    fun queryCourseInfo(): Observable<ApiResponse<List<CourseResult>>>


    /**
     * 拉取学习数据
     */
    @GET("Student/Document/Query/Train/Part/Info")
    fun getStudyInfo(): Observable<ApiResponse<List<HourRecordTotal>>>

    /**
     * The body is a string map whose keys are chosen by the caller, and the reply is a
     * TopicVersionResponse from the NewVersion path.
     */
    @POST("Course/Text/Package/Query/Data/NewVersion")
    fun getTopicInfo(@Body params: Map<String, String>): Observable<ApiResponse<TopicVersionResponse>>

    /**
     * 上传学习组情况
     */
    @POST("Course/Study/Record/Upload/Batch")
    fun saveDoneTopicRecordBatch(@Body params: DoneTopicRecordReq): Observable<ApiResponse<String>>

    /**
     * 上传错题
     */
    @POST("Course/Study/Record/Upload/Wrong")
    fun saveErrorTopicRecord(@Body params: DoneTopicRecordReq): Observable<ApiResponse<String>>

    /**
     * 获取错题集
     */
    @POST("Course/Study/Record/Query/Wrongs")
    fun queryWrong(@Body entity: QueryTopicReq): Observable<ApiResponse<List<String>>>

    /**
     * 查询收藏题目
     */
    @POST("Course/Study/Record/Query/Favorites")
    fun queryCollection(@Body entity: QueryTopicReq): Observable<ApiResponse<List<String>>>

    /**
     * 添加收藏
     */
    @POST("Course/Study/Record/Upload/Favorite")
    fun addCollection(@Body params: DoneTopicRecordReq): Observable<ApiResponse<String>>

    /**
     * 解除收藏
     */
    @POST("Course/Study/Record/Remove/Favorites")
    fun removeCollection(@Body params: RemoveTopicReq): Observable<ApiResponse<String>>

    /**
     * 删除错题集
     */
    @POST("Course/Study/Record/Remove/Wrongs")
    fun removeWrong(@Body params: RemoveTopicReq): Observable<ApiResponse<String>>

    /**
     * 提交考试记录
     */
    @POST("Course/Text/Practice/Test/Create")
    fun submitTrainRecord(@Body params: ExamResultReq): Observable<ApiResponse<String>>

    /**
     * 获取历史考试成绩
     */
    @POST("Course/Text/Practice/Test/Query/List/Block")
    fun queryExamGradeList(@Body params: ExamGradeReq): Observable<ApiResponse<PageInfoResult<LatestExam>>>

    /**
     * 上传课时进度
     */
    @POST("Course/Text/Period/Record/Create")
    fun uploadClassHour(@Body params: UploadHour): Observable<ApiResponse<ResponseEmptyValue>>

    /**
     * Posts a FacePam and gets a FaceImageResult back; score data come from the separate
     * queryFaceRecognitionResult call.
     */
    @POST("Student/Document/Face/Math")
    fun faceRecognition(@Body facePam: FacePam): Observable<ApiResponse<FaceImageResult>>
    /**
     * 人脸比对结果查询
     */
    @POST("Student/Document/Query/Math/Reslt")
    fun queryFaceRecognitionResult(@Body data: FaceResultPam): Observable<ApiResponse<ArrayList<FaceScoreResult>>>

    /**
     * 验证理论考试
     */
    @POST("Student/Document/Train/Validate/Remote")
    fun queryTheoryActivation(@Body data: QueryTheoryActivation): Observable<ApiResponse<QueryTheoryActivationResult>>

    /**
     * 查询历史学时记录
     */
    @POST("Student/Document/Query/Class/Record")
    fun requestHistoryEvent(@Body data: HistoryStudyHour): Observable<ApiResponse<PageInfoResult<Journey>>>

    /**
     * The Id fills the last path segment; autoUrlPath lists this path's prefix.
     */
    @GET("Student/Document/Query/Train/Time/Quick/{Id}")
    fun getTrainValidTimeDay(@Path("Id") id: String): Observable<ApiResponse<TrainValidTimeDay>>

    /**
     * Posts ResQueries and receives a single CourseGroupDataEntity rather than a list.
     */
    @POST("Course/Video/Group/Query/List/Block")
    fun loadVideoSectionsStudyData(@Body res: ResQueries): Observable<ApiResponse<CourseGroupDataEntity>>

    /**
     * Sends no body or parameters and returns the SubjectExamLimit read from the Rule path.
     */
    @GET("Student/Document/Query/Rule")
    fun getSubjectExamLimit(): Observable<ApiResponse<SubjectExamLimit>>

    /**
     * 注销
     */
    @POST("User/Logout")
    fun Logout(@Body params: Logout): Observable<ApiResponse<String>>

    /**
     * The filter goes in the QueryCarNum body, and the reply is a plain list of CarList.
     */
    @POST("Vehicle/Query/List/Data")
    fun queryCarNumList(@Body data: QueryCarNum): Observable<ApiResponse<List<CarList>>>

    /**
     * Same shape as queryCarNumList, but for coach documents.
     */
    @POST("Coach/Document/Query/List/Data")
    fun queryCoachList(@Body data: QueryCoach): Observable<ApiResponse<List<CoachList>>>

    /**
     * 拉取终端配置信息
     */
    @GET("Terminal/Query/Settings")
    fun queryConfig(): Observable<ApiResponse<BaseConfigALlInfo>>

    /**
     * 查询终端配置版本
     */
    @GET("Terminal/Query/Settings/Version")
    fun queryConfigVersion(): Observable<ApiResponse<ConfinVersion>>

    //拉取学校信息
    @GET("OwnSchool/Query/Data")
    fun loadSchoolInfo(): Observable<ApiResponse<SchoolInfo>>

    /**
     * 上传训练状态
     */
    @POST("Terminal/Train/Status/Upload")
    fun uploadTrainState(@Body data: TrainState): Observable<ApiResponse<String>>
    /**
     * 获取章节列表
     */
    @POST("Comm/Group/Query/List/Block/Simple")
    fun getChapterList(@Body data: ChapterReq): Observable<ApiResponse<PageInfoResult<ChapterData>>>
    /**
     * 上传当前学员开始签署合同图片
     */
    @POST("Student/Contract/Upload/Student/Sign")
    fun uploadContractSign(@Body data: UploadContractSign):Observable<ApiResponse<ResponseEmptyValue>>
}
