/*
 * Bottom pop-up with a cancel item and a review item, and both of them close it. The review item
 * first notifies the listener set through setOnMyClickListener.
 */
package com.zalvino.student.common.widget;

import android.content.Context;
import android.view.View;

import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;

public class TopicsReviewPopWindow extends BaseBottomWindow implements View.OnClickListener {
    private onMyClickListener onMyClickListener;

    public TopicsReviewPopWindow(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.view_topics_review_pup, null);
        setContentView(view);
        initViews(view);

    }

    private void initViews(View view) {
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);

        view.findViewById(R.id.ll_review).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.ll_review:
                // The listener is optional; when none is set, the review item only closes the
                // pop-up.
                if (null != onMyClickListener) {
                    onMyClickListener.onMyClick();

                }
                dismiss();
                break;
        }
    }


    public void setOnMyClickListener(TopicsReviewPopWindow.onMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    public interface onMyClickListener {

        void onMyClick();
    }

}
