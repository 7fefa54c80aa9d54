/*
 * Shows a home screen for the skill chosen in SkillPrefs: a header with the user's avatar, the
 * skill's icon, name and credit score, the last study score and a recommended task, and under it a
 * grid of the skill's modules. onResume fills the header from prefs and the local database. A
 * pull-to-refresh empties mDataList and calls rquestData. That call builds one CarFeelTaskInfo per
 * module of the selected skill, tallies level counts and the ratio total, and starts
 * requestLastTaskTake. requestLastTaskTake sets lastTaskId, which the start button uses. mDataList
 * is the same list object held by the adapter and by App.mCarFeelTaskList, so it is only cleared
 * or appended to, never replaced.
 */
package com.zalvino.student.carfeel.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.carfeel.CarFeelSkillStateInfo;
import com.zalvino.student.api.data.carfeel.CarFeelTaskInfo;
import com.zalvino.student.api.data.carfeel.SkillTaskTakeEntity;
import com.zalvino.student.app.App;
import com.zalvino.student.carfeel.activity.CarFeelPersionalActivity;
import com.zalvino.student.carfeel.activity.ChangeSkillActivity;
import com.zalvino.student.carfeel.activity.TaskStartActivity;
import com.zalvino.student.carfeel.adapter.CarFeelTaskAdapter;
import com.zalvino.student.carfeel.entity.CarfeelExamModule;
import com.zalvino.student.carfeel.entity.CarfeelSkill;
import com.zalvino.student.carfeel.xrecyclerview.RoundImageView;
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView;
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerViewTool;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.prefs.SkillPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
  *  Description :懂车首页
 */
public class CarFeelFragment extends BaseFragment {

	/**
	 * Created in initViews around mDataList, so every notifyDataSetChanged here redraws from that
	 * shared list.
	 */
	private CarFeelTaskAdapter mAdapter;

	public static final String TAG = "CarFeelFragment";

	public static final int PAGE_SIZE = 20;

	private ArrayList<CarFeelTaskInfo> mDataList = new ArrayList<>();

	@BindView(R.id.rv_data)
	XRecyclerView rv_data;

	@BindView(R.id.tv_header_title)
	TextView tv_header_title;

	boolean show_headerBar = false;
	private int dy;
	private int newState;
	private boolean isTop;
	/**
	 * Single shared instance handed out by getInstance; the public constructor can still create
	 * others.
	 */
	private static CarFeelFragment instance;

	/**
	 * 头布局相关组件
	 */
	private View headerView;
	private ImageView iv_skill_icon;
	private TextView tv_skill_name;
	/** 上报按钮 */
	private TextView tv_skill_upload;
	/** 上报按钮图标 */
	private ImageView iv_upload_icon;

	/** 人员图像 */
	private RoundImageView iv_pic;

	/** 技能名称 */
	private TextView tv_skill_title_name;
	/** 最后一次学习的分数 */
	private TextView tv_last_study_score;
	/** 任务进度 */
	private TextView tv_task_over_detail;
	/** 任务学习 */
	private TextView tv_recommend_task;
	/** 开始任务 */
	private TextView tv_start_task;

	/** 任务列表上面的数据 */
	private TextView tv_task_title;
	private SkillTaskTakeEntity skillTaskTakeEntity;
	private CarfeelSkill carFeelSkill;

