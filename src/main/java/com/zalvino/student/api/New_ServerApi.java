/*
 * Wraps the app's REST service as a lazily created singleton and sends every request through one
 * four-argument execute method. That method stamps a timestamp in HttpHeaderUtil and subscribes
 * through ApiModel with response and error mapping functions. The static helpers build request
 * bodies from stored preferences. Many of them, on success, write results into UserInfoPrefs,
 * AppPrefs or the local database and post EventBus actions so screens can refresh. Some helpers
 * chain further calls: queryStudentInfo leads to querySchoolInfo and queryTheoryActivation,
 * checkConfigVersion leads through loadConfig to saveConfig, and getStudyInfo also starts
 * loadSubjectLimit. Several background loaders retry a failed request up to three more times,
 * counting attempts in static fields.
 */
package com.zalvino.student.api;

import com.google.gson.Gson;
import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.ApiModel;
import com.xw.ext.http.retrofit.api.ApiResponseFunc;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiOnErrorFunc;
import com.xw.ext.http.retrofit.api.error.ExceptionMgr;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.ApiErrorTextUtil;
import com.zalvino.student.DoneTopicRecordReq;
import com.zalvino.student.ExamResultReq;
import com.zalvino.student.QueryTopicReq;
import com.zalvino.student.RemoveTopicReq;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.ProcessPhotoAndTime;
import com.zalvino.student.api.data.login.TokenData;
import com.zalvino.student.api.data.timing.ServerTime;
import com.zalvino.student.api.data.timing.TrainValidTimeDay;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.api.impl.OnResultState;
import com.zalvino.student.app.App;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.Lesson;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.common.entity.Section;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.exam.entity.LatestExam;
import com.zalvino.student.misc.entity.Journey;
import com.zalvino.student.new_ui.bean.AliyunVideoo;
import com.zalvino.student.new_ui.bean.BaseConfigALlInfo;
import com.zalvino.student.new_ui.bean.BindDocument;
import com.zalvino.student.new_ui.bean.CarList;
import com.zalvino.student.new_ui.bean.ChangePassword;
import com.zalvino.student.new_ui.bean.ChapterData;
import com.zalvino.student.new_ui.bean.ChapterReq;
import com.zalvino.student.new_ui.bean.CoachList;
import com.zalvino.student.new_ui.bean.ConfinVersion;
import com.zalvino.student.new_ui.bean.ContractInfo;
import com.zalvino.student.new_ui.bean.ContractList;
import com.zalvino.student.new_ui.bean.CourseGroupDataEntity;
import com.zalvino.student.new_ui.bean.CourseResult;
import com.zalvino.student.new_ui.bean.CourseVideo;
import com.zalvino.student.new_ui.bean.ExamGradeReq;
import com.zalvino.student.new_ui.bean.FaceImageResult;
import com.zalvino.student.new_ui.bean.FacePam;
import com.zalvino.student.new_ui.bean.FaceResultPam;
import com.zalvino.student.new_ui.bean.FaceScoreResult;
import com.zalvino.student.new_ui.bean.HistoryStudyHour;
import com.zalvino.student.new_ui.bean.HourLimit;
import com.zalvino.student.new_ui.bean.HourRecordTotal;
import com.zalvino.student.new_ui.bean.Logout;
import com.zalvino.student.new_ui.bean.OnResultCallBack;
import com.zalvino.student.new_ui.bean.PageInfoResult;
import com.zalvino.student.new_ui.bean.ProgressPhotos;
import com.zalvino.student.new_ui.bean.Queries;
import com.zalvino.student.new_ui.bean.QueryCarNum;
import com.zalvino.student.new_ui.bean.QueryCoach;
import com.zalvino.student.new_ui.bean.QueryContract;
import com.zalvino.student.new_ui.bean.QueryTheoryActivation;
import com.zalvino.student.new_ui.bean.QueryTheoryActivationResult;
import com.zalvino.student.new_ui.bean.ResQueries;
import com.zalvino.student.new_ui.bean.Rule;
import com.zalvino.student.new_ui.bean.SchoolInfo;
import com.zalvino.student.new_ui.bean.SpecialType;
import com.zalvino.student.new_ui.bean.StudentDocument;
import com.zalvino.student.new_ui.bean.SubjectExamLimit;
import com.zalvino.student.new_ui.bean.TopicVersionResponse;
import com.zalvino.student.new_ui.bean.TrainState;
import com.zalvino.student.new_ui.bean.UpdateContractSign;
import com.zalvino.student.new_ui.bean.UploadContractSign;
import com.zalvino.student.new_ui.bean.UploadHour;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Extends ApiModel, parameterised with the Retrofit service interface New_APIService; api(), used
 * by apiService below, comes from ApiModel.
 */
public class New_ServerApi extends ApiModel<New_APIService> {

    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile New_ServerApi instance;

    /**
     * The outer null check skips locking once the instance exists; the inner check, made under the
     * class lock, stops two threads that both saw null from each building an instance.
     */
    public static New_ServerApi getInstance() {
        if (instance == null) {
            synchronized (New_ServerApi.class) {
                if (instance == null) {
                    instance = new New_ServerApi();
                }
            }
        }
        return instance;
    }

    private New_ServerApi() {
        // The base URL and the service interface class are handed to ApiModel together with a
        // false flag whose meaning lies in ApiModel.
        super(false, "https://api.example/", New_APIService.class);
        // Installs error text handling: server API errors are mapped to text through
        // ApiErrorTextUtil, while other errors keep their default message unchanged.
        setServerApiErrorMessageHandle(new ServerApiErrorMessageHandle() {
            @Override
            public String getApiErrorText(int errCode, String defaultMsg) {
                // For error code 1000103 a toast additionally tells the user the login has expired
                // and asks them to log out and log in again; the returned text still comes from
                // ApiErrorTextUtil.
                if (errCode == 1000103) {
                    ToastUtil.showToast(App.getInstance(), "登录已过期，请退出重新登录...");
                }
                return ApiErrorTextUtil.getServerErrorText(errCode, defaultMsg);
            }

            @Override
            public String getErrorText(int errCode, String defaultMsg) {
                return defaultMsg;
            }
        });
    }


