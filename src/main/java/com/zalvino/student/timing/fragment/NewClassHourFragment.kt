/*
 * Shows a learner's training-hour totals for four subjects and lists unfinished class hours and
 * job-training records that still need handling. On every resume it asks the server for
 * per-subject totals and fills the labels and progress bars from them and from the cached hour
 * limits. It then rebuilds both lists from local storage, and it does that even when the request
 * fails. Event-bus subscriptions, active from onCreate to onDestroy, refresh the lists on
 * heartbeat events and finish or dismiss the upload progress dialog when upload results arrive.
 * ProgressForwardHandler advances that dialog with simulated progress in the meantime. The
 * unfinished-hours list sits in the companion object, so InfoListAdapter and every fragment
 * instance share it.
 */
package com.zalvino.student.timing.fragment

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.xw.ext.http.retrofit.api.error.ApiException
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.utils.TextViewUtils
import com.zalvino.student.R
import com.zalvino.student.api.New_ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.jobtrain.JobTrainDB
import com.zalvino.student.api.impl.OnResult
import com.zalvino.student.camera.view.FaceRecognitionActivity
import com.zalvino.student.common.base.view.BaseFragment
import com.zalvino.student.common.entity.Subject
import com.zalvino.student.db.DaoManager
import com.zalvino.student.event.EventManager
import com.zalvino.student.event.UploadClassHourEvent
import com.zalvino.student.jobtrain.adapter.JobTrainInfoListAdapter
import com.zalvino.student.jobtrain.util.JobTrainHelper
import com.zalvino.student.main.view.MainActivity
import com.zalvino.student.misc.view.JourneyActivityV2
import com.zalvino.student.new_ui.bean.HourRecordTotal
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.timing.controller.TimingController
import com.zalvino.student.timing.db.ClassHour
import com.zalvino.student.timing.utils.ClassHourUtil
import com.zalvino.student.timing.utils.StudyDialogHelper
import com.zalvino.student.timing.view.NewClassHourListActivity
import com.zalvino.student.timing.view.UploadingDialog
import com.zalvino.student.utils.AdvertisementUtils
import java.text.DecimalFormat
import java.util.Random
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.fragment_class_hour_list_new.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewClassHourFragment : BaseFragment() {
    private var advertisementUtils: AdvertisementUtils? = null
    private var container: ViewGroup? = null
    var mAdapter: InfoListAdapter? = null
    var mProgressForwardHandler: ProgressForwardHandler? = null
    var sIsShowing = false
    private var mUploadingDialog: UploadingDialog? = null
    /**
     * Formats hour values with at most two decimals and no trailing zeros, so 2.50 prints as 2.5
     * and 3.0 as 3.
     */
    var df = DecimalFormat("0.##")
    private var mRandom = Random()
    /**
     * Set from the hour display config in handleStudyInfo and passed to JourneyActivityV2 by the
     * journey and subject click handlers; it stays false until a fetch succeeds.
     */
    private var isShowSupervisionTime = false
    var jobTrainAdapter:JobTrainInfoListAdapter ? =null;
    /**
     * Backing list handed to jobTrainAdapter; updateUIWithLocalData clears and refills it in
     * place, so the adapter keeps reading the same list object.
     */
    var mJobtrainList:ArrayList<JobTrainDB> = arrayListOf()
    /**
     * Message code for a progress tick; the nested handler class cannot reach this instance
     * member, so there the name resolves to the companion's value, which is also 1.
     */
    private val MSG_ON_PROGRESS_FORWARD = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with unregister in onDestroy, so the subscriber methods below receive events for
        // the whole life of the fragment instance.
        EventManager.register(this)
        sIsShowing=true
        mProgressForwardHandler = ProgressForwardHandler(this)
        // One second after creation, uploads all finished class hours and runs
        // JobTrainHelper.ALl(); when no user info is stored, the runnable returns without doing
        // either.
        Handler().postDelayed(Runnable {
            if (UserInfoPrefs.getInstance().userInfo == null) return@Runnable
            ClassHourUtil.uploadAllFinishededClassHours(activity)
            JobTrainHelper.ALl()
        }, 1000)


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_class_hour_list_new, container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // view is non-null here because onCreateView always returns an inflated layout.
        val btn_back = view!!.findViewById<ImageView>(R.id.btn_back)
        btn_back.visibility= View.GONE;

        val btn_journey = view!!.findViewById<TextView>(R.id.btn_journey)
        // Each entry point goes through isGotoDetailRecord first; subject 4's visibility is read
        // at click time, so the journey screen learns whether a fourth subject is shown.
        btn_journey.setOnClickListener {
            if(isGotoDetailRecord()) {
                JourneyActivityV2.intentTo(activity,isShowSupervisionTime,ll_subject_4.visibility==View.VISIBLE)
            }

        }

        ll_subject_1.setOnClickListener {
           if(isGotoDetailRecord())
            JourneyActivityV2.intentTo(activity, 1,isShowSupervisionTime,ll_subject_4.visibility==View.VISIBLE)
        }
        ll_subject_2.setOnClickListener {if(isGotoDetailRecord())
            JourneyActivityV2.intentTo(activity, 2,isShowSupervisionTime,ll_subject_4.visibility==View.VISIBLE) }
        ll_subject_3.setOnClickListener {if(isGotoDetailRecord())
            JourneyActivityV2.intentTo(activity, 3,isShowSupervisionTime,ll_subject_4.visibility==View.VISIBLE)}
        // Subject 4 can only be clicked while its row is visible, so true is passed directly.
        ll_subject_4.setOnClickListener {if(isGotoDetailRecord())
            JourneyActivityV2.intentTo(activity, 4,isShowSupervisionTime,true)}

        iv_how.setOnClickListener { }

        // The adapter reads the shared companion list rather than taking a list, so it only needs
        // the host activity to start face recognition.
        mAdapter = InfoListAdapter(activity as Activity)

        rv_class_hour_unfinished_info.adapter = mAdapter
        jobTrainAdapter= JobTrainInfoListAdapter(activity as Activity,mJobtrainList)
        ry_job.adapter=jobTrainAdapter
        (activity as MainActivity).refreshTimeingUI()
    }
    /**
     * Returns false and shows a toast when no learner document is stored or its UserId is 0, which
     * blocks every journey navigation above.
     */
    fun isGotoDetailRecord():Boolean{
        var mUserInfoPrefs = UserInfoPrefs.getInstance()
        if(mUserInfoPrefs.userDocument==null||mUserInfoPrefs.userDocument.UserId==0L){
            ToastUtil.showToast(context,"暂无学员信息!!")
            return false
        }
        return true
    }
    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so totals and local lists are current again after returning
        // from face recognition or the journey screen.
        getStudyInfo()
    }




    override fun onDestroy() {
        super.onDestroy()
        EventManager.unregister(this)
        // sIsShowing follows onCreate and onDestroy, not whether the view is visible.
        sIsShowing=false;
        if (advertisementUtils != null) {
            advertisementUtils!!.onDestroy()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUpdateTiningUi(eventAction: EventAction<*>) {
        // Code 19 hides the unfinished list while the heartbeat loop runs and shows it otherwise;
        // code 26 rebuilds both lists from local data; all other codes are ignored.
        when (eventAction.code) {
            19 -> if (ClassHourUtil.isHeartbeatLooping()) {
                rv_class_hour_unfinished_info.visibility = View.GONE
            } else {
                rv_class_hour_unfinished_info.visibility = View.VISIBLE
            }
            26 ->
                updateUIWithLocalData()
            else -> {
            }
        }
    }

    /**
     * While the heartbeat loop runs, both lists are emptied. Otherwise the unfinished hours are
     * reloaded, and so are the job-training entries from DaoManager.allJobTrainDataPhotoEmpty().
     * Adapters are notified only if onActivityCreated has already created them.
     */
    fun updateUIWithLocalData() {
        if (ClassHourUtil.isHeartbeatLooping()) {
            mUnfinishedclassHours.clear()
            if (mAdapter != null) mAdapter!!.notifyDataSetChanged()

            mJobtrainList.clear()
            if (jobTrainAdapter != null) jobTrainAdapter!!.notifyDataSetChanged()
        } else {
            mUnfinishedclassHours.clear()
            mUnfinishedclassHours.addAll(ClassHourUtil.getAllUnfinishedClassHours())
            // The looping state is read again after loading; if the loop has started since the
            // first check, the hour with the latest studyBeginTime is dropped, e.g. of hours begun
            // at 100 and 250 the one at 250 is removed.
            if (ClassHourUtil.isHeartbeatLooping()) {
                //心跳仍在循环时，移除最近开始的学时
                var lastClassHour: ClassHour? = null
                for (classHour in mUnfinishedclassHours) {
                    if (lastClassHour == null || classHour.studyBeginTime > lastClassHour.studyBeginTime) {
                        lastClassHour = classHour
                    }
                }
                if (lastClassHour != null) mUnfinishedclassHours.remove(lastClassHour)
            }
            if (mAdapter != null) mAdapter!!.notifyDataSetChanged()

            //相应的获取招录的信息来更新界面
            mJobtrainList.clear()
            mJobtrainList.addAll(DaoManager.getInstance().allJobTrainDataPhotoEmpty())
            if (jobTrainAdapter != null) jobTrainAdapter!!.notifyDataSetChanged()

        }
    }
    /**
     * Both outcomes end in updateUIWithLocalData, so the local lists refresh whether or not the
     * server answers; only success updates the totals.
     */
    fun getStudyInfo() {
        New_ServerApi.getStudyInfo(object : OnResult<List<HourRecordTotal>> {
            override fun onSuccess(result: List<HourRecordTotal>) {
                super.onSuccess(result)
                handleStudyInfo(result)
                updateUIWithLocalData()
            }

            override fun onError(error: ApiException) {
                super.onError(error)
                // Without server data, only the cached limits can be shown.
                updateLimit()

                updateUIWithLocalData()
            }
        })
    }

    /**
     * Progress maxima are scaled by 100 so hour values keep two decimals as integer progress: a
     * limit of 16 gives max 1600, and handleStudyInfo then sets 12.5 valid hours as secondary
     * progress 1250. Nothing changes when no limit is cached.
     */
    fun updateLimit(){
        val instance = UserInfoPrefs.getInstance()
        val hourLimit = instance.hourLimit
        if (hourLimit != null) {
            // After the fragment's view is destroyed the synthetic views can no longer be reached,
            // so the update is skipped.
            if(view == null) return;
            tv_total_hours_1.text = "共${hourLimit.part1_limit}学时"
            pb_subject_1.max=(hourLimit.part1_limit.toInt()*100)
            tv_total_hours_2.text = "共${hourLimit.part2_limit}学时"
            pb_subject_2.max=(hourLimit.part2_limit.toInt()*100)
            tv_total_hours_3.text = "共${hourLimit.part3_limit}学时"
            pb_subject_3.max=(hourLimit.part3_limit.toInt()*100)
            tv_total_hours_4.text = "共${hourLimit.part4_limit}学时"
            pb_subject_4.max=(hourLimit.part4_limit.toInt()*100)
        }

    }

    /**
     * Expects at least four entries ordered subject 1 to 4. Indices 0 to 3 are read directly, so a
     * shorter list throws IndexOutOfBoundsException here, even though uodateJobtrain returns early
     * for it. This method writes synthetic views, so it needs the fragment's view to exist.
     */
    fun handleStudyInfo(studyInfo: List<HourRecordTotal>) {
        Log.e("mInfo","StudyInfo: $studyInfo")

        val instance = UserInfoPrefs.getInstance()
        val hourLimit = instance.hourLimit


        uodateJobtrain(studyInfo);
        tv_time_service_hours_1.text = "${studyInfo[0].ValidPeriod}分钟  ( ${df.format(studyInfo[0].validPeriodHour())}学时)"
        // ProgressBar clamps secondary progress to its current max, so updateLimit must set each
        // max before the scaled secondary progress values below are applied.
        updateLimit()
        pb_subject_1.secondaryProgress=((studyInfo[0].validPeriodHour()* 100).toInt())

        tv_examine_hours_1.text = "${studyInfo[0].ProvincePeriod}分钟  (${df.format(studyInfo[0].provincePeriodHour())}学时)"
        tv_un_examine_hours_1.text = "${studyInfo[0].ProvincePendingPeriod}分钟  (${df.format(studyInfo[0].provincePendingPeriodHour())}学时)"

        tv_time_service_hours_2.text = ( "${studyInfo[1].ValidPeriod}分钟  (${df.format(studyInfo[1].validPeriodHour())}学时)")
        pb_subject_2.secondaryProgress =  (((studyInfo[1].validPeriodHour() * 100).toInt()))
        tv_examine_hours_2.text = "${studyInfo[1].ProvincePeriod}分钟  (${df.format(studyInfo[1].provincePeriodHour())}学时)"
        tv_un_examine_hours_2.text = "${studyInfo[1].ProvincePendingPeriod}分钟  (${df.format(studyInfo[1].provincePendingPeriodHour())}学时)"
        // Mileage shows 0 when ValidMiles is not positive; otherwise ValidMiles divided by 1000 is
        // formatted with df. Subject 1 has no mileage row.
        tv_time_service_mileage_2.text = "${if (studyInfo[1].ValidMiles > 0) df.format(studyInfo[1].ValidMiles / 1000) else 0}公里"



        tv_time_service_hours_3.text = "${studyInfo[2].ValidPeriod}分钟  (${df.format(studyInfo[2].validPeriodHour())}学时)"
        pb_subject_3.secondaryProgress = (studyInfo[2].validPeriodHour() * 100).toInt()

        tv_examine_hours_3.text = "${studyInfo[2].ProvincePeriod}分钟  (${df.format(studyInfo[2].provincePeriodHour())}学时)"
        tv_un_examine_hours_3.text = "${studyInfo[2].ProvincePendingPeriod}分钟  (${df.format(studyInfo[2].provincePendingPeriodHour())}学时)"
        tv_time_service_mileage_3.text = "${if (studyInfo[2].ValidMiles > 0) df.format(studyInfo[2].ValidMiles / 1000) else 0}公里"


        tv_time_service_hours_4.text = "${studyInfo[3].ValidPeriod}分钟  (${df.format(studyInfo[3].validPeriodHour())}学时)"
        // Subject 4 is hidden only when a limit is cached and part4_limit is 0 or less; with no
        // cached limit it stays visible. The journey click handlers read this visibility.
        ll_subject_4.visibility=if (hourLimit != null && hourLimit.part4_limit <= 0) View.GONE else View.VISIBLE
        pb_subject_4.secondaryProgress=((studyInfo[3].validPeriodHour()* 100).toInt())

        tv_examine_hours_4.text = "${studyInfo[3].ProvincePeriod}分钟  (${df.format(studyInfo[3].provincePeriodHour())}学时)"
        tv_un_examine_hours_4.text = "${studyInfo[3].ProvincePendingPeriod}分钟  (${df.format(studyInfo[3].provincePendingPeriodHour())}学时)"

        val hourShowConfig = UserInfoPrefs.getInstance().hourShowConfig
        // The examine rows and the flag passed to the journey screen appear when either
        // issupervisiontime or isviewcounttime is 2. The filter and fail rows below need
        // isviewcounttime 2 alone, and the review tags need isapplyforstatus 2.
        isShowSupervisionTime=hourShowConfig.issupervisiontime==2||hourShowConfig.isviewcounttime==2;
        ll_examine_1.visibility=if(hourShowConfig.issupervisiontime==2||hourShowConfig.isviewcounttime==2) View.VISIBLE else View.GONE
        ll_examine_2.visibility=if(hourShowConfig.issupervisiontime==2||hourShowConfig.isviewcounttime==2) View.VISIBLE else View.GONE
        ll_examine_3.visibility=if(hourShowConfig.issupervisiontime==2||hourShowConfig.isviewcounttime==2) View.VISIBLE else View.GONE
        ll_examine_4.visibility=if(hourShowConfig.issupervisiontime==2||hourShowConfig.isviewcounttime==2) View.VISIBLE else View.GONE
        tv_tag.visibility=if(hourShowConfig.isapplyforstatus==2) View.VISIBLE else View.GONE
        tv_tag2.visibility=if(hourShowConfig.isapplyforstatus==2) View.VISIBLE else View.GONE
        tv_tag3.visibility=if(hourShowConfig.isapplyforstatus==2) View.VISIBLE else View.GONE
        tv_tag4.visibility=if(hourShowConfig.isapplyforstatus==2) View.VISIBLE else View.GONE

        // Text, color and background all follow ProvinceVerifyStatus: 3 selects the yellow 已报审
        // style, and any other value selects the blue 未报审 style.
        tv_tag.text =     getReviewStateTex(studyInfo[0].ProvinceVerifyStatus)
        tv_tag2.text =     getReviewStateTex(studyInfo[1].ProvinceVerifyStatus)
        tv_tag3.text =     getReviewStateTex(studyInfo[2].ProvinceVerifyStatus)
        tv_tag4.text =     getReviewStateTex(studyInfo[3].ProvinceVerifyStatus)

        tv_tag.setTextColor(getReviewStateTextColor(studyInfo[0].ProvinceVerifyStatus))
        tv_tag2.setTextColor(getReviewStateTextColor(studyInfo[1].ProvinceVerifyStatus))
        tv_tag3.setTextColor(getReviewStateTextColor(studyInfo[2].ProvinceVerifyStatus))
        tv_tag4.setTextColor(getReviewStateTextColor(studyInfo[3].ProvinceVerifyStatus))

        tv_tag.background= getReviewStateBg(studyInfo[0].ProvinceVerifyStatus)
        tv_tag2.background= getReviewStateBg(studyInfo[1].ProvinceVerifyStatus)
        tv_tag3.background= getReviewStateBg(studyInfo[2].ProvinceVerifyStatus)
        tv_tag4.background= getReviewStateBg(studyInfo[3].ProvinceVerifyStatus)

        ly_filter_1.visibility=if(hourShowConfig.isviewcounttime==2) View.VISIBLE else View.GONE
        ly_fail_1.visibility=if(hourShowConfig.isviewcounttime==2) View.VISIBLE else View.GONE
        ly_filter_2.visibility=if(hourShowConfig.isviewcounttime==2) View.VISIBLE else View.GONE
        ly_fail_2.visibility=if(hourShowConfig.isviewcounttime==2) View.VISIBLE else View.GONE
        ly_filter_3.visibility=if(hourShowConfig.isviewcounttime==2) View.VISIBLE else View.GONE
        ly_fail_3.visibility=if(hourShowConfig.isviewcounttime==2) View.VISIBLE else View.GONE
        ly_filter_4.visibility=if(hourShowConfig.isviewcounttime==2) View.VISIBLE else View.GONE
        ly_fail_4.visibility=if(hourShowConfig.isviewcounttime==2) View.VISIBLE else View.GONE

        tv_filter_hours_1.text = "${studyInfo[0].provinceRecordExceptionMin()}分钟  (${df.format(studyInfo[0].provinceRecordExceptionHour())}学时)"
        tv_fail_hours_1.text = "${studyInfo[0].provinceRecordFailMin()}分钟  (${df.format(studyInfo[0].provinceRecordFailHour())}学时)"
        tv_filter_hours_2.text = "${studyInfo[1].provinceRecordExceptionMin()}分钟  (${df.format(studyInfo[1].provinceRecordExceptionHour())}学时)"
        tv_fail_hours_2.text = "${studyInfo[1].provinceRecordFailMin()}分钟  (${df.format(studyInfo[1].provinceRecordFailHour())}学时)"
        tv_filter_hours_3.text = "${studyInfo[2].provinceRecordExceptionMin()}分钟  (${df.format(studyInfo[2].provinceRecordExceptionHour())}学时)"
        tv_fail_hours_3.text = "${studyInfo[2].provinceRecordFailMin()}分钟  (${df.format(studyInfo[2].provinceRecordFailHour())}学时)"
        tv_filter_hours_4.text = "${studyInfo[3].provinceRecordExceptionMin()}分钟  (${df.format(studyInfo[3].provinceRecordExceptionHour())}学时)"
        tv_fail_hours_4.text = "${studyInfo[3].provinceRecordFailMin()}分钟  (${df.format(studyInfo[3].provinceRecordFailHour())}学时)"
    }
    /**
     * Fills the job-training rows for subjects 1, 2 and 4; subject 3 has no such row. With fewer
     * than four entries nothing is changed.
     */
    fun uodateJobtrain(studyInfo: List<HourRecordTotal>){
        //------招录
        if(studyInfo.size<4) return;
        // A row is shown only when its ProvinceJobPeriod is positive.
        ry_jobtrain_1.visibility=if(studyInfo[0].ProvinceJobPeriod>0) View.VISIBLE else View.GONE
        ry_jobtrain_2.visibility=if(studyInfo[1].ProvinceJobPeriod>0) View.VISIBLE else View.GONE
        ry_jobtrain_4.visibility=if(studyInfo[3].ProvinceJobPeriod>0) View.VISIBLE else View.GONE

        // Pairs ProvinceJobPeriod minutes with JobPeriod converted to hours, printing 0.0 when
        // JobPeriod is not positive.
        tv_jobtrain_time_service_hours_1.text="${studyInfo[0].ProvinceJobPeriod}分钟  ( ${(if(studyInfo[0].JobPeriod> 0) (df.format(studyInfo[0].JobPeriod.toDouble() / 60f)) else 0.0)}学时)"
        // jobPeriod is in minutes and is shown in hours: 150 reads 2.5.
        tv_jobtrain_total_hours_1.text="共${(if(studyInfo[0].JobPeriod> 0) df.format(studyInfo[0].JobPeriod.toDouble() / 60)+"学时" else 0)}"
        // Bars use the same ×100 hour scaling with integer division: a JobPeriod of 150 minutes
        // gives max 250, and a ProvinceJobPeriod of 90 gives secondary progress 150. A zero
        // JobPeriod falls back to max 100, and the total then reads 共0.
        pb_jobtrain_subject_1.max= if(studyInfo[0].JobPeriod> 0) (studyInfo[0].JobPeriod * 100 / 60) else 100
        pb_jobtrain_subject_1.secondaryProgress=(studyInfo[0].ProvinceJobPeriod * 100 / 60)

        tv_jobtrain_time_service_hours_2.text="${studyInfo[1].ProvinceJobPeriod}分钟  ( ${(if(studyInfo[1].JobPeriod> 0) (df.format(studyInfo[1].JobPeriod.toDouble() / 60f)) else 0.0)}学时)"
        tv_jobtrain_total_hours_2.text="共${(if(studyInfo[1].JobPeriod> 0) df.format(studyInfo[1].JobPeriod.toDouble() / 60)+"学时" else 0)}"
        pb_jobtrain_subject_2.max= if(studyInfo[1].JobPeriod> 0) (studyInfo[1].JobPeriod * 100 / 60) else 100
        pb_jobtrain_subject_2.secondaryProgress=(studyInfo[1].ProvinceJobPeriod * 100 / 60)


        tv_jobtrain_time_service_hours_4.text="${studyInfo[3].ProvinceJobPeriod}分钟  ( ${(if(studyInfo[3].JobPeriod> 0) (df.format(studyInfo[3].JobPeriod.toDouble() / 60f)) else 0.0)}学时)"
        tv_jobtrain_total_hours_4.text="共${(if(studyInfo[3].JobPeriod> 0) df.format(studyInfo[3].JobPeriod.toDouble() / 60)+"学时" else 0)}"
        pb_jobtrain_subject_4.max= if(studyInfo[3].JobPeriod> 0) (studyInfo[3].JobPeriod * 100 / 60) else 100
        pb_jobtrain_subject_4.secondaryProgress=(studyInfo[3].ProvinceJobPeriod * 100 / 60)
    }
    fun getReviewStateTex(state: Int): String? {
        return if (state == 3) "已报审" else "未报审"
    }
    fun getReviewStateBg(state: Int): Drawable? {
        // Fragment resources are only reachable while the fragment is attached; calling these
        // helpers after detach throws IllegalStateException.
        return resources.getDrawable(if (state == 3) R.drawable.yellow_60_round_2 else R.drawable.blue_60_round_2)
    }
    fun getReviewStateTextColor(state: Int): Int {
        return resources.getColor(if (state == 3) R.color.yellow_60 else R.color.blue_60)
    }

    /**
     * Same batch upload as the delayed one in onCreate; its result arrives through
     * UploadClassHourEvent below.
     */
    fun onClickUpload(view: View?) {
            ClassHourUtil.uploadAllFinishededClassHours(activity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun UploadClassHourEvent(event: UploadClassHourEvent) {
        when (event.eventType) {
            UploadClassHourEvent.EventType.Success -> {
                // Pending ticks are removed before the dialog is completed, so no later tick acts
                // on it.
                if (mProgressForwardHandler != null) mProgressForwardHandler!!.removeMessages(MSG_ON_PROGRESS_FORWARD)
                var delay: Long = -1
                synchronized(NewClassHourFragment::class.java) {
                    if (mUploadingDialog != null) {
                        val nowProgress = mUploadingDialog?.getProgress()!!
                        // The remaining distance costs 30 ms per percent: at 70 the dialog jumps
                        // to 100 and is dismissed 900 ms later. With no dialog, delay stays -1 and
                        // no dismiss is posted.
                        delay = ((100 - nowProgress) * 30).toLong()
                        if (mUploadingDialog != null) mUploadingDialog!!.setProgress(100)
                        // The success dialog opens from the dismiss listener, so it appears only
                        // after the progress dialog closes; the field is cleared under the same
                        // class lock used in this method.
                        if (mUploadingDialog != null) mUploadingDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
                            override fun onDismiss(dialogInterface: DialogInterface?) {
                                synchronized(NewClassHourFragment::class.java) {
                                    mUploadingDialog = null
                                }
                                StudyDialogHelper.showUploadClassHourSuccessDialog(activity)
                            }
                        })
                    } else if (ClassHourUtil.sLastUploadAllFinishededClassHoursCount > 0) {
                        updateUIWithLocalData()
                    }
                }
                if (delay >= 0) {
                    if (mProgressForwardHandler != null) mProgressForwardHandler!!.postDelayed({
                        synchronized(NewClassHourFragment::class.java) { if (mUploadingDialog != null) mUploadingDialog!!.dismiss() }
                    }, delay)
                }
                // Refetches totals after every success, so the bars include the newly uploaded
                // hours.
                getStudyInfo()
            }
            UploadClassHourEvent.EventType.Fail -> {
                // On failure the dialog is dismissed at once, and the button of the failure dialog
                // retries the whole batch upload.
                synchronized(NewClassHourListActivity::class.java) { if (mUploadingDialog != null) mUploadingDialog!!.dismiss() }
                StudyDialogHelper.showUploadClassHourFailedDialog(activity, DialogInterface.OnClickListener { di, which -> ClassHourUtil.uploadAllFinishededClassHours(activity) })
                if (!TextUtils.isEmpty(event.message)) ToastUtil.showToast(activity, event.message)
            }
            else -> { }
        }
    }

    /**
     * Advances the upload dialog in small random steps up to about 90, leaving the rest for the
     * success branch, which removes pending ticks and sets 100.
     */
    class ProgressForwardHandler(var mActivity: NewClassHourFragment) : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_ON_PROGRESS_FORWARD -> {
                    synchronized(NewClassHourListActivity::class.java) {
                        if (mActivity.mUploadingDialog != null) {
                            val nowProgress = mActivity.mUploadingDialog?.getProgress()!!
                            // The check comes before the step, so progress can pass 90: from 89, a
                            // step of 5 reaches 94.
                            if (nowProgress < 90) {
                                // Each step is 1 to 5 percent because nextInt(5) returns 0 to 4,
                                // and the next tick comes 301 to 1300 ms later. At 90 or more no
                                // tick is posted, and the dialog waits at that value.
                                if (mActivity.mUploadingDialog != null) mActivity.mUploadingDialog!!.setProgress(nowProgress + 1 + mActivity.mRandom.nextInt(5))
                                sendEmptyMessageDelayed(MSG_ON_PROGRESS_FORWARD, (300 + 1 + mActivity.mRandom.nextInt(1000)).toLong())
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }

    }

    /**
     * Shows the shared companion list of unfinished class hours; whoever changes that list must
     * call notifyDataSetChanged afterwards, as updateUIWithLocalData does.
     */
    class InfoListAdapter : RecyclerView.Adapter<InfoListAdapter.InfoViewHolder> {
        constructor(activity: Activity) {
            mActivity = activity
        }

        var mActivity: Activity
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_class_hour_unfinished_info, parent, false)
            return InfoViewHolder(view)
        }

        override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
            val classHour = mUnfinishedclassHours[position]
            // When Subject.valueOf gives null, the subject name is left out of the text.
            val subject = Subject.valueOf(classHour.subject)
            val studyText = if (subject == null) "" else subject.getName()
            TextViewUtils.setTextOrEmpty(holder.tv_content!!,
                    ("您上次" + studyText + calculateClassTimeMinutes(classHour)
                            + "分钟培训照片有异常"))
            holder.itemView.findViewById<View>(R.id.btn_handle).setOnClickListener {
                // Because the activity starts it, TimingController's request code is delivered to
                // that activity's onActivityResult, not to this fragment.
                mActivity.startActivityForResult(
                        FaceRecognitionActivity.actionView(holder.itemView.context, classHour, true, true),
                        TimingController.REQUEST_CODE_TAKE_PICTURE_STUDY_END)
            }
        }

        /**
         * A heartBeatTime above 1000 is taken as a millisecond timestamp, and the whole minutes
         * elapsed since studyBeginTime are returned: a begin of 1,000,000 and a heartbeat of
         * 1,600,000 give 10. A value of 1000 or less is returned unchanged.
         */
        fun calculateClassTimeMinutes(classHour: ClassHour): Int {
            var minutes: Long = 0
            if (classHour.heartBeatTime > 1000) {
                val endTime = if (classHour.heartBeatTime > 0) classHour.heartBeatTime else classHour.studyBeginTime
                minutes = (endTime - classHour.studyBeginTime) / 1000 / 60
            } else {
                minutes = classHour.heartBeatTime
            }
            return minutes.toInt()
        }

        override fun getItemCount(): Int {
            return mUnfinishedclassHours.size
        }

        /**
         * containerView defaults to itemView so the holder satisfies LayoutContainer; tv_content
         * is looked up once in init and reused on every bind.
         */
        class InfoViewHolder(itemView: View, override val containerView: View? = itemView) : RecyclerView.ViewHolder(itemView), LayoutContainer {
            var tv_content: TextView?

            init {
                tv_content = itemView.findViewById(R.id.tv_content)
            }
        }
    }

    companion object {
        val TAG = "NewClassHourFragment"
        var instances: NewClassHourFragment? = null
        /**
         * Creates a fragment on first access and returns that same instance on later reads, until
         * instances is reassigned.
         */
        val instance: NewClassHourFragment?
            get() {
                if (instances == null) {
                    synchronized(NewClassHourFragment::class.java) {
                        instances = NewClassHourFragment()
                    }
                }
                return instances
            }

        var MSG_ON_PROGRESS_FORWARD = 1
        var ITEM_VIEW_RESOURCE = R.layout.list_item_class_hour_unfinished_info
        /**
         * Read by InfoListAdapter and refilled by updateUIWithLocalData; because it lives in the
         * companion, it outlives any single fragment and keeps whatever was loaded last.
         */
        var mUnfinishedclassHours = arrayListOf<ClassHour>()
    }
}
