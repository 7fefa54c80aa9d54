/*
 * Shows a paged list of Journey records for one subject, with a fixed header above the list that
 * summarises study hours for four subjects. onCreateView reads the arguments and builds the
 * adapter, the views and the presenter. onActivityCreated starts the first reload, and
 * pull-to-refresh and load-more call loadData again. On each page request the presenter's onLoad
 * asks the server for that page and also fetches the hour totals, which handleStudyInfo writes
 * into the header. A returned page has null and MK entries removed, is sorted newest first, gets
 * one blank row at the end and is added to the adapter. Car details and then coach details are
 * then looked up, and each step ends in a refresh of the rows. The header's visible parts depend
 * on mSubject and on the display switches read from UserInfoPrefs.
 */
package com.zalvino.student.misc.fragment;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.data.PresenterBindPageInfoV2;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.api.impl.OnResultState;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.misc.adapter.JourneyListAdapter;
import com.zalvino.student.misc.entity.Journey;
import com.zalvino.student.new_ui.bean.BaseConfigALlInfo;
import com.zalvino.student.new_ui.bean.CarList;
import com.zalvino.student.new_ui.bean.CoachList;
import com.zalvino.student.new_ui.bean.HourLimit;
import com.zalvino.student.new_ui.bean.HourRecordTotal;
import com.zalvino.student.new_ui.bean.PageInfoResult;
import com.zalvino.student.prefs.UserInfoPrefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The header fields are only set once initHeader has run on the inflated layout_class_hour view,
 * so handleStudyInfo must not run before onCreateView.
 */
public class JourneyFragment extends BaseFragment implements View.OnClickListener {


	/**
	 * Root of fragment_journey; the list, the refresh layout and the state view are all found
	 * through it.
	 */
	private View							inflate;
	private TwinklingRefreshLayout			lay_refresh;
	private RecyclerView					rv_data;
	private boolean							isLoaded;
	private JourneyListAdapter				mAdapter;
	private MultiStateView					lay_multi_state_view;
	private TwinklingRefreshLayoutLoadingView mLoadingView;
	/**
	 * Pages through the Journey records 20 at a time and reports back through the listener set in
	 * initPresenter.
	 */
	private PresenterBindPageInfoV2<Journey> mPresenter;
	private boolean							mTriedLogin = false;
	/**
	 * The same instance is appended after every page, so the next page can take it out of the
	 * adapter list before it is appended again at the new end.
	 */
	private final Journey					mBlankRow = new Journey();

	/**
	 * Only the block whose number equals mSubject is made visible; the other three stay GONE,
	 * though handleStudyInfo still fills them.
	 */
	private LinearLayout	ll_subject_1;
	private LinearLayout	ll_subject_2;
	private LinearLayout	ll_subject_3;
	private LinearLayout	ll_subject_4;

	/**
	 * These rows are shown only when the isviewcounttime switch equals 2.
	 */
	private LinearLayout	ly_filter_1;
	private LinearLayout	ly_fail_1;
	private LinearLayout	ly_filter_2;
	private LinearLayout	ly_fail_2;
	private LinearLayout	ly_filter_3;
	private LinearLayout	ly_fail_3;
	private LinearLayout	ly_filter_4;
	private LinearLayout	ly_fail_4;

	private TextView tv_filter_hours_1;
	private TextView tv_fail_hours_1;
	private TextView tv_filter_hours_2;
	private TextView tv_fail_hours_2;
	private TextView tv_filter_hours_3;
	private TextView tv_fail_hours_3;
	private TextView tv_filter_hours_4;
	private TextView tv_fail_hours_4;

	/**
	 * The suffix is the subject number 1 to 4, which handleStudyInfo reads from list index 0 to 3
	 * of the hour totals.
	 */
	private TextView	tv_time_service_hours_1;
	private TextView	tv_time_service_hours_2;
	private TextView	tv_time_service_hours_3;
	private TextView	tv_time_service_hours_4;
	private TextView	tv_total_hours_1;
	private TextView	tv_total_hours_2;
	private TextView	tv_total_hours_3;
	private TextView	tv_total_hours_4;
	private TextView	tv_tag;
	private TextView	tv_tag2;
	private TextView	tv_tag3;
	private TextView	tv_tag4;

	private TextView	tv_examine_hours_1;
	private TextView	tv_examine_hours_2;
	private TextView	tv_examine_hours_3;
	private TextView	tv_examine_hours_4;

	private TextView	tv_un_examine_hours_1;
	private TextView	tv_un_examine_hours_2;
	private TextView	tv_un_examine_hours_3;
	private TextView	tv_un_examine_hours_4;

