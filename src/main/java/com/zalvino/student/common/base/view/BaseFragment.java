/*
 * Base fragment that forwards progress-dialog calls to its host BaseActivity and drives the end of
 * a study session from a timing banner. onViewCreated keeps the root view, and checkShowTimingTip
 * finds the banner in it. A click on the banner either discards a session shorter than the
 * configured minimum or starts face recognition for a result. onActivityResult takes that result
 * under REQUEST_CODE_TAKE_PICTURE_STUDY_END, ends the study in updateDatabase and then calls
 * uploadClassHour.
 */
package com.zalvino.student.common.base.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.xw.ext.http.retrofit.api.ProgressCancelListener;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.app.App;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.timing.utils.StudyDialogHelper;
import com.zalvino.student.utils.ImageUtil;

import java.io.File;

public class BaseFragment extends Fragment implements ProgressSubscriber.ProgressDialogHandle {
    /**
     * Cached timing banner; null until checkShowTimingTip finds R.id.lay_timing in mRootView.
     */
    protected View    lay_timing;
    protected View mRootView;
    /**
     * Null when there is no host or the host is not a BaseActivity; the progress-dialog methods
     * below skip their call in that case.
     */
    public BaseActivity getBaseActivity(){
        if(getActivity() != null && getActivity() instanceof  BaseActivity){
            return  (BaseActivity)getActivity() ;
        }
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Shows the banner while the heartbeat is looping and hides it otherwise, reattaching the
     * click handler on each visible call. Before onViewCreated there is no root view, so the
     * banner cannot be found and nothing happens.
     */
    protected void checkShowTimingTip() {
        if(lay_timing==null){
            if(mRootView!=null){
                lay_timing=mRootView.findViewById(R.id.lay_timing);
            }
        }
        if(lay_timing!=null){
            if(ClassHourUtil.isHeartbeatLooping()){
                lay_timing.setVisibility(View.VISIBLE);
                lay_timing.setOnClickListener((view) -> {

                    // The minimum is converted from minutes to ms. With getValidTrainMin() of 45
                    // the limit is 45*60*1000 = 2,700,000 ms, so a 30-minute session takes this
                    // branch.
                    if(ClassHourUtil.getPassedTimeMsSinceStartStudy() < UserInfoPrefs.getInstance().getValidTrainMin()*60*1000){
                        // Confirming ends the study and deletes the latest unfinished class hour,
                        // so the short session is dropped instead of uploaded.
                        WarnDialog.showSimpleMessage(getContext(),"您本次培训时间不足" + UserInfoPrefs.getInstance().getValidTrainMin()+"分钟，学时将不做统计。是否确认继续结束培训？",
                                "结束计时", "取消", (dialog, which) -> {
                            ClassHourUtil.onStudyEnd();
                            ClassHour classHour = ClassHourUtil.getLatestUnfinishedClassHour();
                            App.getDaoSession().getClassHourDao().delete(classHour);
                            //刷新ui显示
                            checkShowTimingTip();
                        });
                    }else {

                        // Confirming the end dialog starts face recognition, and its result
                        // returns to onActivityResult under this request code.
                        StudyDialogHelper.showEndStudyDialog(getContext(), (dialog, which) -> startActivityForResult(FaceRecognitionActivity.actionView(getContext(), true), REQUEST_CODE_TAKE_PICTURE_STUDY_END));
                    }

                });
            }else {
                lay_timing.setVisibility(View.GONE);
            }
        }
    }
    public static final int REQUEST_CODE_TAKE_PICTURE_STUDY_END = 9002;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results return here, leaving the study dialog open.
        if(data==null||resultCode!=Activity.RESULT_OK) return;
        // Runs for every successful result with data, before the request code is checked.
        StudyDialogHelper.dismissDialog();
        if (requestCode == REQUEST_CODE_TAKE_PICTURE_STUDY_END) {
            updateDatabase(data);
            uploadClassHour();
        }
    }

    /**
     * Passes the result URL, the picture bytes and the class hour to studyEnd. If the class-hour
     * extra cannot be cast, the error is logged and null is passed.
     */
    private void updateDatabase(Intent data) {
        String url = data.getStringExtra("intent_extra_result_picture_url");
        String picturePath = data.getStringExtra("intent_extra_picture_local_path");
        ClassHour classHour = null;
        try {
            classHour = (ClassHour) data.getSerializableExtra("intent_extra_data");
        } catch (Exception e) {
            Log.e("mInfo", e.getMessage());
        }
        // The picture must be read into bytes here, before its file is deleted below.
        ClassHourUtil.studyEnd(getContext(), classHour, url, ImageUtil.image2byte(picturePath));
        if (!TextUtils.isEmpty(picturePath)) {
            File file = new File(picturePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void uploadClassHour() {
        // The toast shows only when the heartbeat has stopped; the upload runs regardless.
        if (!ClassHourUtil.isHeartbeatLooping()) {
            ToastUtil.showToast(getContext(), "计时已结束");
        }
        ClassHourUtil.uploadAllFinishededClassHours(getContext());
    }

    @Override
    public void showProgressDialog() {
        if(getBaseActivity()!=null){
            getBaseActivity().showProgressDialog();
        }
    }

    @Override
    public void showProgressDialog(String message) {
        if(getBaseActivity()!=null){
            getBaseActivity().showProgressDialog(message);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if(getBaseActivity()!=null){
            getBaseActivity().dismissProgressDialog();
        }
    }

    public boolean isProgressDialogShowing() {
        if(getBaseActivity()!=null){
            return getBaseActivity().isProgressDialogShowing();
        }
        return false;
    }

    @Override
    public void setProgressCancelListener(ProgressCancelListener listener) {
        if(getBaseActivity()!=null){
            getBaseActivity().setProgressCancelListener(listener);
        }
    }


    /**
     * Opens this app's system settings page in a new task. The fragment must be attached, since
     * getActivity() supplies the package name.
     */
    public void openAppSettingManager() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later use the application-details action with a package: URI. Earlier releases
        // open InstalledAppDetails by class name and pass the package as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        startActivity(localIntent);
    }
}
