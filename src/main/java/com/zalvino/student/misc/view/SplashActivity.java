/*
 * Shows a startup screen that leads into either the main screen or the password login screen. On
 * first launch, a privacy dialog must be accepted before app-wide initialization runs. After that,
 * a splash ad is requested, and a saved token is renewed at the same time. Ad callbacks arrive
 * through the listener methods here, and the ad's dismissal or failure ends in onShowAdEnd.
 * mCanGoToNextPage is shared by toNextPage, onPause and onResume, so navigation only happens while
 * the screen is in the foreground.
 */
package com.zalvino.student.misc.view;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.data.login.TokenData;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.login.utils.LoginHelper;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.new_ui.login.activity.LoginPswActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.SPlashHelper;

/**
 * Serves as its own splash-ad listener, so the ad's life cycle drives this screen's navigation.
 */
public class SplashActivity extends BaseActivity implements SplashADListener {

    public static final String TAG = SplashActivity.class.getSimpleName();

    private ViewGroup mAdcontainer;
    private SplashAD mSplashAD;
    /**
     * Set by the first of two events, either the first onResume or the end of the ad. The second
     * event then navigates. It is cleared while paused.
     */
    private boolean mCanGoToNextPage = false;

    private static final int AD_FETCH_DELAY_MS = 3000;
    private static final String FORMAT_TEXT_SKIP_AD = "跳过 %d";

