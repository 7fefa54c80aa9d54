/*
 * Tip dialog with an image, a message and OK, cancel and close buttons. Four static factories each
 * build one, naming a subject and opening a game or exam screen when OK is pressed. The static
 * instance field ensures each factory call first dismisses the dialog the previous call opened.
 * Setters may run before the dialog's views exist: their values are buffered in fields and applied
 * by initView during onCreate.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.exam.view.ExamActivity;
import com.zalvino.student.exam.view.ExamSimulationActivity;
import com.zalvino.student.exam.view.ExamSprintActivity;
import com.zalvino.student.game.view.FullyTrainingActivity;

public class TipDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Holds the dialog opened by the most recent factory call; it is cleared by dismissInstance
     * and by that dialog's own onStop.
     */
    private static TipDialog instance = null;

    public static void showNavigateToGame(Context context, int subjectId) {
        dismissInstance();

        instance = new TipDialog(context);
        instance.setImageResource(R.drawable.img_tip_kaochang);
        Subject subject = Subject.valueOf(subjectId);
        // An unknown subject id yields an empty name; the sentence is still shown, just without a
        // subject.
        instance.setText("你当前" + (subject == null ? "" : subject.getName()) + "技能还能更进一步，智能推荐你到科目一游戏关卡进行训练。");
        // The lambda keeps the context passed to the factory and uses it for navigation when OK is
        // pressed.
        instance.setOnClickOKListener(() -> FullyTrainingActivity.intentTo(context));
        instance.show();
    }

    public static void showNavigateToExam(Context context, int subjectId) {
        dismissInstance();

        instance = new TipDialog(context);
        instance.setImageResource(R.drawable.img_tip_kaochang);
        Subject subject = Subject.valueOf(subjectId);
        instance.setText("你当前" + (subject == null ? "" : subject.getName()) + "掌握得不错，可以到实战考场试下手气挑战一下。");
        instance.setOnClickOKListener(() -> ExamActivity.intentTo(context));
        instance.show();
    }

    public static void showNavigateToSimulationExam(Context context, int subjectId) {
        dismissInstance();

        instance = new TipDialog(context);
        instance.setImageResource(R.drawable.img_tip_kaochang);
        Subject subject = Subject.valueOf(subjectId);
        instance.setText("你当前" + (subject == null ? "" : subject.getName()) + "掌握得不错，可以到全真考场试下手气挑战一下。");
        // The simulation and sprint variants pass the subject id on to the exam screen, while the
        // game and plain exam variants take only the context.
        instance.setOnClickOKListener(() -> ExamSimulationActivity.intentTo(context, subjectId));
        instance.show();
    }

    public static void showNavigateToSprintExam(Context context, int subjectId) {
        dismissInstance();

        instance = new TipDialog(context);
        instance.setImageResource(R.drawable.img_tip_kaochang);
        Subject subject = Subject.valueOf(subjectId);
        instance.setText("你当前" + (subject == null ? "" : subject.getName()) + "掌握得不错，可以到冲刺考场试下手气挑战一下。");
        instance.setOnClickOKListener(() -> ExamSprintActivity.intentTo(context, subjectId));
        instance.show();
    }

    /**
     * Dismisses only a dialog that is still showing, but drops the reference in every case.
     */
    private static void dismissInstance() {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
        instance = null;
    }


    private ImageView iv_image;
    private TextView tv_tip;
    /**
     * Minus one marks "no image set", and initView skips it because valid resource ids are
     * positive.
     */
    private int mImageResource = -1;
    private String mText = null;
    private OnClickOKListener mOnClickOKListener;

    public TipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        iv_image = findViewById(R.id.iv_image);
        tv_tip = findViewById(R.id.tv_tip);

        // Applies values that were set before show() created the views.
        if (mImageResource > 0){
            iv_image.setImageResource(mImageResource);
        }
        if (!TextUtils.isEmpty(mText)){
            tv_tip.setText(mText);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the static reference only if it still points to this dialog, so an older dialog
        // stopping late does not drop a newer one.
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The listener runs before dismiss, so navigation starts while the dialog is still
                // open.
                if (mOnClickOKListener != null) {
                    mOnClickOKListener.onClickOK();
                }
                dismiss();
                break;
            case R.id.btn_cancel:
            case R.id.btn_close:
                dismiss();
                break;
        }
    }

    /**
     * Before onCreate the view is null and the value is kept for initView; afterwards it is
     * applied directly and the buffered field is left unchanged.
     */
    public void setImageResource(int imageResource) {
        if (iv_image != null){
            iv_image.setImageResource(imageResource);
        }else {
            mImageResource = imageResource;
        }
    }

    public void setText(String text) {
        if (tv_tip != null){
            tv_tip.setText(text);
        }else {
            mText = text;
        }
    }

    public void setOnClickOKListener(OnClickOKListener onClickOKListener) {
        mOnClickOKListener = onClickOKListener;
    }


    public interface OnClickOKListener {
        void onClickOK();
    }
}
