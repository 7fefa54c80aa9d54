/*
 * Shows a paged, pull-to-refresh list of journey records for one subject, with the subject picked
 * from a popup menu under the filter button; its static launchers open JourneyActivityV2 instead.
 * Loading runs from onSelectedSubject or onResume into loadData, then into the
 * PresenterBindPageInfo listener, whose onLoad asks JP3Api for the page with the current mSubject
 * and whose onSuccess drops null and MK entries before filling the adapter. An error with code 553
 * leads to a login: once, automatically, with the stored password, or through
 * LoginVerificationDialog when no password is stored. A successful login saves the password and
 * reloads. mSubject, mTriedLogin and mLoginDialogIsRefresh are shared between these callbacks and
 * the click handlers.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.data.PresenterBindPageInfo;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.login.view.LoginVerificationDialog;
import com.zalvino.student.misc.adapter.JourneyListAdapter;
import com.zalvino.student.misc.entity.Journey;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.Iterator;
import java.util.List;

import rx.Subscriber;

public class JourneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the subject filter; onCreate reads it with a default of 0, which stands
     * for all subjects.
     */
    private static final String SUBJECT = "subject";
    private static final String SHOW_SUPERVISE_TIME = "SHOW_SUPERVISE_TIME";

    /**
     * Each launcher overload forwards to the JourneyActivityV2 overload with the same arguments
     * rather than starting this activity.
     */
    public static void intentTo(Context context) {
        JourneyActivityV2.intentTo(context);
    }

    public static void intentTo(Context context, int subject) {
        JourneyActivityV2.intentTo(context, subject);
    }

    public static void intentTo(Context context, boolean showSuperviseTime) {
        JourneyActivityV2.intentTo(context, showSuperviseTime);
    }

    public static void intentTo(Context context, int subject, boolean showSuperviseTime) {
        JourneyActivityV2.intentTo(context, subject, showSuperviseTime);
    }

    private MultiStateView lay_multi_state_view;
    private TwinklingRefreshLayout lay_refresh;
    private TwinklingRefreshLayoutLoadingView mLoadingView;
    private RecyclerView rv_data;
    private ViewGroup container;
    private TextView iv_filter;

    private TextView tv_all;
    private TextView tv_subject1;
    private TextView tv_subject2;
    private TextView tv_subject3;
    private TextView tv_subject4;
    private PopupWindow mPopupWindow;
    /**
     * Popup entry that now carries the selected state and check icon; setSelectedItem clears it
     * before it marks the next one.
     */
    private TextView mLastSelectedItem = null;

    //data member
    private int mSubject = 0;
    private PresenterBindPageInfo<Journey> mPresenter;
    private JourneyListAdapter mAdapter;
    /**
     * Stops the automatic login from repeating after a 553 error. loginJP3 sets it;
     * loadData(true), onCompleted and a failed login clear it.
     */
    private boolean mTriedLogin = false;

    private LoginVerificationDialog loginVerificationDialog;
    /**
     * isRefresh from the latest showLoginVerificationDialog call, read by the dialog's password
     * callback when it calls loginJP3.
     */
    private boolean mLoginDialogIsRefresh;

    private AdvertisementUtils advertisementUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // Must be read before initViews, because initPopupWindow switches on mSubject to preselect
        // the matching popup entry.
        mSubject = getIntent().getIntExtra(SUBJECT, 0);
        boolean showSuperviseTime = getIntent().getBooleanExtra(SHOW_SUPERVISE_TIME, false);
        // The adapter is created before initViews so that the RecyclerView can be given it there.
        mAdapter = new JourneyListAdapter(showSuperviseTime);
        //init views
        initViews();
        //init presenter
        initPresenter();
        //init data
        onSelectedSubject();
    }

    /**
     * Each return to the foreground reloads from the first page; on first launch this follows the
     * refresh already started by onSelectedSubject in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData(true);
    }

    /**
     * The popup is built first so that its entries exist and are preselected before the rest of
     * the screen is wired.
     */
    private void initViews() {
        initPopupWindow();
        findViewById(R.id.iv_toolbar_back).setOnClickListener(v -> onBackPressed());
        iv_filter = (TextView) findViewById(R.id.iv_filter);
        iv_filter.setOnClickListener(this);
        lay_multi_state_view = (MultiStateView) findViewById(R.id.lay_multi_state_view);
        lay_refresh = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        mLoadingView = new TwinklingRefreshLayoutLoadingView(this);
        TextView header = new TextView(this);
        // setHeight takes pixels, so the fixed extra header is 200 px tall whatever the screen
        // density.
        header.setHeight(200);
        header.setText("我是头部");
        lay_refresh.addFixedExHeader(header);
        lay_refresh.setBottomView(mLoadingView);
        // A pull-down restarts from page one through loadData(true); a pull-up asks for the next
        // page through loadData(false).
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                JourneyActivity.this.loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                JourneyActivity.this.loadData(false);
            }
        });
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        rv_data.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_data.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each row gets a 1 px bottom offset, which leaves a thin gap between rows.
                outRect.bottom = 1;
            }
        });
        rv_data.setAdapter(mAdapter);
        container = (ViewGroup) findViewById(R.id.container);
    }

    /**
     * The popup is 140 dp wide and as tall as its content. Being focusable and outside-touchable
     * lets a tap outside close it, and every dismissal resets the window alpha to 1.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.popup_journey_select_subject, null, false);
        mPopupWindow = new PopupWindow(view, AppUtil.dp2px(this, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true); //点击空白区域可关闭
        mPopupWindow.setOnDismissListener(() -> setBackgroundAlpha(1.f));
        view.setOnTouchListener((v, event) -> {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            // Returning false leaves the touch event unconsumed after the popup is dismissed.
            return false;
        });
        tv_all = (TextView) view.findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);
        tv_subject1 = (TextView) view.findViewById(R.id.tv_subject1);
        tv_subject1.setOnClickListener(this);
        tv_subject2 = (TextView) view.findViewById(R.id.tv_subject2);
        tv_subject2.setOnClickListener(this);
        tv_subject3 = (TextView) view.findViewById(R.id.tv_subject3);
        tv_subject3.setOnClickListener(this);
        tv_subject4 = (TextView) view.findViewById(R.id.tv_subject4);
        tv_subject4.setOnClickListener(this);

        // A value of mSubject outside 0..4 leaves no popup entry marked as selected.
        switch (mSubject) {
            case 0: {
                setSelectedItem(tv_all);
                break;
            }
            case 1: {
                setSelectedItem(tv_subject1);
                break;
            }
            case 2: {
                setSelectedItem(tv_subject2);
                break;
            }
            case 3: {
                setSelectedItem(tv_subject3);
                break;
            }
            case 4: {
                setSelectedItem(tv_subject4);
                break;
            }
        }
    }

    /**
     * Pages hold 20 items each. The listener below supplies the request and handles every outcome
     * of the presenter.
     */
    private void initPresenter() {
        mPresenter = new PresenterBindPageInfo<>(20);
        mPresenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<Journey>() {
            @Override
            public void onSuccess(List<Journey> data, boolean isRefresh) {
                // A null page shows state 2 and leaves the adapter as it is.
                if (data == null) {
                    lay_multi_state_view.setViewState(2);
                    return;
                }

                // 移除空数据
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) == null) {
                        data.remove(i);
                        // Stepping i back makes the entry that moved into slot i get checked too.
                        // With [a, null, null, b], removing at i=1 gives [a, null, b]; i goes back
                        // to 0 and then returns to 1, where the second null is removed, leaving
                        // [a, b].
                        i--;
                    }
                }

                // A refresh replaces the list, while load-more appends to it.
                if (isRefresh) {
                    mAdapter.clear();
                }
                // The emptiness check runs again after MK entries are dropped, so a page holding
                // only MK entries shows state 2.
                if (data.isEmpty()) {
                    lay_multi_state_view.setViewState(2);
                } else {
                    lay_multi_state_view.setViewState(0);

                    // Removal goes through the iterator, because removing from the list inside a
                    // for-each loop would throw ConcurrentModificationException.
                    Iterator<Journey> iterator = data.iterator();
                    while (iterator.hasNext()) {
                        Journey journey = iterator.next();
                        switch (journey.CourseType) {
                            case MK:
                                iterator.remove();
                        }
                    }

                    if (data.isEmpty()) {
                        lay_multi_state_view.setViewState(2);
                    }
                    mAdapter.addAll(data);
                }
            }

            // The refresh or load-more animation is stopped before the error is handled, whatever
            // the code.
            @Override
            public void onError(boolean isRefresh, ApiException apiException) {
                loadDataFinished(isRefresh);
                // Code 553 takes one of three paths. With no stored password, state 2 is shown and
                // the verification dialog asks for one. If an automatic login was already tried,
                // the method stops at state 2. Otherwise it logs in with the stored password. Any
                // other code shows state 1 and toasts the server message.
                if (apiException.code == 553) {
                    String pwd = UserInfoPrefs.getInstance().getPassword();
                    if (TextUtils.isEmpty(pwd)) {
                        lay_multi_state_view.setViewState(2);
                        showLoginVerificationDialog(isRefresh);
                        return;
                    }
                    if (mTriedLogin) {
                        lay_multi_state_view.setViewState(2);
                        return;
                    }
                    loginJP3(pwd, isRefresh);
                    return;
                }
                lay_multi_state_view.setViewState(1);
                ToastUtil.showToast(JourneyActivity.this, apiException.message_);
            }

            // Clearing the flag here lets a later 553 try the automatic login again.
            @Override
            public void onCompleted(boolean isRefresh) {
                loadDataFinished(isRefresh);
                //每次放开. 不要缓存了
                mTriedLogin = false;
            }

            // The footer switches to its no-more-data hint; the next loadData(true) restores the
            // more-data hint.
            @Override
            public void onNoneMoreData() {
                mLoadingView.setHintNoneMoreData();
            }

            // mSubject is read when each request is made, so a subject change followed by
            // loadData(true) queries the new subject from page one.
            @Override
            public void onLoad(Subscriber<PageInfo<Journey>> subscriber, int pageIdx, int pageSize) {
                JP3Api.requestHistoryEvent(pageIdx, pageSize, mSubject, subscriber);
            }
        });
    }

    /**
     * Stops the animation that matches the request type: the header for a refresh, the footer for
     * load-more.
     */
    private void loadDataFinished(boolean isRefresh) {
        if (isRefresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    /**
     * A refresh resets the login flag, empties the list, restores the footer hint and shows state
     * 3 before the presenter fetches page one. Load-more only asks the presenter for the next
     * page.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            mTriedLogin = false;
            mAdapter.clear();
            mLoadingView.setHintMoreData();
            lay_multi_state_view.setViewState(3);
        }
        mPresenter.loadData(isRefresh);
    }

    private void loginJP3(String pwd, boolean isRefresh) {
        // The flag is set before the request, so a 553 during this login's follow-up is not
        // answered with another automatic login.
        mTriedLogin = true;
        JP3Api.login(UserInfoPrefs.getInstance().getUserPhoneNum(), pwd, new ApiExceptionSubscriber<ResponseLogin>() {
            @Override
            protected void onError(ApiException apiException) {
                // After a failed login the flag is cleared and state 2 is shown. Code 110313
                // toasts a wrong-password message and reopens the verification dialog with the
                // same isRefresh; other codes toast the server message.
                mTriedLogin = false;
                lay_multi_state_view.setViewState(2);
                if (apiException.code == 110313) {
                    ToastUtil.showToast(JourneyActivity.this, "登录密码错误，请重新验证");
                    showLoginVerificationDialog(isRefresh);
                } else {
                    ToastUtil.showToast(JourneyActivity.this, apiException.message_);
                }
            }

            @Override
            public void onNext(ResponseLogin responseLogin) {
                // The password is stored only after the login succeeds, and then the same kind of
                // load is repeated.
                UserInfoPrefs.getInstance().savePassword(pwd);
                loadData(isRefresh);
                // loadData(true) clears the flag, so it is set again for this reload.
                mTriedLogin = true;
            }
        });
    }

    /**
     * Each subject entry sets mSubject, moves the check mark and reloads through
     * onSelectedSubject. The filter button toggles the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all: {
                mSubject = 0;
                setSelectedItem(tv_all);
                onSelectedSubject();
                break;
            }
            case R.id.tv_subject1:
                mSubject = 1;
                setSelectedItem(tv_subject1);
                onSelectedSubject();
                break;
            case R.id.tv_subject2:
                mSubject = 2;
                setSelectedItem(tv_subject2);
                onSelectedSubject();
                break;
            case R.id.tv_subject3: {
                mSubject = 3;
                setSelectedItem(tv_subject3);
                onSelectedSubject();
                break;
            }
            case R.id.tv_subject4: {
                mSubject = 4;
                setSelectedItem(tv_subject4);
                onSelectedSubject();
                break;
            }
            case R.id.iv_filter: {
                if (!mPopupWindow.isShowing()) {
                    // The popup opens below the filter button, shifted 60 dp left and 2 dp down.
                    mPopupWindow.showAsDropDown(v, AppUtil.dp2px(v.getContext(), -60), AppUtil.dp2px(v.getContext(), 2));
                } else {
                    mPopupWindow.dismiss();
                    setBackgroundAlpha(1.f);
                }
                break;
            }
        }
    }

    /**
     * 选择了筛选的项目
     */
    private void onSelectedSubject() {
        // Closes the popup, reloads page one for the new mSubject and sets the filter label. A
        // value of 0 shows the all-subjects text; other values use Subject.getSubjectText.
        mPopupWindow.dismiss();
        loadData(true);
        if (mSubject == 0) {
            iv_filter.setText("全部");
        } else {
            iv_filter.setText(Subject.getSubjectText(mSubject));
        }
    }

    /**
     * Moves the selected state and right-hand check icon from the previous entry to tv.
     */
    private void setSelectedItem(TextView tv) {
        if (mLastSelectedItem != null) {
            mLastSelectedItem.setSelected(false);
            mLastSelectedItem.setCompoundDrawables(null, null, null, null);
        }
        Drawable drawable = tv.getContext().getResources().getDrawable(R.drawable.selector_icon_transparent_right_purple);
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to
            // 14 dp by 14 dp first.
            drawable.setBounds(0, 0, AppUtil.dp2px(tv.getContext(), 14), AppUtil.dp2px(tv.getContext(), 14));
        }
        tv.setCompoundDrawables(null, null, drawable, null);
        tv.setSelected(true);
        mLastSelectedItem = tv;
    }

    @Override
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private void showLoginVerificationDialog(boolean isRefresh) {
        mLoginDialogIsRefresh = isRefresh;
        if (loginVerificationDialog == null) {
            // The dialog is built only once. Its callback reads the isRefresh of the latest
            // call, and later calls reuse it.
            loginVerificationDialog = new LoginVerificationDialog(this, pwd -> loginJP3(pwd, mLoginDialogIsRefresh));
        }
        // If the dialog is already open, it is closed and shown again rather than left as it is.
        dismissLoginVerificationDialog();
        if (!loginVerificationDialog.isShowing()) {
            loginVerificationDialog.show();
        }
    }

    private void dismissLoginVerificationDialog() {
        if (null != loginVerificationDialog && loginVerificationDialog.isShowing()) {
            loginVerificationDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (advertisementUtils != null) advertisementUtils.onDestroy();
        // Closes the verification dialog if it is still open while the activity is destroyed.
        dismissLoginVerificationDialog();
    }
}
