/*
 * Application subclass that holds process-wide state in static fields: the DAO session, one Gson,
 * loading and timing flags, and a five-thread scheduled executor. onCreate sets up downloads and
 * the UMeng pre-init, records the instance and reads prefs. It calls initALl only when the
 * first-splash flag is false. initALl starts the ad SDK and InitializeService, which runs init on
 * a worker thread. If that setup throws, init runs on the calling thread instead, and the finished
 * flag is set. Bugly and full UMeng init follow in either case.
 */
package com.zalvino.student.app;

import android.app.Application;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.http.download.DownloadConfiguration;
import com.http.download.DownloadManager;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.bugly.Bugly;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.xw.ext.weixin.share.WechatShareManager;
import com.zalvino.lib.common.utils.AppMaintenance;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.LogUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.data.carfeel.CarFeelTaskInfo;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.greendao.DaoSession;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyTakeEntity;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.LogImpl;
import com.zalvino.student.utils.UpdateHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class App extends Application {

    public static ArrayList<CarFeelTaskInfo> mCarFeelTaskList;
    private static DaoSession sDaoSession;
    private static ExtraAppUtil sExtraAppUtil;
    public static HashMap<String, SpecialTopicStudyTakeEntity> allSpecialStudyTake = new HashMap<String, SpecialTopicStudyTakeEntity>();

    /**
     * Set true by InitializeService.performInit after init returns, or by the fallback in initALl;
     * performInit returns early once this is true.
     */
    public static void setInitializeFinished(boolean initializeFinished) {
        sIsInitializeFinished = initializeFinished;
    }

    public static boolean isInitializeFinished() {
        return sIsInitializeFinished;
    }

    /**
     * Null until onCreate assigns it, which happens after initAudioConfig and initPreUMeng have
     * already run.
     */
    public static App getInstance() {
        return instance;
    }

    public static void initDaoSession() {
        sDaoSession = DaoManager.getInstance().getDaoSession();
    }

    public void setAliyunDeviceId(String id) {
        aliyunDeviceId = id;
    }

    /**
     * Fetches the session from DaoManager on first use, so callers get one even before init; init
     * later reassigns it through initDaoSession.
     */
    public static DaoSession getDaoSession() {
        if (sDaoSession == null)  {
            initDaoSession();
        }
        return sDaoSession;
    }

    public static Gson gson() {
        return sGson;
    }

    private static App instance = null;

    private static boolean sIsInitializeFinished = false;

    private static final Gson sGson = new Gson();

    //开启学习资料多次请求加载处理
    public static boolean isUpdateQuestion = false;
    public static boolean isUpdateQuestionFinish = false;
    //开启carfeel多次请求加载处理
    public static boolean isUpdateCarfeelQuestion = false;
    public static boolean isUpdateCarfeelQuestionFinish = false;
    public static boolean isUpdateCarfeelMaterial = false;
    public static boolean isUpdateCarfeelMaterialFinish = false;

    //--------------------计时相关
    public static ArrayList<Topic> mTopicList = new ArrayList<>();
    /**
     * OnAppActiveCallbackImpl clears this when the app stops while the heartbeat loops, and sets
     * it again when the app returns.
     */
    public static boolean isHeartbeatLooping = true;
    public static boolean isOnVideoStudy = false; //是否是倍速听课开始的计时
    //是否执行倍速听课点击开始学习操作
    public static boolean isClassStudy = false;
    public static boolean isNewStudy = true; //是否是新学习方案

    /**
     * Five core daemon threads named xsj-schedule-pool-0, -1 and so on; initAudioConfig also hands
     * this pool to the download manager as its task executor.
     */
    public static ScheduledExecutorService executorService = new ScheduledThreadPoolExecutor(5,
            new BasicThreadFactory.Builder().namingPattern("xsj-schedule-pool-%d").daemon(true).build());

    private HttpProxyCacheServer proxy;

    private boolean showCumulativeTimingWarning = true;
    /**
     * Per-user flags for the cumulative timing warning, keyed by the current user id.
     */
    private Map<Long, Boolean> showWarning = new HashMap<Long, Boolean>();

    private String aliyunDeviceId = "";
    public boolean isUpdateSpecialTopicStudyType = false;

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    /**
     * Creates the cache server on the first call and reuses the stored one after that.
     */
    public static HttpProxyCacheServer getProxy() {
        App app = getInstance();
        return app.proxy == null ? (app.proxy = getInstance().newProxy()) : app.proxy;
    }

    /**
     * Downloads cache under the external cache dir; the priority is Thread.MAX_PRIORITY - 5 = 10 -
     * 5 = 5, the same as normal priority.
     */
    public void initAudioConfig() {
        DownloadConfiguration configuration = new DownloadConfiguration.Builder(
                getApplicationContext())
                .setCacheDir(getExternalCacheDir())
                .setTaskExecutor(executorService)
                .setThreadPriority(Thread.MAX_PRIORITY - 5)
                .setThreadPoolCoreSize(5).build();
        DownloadManager.getInstance(this).init(configuration);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sExtraAppUtil = new ExtraAppUtil(this);
        initAudioConfig();
        initPreUMeng();
        instance = this;
        // Video-study timing is on when the school's isstricttime value equals 1.
        isOnVideoStudy = UserInfoPrefs.getInstance().getJP3SchoolInfo().getIsstricttime() == 1;
        // A stored topic library version above 0 means questions are already local, so the
        // question update counts as finished.
        if (AppPrefs.getInstance().getLocalTopicLibVersion() > 0) {
            App.isUpdateQuestionFinish = true;
        }

        AppMaintenance.registerApp(this);
        AppMaintenance.addAppActiveCallback(new OnAppActiveCallbackImpl());
        // Third-party SDKs and InitializeService start here only when the first-splash flag is
        // false.
        if (!AppPrefs.getInstance().getIsFirstSplash()){
            initALl();
        }
    }

    // 预初始化
    public void initPreUMeng() {
        UMConfigure.setLogEnabled(false);
        UMConfigure.preInit(this, Constants.UMENG_KEY, Constants.CHANNEL);
    }
    public void initUmeng() {
        UMConfigure.init(this, Constants.UMENG_KEY, Constants.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * Order matters: sExtraAppUtil must exist (set in onCreate) before init is called on it, and
     * the fallback marks initialization finished so a service run that still arrives skips a
     * second init.
     */
    public void initALl() {
        sExtraAppUtil.init();
        try {
            GDTAdSdk.init(App.getInstance(),getString(R.string.gdt_appid));

            GlobalSetting.setChannel(9);
//开启中介功能
            GlobalSetting.setEnableMediationTool(true);

            InitializeService.start(instance);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Init",String.valueOf(e.getMessage()));
            init();
            setInitializeFinished(true);
        }
        // 第三个参数为SDK调试模式开关
        Bugly.init(getApplicationContext(), getString(R.string.bugly_id), true);
        //开启友盟统计
        initUmeng();
    }

    /**
     * Runs once in the normal path, on the InitializeService worker thread. It also assigns
     * Constants.sWxApi and the DAO session, so code that reads them should wait for
     * isInitializeFinished.
     */
    public void init() {
        LogUtil.setLogImpl(new LogImpl());
        //初始化微信sdk
        WechatShareManager.getInstance().init(this, getString(R.string.wx_app_id), true);
        Constants.sWxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true);
        //gen文件读取
        initDaoSession();
        //添加升级更新需要下载apk的字段
        UpdateHelper.initUpdateModel();
    }


    public void startLogService() {
    }

    /**
     * Attaches the app version name under the key "version" to each tracked event.
     */
    public void trackCustomOnClickEvent(String eventId) {
        Properties props = new Properties();
        props.setProperty("version", AppUtil.getAppVersionName(this));
        sExtraAppUtil.trackCustomKVEvent(this, eventId, props);
    }

    public void onExitApp() {
        sExtraAppUtil.onExitApp();
    }

    /**
     * The first query for a user id stores true and returns true. A stored null is replaced by
     * true and reported as true. Otherwise the stored value is returned: after
     * setShowCumulativeTimingWarning(false) for user 42, user 42 gets false and a new user gets
     * true.
     */
    public boolean isShowCumulativeTimingWarning() {
        long userId = UserInfoPrefs.getInstance().getUserInfo().user_id;
        if (!showWarning.containsKey(userId)) {
            showWarning.put(userId, true);
            return true;
        }
        Boolean shouldShow = showWarning.get(userId);
        if (shouldShow == null) {
            showWarning.put(userId , true);
        }
        return shouldShow == null ? true : shouldShow;
    }

    public void setShowCumulativeTimingWarning(boolean showCumulativeTimingWarning) {
        long userId = UserInfoPrefs.getInstance().getUserInfo().user_id;
        showWarning.put(userId, showCumulativeTimingWarning);
    }
}