    /**
     * Every helper in this class reaches the service interface through here, which creates the
     * singleton on first use.
     */
    public static New_APIService apiService() {
        return getInstance().api();
    }

    @Override
    protected Interceptor createRequestInterceptor() {
        // Hook overridden from ApiModel, so requests from this model pass through the shared
        // JP5ApiRequestInterceptor instance.
        return JP5ApiRequestInterceptor.getInstance();
    }


    /**
     * 简单response接口调用操作，产生一个Subscription
     *
     * @param observable 要处理的 observable
     * @param subscriber subscriber 处理结果的订阅者
     */
    public static <T> Subscription execute(Observable observable, Subscriber<T> subscriber) {
        // Uses the default ApiResponseFunc and ApiOnErrorFunc, so the subscriber receives the
        // mapped response data or a mapped error.
        return execute(observable, subscriber, new ApiResponseFunc(), new ApiOnErrorFunc());
    }

    /**
     * Adapts an OnResult callback into an RxJava Subscriber. onCompleted is ignored, so the
     * callback only ever hears of data or an error.
     */
    public static <T> Subscription execute(Observable observable, final OnResult<T> onResult) {
        Subscriber<T> subscriber = new Subscriber<T>() {
            @Override
            public void onNext(T u) {
                onResult.onSuccess(u);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Each raw Throwable is turned into an ApiException by
                // ExceptionMgr.handleException before it reaches the callback.
                onResult.onError(ExceptionMgr.handleException(e));
            }
        };
        return execute(observable, subscriber, new ApiResponseFunc(), new ApiOnErrorFunc());
    }

    /**
     * Like the OnResult adapter, but it also forwards completion, so callers such as
     * requestHistoryEvent can tell when the stream has finished.
     */
    public static <T> Subscription executeCompleted(Observable observable, OnResultState<T> onResult) {
        Subscriber<T> subscriber = new Subscriber<T>() {
            @Override
            public void onCompleted() {
                onResult.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                onResult.onError(ExceptionMgr.handleException(e));
            }

            @Override
            public void onNext(T t) {
                onResult.onSuccess(t);
            }
        };
        return execute(observable, subscriber, new ApiResponseFunc(), new ApiOnErrorFunc());
    }


    /**
     * 简单response接口调用操作，产生一个Subscription
     *
     * @param observable 要处理的 observable
     * @param subscriber subscriber 处理结果的订阅者
     */
    public static <T> Subscription execute(Observable observable, Subscriber<T> subscriber, Func1 apiResponseFunc) {
        // Lets a caller supply its own response mapping while keeping the default error mapping.
        return execute(observable, subscriber, apiResponseFunc, new ApiOnErrorFunc());
    }


    /**
     * 执行一个接口调用操作，产生一个Subscription
     *
     * @param observable      observable
     * @param subscriber      Subscriber 订阅者, 在这里进行主线线程的界面操作等
     * @param apiResponseFunc Func1 用来处理接口返回的数据，并判断是否正确
     * @param apiOnErrorFunc  Func1 当发生错误时，处理异常的接口
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Subscription execute(Observable observable,
                                           Subscriber<T> subscriber,
                                           Func1 apiResponseFunc,
                                           Func1 apiOnErrorFunc) {
        // Sets the temporary timestamp in HttpHeaderUtil to the current time just before
        // subscribing, so each request carries the time of its own execute call.
        HttpHeaderUtil.setTempTimestamp(System.currentTimeMillis());
        // Delegates to ApiModel.toSubscribe with the observable, the subscriber and both mapping
        // functions; the returned Subscription lets a caller unsubscribe.
        return getInstance().toSubscribe(observable, subscriber, apiResponseFunc, apiOnErrorFunc);
    }


    /**
     * The string form of the stored train type, used as the train-type field of the topic
     * collection and wrong-topic requests below.
     */
    public static String getCurrUserTrainType() {
        return UserInfoPrefs.getInstance()
                .getCurrUserTrainType().toString();
    }


    /**
     * token 刷新
     */
    public static Subscription tokenRenewal(Subscriber<TokenData> sb) {
        // The renewal body holds a fixed Client value of "20" and a UserFlag taken from the stored
        // phone number, the same pair that logout sends.
        HashMap<String, String> map = new HashMap<>();
        map.put("Client", "20");
        map.put("UserFlag", UserInfoPrefs.getInstance().getUserPhoneNum());
        return execute(New_ServerApi.apiService().tokenRenewal(map), sb);
    }


    /**
     * 获取是否可以更新题库
     *
     * @param type
     */
    static int failTopic = 0;

    /**
     * Asks the server whether a newer topic bank (type 1) or video bank (any other type) exists
     * than the stored one. A failure retries with the same type until failTopic reaches 3; then
     * the counter is reset to 0 and the check stops.
     */
    public static void checkTopic(int type) {
        // Both versions are read once before the request, so the callback compares against these
        // captured values rather than the preferences at response time.
        int topicVersion = AppPrefs.getInstance().getTopicVersion();
        int videoVersion = AppPrefs.getInstance().getVideoVersion();
        HashMap<String, String> map = new HashMap<>();
        map.put("Type", String.valueOf(type));
        // Example: with type 1 and a stored topic version of 5, NowVersion is sent as "5"; with
        // type 2 the stored video version is sent instead.
        map.put("NowVersion", String.valueOf(type == 1 ? topicVersion : videoVersion));
        execute(New_ServerApi.apiService().getTopicInfo(map), new OnResult<TopicVersionResponse>() {
            @Override
            public void onError(@NotNull ApiException e) {
                // Trace: first failure raises the counter from 0 to 1 and retries, and so on up to
                // 3. If the third retry fails, the counter is reset and nothing more is requested,
                // so one call sends at most four requests.
                if (failTopic < 3) {
                    failTopic++;
                    checkTopic(type);
                } else {
                    failTopic = 0;
                }
            }

            @Override
            public void onSuccess(TopicVersionResponse topicVersionResponse) {
                int version = type == 1 ? topicVersion : videoVersion;
                // Only a strictly greater server version starts work; an equal version does
                // nothing. Event 39 is posted with true before the download is handed off.
                if (topicVersionResponse.getVersion() > version) {
                    EventBus.getDefault().post(new EventAction(39, true));
                    downTxtTopic(topicVersionResponse.getAddress(), topicVersionResponse.getVersion(), type);
                }

            }
        });
    }

