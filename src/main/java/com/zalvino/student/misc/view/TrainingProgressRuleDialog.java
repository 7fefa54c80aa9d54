/*
 * Dialog that explains how exam-ability levels are judged. It fills an HTML template with the
 * activity-point and skill-progress thresholds of levels 1 to 3. The training setting comes from
 * the AppPrefs cache; if none is cached, a loading text is shown, the setting is fetched and saved
 * to prefs, and the content is rendered in onAllHandlingFinished. A level missing from the setting
 * is shown with zero thresholds.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.prefs.AppPrefs;

import java.text.DecimalFormat;
import java.util.Locale;

public class TrainingProgressRuleDialog extends BaseDialog {
    /**
     * Takes six arguments in order: for each of levels 1, 2 and 3, an activity count (%d) and then
     * a percent string already formatted (%s).
     */
    private static final String sTrainingProgressRule = "<font color='666666'>考试能力评估等级由</font><strong>学习活跃度</strong><font color='666666'>和</font><strong>综合技能进度</strong><font color='666666'>组成</font><br><br>"
            + "<strong>学习活跃度</strong><br>多做训练多看视频学习，根据你的学习训练情况记录你的学习活跃度，单位为点<br><br>"
            + "<strong>综合技能进度</strong><br>即每个考试能力等级所需要的所有技能进度要达到的进度百分比<br>考试能力评估等级详情如下：<br>"
            + "<strong>▪碰碰运气</strong>：学习活跃度≥%d点，所有技能进度≥%s<br>"
            + "<strong>▪有点把握</strong>：学习活跃度≥%d点，所有技能进度≥%s<br>"
            + "<strong>▪出神入化</strong>：学习活跃度≥%d点，所有技能进度≥%s<br>";

    private TextView tv_content;

    /**
     * Filled either from the prefs cache or from the server's onNext, and read by updateContent.
     */
    private TrainingSetting mTrainingSetting = null;

    public TrainingProgressRuleDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_training_progress_rule);
        setCanceledOnTouchOutside(false);
        tv_content = findViewById(R.id.tv_content);
        findViewById(R.id.btn_ok).setOnClickListener((v)-> dismiss());

        // Called after tv_content is found, because both branches write to it.
        getTrainingSettingAndUpdateContent();
    }

    private void getTrainingSettingAndUpdateContent(){
        mTrainingSetting = AppPrefs.getInstance().getTrainingSetting();
        if (mTrainingSetting != null){
            updateContent();
        }else {
            tv_content.setText("内容加载中...");
            ServerApi.getTrainingSetting(new ApiExceptionSubscriber<TrainingSetting>() {
                @Override
                public void onAllHandlingFinished() {
                    super.onAllHandlingFinished();
                    // updateContent reads whatever mTrainingSetting holds at that point; if onNext
                    // never set it, every threshold renders as 0.
                    updateContent();
                }

                @Override
                public void onNext(TrainingSetting data) {
                    // The setting is cached in prefs, so later dialogs take the synchronous branch
                    // and skip the request.
                    AppPrefs.getInstance().saveTrainingSetting(data);
                    mTrainingSetting = data;
                }

                @Override
                protected void onError(ApiException e) {

                }
            });
        }
    }

    private void updateContent() {
        int progressThreshold1 = 0;
        int progressThreshold2 = 0;
        int progressThreshold3 = 0;
        int activityThreshold1 = 0;
        int activityThreshold2 = 0;
        int activityThreshold3 = 0;
        // Levels other than 1 to 3 are ignored, and if a level appears twice, its later entry
        // wins.
        if (mTrainingSetting != null && mTrainingSetting.level_setting != null) {
            for (TrainingSetting.LevelSetting levelSetting : mTrainingSetting.level_setting) {
                switch (levelSetting.level) {
                    case 1:
                        activityThreshold1 = levelSetting.activity_lower;
                        progressThreshold1 = levelSetting.progress_lower;
                        break;
                    case 2:
                        activityThreshold2 = levelSetting.activity_lower;
                        progressThreshold2 = levelSetting.progress_lower;
                        break;
                    case 3:
                        activityThreshold3 = levelSetting.activity_lower;
                        progressThreshold3 = levelSetting.progress_lower;
                        break;
                }
            }
        }

        // progress thresholds are in units of 1/10000
        DecimalFormat format = new DecimalFormat("0.##%");
        // Dividing by 10000f keeps the fraction, and the % pattern multiplies by 100: for example,
        // 8500 gives 0.85 and shows "85%", while 8525 gives "85.25%".
        tv_content.setText(Html.fromHtml(String.format(Locale.CHINA, sTrainingProgressRule, activityThreshold1,
                format.format(progressThreshold1 / 10000f), activityThreshold2,
                format.format(progressThreshold2 / 10000f), activityThreshold3,
                format.format(progressThreshold3 / 10000f))));
    }
}
