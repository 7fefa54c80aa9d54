/*
 * Inflates the heartbeat-time-error layout without a parent and exposes it through getView; it
 * holds no data and no listeners.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.view.View;

import com.zalvino.student.R;

public class HeartbeatTimeErrorViewHolder {

    View mRootView;

    public HeartbeatTimeErrorViewHolder(Context context) {
        mRootView = View.inflate(context, R.layout.view_heartbeat_time_error, null);

    }

    public View getView() {
        return mRootView;
    }
}