	/**
	 * The limits and hours are multiplied by 100, so fractions of an hour survive as int progress
	 * values.
	 */
	private ProgressBar pb_subject_1;
	private ProgressBar pb_subject_2;
	private ProgressBar pb_subject_3;
	private ProgressBar pb_subject_4;

	/**
	 * Shown when either the supervision switch or the view-count switch equals 2.
	 */
	private LinearLayout ll_examine_1;
	private LinearLayout ll_examine_2;
	private LinearLayout ll_examine_3;
	private LinearLayout ll_examine_4;

	/**
	 * Subjects 2 and 3 are the only ones with a mileage line.
	 */
	private TextView tv_time_service_mileage_2;
	private TextView tv_time_service_mileage_3;

	/**
	 * Read from the arguments. It picks the visible header block and is sent with every page
	 * request; if the argument is missing it stays 0 and no block is visible.
	 */
	private int         mSubject = 0;

	private TextView tv_class_hours_1;//一科集中课堂
	private TextView tv_study_hours_1;//一科远程教学
	private TextView tv_sim_hours_2;//二科模拟教学
	private TextView tv_at_hours_2;//二科实操培训
	private TextView tv_sim_hours_3;//三科模拟教学
	private TextView tv_at_hours_3;//三科实操培训
	private TextView tv_class_hours_4;//四科集中课堂
	private TextView tv_study_hours_4;//四科远程教学

	/**
	 * The flag and the subject go into the arguments so they are still there when the fragment is
	 * re-created; the keys must match the ones read in onCreateView.
	 */
	public static Fragment newInstance(boolean isshow,int mSubject){
		JourneyFragment fragment = new JourneyFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isshow",isshow);
		bundle.putInt("mSubject",mSubject);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Expects the arguments set by newInstance; without them getArguments returns null and the
	 * reads below throw.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		inflate = inflater.inflate( R.layout.fragment_journey, container, false );
		Bundle arguments = getArguments();
		isShow = arguments.getBoolean( "isshow" );
		// mSubject must be set before initViews, because initHeader uses it to pick the visible
		// block.
		mSubject = arguments.getInt( "mSubject" );
		// The adapter must exist before initViews, which attaches it to rv_data.
		mAdapter = new JourneyListAdapter(isShow);
		initViews();
		initPresenter();
		return inflate;
	}

