/*
 * Base activity that runs a fixed setup sequence for each screen and gives subclasses one shared
 * loading dialog. onCreate tracks the activity in ActivityUtil, registers a connectivity receiver,
 * locks portrait, sets the layout, attaches a new presenter, runs the init hooks, then optionally
 * joins EventBus and styles the status bar, and onDestroy undoes the registrations. The
 * ProgressDialogHandle methods share a lazily created LoadingDialog with a minimum display time.
 * Touches outside a focused EditText hide the soft keyboard.
 */
package com.zalvino.student.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatDelegate
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.xw.ext.http.retrofit.api.ProgressCancelListener
import com.xw.ext.http.retrofit.api.ProgressSubscriber
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.misc.view.LoadingDialog
import com.zalvino.student.misc.view.SplashActivity
import com.zalvino.student.utils.ActivityUtil
import com.zalvino.student.utils.StatusBarUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity<V, T : BasePresenter<V>> : FragmentActivity(),
    ProgressSubscriber.ProgressDialogHandle {

    lateinit var baseContext: Activity

    private var inflate: View? = null

    companion object {
        init {
            // Runs once when the class loads, before any instance exists, so AppCompat can inflate
            // vector drawables referenced from resources.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    private var mLastLoadingDialogShowTimeMs: Long = 0
    /**
     * While a network is available, a connectivity change only logs the network type. A lost or
     * missing network shows a toast instead.
     */
    private val mNetworkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {

                //获得ConnectivityManager对象
                val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                //获取ConnectivityManager对象对应的NetworkInfo对象
                //获取当前的网络连接信息
                val networkInfo = connMgr.activeNetworkInfo
                //判断是否连接
                if (networkInfo != null && networkInfo.isAvailable) {
                    Log.d("onReceive", networkInfo.typeName)
                } else {
                    ToastUtil.showToast(context, "网络链接中断,请检查!")
                }
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e("应用回收", "onCreate->" + this.javaClass)
        ActivityUtil.getInstance().addActivity(this)
        super.onCreate(savedInstanceState)
        // 注册广播接收者
        registerNetworkReceiver()

        //强制竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        inflate = LayoutInflater.from(this).inflate(contentView(), null, false)
        setContentView(contentView())
        baseContext = this@BaseActivity
        mPresenter = createPresenter()
        // The cast to V is unchecked at runtime. A subclass that does not implement V therefore
        // fails only later, when the presenter uses iView as V.
        mPresenter?.attachIView(this as V)
        // The hooks run after the presenter is attached, so they may use mPresenter. A layout id
        // of zero or less skips all four.
        if (contentView() > 0) {
            initTitle()
            initView()
            initData()
            setListener()
        }
        if (isApplyEventBus()) {
            EventBus.getDefault().register(this)
        }
        // 根据不同条件改变状态栏背景颜色或绘制透明状态栏
        if (isTransparent()) {
            StatusBarUtil.setTranslucentStatus(this@BaseActivity)
        } else if (isChangeBarColor) {
            StatusBarUtil.setStatusBarColor(this@BaseActivity, barColor)
        }
    }

    /**
     * Posted to the UI thread, so it can be called from any thread. It starts SplashActivity in a
     * new task without finishing this activity.
     */
    fun killAppReStart() {
        runOnUiThread {
            Log.e("应用回收", "重启APP")
            val intent = Intent(this@BaseActivity, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }

    }

    /**
     * On API 9 and up it opens the application-details settings page through a package URI. Older
     * levels name the settings app's InstalledAppDetails class directly.
     */
    fun openAppSettingManager() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= 9) {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", packageName, null)
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.action = Intent.ACTION_VIEW
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            intent.putExtra("com.android.settings.ApplicationPkgName", packageName)
        }
        startActivity(intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        newConfig.setToDefaults()//设置默认
    }

    /**
     * Every lookup resets the resources' configuration to defaults, which forces values such as a
     * font scale of 1.0. The system font-size setting therefore does not change this activity's
     * text size.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = Configuration()
        configuration.setToDefaults() //设置默认
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }


    /**
     * Main-thread EventBus entry point, active only when isApplyEventBus is true. Null events are
     * dropped and the rest go to onEventComing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventAction: EventAction<*>?) {
        eventAction?.let { onEventComing(it) }
    }

    protected abstract fun onEventComing(eventAction: EventAction<*>)

    val MIN_LOADING_DIALOG_SHOW_TIME_MS: Long = 500
    /**
     * 注册网络状态改变广播
     */
    private fun registerNetworkReceiver() {
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // CONNECTIVITY_ACTION is a sticky broadcast, so onReceive can fire right after registering
        // with the current state. With no network, the toast therefore appears on each new screen.
        registerReceiver(mNetworkReceiver, filter)
    }

    override fun onDestroy() {
        // Drops any pending delayed dismiss so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null)
        if (null != mLoadingDialog && mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.dismiss()
        }
        unregisterReceiver(mNetworkReceiver)
        mPresenter?.detachIView()
        // isApplyEventBus must return the same value here as in onCreate. Otherwise unregister is
        // skipped, or called without a matching register.
        if (isApplyEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        ActivityUtil.getInstance().removeActivity(this)
        super.onDestroy()

    }

    protected var mPresenter: T? = null

    var barColor: Int = Color.WHITE
    var isChangeBarColor: Boolean = true

    protected abstract fun initTitle()
    protected abstract fun initView()
    protected abstract fun initData()
    protected abstract fun setListener()
    protected abstract fun createPresenter(): T
    abstract fun contentView(): Int
    abstract fun isTransparent(): Boolean
    abstract fun isApplyEventBus(): Boolean

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (isShouldHideInput(view, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm?.hideSoftInputFromWindow(view!!.windowToken, 0)
            }
            return super.dispatchTouchEvent(ev)
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    /**
     * 焦点在EditText上且触摸点落在其区域之外时返回true
     */
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        // Bounds are exclusive. An EditText at window position (0, 100) sized 300x50 keeps the
        // keyboard for a touch at (10, 120), but hides it for (10, 200) or for x exactly 0.
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        // 如果焦点不是EditText则忽略
        return false
    }

    /**
     * Created with the constructing thread's looper, which is the main thread for activities. It
     * is used for the delayed dismiss.
     */
    var handler = Handler()

    override fun showProgressDialog() {
        showProgressDialog("")
    }

    override fun showProgressDialog(hint: String?) {
        showProgressDialog(hint, false)
    }

    /**
     * Skipped once the activity is finishing or destroyed. An already showing dialog keeps its
     * text, cancelable flag and show time. Null or empty text uses network_loading_text, and
     * exceptions are only printed.
     */
    fun showProgressDialog(text: String?, cancelable: Boolean) {
        try {
            if (!isFinishing && !isDestroyed) {
                if (null == mLoadingDialog) {
                    mLoadingDialog = LoadingDialog(this)
                }
                if (null != mLoadingDialog && !mLoadingDialog!!.isShowing) {
                    if (!TextUtils.isEmpty(text)) {
                        mLoadingDialog!!.setLoadingText(text)
                    } else {
                        mLoadingDialog!!.setLoadingText(getString(R.string.network_loading_text))
                    }
                    mLoadingDialog!!.setCancelable(cancelable)
                    mLoadingDialog!!.setCanceledOnTouchOutside(false)
                    mLoadingDialog!!.show()
                    mLastLoadingDialogShowTimeMs = System.currentTimeMillis()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    open fun dismissProgressDialogRightOff() {
        if (!isFinishing && !isDestroyed) {
            if (null != mLoadingDialog && mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.dismiss()
            }
        }
    }

    override fun dismissProgressDialog() {
        if (!isFinishing && !isDestroyed) {
            if (null != mLoadingDialog && mLoadingDialog!!.isShowing) {
                // Holds the time elapsed since the last show. Shown at 1000 ms and dismissed at
                // 1200 ms gives 200, so the dismissal is posted 300 ms later; at 1700 ms it closes
                // immediately.
                val mRemainingTimeMS =
                    System.currentTimeMillis() - mLastLoadingDialogShowTimeMs
                if (mRemainingTimeMS < MIN_LOADING_DIALOG_SHOW_TIME_MS) {
                    handler.postDelayed({ mLoadingDialog!!.dismiss() },
                        MIN_LOADING_DIALOG_SHOW_TIME_MS - mRemainingTimeMS)
                } else {
                    mLoadingDialog!!.dismiss()
                }
            }
        }
    }

    open fun isProgressDialogShowing(): Boolean {
        return if (null != mLoadingDialog && mLoadingDialog!!.isShowing) {
            true
        } else false
    }

    /**
     * Takes effect only once the dialog exists, after the first showProgressDialog. Cancelling is
     * possible only when the dialog was shown with cancelable true.
     */
    override fun setProgressCancelListener(progressCancelListener: ProgressCancelListener?) {
        mLoadingDialog ?: return
        mLoadingDialog!!.setOnCancelListener { progressCancelListener?.onCancelProgress() }
    }

    private var mLoadingDialog: LoadingDialog? = null
}