    /**
     * Retry counter for checkVideo, kept separate from failTopic.
     */
    static int failcount = 0;

    /**
     * Same check as checkTopic with the type fixed at 2 and the stored video version. Unlike
     * checkTopic, it posts no event before handing off the download.
     */
    public static void checkVideo() {
        int videoVersion = AppPrefs.getInstance().getVideoVersion();
        HashMap<String, String> map = new HashMap<>();
        map.put("Type", "2");
        map.put("NowVersion", String.valueOf(videoVersion));
        execute(New_ServerApi.apiService().getTopicInfo(map), new OnResult<TopicVersionResponse>() {
            @Override
            public void onError(@NotNull ApiException e) {
                if (failcount < 3) {
                    failcount++;
                    checkVideo();
                } else {
                    failcount = 0;
                }
            }

            @Override
            public void onSuccess(TopicVersionResponse topicVersionResponse) {
                if (topicVersionResponse.getVersion() > videoVersion) {
                    downTxtTopic(topicVersionResponse.getAddress(), topicVersionResponse.getVersion(), 2);
                }
            }
        });
    }

    /**
     * Forwards the download address, new version and type to New_FileServerApi.downTopic; this
     * method stores no version itself.
     */
    public static void downTxtTopic(String url, int version, int type) {
        New_FileServerApi.downTopic(url, version, type);
    }