	/**
	 * The first load waits until here, when the views and the presenter from onCreateView are
	 * ready; loading as a reload clears the rows and shows view state 3 first.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated( savedInstanceState );
		loadData( true );
	}

	private void initViews() {
		lay_multi_state_view = (MultiStateView) inflate.findViewById( R.id.lay_multi_state_view );
		lay_refresh = (TwinklingRefreshLayout) inflate.findViewById( R.id.lay_refresh );
		lay_refresh.setHeaderView( new SinaRefreshView( getActivity() ) );
		mLoadingView = new TwinklingRefreshLayoutLoadingView( getActivity() );

		// The header is inflated with no parent and added as a fixed header on the refresh layout,
		// so it stays above the list rather than being a list row.
		View view = View.inflate( getActivity(), R.layout.layout_class_hour, null );
		initHeader( view );
		lay_refresh.addFixedExHeader( view );

		lay_refresh.showRefreshingWhenOverScroll( false );
		// The footer view also shows the more-data and no-more-data hints set by loadData and
		// onNoneMoreData.
		lay_refresh.setBottomView( mLoadingView );
		lay_refresh.setOnRefreshListener( new RefreshListenerAdapter() {

			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				loadData( true );
			}

			@Override
			public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
				loadData( false );
			}
		} );


		rv_data = (RecyclerView) inflate.findViewById( R.id.rv_data );
		rv_data.setLayoutManager( new LinearLayoutManager( getActivity(), LinearLayoutManager.VERTICAL, false ) );
		// Leaves a 1-pixel gap under every row.
		rv_data.addItemDecoration( new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				super.getItemOffsets( outRect, view, parent, state );
				outRect.bottom = 1;
			}
		} );
		rv_data.setAdapter( mAdapter );
	}

	/**
	 * Looks up all four subject blocks, even though only one is shown.
	 */
	private void initHeader(View view) {
		ll_subject_1 = (LinearLayout)  view.findViewById(R.id.ll_subject_1);
		ll_subject_2 = (LinearLayout) view.findViewById(R.id.ll_subject_2);
		ll_subject_3 = (LinearLayout) view.findViewById(R.id.ll_subject_3);
		ll_subject_4 = (LinearLayout) view.findViewById(R.id.ll_subject_4);

		ll_subject_1.setVisibility(mSubject == 1 ?View.VISIBLE : View.GONE);
		ll_subject_2.setVisibility(mSubject == 2 ?View.VISIBLE : View.GONE);
		ll_subject_3.setVisibility(mSubject == 3 ?View.VISIBLE : View.GONE);
		ll_subject_4.setVisibility(mSubject == 4 ?View.VISIBLE : View.GONE);
		ly_filter_1 = (LinearLayout) view.findViewById(R.id.ly_filter_1);
		ly_fail_1 = (LinearLayout)  view.findViewById(R.id.ly_fail_1);
		ly_filter_2 = (LinearLayout) view.findViewById(R.id.ly_filter_2);
		ly_fail_2 = (LinearLayout) view.findViewById(R.id.ly_fail_2);
		ly_filter_3 = (LinearLayout) view.findViewById(R.id.ly_filter_3);
		ly_fail_3 = (LinearLayout) view.findViewById(R.id.ly_fail_3);
		ly_filter_4 = (LinearLayout) view.findViewById(R.id.ly_filter_4);
		ly_fail_4 = (LinearLayout) view.findViewById(R.id.ly_fail_4);

		tv_filter_hours_1 = (TextView) view.findViewById(R.id.tv_filter_hours_1);
		tv_fail_hours_1 = (TextView) view.findViewById(R.id.tv_fail_hours_1);
		tv_filter_hours_2 = (TextView) view.findViewById(R.id.tv_filter_hours_2);
		tv_fail_hours_2 = (TextView) view.findViewById(R.id.tv_fail_hours_2);
		tv_filter_hours_3 = (TextView) view.findViewById(R.id.tv_filter_hours_3);
		tv_fail_hours_3 = (TextView) view.findViewById(R.id.tv_fail_hours_3);
		tv_filter_hours_4 = (TextView) view.findViewById(R.id.tv_filter_hours_4);
		tv_fail_hours_4 = (TextView) view.findViewById(R.id.tv_fail_hours_4);

		tv_time_service_hours_1 = (TextView) view.findViewById(R.id.tv_time_service_hours_1);
		tv_time_service_hours_2 = (TextView) view.findViewById(R.id.tv_time_service_hours_2);
		tv_time_service_hours_3 = (TextView) view.findViewById(R.id.tv_time_service_hours_3);
		tv_time_service_hours_4 = (TextView) view.findViewById(R.id.tv_time_service_hours_4);
		tv_total_hours_1 = (TextView) view.findViewById(R.id.tv_total_hours_1);
		tv_total_hours_2 = (TextView) view.findViewById(R.id.tv_total_hours_2);
		tv_total_hours_3 = (TextView) view.findViewById(R.id.tv_total_hours_3);
		tv_total_hours_4 = (TextView) view.findViewById(R.id.tv_total_hours_4);
		tv_tag = (TextView) view.findViewById(R.id.tv_tag);
		tv_tag2 = (TextView) view.findViewById(R.id.tv_tag2);
		tv_tag3 = (TextView) view.findViewById(R.id.tv_tag3);
		tv_tag4 = (TextView) view.findViewById(R.id.tv_tag4);

		tv_examine_hours_1 = (TextView) view.findViewById(R.id.tv_examine_hours_1);
		tv_examine_hours_2 = (TextView) view.findViewById(R.id.tv_examine_hours_2);
		tv_examine_hours_3 = (TextView) view.findViewById(R.id.tv_examine_hours_3);
		tv_examine_hours_4 = (TextView) view.findViewById(R.id.tv_examine_hours_4);

		tv_un_examine_hours_1 = (TextView) view.findViewById(R.id.tv_un_examine_hours_1);
		tv_un_examine_hours_2 = (TextView) view.findViewById(R.id.tv_un_examine_hours_2);
		tv_un_examine_hours_3 = (TextView) view.findViewById(R.id.tv_un_examine_hours_3);
		tv_un_examine_hours_4 = (TextView) view.findViewById(R.id.tv_un_examine_hours_4);

		pb_subject_1 = (ProgressBar) view.findViewById(R.id.pb_subject_1);
		pb_subject_2 = (ProgressBar) view.findViewById(R.id.pb_subject_2);
		pb_subject_3 = (ProgressBar) view.findViewById(R.id.pb_subject_3);
		pb_subject_4 = (ProgressBar) view.findViewById(R.id.pb_subject_4);

		ll_examine_1 = (LinearLayout) view.findViewById(R.id.ll_examine_1);
		ll_examine_2 = (LinearLayout) view.findViewById(R.id.ll_examine_2);
		ll_examine_3 = (LinearLayout) view.findViewById(R.id.ll_examine_3);
		ll_examine_4 = (LinearLayout) view.findViewById(R.id.ll_examine_4);

		tv_time_service_mileage_2 = (TextView) view.findViewById(R.id.tv_time_service_mileage_2);
		tv_time_service_mileage_3 = (TextView) view.findViewById(R.id.tv_time_service_mileage_3);

		tv_class_hours_1 = view.findViewById(R.id.tv_class_hours_1);
		tv_study_hours_1 = view.findViewById(R.id.tv_study_hours_1);
		tv_sim_hours_2 = view.findViewById(R.id.tv_sim_hours_2);
		tv_at_hours_2 = view.findViewById(R.id.tv_at_hours_2);
		tv_sim_hours_3 = view.findViewById(R.id.tv_sim_hours_3);
		tv_at_hours_3 = view.findViewById(R.id.tv_at_hours_3);
		tv_class_hours_4 = view.findViewById(R.id.tv_class_hours_4);
		tv_study_hours_4 = view.findViewById(R.id.tv_study_hours_4);
	}

