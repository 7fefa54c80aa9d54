/*
 * Builds a short-duration toast that uses a custom layout with an icon and text and sits at the
 * bottom centre of the screen. The toast is returned without being shown, so the caller must call
 * show().
 */
package com.zalvino.student.match.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;

public class InMatchBottomPopupToast {

    public static Toast create(Context context, int iconRes, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        View view = View.inflate(context, R.layout.popup_in_match_bottom, null);
        // The custom view replaces the default toast view, so the text passed to makeText is not
        // displayed and is set again on tv_text below.
        toast.setView(view);

        ((ImageView) toast.getView().findViewById(R.id.iv_icon)).setImageResource(iconRes);
        ((TextView) toast.getView().findViewById(R.id.tv_text)).setText(text);

        // The y offset is 10 dp converted to pixels, which keeps the toast slightly above the
        // bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, AppUtil.dp2px(context, 10f));
        return toast;
    }
}
