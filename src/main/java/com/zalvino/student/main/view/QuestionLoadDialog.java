/*
 * A dialog that tells the user the current month's question bank is being updated. About four
 * seconds after opening, it switches to a finished state, and 1.5 seconds after that it closes
 * itself. show() resets the views to the loading state and posts message 100 on a handler bound to
 * the main looper. Handling message 100 flips the views and schedules message 101, which dismisses
 * the dialog. dismiss() clears any pending messages, so a dialog closed early is not finished or
 * dismissed later by stale ones.
 */
package com.zalvino.student.main.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class QuestionLoadDialog extends BaseDialog {

    private TextView tevTip;
    private ImageView ivFinish;
    private ProgressBar progressBar;
    /**
     * Holds the dialog only through a weak reference, so delayed messages do not keep a discarded
     * dialog alive.
     */
    private MyHandler myHandler;


    public QuestionLoadDialog(@NonNull Context context) {
        super(context);
        myHandler = new MyHandler(context, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_question_load);
        // Touching outside does not close the dialog; only the timed sequence or an explicit
        // dismiss closes it.
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        tevTip = findViewById(R.id.tev_tip);
        ivFinish = findViewById(R.id.iv_finish);
        progressBar = findViewById(R.id.pb_handling);

        initData();
    }

    private void initData() {
        loadFinish(false);
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show() because the first show triggers onCreate, where the views
        // are looked up; called earlier, the view fields would still be null.
        loadFinish(false);

        if (myHandler != null) {
            myHandler.isShowLoad();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (myHandler != null) {
            // Passing null removes every pending message, including a queued 100 or 101, so the
            // timed sequence starts fresh on the next show().
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    private void loadFinish(boolean isFinished) {
        // Calendar.MONTH is zero-based, so March gives 2 and the text shows 3.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        if (isFinished) {
            progressBar.setVisibility(View.GONE);
            ivFinish.setVisibility(View.VISIBLE);
            tevTip.setText(currentMonth + "月题库更新完成");
        } else {
            progressBar.setVisibility(View.VISIBLE);
            ivFinish.setVisibility(View.GONE);
            tevTip.setText(currentMonth + "月题库正在更新");
        }
    }

    private final class MyHandler extends Handler {

        private WeakReference<QuestionLoadDialog> weakReference;

        MyHandler(Context context, QuestionLoadDialog dialog) {
            super(context.getMainLooper());
            weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 100:
                    // Drops any other pending 100, for example when show() ran twice, so the
                    // finish step runs once.
                    removeMessages(100);
                    if (weakReference != null && weakReference.get() != null) {
                        weakReference.get().loadFinish(true);
                    }
                    // The finished state stays on screen for 1500 ms before message 101 dismisses
                    // the dialog.
                    sendEmptyMessageDelayed(101, 1500);
                    break;
                case 101:
                    removeMessages(101);
                    // The dialog may already have been collected, in which case the message is
                    // simply ignored.
                    if (weakReference != null && weakReference.get() != null) {
                        weakReference.get().dismiss();
                    }
                    break;
            }
        }

        private void isShowLoad() {
            sendEmptyMessageDelayed(100, 4000);
        }
    }
}