	/**
	 * Page size 20 is handed to the presenter, which passes it back to onLoad as pageSize.
	 */
	private void initPresenter() {


		mPresenter = new PresenterBindPageInfoV2<>( 20 );
		mPresenter.setLoadDataListener( new PresenterBindPageInfoV2.OnPresenterLoadListener<Journey>() {
			@Override
			public void onSuccess(List<Journey> datas, boolean isReload) {
				// This check does not look at isReload, so an empty load-more page also sets state
				// 2.
				if (datas == null || datas.isEmpty()) {
					lay_multi_state_view.setViewState(2);
				} else {
					isLoaded = true;
					// Removes nulls in place and steps the index back, so the element that shifts
					// into the freed slot is checked too; for [a, null, null, b] index 1 is tested
					// twice and both nulls go.
					for (int i = 0; i < datas.size(); i++) {
						if (datas.get(i) == null){
							datas.remove(i);
							i --;
						}
					}
					// A reload replaces the adapter rows; a load-more keeps them and appends.
					if (isReload) {
						mAdapter.clear();
					}

					lay_multi_state_view.setViewState( 0 );

					// The iterator's own remove is used because removing through the list while
					// iterating would throw ConcurrentModificationException. CourseType must not
					// be null, since a switch on a null enum throws NullPointerException.
					Iterator<Journey> iterator = datas.iterator();
					while (iterator.hasNext()){
						Journey journey = iterator.next();
						switch (journey.CourseType){
							case MK:{
								iterator.remove();
							}break;
							default:{}break;
						}
					}
					// A page holding only MK entries shows the empty state, as an empty page does.
					if (datas.isEmpty()) {
						lay_multi_state_view.setViewState(2);
					}
					// Rows are sorted newest first and then one empty Journey is appended as the
					// last row. The empty row of an earlier page is removed first, so only the
					// last row of the list is empty, and a page left empty after filtering adds none.
					if (datas.size() > 0){
						// Sorts only the rows of this page; rows of earlier pages keep their place
						// above them.
						Collections.sort(datas,new SizeComparatorInc());
						mAdapter.getmDataList().remove(mBlankRow);
						datas.add(mBlankRow);
					}

					// The page reaches the adapter here; the chain car list, then coach list only
					// fills in details and refreshes the rows. Each lookup failure still continues
					// the chain, so rows are refreshed even without car or coach details.
					mAdapter.addAll( datas );
					mAdapter.notifyDataSetChanged();
					// The same list, blank row included, is passed on, so the lookups only see
					// this page's rows.
					loadCarList(datas);
				}
			}

			@Override
			public void onError(boolean isReload, Throwable throwable) {
				loadDataFinished( isReload );
				if (mAdapter.getmDataList().size() == 0) {
					lay_multi_state_view.setViewState(2);
				}
			}

			@Override
			public void onCompleted(boolean isReload) {
				// Clears mTriedLogin after every completed request.
				loadDataFinished( isReload );
				mTriedLogin = false;
			}

			@Override
			public void onNoneMoreData() {
				mLoadingView.setHintNoneMoreData();
			}

			@Override
			public void onLoad(OnResultState<PageInfoResult<Journey>> onResultState, int pageNum, int pageSize) {
				New_ServerApi.requestHistoryEvent(pageNum,pageSize,mSubject, onResultState);
				getStudyInfo();
			}
		} );
	}
	/**
	 * Orders by create_time, largest first: with 200 and 100 it returns -1, so the 200 row comes
	 * first; equal times keep their order, since Collections.sort is stable.
	 */
	class SizeComparatorInc implements Comparator<Journey>
	{
		@Override
		public int compare(Journey o1, Journey o2) {
			if(o1.create_time == o2.create_time){
				return 0;
			}else if(o1.create_time >o2.create_time){
				return -1;
			}
			return 1;
		}}
	/**
	 * Collects the page's car numbers; null or empty ones, such as on the blank row, are skipped,
	 * and duplicates are sent as they are.
	 */
	private void loadCarList(List<Journey> datas) {

		ArrayList<String> arrayList = new ArrayList<>();
		for (Journey j:datas){
			if (!TextUtils.isEmpty( j.CarNum ))
				arrayList.add( j.CarNum );
		}

		// With no car numbers the request is skipped and the chain goes straight on to the coach
		// step.
		if (arrayList.size() == 0){
			loadCoachList(datas);
			return;
		}

		New_ServerApi.queryCarNumList(arrayList, new OnResult<List<CarList>>() {
			@Override
			public void onSuccess(List<CarList> carLists) {
				// Car details go to the adapter before the coach step, whose final notify redraws
				// the rows with both.
				mAdapter.updateCar( carLists );
				loadCoachList( datas );
			}

			@Override
			public void onError(@NotNull ApiException e) {
				loadCoachList(datas);
			}
		} );

	}

