/*
 * Wraps an inflated coach card view and fills it from a TrainingReservation; it holds the view
 * itself rather than extending RecyclerView.ViewHolder. The constructor looks up the child views
 * once and makes the phone icon dial whatever number the card shows. setData fills name, training
 * types, school, phone and photo, and its layout depends on the appointment mode: COACH mode shows
 * teaching years beside a left-rounded type badge, and any other mode hides the years and uses a
 * fully rounded badge.
 */
package com.zalvino.student.reservation.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.IntentUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.reservation.entity.TrainingReservation;
import com.zalvino.student.utils.GlideHelper;

public class CoachInfoViewHolder {

    protected View itemView;

    /**
     * 教练姓名
     */
    TextView tv_name;
    /**
     * 教练可教车型 驾照类型
     */
    TextView tv_license_type;

    /**
     * 教龄
     */
    TextView tv_year;
    /**
     * 教练驾校
     */
    TextView tv_school;

    /**
     * 教练电话
     */
    TextView tv_mobile;

    /**
     * 教练电话
     */
    ImageView iv_mobile;

    /**
     * 教练头像
     */
    ImageView iv_photo;

    public CoachInfoViewHolder(View itemView) {
        this.itemView = itemView;

        this.tv_name = (TextView) itemView.findViewById(R.id.tv_coach_name);
        this.tv_license_type = (TextView) itemView.findViewById(R.id.tv_license_type);
        this.tv_year = (TextView) itemView.findViewById(R.id.tv_year);
        this.tv_school = (TextView) itemView.findViewById(R.id.tv_school);
        this.tv_mobile = (TextView) itemView.findViewById(R.id.tv_mobile);
        this.iv_photo = (ImageView) itemView.findViewById(R.id.iv_coach_pho);
        this.iv_mobile = (ImageView) itemView.findViewById(R.id.iv_mobile);
        // The number is read from the text view at tap time, so the icon dials what the last
        // setData call displayed; an empty number does nothing.
        iv_mobile.setOnClickListener(v -> {
            String mobile = tv_mobile.getText().toString();

            if (!TextUtils.isEmpty(mobile)) {
                Intent intent = IntentUtil.actionDial(mobile);
                v.getContext().startActivity(intent);
            }
        });
    }

    public void setData(TrainingReservation coach) {
        //教练姓名
        TextViewUtils.setTextOrEmpty(tv_name, coach.coachName);
        //该驾照类型 可教的课程
        TextViewUtils.setTextOrEmpty(tv_license_type, coach.getTrainTypesString());
        // The badge background changes with the mode because the years label is shown next to it
        // only in COACH mode.
        if (coach.mode == TrainingReservation.AppointType.COACH) {

            tv_license_type.setBackgroundResource(R.drawable.shape_rounded_left_rectangle_white_4);
            //教龄
            tv_year.setVisibility(View.VISIBLE);
            // For example, teachYears 5 displays as "5年教龄".
            TextViewUtils.setTextOrEmpty(tv_year, coach.teachYears + "年教龄");
        } else {
            tv_license_type.setBackgroundResource(R.drawable.shape_rounded_rectangle_white_4);
            // GONE rather than INVISIBLE, so the badge takes the freed space in non-COACH modes.
            tv_year.setVisibility(View.GONE);
        }

        //该教练所教驾校
        TextViewUtils.setTextOrEmpty(tv_school, coach.orgName);
        //教练电话
        TextViewUtils.setTextOrEmpty(tv_mobile, coach.mobile);
        //教练头像
        GlideHelper.loadCircleImage(iv_photo.getContext(), coach.photoUrl, iv_photo, R.drawable.ic_default_user_avatar);
    }
}
