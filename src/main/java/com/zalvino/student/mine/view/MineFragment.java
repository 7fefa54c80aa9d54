/*
 * Shows the user's own page: name, account, avatar and question-bank line, read from
 * UserInfoPrefs, plus buttons that open other screens or act on local data. Views are looked up in
 * onViewCreated. initData fills them on the first onResume, each time the fragment is unhidden,
 * and on the events received through EventManager between onCreate and onDestroy. The evaluate
 * button reads the student config through JP3Api, logging in first when no token is stored, and
 * opens EvaluateActivity only when the chosen coach or school id is at least 1. getInstance hands
 * out a single shared instance.
 */
package com.zalvino.student.mine.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.JP3StudentConfigInfo;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.training.TrainingDataVersion;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.api.jp3.JP3HttpHeaderData;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.app.App;
import com.zalvino.student.app.Constants;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.TrainTypeChangedEvent;
import com.zalvino.student.init.view.SelectUserTagActivity;
import com.zalvino.student.login.utils.LoginHelper;
import com.zalvino.student.misc.view.AboutActivity;
import com.zalvino.student.misc.view.MyActivityListActivity;
import com.zalvino.student.new_ui.bean.StudentDocument;
import com.zalvino.student.new_ui.login.activity.LoginPswActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.view.TrainingReservationListActivityV2;
import com.zalvino.student.topic.view.TopicCollectionListActivity;
import com.zalvino.student.training_contract.activity.TrainingContractActivity;
import com.zalvino.student.utils.GlideHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Shared instance returned by getInstance; newInstance builds a separate fragment on every
	 * call.
	 */
	private static MineFragment instance = null;
	private View lay_timing_related;
	private ImageView iv_avatar;
	private TextView tv_user_name;
	private TextView tv_user_account;
	private TextView tv_topic_lib_info;
	/**
	 * Train-contract entry whose visibility follows getIsContractOpen; onEventComing also uses it
	 * as the sign that the views have been looked up.
	 */
	private LinearLayout btn_train_contract;

	/**
	 * 获取实例
	 *
	 * @return 返回单例
	 */
	public synchronized static MineFragment getInstance() {
		// Created on the first call; later calls return the same object.
		if (instance == null) {
			synchronized (MineFragment.class) {
				if (instance == null) {
					instance = MineFragment.newInstance();
				}
			}
		}
		return instance;
	}

	public static MineFragment newInstance() {
		return new MineFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering in onCreate means sticky events can arrive before initViews has run, which
		// is why onEventComing checks btn_train_contract for null.
		EventManager.register(this);
		isFirst = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventManager.unregister(this);
		isFirst = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	/**
	 * True until the next onResume loads data; onCreate, onDestroy and the user-info button set it
	 * again so the page reloads.
	 */
	private boolean isFirst = true;

	@Override
	public void onResume() {
		super.onResume();
		if( isFirst ) {
			isFirst = false;
			initData();
		}
	}


	private UserInfo mUserInfo;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// onHiddenChanged runs when the fragment is shown or hidden among sibling fragments, not
		// on resume, so both paths call initData.
		if(!hidden){
			initData();
		}
	}

	private void initViews(View view) {
		view.findViewById(R.id.btn_user_info).setOnClickListener(this);
		view.findViewById(R.id.btn_training_reserve).setOnClickListener(this);
		view.findViewById(R.id.btn_training_clue).setOnClickListener(this);
		view.findViewById(R.id.btn_collection).setOnClickListener(this);

		view.findViewById(R.id.btn_about).setOnClickListener(this);
		view.findViewById(R.id.btn_setting).setOnClickListener(this);
		view.findViewById(R.id.btn_evaluate).setOnClickListener(this);

		iv_avatar = view.findViewById(R.id.iv_avatar);
		tv_user_name =  view.findViewById(R.id.tv_user_name);
		tv_user_account =  view.findViewById(R.id.tv_user_account);
		tv_topic_lib_info =  view.findViewById(R.id.tv_topic_lib_info);

		lay_timing_related = view.findViewById(R.id.lay_timing_related);

		btn_train_contract = view.findViewById(R.id.btn_train_contract);

		view.findViewById(R.id.btn_test_activity).setOnClickListener(this);
		view.findViewById(R.id.btn_my_activity_list).setOnClickListener(this);

		view.findViewById(R.id.btn_login).setOnClickListener(this);
		view.findViewById(R.id.btn_logout).setOnClickListener(this);
		view.findViewById(R.id.btn_wx_auth).setOnClickListener(this);

		view.findViewById(R.id.btn_reset_status).setOnClickListener(this);
		view.findViewById(R.id.btn_delete_topic_lib).setOnClickListener(this);

		btn_train_contract.setOnClickListener(this);
	}

	private void initData() {


		// Each call re-reads the prefs, so the page reflects values saved elsewhere since the last
		// load.
		btn_train_contract.setVisibility(UserInfoPrefs.getInstance().getIsContractOpen() ? View.VISIBLE : View.GONE);
		mUserInfo = UserInfoPrefs.getInstance().getUserInfo();

		// With no stored user, the name and account keep whatever they showed before.
		if(mUserInfo != null){
			TextViewUtils.setTextOrEmpty(tv_user_name, mUserInfo.name);
			tv_user_account.setText("账号  " + mUserInfo.mobile);
		}

		StudentDocument document = UserInfoPrefs.getInstance().getUserDocument();

		if(document!=null){
			// The avatar loads only when the document has a non-empty photo; otherwise the
			// layout's image stays.
			if(!TextUtils.isEmpty(document.getPhoto())){
				GlideHelper.loadCircleImage(getContext(),document.getPhoto(), iv_avatar, R.drawable.ic_default_user_avatar);
			}
		}


		LicenseType lt = UserInfoPrefs.getInstance().getCurrUserTrainType();
		// Joins the license type text and its desc: text T with desc D gives "T(D)" followed by a
		// fixed suffix.
		tv_topic_lib_info.setText(LicenseType.LicenseTypeText(lt)+"("+lt.desc+")题库");
	}

	/**
	 * Sticky, so an EventAction posted as sticky before registration is still delivered when
	 * onCreate registers.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventComing(EventAction event) {
		// Code 20 follows the cheats download started by btn_training_clue. Code 25 reloads the
		// whole page, and code 41 only refreshes the contract entry.
		switch (event.code) {
			case 20:
				if ((Boolean)event.data) {
					// When the Boolean is true but the cheats table is empty, a toast replaces the
					// reader. Case 20 closes the progress dialog on every path.
					if(DaoManager.getInstance().getCheatsALl().size() == 0){
						ToastUtil.showToast(getActivity(),"暂无秘籍数据，请稍后重试!");
						dismissProgressDialog();
						return;
					}
					TrainCheatsActiviy.Companion.start(getActivity());
				}
				dismissProgressDialog();
				break;
			case 25:
				if (btn_train_contract == null) break;
				initData();
				break;
			case 41:
				if (btn_train_contract == null) break;
				btn_train_contract.setVisibility(UserInfoPrefs.getInstance().getIsContractOpen() ? View.VISIBLE : View.GONE);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_about:
				AboutActivity.intentTo(getContext());
				break;
			case R.id.btn_collection:
				TopicCollectionListActivity.intentTo(getContext());
				App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_MINE_COLLECTION);
				break;
			case R.id.btn_setting:
				SettingsActivity.intentTo(getContext());
				break;
			case R.id.btn_user_info:
				// Forces initData on the next onResume so edits made on the user-info screen
				// appear.
				isFirst = true;
				UserInfoActivity.intentTo(getContext());
				break;
			case R.id.btn_training_clue:
				// The cheats booklet is fetched and saved; event 20 then opens the reader.
				showProgressDialog();
				ServerApi.downloadCheatsJson(getActivity());
				break;
			case R.id.btn_training_reserve:
				TrainingReservationListActivityV2.intentTo(getContext());
				App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_MINE_APPOINT_TRAIN);
				break;
			case R.id.btn_evaluate: {
				// Coach maps to type 1 and school to type 0 in loadJP3Info.
				new EvaluateCommonDialog(getActivity()).builder().setBtn_Coach(v1 -> {
					loadJP3Info(1);
				}).setBtn_school(v1 -> {
					loadJP3Info(0);
				}).show();
			}
			break;
			case R.id.btn_test_activity:
				SelectUserTagActivity.intentTo(getContext());
				break;
			case R.id.btn_my_activity_list:
				MyActivityListActivity.intentTo(getContext());
				break;
			case R.id.btn_login:
				LoginPswActivity.Companion.start(getActivity());
				break;
			case R.id.btn_logout:
				// After confirmation, LoginHelper.logout runs, the login screen opens and the host
				// activity finishes.
				WarnDialog.showSimpleMessage(getContext(), "将删除所有本地数据", "确定", "取消", ( dialog, which ) -> {
					LoginHelper.logout();
					ToastUtil.showToast(getContext(), "已注销账号");
					LoginPswActivity.Companion.start(getContext());
					getActivity().finish();
				});
				break;
			case R.id.btn_reset_status: {
				// Marks training as uninitialised and the next launch as a first login; no other
				// data is cleared.
				UserInfoPrefs.getInstance().saveIsTrainingInitialized(false);
				UserInfoPrefs.getInstance().saveIsFirstLogin(true);
				ToastUtil.showToast(getContext(), "已重置登录状态，下次打开APP时会进入初始化界面");
			}
			break;
			case R.id.btn_wx_auth:
		{
			// Sends a login authorization request with the user-info scope through the SDK API
			// held in Constants.sWxApi; no reply is handled in this class.
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "yixueche_Android_app_login";
			Constants.sWxApi.sendReq(req);
		}
		break;
		case R.id.btn_delete_topic_lib: {
			WarnDialog.showSimpleMessage(getContext(), "将删除所有本地题库、技能、课程数据", "确定", "取消", ( dialog, which ) -> {

				// The stored versions are reset along with the tables so they no longer describe
				// data that has been deleted.
				AppPrefs.getInstance().saveLocalTopicLibVersion(-1L);
				App.getDaoSession().getTopicDao().deleteAll();

				TrainingDataVersion version = new TrainingDataVersion();
				AppPrefs.getInstance().saveTrainingDataVersion(version);

				App.getDaoSession().getSkillDao().deleteAll();
				App.getDaoSession().getExamModuleDao().deleteAll();
				App.getDaoSession().getClueDao().deleteAll();
				App.getDaoSession().getLessonDao().deleteAll();
				App.getDaoSession().getCourseDao().deleteAll();
				App.getDaoSession().getExamLessonDao().deleteAll();
				App.getDaoSession().getExamCourseDao().deleteAll();

				ToastUtil.showToast(getContext(), "已删除所有本地删除训练相关数据");

			});
		}
		break;
		case R.id.btn_train_contract:
		TrainingContractActivity.Companion.start(getActivity());
		break;
		}

	}

	public void loadJP3Info(int type) {
		JP3HttpHeaderData data = UserInfoPrefs.getInstance().getJP3HttpHeaderData();
		// A missing header object or an empty token means no session, so a login runs first and
		// its success continues to loadJpinfo; a login error shows the same "nothing to evaluate"
		// toast as a failed lookup.
		if (data == null || TextUtils.isEmpty(data.tokenid)) {
			//进行账号登录
			JP3Api.login(new ApiExceptionSubscriber<ResponseLogin>() {
				@Override
				protected void onError(ApiException ex) {
					ToastUtil.showToast(getActivity(), type == 1 ? "暂无可评价的教练" : "暂无可评价的驾校");
				}

				@Override
				public void onNext(ResponseLogin loginBean) {
					loadJpinfo(type);
				}
			});

		} else {
			//如果已经登录过则直接获取信息
			loadJpinfo(type);
		}
	}

	//获取评价驾校信息
	private void loadJpinfo(int type) {
		// The config is saved before the id check, so it is stored even when nothing can be
		// evaluated. For type 1 a coachid below 1, or for type 0 a schoolid below 1, ends with a
		// toast; for example, type 0 with schoolid 5 opens EvaluateActivity.
		JP3Api.getJP3info(new ApiExceptionSubscriber<JP3StudentConfigInfo>() {
			@Override
			protected void onError(ApiException ex) {
				ToastUtil.showToast(getActivity(), type == 1 ? "暂无可评价的教练" : "暂无可评价的驾校");
			}

			@Override
			public void onNext(JP3StudentConfigInfo data) {
				UserInfoPrefs.getInstance().saveJP3StudentConfigInfo(data);
				if (type == 1 && data.getCoachid() < 1) {
					ToastUtil.showToast(getActivity(), type == 1 ? "暂无可评价的教练" : "暂无可评价的驾校");
					return;
				} else if (type == 0 && data.getSchoolid() < 1) {
					ToastUtil.showToast(getActivity(), type == 1 ? "暂无可评价的教练" : "暂无可评价的驾校");
					return;
				}
				EvaluateActivity.Companion.start(getActivity(), type, data);
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTrainTypeChangedEvent(TrainTypeChangedEvent event) {
		// A new training type changes the question-bank line, so the page is refilled.
		initData();
	}
}