	/**
	 * Same pattern for CoachNum. Coach details are handed to the adapter after the rows are
	 * added, and the rows render with them on the following notify.
	 */
	private void loadCoachList(List<Journey> datas) {
		// Null or empty CoachNum values are skipped and duplicates are kept.
		ArrayList<String> arrayList = new ArrayList<>();
		for (Journey j:datas){
			if (!TextUtils.isEmpty( j.CoachNum ))
				arrayList.add( j.CoachNum );
		}

		// With no coach numbers this notify is the chain's last step and no request is made.
		if (arrayList.size() == 0){
			mAdapter.notifyDataSetChanged();
			return;
		}

		New_ServerApi.loadCoachList(arrayList, new OnResult<List<CoachList>>() {
			@Override
			public void onSuccess(List<CoachList> coachLists) {
				mAdapter.updateCaoch( coachLists );
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(@NotNull ApiException e) {
				mAdapter.notifyDataSetChanged();
			}
		} );
	}

	/**
	 * Errors are ignored, so the header keeps whatever it showed before.
	 */
	private void getStudyInfo(){
		New_ServerApi.getStudyInfo( new OnResult<List<HourRecordTotal>>() {
			@Override
			public void onSuccess(List<HourRecordTotal> hourRecordListTotals) {
				handleStudyInfo(hourRecordListTotals);
			}

			@Override
			public void onError(@NotNull ApiException e) {

			}
		} );
	}

	/**
	 * A reload ends the pull-down indicator and a load-more ends the footer one; mixing them up
	 * would leave the other spinning.
	 */
	private void loadDataFinished(boolean isReload) {
		if (isReload)
			lay_refresh.finishRefreshing();
		else
			lay_refresh.finishLoadmore();
	}

	/**
	 * On a reload the rows are cleared, the footer hint goes back to more-data and view state 3 is
	 * shown before the first page is asked for; a load-more changes none of these.
	 */
	private void loadData(boolean isReload) {
		if (isReload) {
			mTriedLogin = false;
			mAdapter.clear();
			mLoadingView.setHintMoreData();
			lay_multi_state_view.setViewState( 3 );

		}
		mPresenter.loadData( isReload );
	}

	/**
	 * Read from the arguments in onCreateView and given to the adapter when it is created.
	 */
	boolean isShow = false;

	/**
	 * Needs at least four entries, in subject order 1 to 4, and a stored hour limit. The text and
	 * progress updates before the try block are not guarded, so a short list or a null limit
	 * throws there.
	 */
	private void handleStudyInfo(List<HourRecordTotal> hourRecordListTotals) {
		HourLimit hourLimit = UserInfoPrefs.getInstance().getHourLimit();
		// Shows up to two decimals and drops trailing zeros: 12.5 gives "12.5", 3.456 gives "3.46"
		// and 4.0 gives "4".
		DecimalFormat decimalFormat=new DecimalFormat("0.##");

		// 计算学时
		tv_time_service_hours_1.setText( (hourRecordListTotals.get( 0 ).getValidPeriod()+"分钟") + (  "  ("+decimalFormat.format(hourRecordListTotals.get( 0 ).validPeriodHour()) + "学时)" ));
		tv_total_hours_1.setText( "共" + hourLimit.getPart1_limit() + "学时" );
		// Both values are scaled by 100: a limit of 12 gives a max of 1200, and 7.5 valid hours
		// gives 750, so the bar is 62.5% full. Only the secondary progress is set.
		pb_subject_1.setMax((int) (hourLimit.getPart1_limit()*100L));
		pb_subject_1.setSecondaryProgress((int) (hourRecordListTotals.get(0).validPeriodHour()*100.0F));
		tv_examine_hours_1.setText( (hourRecordListTotals.get( 0 ).getProvincePeriod()+"分钟") + (  "  ("+decimalFormat.format(hourRecordListTotals.get( 0 ).provincePeriodHour()) + "学时)" ) );
		tv_un_examine_hours_1.setText( (hourRecordListTotals.get( 0 ).getProvincePendingPeriod()+"分钟")+  (  "  ("+decimalFormat.format(hourRecordListTotals.get( 0 ).provincePendingPeriodHour()) + "学时)" )   );
		tv_class_hours_1.setText("集中课堂: "+hourRecordListTotals.get(0).getClassPeriod()+"分钟("+decimalFormat.format(hourRecordListTotals.get(0).classPeriodHour())+"学时)");
		tv_study_hours_1.setText("远程教学: "+hourRecordListTotals.get(0).getRemotePeriod()+"分钟("+decimalFormat.format(hourRecordListTotals.get(0).remotePeriodHour())+"学时)");

		tv_time_service_hours_2.setText( (hourRecordListTotals.get( 1 ).getValidPeriod()+"分钟") + (  "  ("+decimalFormat.format(hourRecordListTotals.get( 1 ).validPeriodHour()) + "学时)" ) );
		tv_total_hours_2.setText( "共" + hourLimit.getPart2_limit() + "学时" );
		pb_subject_2.setMax((int) (hourLimit.getPart2_limit()*100L) );
		pb_subject_2.setSecondaryProgress((int) (hourRecordListTotals.get(1).validPeriodHour()*100.0F));
		tv_examine_hours_2.setText( (hourRecordListTotals.get( 1 ).getProvincePeriod()+"分钟") + (  "  ("+decimalFormat.format(hourRecordListTotals.get( 1 ).provincePeriodHour()) + "学时)" ) );
		tv_un_examine_hours_2.setText( (hourRecordListTotals.get( 1 ).getProvincePendingPeriod()+"分钟") + (  "  ("+decimalFormat.format(hourRecordListTotals.get( 1 ).provincePendingPeriodHour()) + "学时)" ) );
		// A positive value is divided by 1000 and formatted; zero or a negative value prints a
		// literal 0. The unit is then appended.
		tv_time_service_mileage_2.setText(((hourRecordListTotals.get( 1 ).getValidMiles()>0)? (decimalFormat.format(hourRecordListTotals.get(1).getValidMiles()/1000)):0) +"公里");
		tv_sim_hours_2.setText("模拟教学: "+hourRecordListTotals.get(1).getSimuPeriod()+"分钟("+decimalFormat.format(hourRecordListTotals.get(1).simuPeriodHour())+"学时)");
		tv_at_hours_2.setText("实操培训: "+hourRecordListTotals.get(1).getRealPeriod()+"分钟("+decimalFormat.format(hourRecordListTotals.get(1).realPeriodHour())+"学时)");

		tv_time_service_hours_3.setText( (hourRecordListTotals.get( 2 ).getValidPeriod()+"分钟") + (  "  ("+decimalFormat.format(hourRecordListTotals.get( 2 ).validPeriodHour()) + "学时)" ) );
		tv_total_hours_3.setText( "共" + hourLimit.getPart3_limit() +"学时" );
		// As for subjects 1 and 2, the multiply applies before the cast, so a fraction in the
		// limit is kept: 12.5 becomes 1250.
		pb_subject_3.setMax((int) (hourLimit.getPart3_limit()*100L));
		pb_subject_3.setSecondaryProgress((int) (hourRecordListTotals.get(2).validPeriodHour()*100.0F));
		tv_examine_hours_3.setText( (hourRecordListTotals.get( 2 ).getProvincePeriod()+"分钟") + (  "  ("+decimalFormat.format(hourRecordListTotals.get( 2 ).provincePeriodHour()) + "学时)" ) );
		tv_un_examine_hours_3.setText( (hourRecordListTotals.get( 2 ).getProvincePendingPeriod()+"分钟")+  (  "  ("+decimalFormat.format(hourRecordListTotals.get( 2 ).provincePendingPeriodHour()) + "学时)" )  );
		tv_time_service_mileage_3.setText(((hourRecordListTotals.get( 2 ).getValidMiles()>0)? (decimalFormat.format(hourRecordListTotals.get(2).getValidMiles()/1000)):0) +"公里");
		tv_sim_hours_3.setText("模拟教学: "+hourRecordListTotals.get(2).getSimuPeriod()+"分钟("+decimalFormat.format(hourRecordListTotals.get(2).simuPeriodHour())+"学时)");
		tv_at_hours_3.setText("实操培训: "+hourRecordListTotals.get(2).getRealPeriod()+"分钟("+decimalFormat.format(hourRecordListTotals.get(2).realPeriodHour())+"学时)");

		tv_time_service_hours_4.setText(  (hourRecordListTotals.get( 3 ).getValidPeriod()+"分钟")   + (  "  ("+decimalFormat.format(hourRecordListTotals.get( 3 ).validPeriodHour()) + "学时)" ) );
		tv_total_hours_4.setText( "共" + hourLimit.getPart4_limit() +"学时" );
		pb_subject_4.setMax((int) (hourLimit.getPart4_limit()*100L));
		pb_subject_4.setSecondaryProgress((int) (hourRecordListTotals.get(3).validPeriodHour()*100.0F));
		tv_examine_hours_4.setText( (hourRecordListTotals.get( 3 ).getProvincePeriod()+"分钟")   + (  "  ("+decimalFormat.format(hourRecordListTotals.get( 3 ).provincePeriodHour()) + "学时)" ) );
		tv_un_examine_hours_4.setText( (hourRecordListTotals.get( 3 ).getProvincePendingPeriod()+"分钟") + (  "  ("+decimalFormat.format(hourRecordListTotals.get( 3 ).provincePendingPeriodHour()) + "学时)" ) );
		// Unlike subject 1, subject 4 also passes the minute counts through decimalFormat, so
		// fractional minutes show up to two decimals.
		tv_class_hours_4.setText("集中课堂: "+decimalFormat.format(hourRecordListTotals.get(3).getClassPeriod())+"分钟("+decimalFormat.format(hourRecordListTotals.get(3).classPeriodHour())+"学时)");
		tv_study_hours_4.setText("远程教学: "+decimalFormat.format(hourRecordListTotals.get(3).getRemotePeriod())+"分钟("+decimalFormat.format(hourRecordListTotals.get(3).remotePeriodHour())+"学时)");

		// Each display switch counts as on only when it equals 2.
		BaseConfigALlInfo.ParamsBean.ShowHourState hourState = UserInfoPrefs.getInstance().getHourShowConfig();

		if (hourState.getIssupervisiontime() == 2 || hourState.getIsviewcounttime() == 2){
			ll_examine_1.setVisibility(View.VISIBLE);
			ll_examine_2.setVisibility(View.VISIBLE);
			ll_examine_3.setVisibility(View.VISIBLE);
			ll_examine_4.setVisibility(View.VISIBLE);
		} else {
			ll_examine_1.setVisibility(View.GONE);
			ll_examine_2.setVisibility(View.GONE);
			ll_examine_3.setVisibility(View.GONE);
			ll_examine_4.setVisibility(View.GONE);
		}

		// 报审状态标签开关
		tv_tag.setVisibility(hourState.getIsapplyforstatus() == 2 ? View.VISIBLE : View.GONE);
		tv_tag2.setVisibility(hourState.getIsapplyforstatus() == 2 ? View.VISIBLE : View.GONE);
		tv_tag3.setVisibility(hourState.getIsapplyforstatus() == 2 ? View.VISIBLE : View.GONE);
		tv_tag4.setVisibility(hourState.getIsapplyforstatus() == 2 ? View.VISIBLE : View.GONE);

		// Anything thrown from here on is swallowed, so a failure partway leaves the remaining
		// tags and filter or fail rows as they were.
		try {
			tv_tag.setText( getReviewStateTex(hourRecordListTotals.get( 0 ).getProvinceVerifyStatus()) );
			tv_tag2.setText( getReviewStateTex(hourRecordListTotals.get( 1 ).getProvinceVerifyStatus()) );
			tv_tag3.setText( getReviewStateTex(hourRecordListTotals.get( 2 ).getProvinceVerifyStatus()) );
			tv_tag4.setText( getReviewStateTex(hourRecordListTotals.get( 3 ).getProvinceVerifyStatus()) );

			tv_tag.setTextColor( getReviewStateTextColor(hourRecordListTotals.get( 0 ).getProvinceVerifyStatus()) );
			tv_tag2.setTextColor( getReviewStateTextColor(hourRecordListTotals.get( 1 ).getProvinceVerifyStatus()) );
			tv_tag3.setTextColor( getReviewStateTextColor(hourRecordListTotals.get( 2 ).getProvinceVerifyStatus()) );
			tv_tag4.setTextColor( getReviewStateTextColor(hourRecordListTotals.get( 3 ).getProvinceVerifyStatus()) );

			tv_tag.setBackground( getReviewStateBg(hourRecordListTotals.get( 0 ).getProvinceVerifyStatus()) );
			tv_tag2.setBackground( getReviewStateBg(hourRecordListTotals.get( 1 ).getProvinceVerifyStatus()) );
			tv_tag3.setBackground( getReviewStateBg(hourRecordListTotals.get( 2 ).getProvinceVerifyStatus()) );
			tv_tag4.setBackground( getReviewStateBg(hourRecordListTotals.get( 3 ).getProvinceVerifyStatus()) );

			// The filter and fail rows of all four subjects follow the isviewcounttime switch
			// alone.
			ly_filter_1.setVisibility(hourState.getIsviewcounttime() == 2 ? View.VISIBLE : View.GONE);
			ly_fail_1.setVisibility(hourState.getIsviewcounttime() == 2 ? View.VISIBLE : View.GONE);
			ly_filter_2.setVisibility(hourState.getIsviewcounttime() == 2 ? View.VISIBLE : View.GONE);
			ly_fail_2.setVisibility(hourState.getIsviewcounttime() == 2 ? View.VISIBLE : View.GONE);
			ly_filter_3.setVisibility(hourState.getIsviewcounttime() == 2 ? View.VISIBLE : View.GONE);
			ly_fail_3.setVisibility(hourState.getIsviewcounttime() == 2 ? View.VISIBLE : View.GONE);
			ly_filter_4.setVisibility(hourState.getIsviewcounttime() == 2 ? View.VISIBLE : View.GONE);
			ly_fail_4.setVisibility(hourState.getIsviewcounttime() == 2 ? View.VISIBLE : View.GONE);

			tv_filter_hours_1.setText( (hourRecordListTotals.get( 0 ).provinceRecordExceptionMin()+"分钟")+ (   "  ("+decimalFormat.format(hourRecordListTotals.get( 0 ).provinceRecordExceptionHour()) + "学时)" ) );


			tv_fail_hours_1.setText( (  hourRecordListTotals.get( 0 ).provinceRecordFailMin()+"分钟" ) + (   "  ("+decimalFormat.format(hourRecordListTotals.get( 0 ).provinceRecordFailHour()) + "学时)" )  );
			tv_filter_hours_2.setText( (hourRecordListTotals.get( 1).provinceRecordExceptionMin()+"分钟") + (  "  ("+decimalFormat.format(hourRecordListTotals.get( 1 ).provinceRecordExceptionHour()) + "学时)" ));


			tv_fail_hours_2.setText( (hourRecordListTotals.get( 1 ).provinceRecordFailMin()+"分钟") + (  "  ("+decimalFormat.format(hourRecordListTotals.get( 1 ).provinceRecordFailHour()) + "学时)" ));
			tv_filter_hours_3.setText( (hourRecordListTotals.get( 2 ).provinceRecordExceptionMin()+"分钟") + (  "  ("+decimalFormat.format(hourRecordListTotals.get( 2 ).provinceRecordExceptionHour())+ "学时)"));


			tv_fail_hours_3.setText((hourRecordListTotals.get( 2 ).provinceRecordFailMin()+"分钟") + (  "  ("+decimalFormat.format(hourRecordListTotals.get( 2 ).provinceRecordFailHour())+ "学时)") );

			tv_filter_hours_4.setText( (hourRecordListTotals.get( 3 ).provinceRecordExceptionMin()+"分钟")+   (  "  ("+decimalFormat.format(hourRecordListTotals.get( 3 ).provinceRecordExceptionHour())+ "学时)"));

			tv_fail_hours_4.setText( (hourRecordListTotals.get( 3 ).provinceRecordFailMin()+"分钟") + (   "  ("+decimalFormat.format(hourRecordListTotals.get( 3 ).provinceRecordFailHour())+ "学时)") );

		}catch (Exception e){

		}
	}

	/**
	 * Status 3 gives the yellow background and any other value the blue one, as in the text colour
	 * and the label below.
	 */
	public Drawable getReviewStateBg(int provinceVerifyStatus){

		return provinceVerifyStatus == 3 ? getResources().getDrawable( R.drawable.yellow_60_round_2 ) : getResources().getDrawable( R.drawable.blue_60_round_2 );
	}
	public int getReviewStateTextColor(int provinceVerifyStatus){
		return provinceVerifyStatus == 3 ? getResources().getColor( R.color.yellow_60 ) :  getResources().getColor( R.color.blue_60 );
	}

	/**
	 * Status 3 gives "已报审" and every other value "未报审".
	 */
	public String getReviewStateTex(int provinceVerifyStatus){
		return provinceVerifyStatus == 3 ? "已报审" :  "未报审" ;
	}

	@Override
	public void onClick(View v) {

	}

}