	/**
	 * The method is already synchronized, so the inner block repeats the same null check under a
	 * second lock and returns one instance per process.
	 */
	public static synchronized CarFeelFragment getInstance(){
		if(instance==null){
			synchronized (CarFeelFragment.class){
				if(instance== null){
					instance=new CarFeelFragment();
				}
			}
		}
		return instance;
	}
	public CarFeelFragment() {
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroy, so onEventNotify receives events only
		// between the two.
		EventManager.register(this);
		View view = inflater.inflate(R.layout.fragment_car_feel_new, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventManager.unregister(this);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {
		initHead();
		// Configures loading texts and options on the list before the adapter and header view are
		// attached.
		XRecyclerViewTool.initLoad(getActivity(), rv_data,"拼命为小主加载ing...","加载完毕....",false,2);
		mAdapter = new CarFeelTaskAdapter(mDataList, getActivity());
		rv_data.setAdapter(mAdapter);
		// The header from initHead is added as a list row, so the header widgets scroll with the
		// modules.
		rv_data.addHeaderView(headerView);
		initListener();
	}

	/**
	 * 初始化头布局
	 */
	private void initHead() {
		// Inflated with a null parent, so the root's layout params from the XML are not applied
		// until the list attaches it.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_infohead, null, false);
		iv_skill_icon = (ImageView) headerView.findViewById(R.id.iv_skill_icon);
		tv_skill_name = (TextView) headerView.findViewById(R.id.tv_skill_name);

		tv_skill_upload = (TextView) headerView.findViewById(R.id.tv_skill_upload);
		iv_upload_icon = (ImageView) headerView.findViewById(R.id.iv_upload_icon);

		iv_pic = (RoundImageView) headerView.findViewById(R.id.iv_pic);
		tv_skill_title_name = (TextView) headerView.findViewById(R.id.tv_skill_title_name);
		tv_last_study_score= (TextView) headerView.findViewById(R.id.tv_last_study_score);
		tv_task_over_detail= (TextView) headerView.findViewById(R.id.tv_task_over_detail);
		tv_recommend_task= (TextView) headerView.findViewById(R.id.tv_recommend_task);
		tv_start_task= (TextView) headerView.findViewById(R.id.tv_start_task);

		/** 任务列表上面的数据 */
		tv_task_title = (TextView) headerView.findViewById(R.id.tv_task_title);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the header follows a skill change made in ChangeSkillActivity;
		// the credit shown here uses progress and totalRatio from the last completed request,
		// which are 0 before any response.
		refreshInfo();
	}

	/** 事件通知 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventNotify(EventAction eventAction) {
		switch (eventAction.code) {
			case 0:
				if (rv_data!=null) {
					// Starts a reload of the list when the event's code is 0; other codes are
					// ignored.
					rv_data.refresh();
				}
			break;
		}
	}

	/** 刷新信息 */
	private void refreshInfo() {
		UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
		if (userInfo != null) {// 加载图像
			GlideHelper.loadUserAvater(iv_pic, userInfo.icon);
		}

		carFeelSkill = DaoManager.getInstance().getCarFeelSkill(1,SkillPrefs.getInstance().getSelcectSkillId());
		// With no local record for the selected skill, the header keeps whatever it showed before.
		if (carFeelSkill==null)return;
		/** 技能图标 */
		if (!TextUtils.isEmpty(carFeelSkill.logo)) {
			// Only the text before the first '#' of logo is used as the image address.
			GlideHelper.loadIntoView( getActivity(),carFeelSkill.logo.split("#")[0],iv_skill_icon,  R.drawable.img_default_image);
		}
		/** 技能名称 */
		tv_skill_name.setText(carFeelSkill.info.replace("#", ""));
		// Credit is progress divided by totalRatio times 10, rounded half-up to one decimal:
		// progress 2 and totalRatio 3 give 6.666… and show "6.7学分". If either value is 0, it shows
		// "0学分".
		tv_skill_title_name.setText(carFeelSkill.name+" "+(progress!=0&&totalRatio!=0?new BigDecimal(progress/totalRatio*10).setScale(1, BigDecimal.ROUND_HALF_UP):0)+"学分");

		tv_header_title.setText(carFeelSkill.info.replace("#", ""));
	}

	private void initListener() {
		tv_skill_upload.setOnClickListener(view -> {
			ToastUtil.showToast(getActivity(),"上报");
		});
		iv_upload_icon.setOnClickListener(view -> {
			ToastUtil.showToast(getActivity(),"上报");
		});
		tv_skill_title_name.setOnClickListener(view -> {
			ChangeSkillActivity.Companion.start(getActivity());
		});
		tv_start_task.setOnClickListener(view -> {
			// lastTaskId stays 0 until requestLastTaskTake picks a task, so tapping before then
			// only shows a toast.
			if (lastTaskId<1){
				ToastUtil.showToast(getActivity(),"当前暂无任务~");
				return;
			}
			// Opens TaskStartActivity once for each listed module whose id matches, and does
			// nothing if the module was left out of mDataList.
			for (CarFeelTaskInfo info:mDataList){
				if (lastTaskId==info.id){
					TaskStartActivity.Companion.start(getActivity(),info);
		  		}
			}
		});
		mAdapter.setOnOtemClickListener(position ->{
			TaskStartActivity.Companion.start(getActivity(),mDataList.get(position));
		});
		rv_data.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// Clears the list before the request, because rquestData only appends modules.
				mDataList.clear();
				mAdapter.notifyDataSetChanged();
				showProgressDialog();
				rquestData();
			}

			@Override
			public void onLoadMore() {
			}
		});
		rv_data.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Stored so onScrolled can tell a user drag or fling from other scroll changes.
				CarFeelFragment.this.newState = newState;
				GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
				if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
					// The floating title is hidden only once scrolling stops with the first row
					// fully visible, not while passing it.
					if (show_headerBar && newState == RecyclerView.SCROLL_STATE_IDLE) {
						show_headerBar = false;
						tv_header_title.setVisibility(View.GONE);
						Log.i(TAG, "滑动到顶部");
					}
				}
				if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
					Log.i(TAG, "滑动到底部");
				}
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				CarFeelFragment.this.isTop = recyclerView.canScrollVertically(-1);
				CarFeelFragment.this.dy = dy;
				GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
				int first = layoutManager.findFirstCompletelyVisibleItemPosition();
				// Shows the floating title when content moves upward (dy > 0) during a drag or
				// settle, after the first row has scrolled off.
				if (dy > 0 && !show_headerBar && (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) && first > 0) { //向下
					show_headerBar = true;
					tv_header_title.setVisibility(View.VISIBLE);
					Log.e("y轴","显示");
				}
			}
		});
		// Issued after the loading listener is set, to start the first load when the view is
		// created.
		rv_data.refresh();
		iv_pic.setOnClickListener(v->CarFeelPersionalActivity.intentTo(getContext()));

	}

	/**
	 * Module counts by level, reset at the start of each request and filled while the response is
	 * parsed; requestLastTaskTake reads them to build its summary text.
	 */
	int failCount = 0;
	int passCount = 0;
	int wellCount = 0;
	int excellentCount = 0;

	boolean isClick = false;
	private void rquestData() {
		failCount = 0;
		wellCount = 0;
		passCount = 0;
		excellentCount = 0;
		// Since onRefresh has just cleared the list, this normally ends the refresh indicator
		// before the request; the progress dialog stays until the response or error.
		if (mDataList.size()==0)
		rv_data.refreshComplete();
		ServerApi.queryBalance();
		ServerApi.getSkillStateInfoList(new ApiExceptionSubscriber<ApiResponse<CarFeelSkillStateInfo>>(){

			@Override
			public void onNext(ApiResponse<CarFeelSkillStateInfo> carFeelSkillStateInfoApiResponse) {
				// isClick records whether the last request succeeded; it is set false in onError.
				isClick = true;
				totalRatio=0;
				// Started before the loop below; its callback reads skillsBean and the level
				// counts that this loop fills.
				requestLastTaskTake();
				for (CarFeelSkillStateInfo.SkillsBean skillsBean:carFeelSkillStateInfoApiResponse.data.skills){
					// Only the skill matching the saved selection is used, and only when its local
					// record was found in refreshInfo.
					if(skillsBean.id == SkillPrefs.getInstance().getSelcectSkillId()&& carFeelSkill !=null){
						CarFeelFragment.this.skillsBean=skillsBean;
						progress= skillsBean.progress==0?0:skillsBean.progress;
						for (CarFeelSkillStateInfo.SkillsBean.ModulesBean modulesBean:skillsBean.modules){
							CarFeelTaskInfo carFeelTaskInfo = new CarFeelTaskInfo();
							carFeelTaskInfo.id=modulesBean.id;
							carFeelTaskInfo.progress=modulesBean.progress;
							carFeelTaskInfo.ratio=modulesBean.ratio;
							// Each module's ratio is added even if it has no local exam module, so
							// totalRatio can cover modules that never reach the list.
							totalRatio +=modulesBean.ratio;
							carFeelTaskInfo.num=modulesBean.num;
							carFeelTaskInfo.snum=modulesBean.snum;
							carFeelTaskInfo.level=modulesBean.level;
							// Level 0 counts as failed only if num is above 0; level 1 is pass, 2
							// good, 3 excellent, and any other level is not counted.
							if (carFeelTaskInfo.level==0&&carFeelTaskInfo.num>0){
								failCount++;
							}
							if (carFeelTaskInfo.level==1){
								passCount++;
							}if (carFeelTaskInfo.level==2){
								wellCount++;
							}if (carFeelTaskInfo.level==3){
								excellentCount++;
							}

							CarfeelExamModule carfeelExamModule = DaoManager.getInstance().getCarfeelExamModule(carFeelTaskInfo.id);
							// Modules with no local exam record are skipped, so mDataList.size()
							// can be smaller than the module count.
							if (carfeelExamModule!=null){
								carFeelTaskInfo.taskName=carfeelExamModule.name;
								carFeelTaskInfo.taskLogo=carfeelExamModule.code;
								mDataList.add(carFeelTaskInfo);
							}
						}
					}
				}
				App.mCarFeelTaskList=mDataList;
				if (tv_skill_title_name!=null){
					tv_skill_title_name.setText(""+(carFeelSkill==null?"":carFeelSkill.name+" ")+(progress!=0&&totalRatio!=0?new BigDecimal(progress/totalRatio*10).setScale(1, BigDecimal.ROUND_HALF_UP):0)+"学分");
				}
				if (tv_task_title!=null){
					// Example: 3 of 8 listed modules at level 3, progress 45 and totalRatio 100
					// give "任务进度3/8,学分进度4.5/10".
					tv_task_title.setText("任务进度"+excellentCount+"/"+mDataList.size()+",学分进度"+(progress!=0&&totalRatio!=0?new BigDecimal(progress/totalRatio*10).setScale(1, BigDecimal.ROUND_HALF_UP):0)+"/10");
				}
				mAdapter.notifyDataSetChanged();
				dismissProgressDialog();
			}

			@Override
			protected void onError(ApiException e) {
				isClick = false;
				dismissProgressDialog();
			}
		});
	}
	private double totalRatio; //总学分占比
	private float  progress;//进度
	private CarFeelSkillStateInfo.SkillsBean skillsBean;
	int lastTaskId=0; //最后一次任务ID
	private void requestLastTaskTake() {
		// Reset first so the start button is disabled until this response picks a task.
		lastTaskId=0;
		ServerApi.getSkillTaskTake(new ApiExceptionSubscriber<List<SkillTaskTakeEntity>>(){

			@Override
			public void onNext(List<SkillTaskTakeEntity> skillTaskTakeEntities) {
				// An empty result means the skill has not been studied yet. The module with the
				// lowest progress becomes the recommended and start task.
				if (skillTaskTakeEntities.size()==0){
					tv_last_study_score.setText("0");
					tv_recommend_task.setText((carFeelSkill==null?"":carFeelSkill.name));
					// Without modules, the task detail and lastTaskId are left unchanged.
					if (skillsBean==null||skillsBean.modules==null||skillsBean.modules.size()==0){
					}else {
						tv_task_over_detail.setText("待学习"+skillsBean.modules.size()+"个");
						// The first module is the default. A later one replaces it only if its
						// progress is below the lowest seen so far, which starts at the first module's.
						lastTaskId=skillsBean.modules.get(0).id;
						// Example: module progress values 30, 10, 10 pick the second module,
						// because ties keep the earlier one.
						int progress = skillsBean.modules.get(0).progress;
						for (CarFeelSkillStateInfo.SkillsBean.ModulesBean modulesBean:skillsBean.modules){
							if (modulesBean.progress<progress){
								progress=modulesBean.progress;
								lastTaskId =modulesBean.id;
							}
						}
						CarfeelExamModule carfeelExamModule = DaoManager.getInstance().getCarfeelExamModule(lastTaskId);
						tv_recommend_task.setText(carfeelExamModule!=null?carfeelExamModule.name:"");
					}
					return;
				}
				// Only the first entry is used as the most recent task taken.
				skillTaskTakeEntity = skillTaskTakeEntities.get(0);
				tv_last_study_score.setText(""+skillTaskTakeEntity.getScore());
				// Uses the level counts from the skill-state response parsed in rquestData.
				tv_task_over_detail.setText("不及格"+failCount+"个，及格"+passCount+"个，良好"+wellCount+"个，优秀"+excellentCount+"个");
				tv_recommend_task.setText("");
				// The start button opens this task only if its id is also in mDataList.
				lastTaskId=skillTaskTakeEntity.getTask_id();
				CarfeelExamModule carfeelExamModule = DaoManager.getInstance().getCarfeelExamModule(lastTaskId);
				tv_recommend_task.setText(carfeelExamModule!=null?carfeelExamModule.name:"");
			}

			@Override
			protected void onError(ApiException e) {
				if (e.code==9){ //未学习
						// The header views may be gone when the error arrives, and then nothing is
						// updated. Otherwise this repeats the empty-result branch of onNext, so
						// the lowest-progress module becomes lastTaskId.
						if (tv_last_study_score!=null){
							tv_last_study_score.setText("0");
							tv_recommend_task.setText(carFeelSkill==null?"":carFeelSkill.name);

						if (skillsBean==null||skillsBean.modules==null||skillsBean.modules.size()==0){

						}else {
							tv_task_over_detail.setText("待学习"+skillsBean.modules.size()+"个");
							// The first module is taken first, and a later one replaces it only
							// when its progress is strictly lower.
							lastTaskId= skillsBean.modules.get(0).id;
							int progress = skillsBean.modules.get(0).progress;
							for (CarFeelSkillStateInfo.SkillsBean.ModulesBean modulesBean:skillsBean.modules){
								if (modulesBean.progress<progress){
									 progress=modulesBean.progress;
									 lastTaskId =modulesBean.id;
									}
								}
							CarfeelExamModule carfeelExamModule = DaoManager.getInstance().getCarfeelExamModule(lastTaskId);
							tv_recommend_task.setText(carfeelExamModule!=null?carfeelExamModule.name:"");
						}
					}
				}
			}
		});
	}
}