    /**
     * 新版查询课程
     */
    public static void queryCourse() {
        // Fetches the course list, converts it to SpecialType entries saved as JSON in
        // UserInfoPrefs, then posts event 35.
        execute(New_ServerApi.apiService().queryCourseInfo(), new OnResult<List<CourseResult>>() {
            @Override
            public void onError(@NotNull ApiException e) {
                // On failure, event 35 carries true only when a previously saved SpecialType list
                // has at least one entry.
                ArrayList<SpecialType> type = UserInfoPrefs.getInstance().getSpecialTypeStr();
                EventBus.getDefault().post(new EventAction(35,  type.size()>0));
            }

            @Override
            public void onSuccess(List<CourseResult> courseResults) {
                // Any exception thrown while converting or saving is caught and dropped; in that
                // case event 35 is not posted at all.
                try {
                    ArrayList<SpecialType> list = new ArrayList<>();
                    for (CourseResult courseResult : courseResults) {
                        SpecialType item = new SpecialType();
                        item.setId(courseResult.getId());
                        item.setName(courseResult.getName());
                        item.setIndex_(courseResult.getIndex());
                        // A null tag string counts as not containing "Need".
                        item.setTages(courseResult.getTags() != null && courseResult.getTags().contains("Need"));
                        list.add(item);
                    }

                    // An empty response leaves the saved list untouched, but event 35 is still
                    // posted with true.
                    if (list.size() > 0) {
                        UserInfoPrefs.getInstance().saveSpecialTypeStr(new Gson().toJson(list));
                    }
                    EventBus.getDefault().post(new EventAction(35,  true));
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * 新版线下排课视频课程
     */
    static int failVideoCount = 0;

    /**
     * Loads up to 500 video course groups on page 1 and joins them with the caller's videoList by
     * group id into Lesson and Section rows. On success it replaces the stored rows and records
     * videoVersion.
     */
    public static void loadVideoStudyData(ArrayList<CourseVideo> videoList, int videoVersion) {
        ResQueries queries = new ResQueries();
        queries.setIndex(1);
        queries.setCount(500);
        ResQueries.Queries queries1 = new ResQueries.Queries();
        int lastSelectedSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        // The subject filter in the query is fixed at 0.
        queries1.setSubject(0);
        queries.setQueries(queries1);
        execute(New_ServerApi.apiService().loadVideoSectionsStudyData(queries), new OnResult<CourseGroupDataEntity>() {
            @Override
            public void onError(@NotNull ApiException e) {
                // A failure retries with the same arguments until failVideoCount reaches 3. After
                // that the counter is reset and a toast says the video resources failed to load.
                if (failVideoCount < 3) {
                    failVideoCount++;
                    loadVideoStudyData(videoList, videoVersion);
                    return;
                }
                failVideoCount = 0;
                ToastUtil.showToast(App.getInstance(), "加载视频资源失败，请稍后重试!!");
            }

            @Override
            public void onSuccess(CourseGroupDataEntity studyData) {
                HashMap<String, Lesson> lessonExams = new HashMap<>();
                ArrayList<Lesson> lessonexamList = new ArrayList<>();
                ArrayList<Section> sectionexamList = new ArrayList<>();

                // Each group becomes a Lesson carrying the group's id, name and subject.
                for (CourseGroupDataEntity.GroupItem final_lessonexam : studyData.getList()) {
                    Lesson lessonexam = new Lesson();
                    lessonexam.id = final_lessonexam.getId();
                    lessonexam.name = final_lessonexam.getName();
                    lessonexam.part = final_lessonexam.getSubject();

                    ArrayList<Section> sectionexams = new ArrayList<>();
                    // Groups are joined to videos with a nested loop, so the cost grows with
                    // groups times videos. Each video whose group id equals the lesson id becomes
                    // a Section that inherits the lesson's part and id. A video that matches no
                    // group is dropped.
                    for (final CourseVideo item : videoList) {
                        if (lessonexam.id.equals(item.getGroupId())) {
                            Section section = new Section();
                            section.part = lessonexam.getPart();
                            section.lessonId = lessonexam.id;
                            section.id = item.getId();
                            section.info = item.getDescription();
                            section.Model = item.getModel();
                            section.VideoId = item.getVideoId();
                            section.VideoUrl = item.getVideoUrl();
                            section.CoverImage = item.getCoverImage();
                            section.Duration = item.getDuration();
                            section.progress = item.getProgress();
                            section.isEnd = item.isEnd();
                            section.name = item.getName();
                            sectionexams.add(section);
                        }
                    }

                    // Each lesson's sections are kept on the lesson and also in one flat list for
                    // the bulk insert below.
                    lessonexam.sections = sectionexams;
                    sectionexamList.addAll(sectionexams);
                    lessonexamList.add(lessonexam);
                }
                // Both lists must be non-empty. Example: three groups with no matching videos fill
                // only lessonexamList, so a toast is shown, nothing is deleted and the version is
                // not stored.
                if (lessonexamList.size() > 0 && sectionexamList.size() > 0) {
                    // Existing rows are removed through four DaoManager delete calls before the
                    // new rows are written.
                    DaoManager.getInstance().deleteCourseBySubject(1);
                    DaoManager.getInstance().deleteLessonBySubject(2);
                    DaoManager.getInstance().deleteSectionBySubject(3);
                    DaoManager.getInstance().deleteSectionBySubject(4);
                    // greenDAO insertOrReplaceInTx writes each list in a single transaction,
                    // replacing rows that share a key.
                    App.getDaoSession().getLessonDao().insertOrReplaceInTx(lessonexamList);
                    App.getDaoSession().getSectionDao().insertOrReplaceInTx(sectionexamList);
                    // The version is saved only after the rows are written. If the load fails, the
                    // stored version stays older, so a later checkVideo still sees a newer server
                    // version.
                    AppPrefs.getInstance().setVideoVersion(videoVersion);
                    EventBus.getDefault().post(new EventAction(37));
                } else {
                    ToastUtil.showToast(App.getInstance(), "暂无视频资源数据，请稍后重试!!");
                }
            }
        });
    }

    /**
     * 提交考试成绩
     */
    public static void submitTrainRecord(ExamResultReq payLoad, OnResult<String> onResult) {
        // Returns nothing; the caller learns the outcome only through onResult.
        Subscription subscription = execute(New_ServerApi.apiService().submitTrainRecord(payLoad), onResult);
        return;
    }

    /**
     * index and count select the page, while type and source go into the request's query filter.
     */
    public static void queryExamGradeList(int index, int count, int type, int source, OnResult<PageInfoResult<LatestExam>> onResult) {
        ExamGradeReq req = new ExamGradeReq(index,count,new ExamGradeReq.Queries(type,source));
        execute(New_ServerApi.apiService().queryExamGradeList(req), onResult);
    }

    /**
     * The server time arrives through onResult exactly as the service returns it.
     */
    public static void getServerTime(OnResult<ServerTime> onResult) {
        execute(New_ServerApi.apiService().getServerTime(), onResult);
    }

    /**
     * Builds an UploadHour from a recorded ClassHour and its process photos. Only subjects 1 and 4
     * are passed through; any other subject is sent as 0.
     */
    public static Subscription uploadClassHour(ClassHour classHour, List<ProcessPhotoAndTime> processPhotoAndTimeList, OnResult<ResponseEmptyValue> onResult) {
        UploadHour uploadHour;
        int subject = 0;
        switch (classHour.subject) {
            case 1:
                subject = 1;
                break;
            case 4:
                subject = 4;
                break;
        }
        //学时开始结束时间
        long endlessontime, timeperiod;
        // A heartBeatTime above 1000 is taken as the end timestamp itself; otherwise it counts
        // minutes since the start. Example: start 1,000,000 ms and heartBeatTime 45 give 45 × 60 ×
        // 1000 = 2,700,000, so the end is 3,700,000 ms.
        if (classHour.heartBeatTime > 1000) {
            endlessontime = classHour.heartBeatTime;
        } else {
            timeperiod = classHour.heartBeatTime * 60L * 1000L;
            endlessontime = classHour.studyBeginTime + timeperiod;
        }
        ArrayList<ProgressPhotos> progressPhotos = new ArrayList<>();
        // Each photo's position is the list size before it is added, giving 0, 1, 2 in input
        // order.
        for (int i = 0; i < processPhotoAndTimeList.size(); i++) {
            ProcessPhotoAndTime processPhotoAndTime = processPhotoAndTimeList.get(i);

            ProgressPhotos progressPhotos1 = new ProgressPhotos(processPhotoAndTime.getTrainingPhotoImageId(),
                    processPhotoAndTime.getPhoto_url(), progressPhotos.size());
            progressPhotos.add(progressPhotos1);
        }

        // A class code of "5" sends 1 as the second argument and any other code sends 3; the
        // fourth argument is 1 here and 2 in uploadJobTrainHour.
        return execute(New_ServerApi.apiService().uploadClassHour(
                uploadHour = new UploadHour(subject, classHour.classCode.equals("5") ? 1 : 3, "", 1,
                        classHour.studyBeginTime,
                        endlessontime,
                        classHour.studyBeginPhotoUrl,
                        classHour.studyEndPhotoUrl,
                        progressPhotos)), onResult);
    }

    /**
     * 上传驾培专用学时数据
     */
    public static Subscription uploadJobTrainHour(ClassHour classHour, Subscriber<ResponseEmptyValue> onResult, List<Long> photoIds, List<String> photoUrls) {
        // Job-training variant with the same subject mapping. It takes the end time straight from
        // studyEndTime, fixes the second argument at 3 and the fourth at 2, and builds photos from
        // two parallel lists.
        int subject = 0;
        switch (classHour.subject) {
            case 1:
                subject = 1;
                break;
            case 4:
                subject = 4;
                break;
        }
        ArrayList<ProgressPhotos> progressPhotos = new ArrayList<>();
        // photoIds and photoUrls are read by the same index, so photoUrls needs at least as many
        // entries as photoIds, or get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < photoIds.size(); i++) {
            ProgressPhotos progressPhotos1 = new ProgressPhotos(photoIds.get(i).longValue(),
                    photoUrls.get(i), progressPhotos.size());
            progressPhotos.add(progressPhotos1);
        }
        // Takes a Subscriber directly, so the default response and error functions apply with no
        // OnResult adapter in between.
        return execute(New_ServerApi.apiService().uploadClassHour(
                new UploadHour(subject, 3, "", 2,
                        classHour.studyBeginTime,
                        classHour.studyEndTime,
                        classHour.studyBeginPhotoUrl,
                        classHour.studyEndPhotoUrl,
                        progressPhotos)), onResult);
    }


    /**
     * This helper and the two that follow forward the caller's request object unchanged.
     */
    public static void saveDoneTopicRecordBatch(DoneTopicRecordReq req, OnResult<String> onResult) {
        execute(New_ServerApi.apiService().saveDoneTopicRecordBatch(req), onResult);
    }

    public static void saveErrorTopicRecord(DoneTopicRecordReq req, OnResult<String> onResult) {
        execute(New_ServerApi.apiService().saveErrorTopicRecord(req), onResult);
    }

    public static void addCollection(DoneTopicRecordReq req, OnResult<String> onResult) {
        execute(New_ServerApi.apiService().addCollection(req), onResult);
    }

    /**
     * Unlike removeCollection, the caller builds the whole RemoveTopicReq here.
     */
    public static void removeWrong(RemoveTopicReq req, OnResult<String> onResult) {
        execute(New_ServerApi.apiService().removeWrong(req), onResult);
    }

    /**
     * Wraps the single id in a one-element list and adds the current train type and last selected
     * subject to form the removal request.
     */
    public static void removeCollection(String id, OnResult<String> onResult) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(id);
        execute(New_ServerApi.apiService().removeCollection(new RemoveTopicReq(New_ServerApi.getCurrUserTrainType(), ids, UserInfoPrefs.getInstance().getLastSelectedSubject())), onResult);
    }

    /**
     * Collection and wrong-topic queries are both scoped to the current train type and the last
     * selected subject.
     */
    public static void queryCollection(OnResult<List<String>> onResult) {
        execute(New_ServerApi.apiService().queryCollection(new QueryTopicReq(New_ServerApi.getCurrUserTrainType(), UserInfoPrefs.getInstance().getLastSelectedSubject())), onResult);
    }

    public static void queryWrong(OnResult<List<String>> onResult) {
        execute(New_ServerApi.apiService().queryWrong(new QueryTopicReq(New_ServerApi.getCurrUserTrainType(), UserInfoPrefs.getInstance().getLastSelectedSubject())), onResult);
    }

    /*
      首页信息查询
     */
    public static void getStudyInfo(OnResult<List<HourRecordTotal>> onResult) {
        // Also starts loadSubjectLimit. It runs as its own request, and its result does not affect
        // this one.
        loadSubjectLimit();
        execute(New_ServerApi.apiService().getStudyInfo(), new OnResult<List<HourRecordTotal>>() {
            @Override
            public void onError(@NotNull ApiException e) {
                onResult.onError(e);
            }

            @Override
            public void onSuccess(List<HourRecordTotal> hourRecordTotals) {
                // Totals are indexed by part, so a later entry with the same part overwrites an
                // earlier one.
                Map<Integer, HourRecordTotal> map = new HashMap<>();
                for (HourRecordTotal hourRecordTotal : hourRecordTotals) {
                    map.put(hourRecordTotal.getPart(), hourRecordTotal);
                }
                List<HourRecordTotal> ours = new ArrayList<>();
                // The result always has four entries in part order 1 to 4, with an empty
                // HourRecordTotal for any missing part, so callers can read part n at index n - 1.
                ours.add(map.containsKey(1) ? map.get(1) : new HourRecordTotal());
                ours.add(map.containsKey(2) ? map.get(2) : new HourRecordTotal());
                ours.add(map.containsKey(3) ? map.get(3) : new HourRecordTotal());
                ours.add(map.containsKey(4) ? map.get(4) : new HourRecordTotal());
                onResult.onSuccess(ours);
                int index = UserInfoPrefs.getInstance().getLastSelectedSubject();
                // A stored subject above 4 returns after the callback without posting event 27.
                if (ours.size() < index) {
                    return;
                }
                HourRecordTotal hourRecordTotal = ours.get(index - 1);
                // Event 27 carries text made of the provincial and the job period, each followed
                // by the word for minutes. Example: 120 and 300 give "120分钟/300分钟".
                EventBus.getDefault().post(new EventAction(27, hourRecordTotal.getProvinceJobPeriod() + "分钟/" + hourRecordTotal.getJobPeriod() + "分钟"));
            }
        });
    }


    /*
     获取上传token
      */
    public static void getOSSUploadToken(OnResult<TemporaryTokenData> onResult) {
        // The temporary upload token arrives through onResult exactly as the service returns it.
        execute(New_ServerApi.apiService().getOSSUploadToken(), onResult);
    }


    /**
     * 上传人脸图像给服务器
     */
    public static void faceRecognition(String imageUrl, OnResult<FaceImageResult> onResult) {
        // The request mode is 1 when face matching is stored as enabled and 2 otherwise.
        FacePam payload = new FacePam(imageUrl, UserInfoPrefs.getInstance().getIsFaceMatch() ? 1 : 2);
        Subscription subscription = execute(New_ServerApi.apiService().faceRecognition(payload), onResult);
    }


    /**
     * 查询人脸识别结果
     */
    public static void queryFaceRecognitionResult(String tranID, OnResult<ArrayList<FaceScoreResult>> onResult) {
        // The transaction id is added to the list from getCollection, and the list is set back, so
        // the request carries that one id.
        FaceResultPam faceResultPam = new FaceResultPam();
        ArrayList<String> strings = faceResultPam.getCollection();
        strings.add(tranID);
        faceResultPam.setCollection(strings);
        execute(New_ServerApi.apiService().queryFaceRecognitionResult(faceResultPam), onResult);
    }

    /**
     * 历史记录
     */
    public static void requestHistoryEvent(int index, int count, int part, OnResultState<PageInfoResult<Journey>> onResult) {
        // Paged history request for one part; executeCompleted is used so the caller also hears
        // when the stream completes.
        HistoryStudyHour hh = new HistoryStudyHour();
        hh.setIndex(index);
        hh.setCount(count);
        hh.setPart(part);
        executeCompleted(New_ServerApi.apiService().requestHistoryEvent(hh), onResult);
    }

    /**
     * 退出登录
     */
    public static void logout(OnResult<String> onResult) {
        // Sends the same fixed client value "20" and stored phone number as tokenRenewal.
        Logout logout = new Logout("20", UserInfoPrefs.getInstance().getUserPhoneNum());
        execute(New_ServerApi.apiService().Logout(logout), onResult);
    }


    //取得学员信息
    public static void queryStudentInfo() {
        // On success, stores the document as JSON, the job-training flag (IsTrainJob == 1) and the
        // train type parsed by LicenseType.fromText, then posts event 25. Only then does it chain
        // querySchoolInfo, which reads the stored document, and queryTheoryActivation.
        execute(New_ServerApi.apiService().queryUserBaseInfo(), new OnResult<StudentDocument>() {
            @Override
            public void onError(@NotNull ApiException e) {
                // Only error code 9 produces an event; every other error is ignored.
                if (e.code == 9) {
                    //此用户已经取消认证
                    EventBus.getDefault().post(new EventAction(43));
                }
            }

            @Override
            public void onSuccess(StudentDocument s) {
                UserInfoPrefs.getInstance().setUserDocument(new Gson().toJson(s));
                UserInfoPrefs.getInstance().saveIsjobtrain(s.getIsTrainJob() == 1);
                UserInfoPrefs.getInstance().saveCurrUserTrainType(LicenseType.fromText(s.getTrainType()));
                EventBus.getDefault().post(new EventAction(25));
                querySchoolInfo();
                queryTheoryActivation();
            }
        });
    }

    /**
     * Queries activation with the fixed arguments 1 and "SP21083004" and stores whether the result
     * equals 1; an error leaves the stored flag unchanged.
     */
    public static void queryTheoryActivation() {
        Subscription subscription = New_ServerApi.execute(New_ServerApi.apiService().queryTheoryActivation(new QueryTheoryActivation(1, "SP21083004")), new OnResult<QueryTheoryActivationResult>() {
            @Override
            public void onSuccess(QueryTheoryActivationResult result) {
                UserInfoPrefs.getInstance().saveTheoryActivation(result.getResult() == 1);
            }

            @Override
            public void onError(@NotNull ApiException e) {
            }
        });
    }

    /**
     * Same query, but the callback fires on both outcomes, after the flag has been stored on
     * success, so the caller can continue either way.
     */
    public static void queryTheoryActivation(OnResultCallBack callBack) {
        Subscription subscription = New_ServerApi.execute(New_ServerApi.apiService().queryTheoryActivation(new QueryTheoryActivation(1, "SP21083004")), new OnResult<QueryTheoryActivationResult>() {
            @Override
            public void onSuccess(QueryTheoryActivationResult result) {
                UserInfoPrefs.getInstance().saveTheoryActivation(result.getResult() == 1);
                callBack.onResultCallBack();
            }

            @Override
            public void onError(@NotNull ApiException e) {
                callBack.onResultCallBack();
            }
        });
    }

    /**
     * Returns the raw document to the caller and writes nothing to preferences.
     */
    public static void queryStudentInfo(OnResult<StudentDocument> onResult) {
        execute(New_ServerApi.apiService().queryUserBaseInfo(), onResult);
    }

    //取得学校信息
    public static void querySchoolInfo() {
        // Saves the school info and copies the school name into the stored user document JSON. It
        // reads the stored document, which queryStudentInfo writes before calling here.
        execute(New_ServerApi.apiService().loadSchoolInfo(), new OnResult<SchoolInfo>() {
            @Override
            public void onSuccess(SchoolInfo s) {
                UserInfoPrefs.getInstance().setSchoolInfo(s);
                StudentDocument d = UserInfoPrefs.getInstance().getUserDocument();
                d.setSchoolName(s.getName());
                UserInfoPrefs.getInstance().setUserDocument(new Gson().toJson(d));
            }

            @Override
            public void onError(@NotNull ApiException e) {
            }
        });
    }


    /**
     * 检查配置版本
     */
    public static void checkConfigVersion() {
        // With no stored user document, no version check is made.
        if (UserInfoPrefs.getInstance().getUserDocument() == null) {
            return;
        }
        final int ver = AppPrefs.getInstance().getConfigVersion();
        execute(New_ServerApi.apiService().queryConfigVersion(), new OnResult<ConfinVersion>() {
            @Override
            public void onError(@NotNull ApiException e) {
            }

            @Override
            public void onSuccess(ConfinVersion confinVersion) {
                // An equal version also reloads. Example: stored 3 and server 3 reload; stored 4
                // and server 3 do nothing.
                if (ver <= confinVersion.getRuleVersion()) {
                    loadConfig(confinVersion.getRuleVersion(), true);
                }
            }
        });
    }


    /**
     * 下载错题更新
     */
    public static void getAllErrorTopic() {
        // Fetches the wrong-topic ids for the current subject and marks them in the local
        // database. A null or empty list leaves local data as it is and posts no event 40.
        New_ServerApi.queryWrong(new OnResult<List<String>>() {
            @Override
            public void onError(@NotNull ApiException e) {
            }

            @Override
            public void onSuccess(List<String> strings) {
                if (strings != null && strings.size() != 0) {
                    DaoManager.getInstance().updateErrorTopic(strings);
                    EventBus.getDefault().post(new EventAction(40));
                }
            }

        });
    }


    /**
     * 重新加载网络配置
     */
    public static void loadConfig(int Rullerver, boolean isshow) {
        // The config version is stored only after saveConfig succeeds; a failure leaves it
        // unchanged, so the next checkConfigVersion tries again.
        New_ServerApi.execute(New_ServerApi.apiService().queryConfig(),
                new OnResult<BaseConfigALlInfo>() {
                    @Override
                    public void onError(@NotNull ApiException e) {
                    }


                    @Override
                    public void onSuccess(BaseConfigALlInfo configInfo) {
                        saveConfig(configInfo, isshow);
                        AppPrefs.getInstance().setConfigVersion(Rullerver);
                    }
                });
    }

    /**
     * Callback variant: it stores no config version and calls back on both success and failure.
     */
    public static void loadConfig(OnResultCallBack call, boolean isshow) {
        New_ServerApi.execute(New_ServerApi.apiService().queryConfig(), new OnResult<BaseConfigALlInfo>() {
            @Override
            public void onError(@NotNull ApiException e) {
                call.onResultCallBack();
            }

            @Override
            public void onSuccess(BaseConfigALlInfo configInfo) {
                saveConfig(configInfo, isshow);
                call.onResultCallBack();
            }
        });

    }


    private static long lastOutTimeToast;

    /**
     * Copies server parameter groups into UserInfoPrefs and App.isOnVideoStudy. Each getter chain
     * is dereferenced directly, so each parameter group must be present in the response.
     */
    private static void saveConfig(BaseConfigALlInfo configInfo, boolean isshow) {
        UserInfoPrefs.getInstance().disableevaluate(configInfo.getParams().getAl005().getEn());
        UserInfoPrefs.getInstance().setHourCount(configInfo.getParams().getRL001().getV());
        UserInfoPrefs.getInstance().setHourShowConfig(configInfo.getParams().getAl009());


        BaseConfigALlInfo.ParamsBean.RandomPhoto al003 = configInfo.getParams().getAl003();
        // The in-training random check is on only when al003 is enabled and its random value is
        // above 0. Example: enabled with random 0 stores false.
        UserInfoPrefs.getInstance().saveIsTrainingCheck(al003.getEn() && al003.getRandom() > 0);
        UserInfoPrefs.getInstance().saveTrainingValidTrainMin(al003.getRandom());

        BaseConfigALlInfo.ParamsBean.FaceConnfig al002 = configInfo.getParams().getAl002();
        UserInfoPrefs.getInstance().saveIsFaceVerify(al002.getEn());
        UserInfoPrefs.getInstance().saveIsFaceMatch(al002.getLivebody());
        UserInfoPrefs.getInstance().saveFaceVerifyType(al002.getV());
        //		是否开启实操再次认证
        UserInfoPrefs.getInstance().saveIsstudentrecordtrain(configInfo.getParams().getAl011());
        // The valid training minimum is clamped to at least 1: 0 is stored as 1, while 5 stays 5.
        UserInfoPrefs.getInstance().saveValidTrainMin(configInfo.getParams().getAl008().getV() < 1 ? 1 : configInfo.getParams().getAl008().getV());
        // The random photo flag is 1 when the type is above 0 and 2 otherwise; the raw type is
        // also stored.
        UserInfoPrefs.getInstance().isRandomPhoto(al003.getType() > 0 ? 1 : 2);
        UserInfoPrefs.getInstance().setRandomPhotoType(al003.getType());
        App.isOnVideoStudy = configInfo.getParams().getAl004();
        // Every config load resets the study privilege state to false.
        UserInfoPrefs.getInstance().saveStudyPrivilegeState(false);
        // The open-training setting is stored as the inverse of al001.
        UserInfoPrefs.getInstance().setOpenTraining(!configInfo.getParams().getAl001());
        UserInfoPrefs.getInstance().setDailymaxstudytime(configInfo.getParams().getAL013().getV());
        UserInfoPrefs.getInstance().setOverDayHourState(configInfo.getParams().getAL013().getEn());
        UserInfoPrefs.getInstance().setOverdailystudytimeaction(configInfo.getParams().getAL014().getV());
        // Event 41 is posted only for callers that ask for it via isshow.
        if (isshow) {
            EventBus.getDefault().post(new EventAction(41));
        }
        UserInfoPrefs.getInstance().saveIsContractOpen(configInfo.getParams().getSl004());

    }

    /**
     * 查询当天的有效培训时间
     */
    public static void getTrainValidTimeDay(OnResult<TrainValidTimeDay> onResult) {
        // Removes the dashes from the formatted current day, leaving a date string of digits only
        // for the request.
        String timeString = DateUtils.formatDateYYYY_MM_DD(System.currentTimeMillis()).replace("-", "");
        execute(New_ServerApi.apiService().getTrainValidTimeDay(timeString), onResult);
    }

    /**
     * 加载目录大纲
     */
    public static void getChapterData(final int lastSelectedSubject, final boolean isEvent) {
        // The subject key is "kg-" plus the subject, so subject 1 becomes "kg-1". Only the first
        // page of up to 30 chapters is requested, so chapters beyond 30 are not loaded.
        ArrayList<String> subjectKeys = new ArrayList<>();
        subjectKeys.add("kg-" + lastSelectedSubject);
        int index = 1;
        int count = 30;
        ChapterReq chapterReq = new ChapterReq(index, count, new Queries(subjectKeys));
        execute(New_ServerApi.apiService().getChapterList(chapterReq), new OnResult<PageInfoResult<ChapterData>>() {
            @Override
            public void onError(@NotNull ApiException e) {
                if(isEvent) {
                    EventBus.getDefault().post(new EventAction(38, false));
                }
            }

            @Override
            public void onSuccess(PageInfoResult<ChapterData> chapterDataResp) {
                ArrayList<ExamLesson> lessons = new ArrayList<>();
                ExamLesson lesson;
                // Each chapter becomes an ExamLesson whose topic ids are looked up locally by
                // chapter id and subject.
                for (ChapterData data : chapterDataResp.getList()) {
                    lesson = new ExamLesson();
                    lesson.id = data.getGId();
                    lesson.name = data.getName();
                    lesson.info = data.getDescription();
                    lesson.index_ = data.getIndex();
                    lesson.topic_ids= DaoManager.getInstance().getTopicPointType(lesson.id, lastSelectedSubject);
                    lesson.part = lastSelectedSubject;
                    lessons.add(lesson);
                }
                // 删除该科目已有的章节数据
                DaoManager.getInstance().deleteExamLessonBySubject(lastSelectedSubject);
                // 插入章节数据
                DaoManager.getInstance().insertExamLessonList(lessons);

                // The chapter-saved flag for the subject is set only after replacement. On error
                // neither the flag nor the stored chapters change, and event 38 false is posted
                // only when isEvent is true.
                UserInfoPrefs.getInstance().setChapterSaveState(lastSelectedSubject, true);
                if(isEvent) {
                    EventBus.getDefault().post(new EventAction(38, true));
                }
            }
        });
    }
    /**
     * Sums two rule parts per subject: class plus remote for parts 1 and 4, and real plus
     * simulated for parts 2 and 3. An error keeps the previously stored limit.
     */
    private static void loadSubjectLimit() {
        New_ServerApi.execute(New_ServerApi.apiService().getSubjectExamLimit(), new OnResult<SubjectExamLimit>() {
            @Override
            public void onSuccess(SubjectExamLimit subjectExamLimit) {
                HourLimit hourLimit = new HourLimit();
                Rule rule = subjectExamLimit.getRule();
                hourLimit.setPart1_limit(rule.p1class() + rule.p1remote());
                hourLimit.setPart2_limit(rule.p2real() + rule.p2simu());
                hourLimit.setPart3_limit(rule.p3real() + rule.p3simu());
                hourLimit.setPart4_limit(rule.p4class() + rule.p4remote());
                UserInfoPrefs.getInstance().setHourLimit(hourLimit);
            }

            @Override
            public void onError(@NotNull ApiException e) {

            }
        });
    }

    /**
     * The video id is forwarded unchanged, and the result goes to the caller.
     */
    public static void getVideoInfoList(final String videoId, final OnResult<AliyunVideoo> onResult) {
        New_ServerApi.execute(New_ServerApi.apiService().getVideoInfoList(videoId), onResult);
    }

    public static void uploadTrainState(int type, int subject) {
        // Reports the state and ignores the outcome, since both callbacks are empty.
        Subscription subscribe = New_ServerApi.execute(New_ServerApi.apiService().uploadTrainState(new TrainState(type, subject)), new OnResult<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(@NotNull ApiException e) {

            }
        });
    }


    /**
     * The password object is forwarded as built by the caller.
     */
    public static void changePassword(ChangePassword password,OnResult<String> onResult){
        execute(New_ServerApi.apiService().changePassword(password),onResult);
    }

    /**
     * The car ids are wrapped in a QueryCarNum body; the result list goes to the caller.
     */
    public static void queryCarNumList(ArrayList<String> carIds, OnResult<List<CarList>> onResult){
        execute(New_ServerApi.apiService().queryCarNumList(new QueryCarNum(carIds)),onResult);
    }

    /**
     * The coach ids are wrapped in a QueryCoach body.
     */
    public static void loadCoachList(ArrayList<String> coachIds, OnResult<List<CoachList>> onResult) {
        execute(New_ServerApi.apiService().queryCoachList(new QueryCoach(coachIds)),onResult);
    }

    public static void bindDocument(String documentInfo, OnResult<ResponseEmptyValue> onResult) {
        execute(New_ServerApi.apiService().bindDocumentInfo(new BindDocument(documentInfo)),onResult);
    }

    /**
     * The contract list is queried by the same document info string that bindDocument sends.
     */
    public static void queryContractList(String documentInfo, OnResult<List<ContractList>> onResult) {
        execute(New_ServerApi.apiService().queryContractList(new QueryContract(documentInfo)),onResult);
    }

    public static void queryContractDetail(String contractId, OnResult<ContractInfo> onResult) {
        execute(New_ServerApi.apiService().queryContractDetail(contractId),onResult);
    }

    public static void uploadContractSign(String signName, String base64Image, OnResult<ResponseEmptyValue> onResult) {
        // The signature image goes up with the signer's name and the font name "SimSun".
        UploadContractSign uploadContractSign=new UploadContractSign(signName,base64Image,"SimSun");
        execute(New_ServerApi.apiService().uploadContractSign(uploadContractSign),onResult);

    }

    public static void updateContractSign(String contractId, OnResult<ResponseEmptyValue> onResult) {
        // Marks the contract with status 2 and the current time in milliseconds.
        execute(New_ServerApi.apiService().updateContractSign(new UpdateContractSign(contractId,2,System.currentTimeMillis())),onResult);
    }

}