    private TextView mSkipBtnView;
    private ImageView mSplashImageHolder;
    /**
     * Gates the token renewal in initGDT; this class only reads it.
     */
    public static boolean sFirstShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window background and fullscreen flags are applied before super.onCreate and
        // setContentView, so the splash is drawn without the status bar from its first frame.
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mAdcontainer = findViewById(R.id.splash_container);
        mSkipBtnView = findViewById(R.id.skip_view);
        mSplashImageHolder = (ImageView) findViewById(R.id.splash_holder);
        mSplashImageHolder.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        checkPrvDialog();
    }

    private void checkPrvDialog() {
        // On first launch nothing ad-related starts until the user agrees. Declining only shows a
        // toast, so initGDT is not reached.
        if (AppPrefs.getInstance().getIsFirstSplash()) {
            new UserHintCommonDialog(this).builder()
                    .setTitle("用户隐私政策说明")
                    .setContentMsg(SPlashHelper.getSpan("   欢迎您使用安途驾培!我们非常重视用户隐私和" +
                            "个人信息的保护，通过《安途驾培隐私政策》和《用户服务协议》帮助您了解我们" +
                            "收集、使用、存储和共享个人信息的情况，以及您所享有的相关权利。如您同意，请点击“同意”开始接受我们的" +
                            "服务。\n" +
                            "   您可以通过阅读《安途驾培隐私政策》和《用户服务协议》了解详细信息。"),
                            LinkMovementMethod.getInstance())
                    .setPositiveBtn("同意", view -> {
                        AppPrefs.getInstance().setIsFirstSplash(false);
                        // App-wide initialization is deferred to this point, so it runs only after
                        // consent on first launch.
                        App.getInstance().initALl();
                        initGDT();
                    })
                    .setNegativeBtns("暂不使用", view -> {
                        ToastUtil.showToast(this, "您需要同意才可以使用安途驾培~");
                    }).show();
        } else {
            initGDT();
        }

    }

    protected void initGDT() {
        // Global ad settings are applied before the SplashAD is created, so they are in place when
        // it loads.
        GlobalSetting.setChannel(9);
        GlobalSetting.setEnableMediationTool(true);
        fetchSplashAD(this, mAdcontainer, mSkipBtnView, getString(R.string.gdt_appid),
                getString(R.string.gdt_splash_pos_id), this, AD_FETCH_DELAY_MS);
        if (sFirstShow) {
            initData();
        }
    }

    /**
     * 拉取并展示开屏广告。
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮（当前未使用）
     * @param appId         应用ID（当前未使用）
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // fetchDelay is the fetch timeout. Every outcome comes back through this activity's
        // listener methods, either onADPresent then onADDismissed, or onNoAD.
        mSplashAD = new SplashAD(activity, posId, adListener, fetchDelay);
        mSplashAD.fetchAndShowIn(adContainer);
    }

    private void initData() {
        String token = UserInfoPrefs.getInstance().getToken();
        // The renewal is only attempted when a token is already stored, meaning a previously
        // logged-in user.
        if (!TextUtils.isEmpty(token)) {
            requestRelogin();
        }
    }

    @Override
    public void onADDismissed() {
        mSkipBtnView.setVisibility(View.GONE);
        Log.i(TAG, "SplashADDismissed");
        onShowAdEnd();
    }

    @Override
    public void onNoAD(AdError adError) {
        // A failed or timed-out fetch falls back to the built-in image for a fixed delay instead
        // of navigating at once.
        Log.i(TAG,
                String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                        adError.getErrorMsg()));
        showDefaultImage();
    }

    @Override
    public void onADPresent() {
        Log.i(TAG, "SplashADPresent");
        // The placeholder image is hidden once the ad is on screen. INVISIBLE keeps its layout
        // space.
        mSplashImageHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {
        Log.i(this.getClass().getSimpleName(), "SplashADClicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i(TAG, "SplashADTick " + millisUntilFinished + "ms");
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "SplashADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        Log.i(TAG, "onADLoaded=" + expireTimestamp);
    }

    /**
     * Skipping super for a back key-down means the press is never tracked. Back therefore cannot
     * close the splash while the ad or dialog is showing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onShowAdEnd() {
        dismissProgressDialog();
        toNextPage();
    }

    private void requestRelogin() {
        New_ServerApi.tokenRenewal(new ErrorSubscriber<TokenData>() {
            @Override
            protected void onError(ApiException e) {
                // On a failed renewal, the stored user and token are cleared, so a later
                // toNextPage finds an empty token and opens the login screen.
                UserInfoPrefs.getInstance().removeUserInfo();
                UserInfoPrefs.getInstance().setToken("");
                Log.e("error", "代表false");
            }

            @Override
            public void onCompleted() {
                LoginHelper.onRelogin();
            }

            @Override
            public void onNext(TokenData tokenData) {
                // The renewed token replaces the stored one, and toNextPage reads that value to
                // choose the next screen.
                UserInfoPrefs.getInstance().setToken(tokenData.token);
            }
        });
    }

    /**
     * 通过 mCanGoToNextPage 控制当前开屏页面是否可以跳转：
     * 首次调用只置位，再次调用时按登录状态跳转。
     */
    private void toNextPage() {
        // Example: the ad is clicked, and the ad page pauses this activity, which sets the flag to
        // false. When the ad ends, this call only sets the flag to true. On return, onResume sees
        // true and navigates.
        if (mCanGoToNextPage) {
            if (!TextUtils.isEmpty(UserInfoPrefs.getInstance().getToken())) {
                MainActivity.intentTo(this);
            } else {
                LoginPswActivity.Companion.start(this);
            }
            finish();
        } else {
            mCanGoToNextPage = true;
        }
        // Runs on every call, whether or not navigation happens.
        JP3Api.loadADInterval();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks navigation while another page, such as an opened ad, is in front.
        mCanGoToNextPage = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true flag here means the ad ended while the activity was paused. On the very first
        // resume the flag is false, so this only arms it.
        if (mCanGoToNextPage) {
            toNextPage();
        }
        mCanGoToNextPage = true;
    }

    private void showDefaultImage() {
        // An alpha of 1 to 1 causes no visible change. The 2000 ms animation works purely as a
        // two-second timer on the placeholder image before onShowAdEnd.
        AlphaAnimation animation = new AlphaAnimation(1, 1);
        animation.setDuration(2000);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                onShowAdEnd();
            }
        });
        mSplashImageHolder.startAnimation(animation);
    }
}
