/*
 * Binds the title text and bottom divider of a popup list row to fields of
 * ClueTopicListPopupWindow.ListViewHolder for ButterKnife; unbind clears them again.
 */
package com.zalvino.student.clue.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class ClueTopicListPopupWindow$ListViewHolder_ViewBinding implements Unbinder {
    private ClueTopicListPopupWindow.ListViewHolder target;

    @UiThread
    public ClueTopicListPopupWindow$ListViewHolder_ViewBinding(ClueTopicListPopupWindow.ListViewHolder target, View source) {
        this.target = target;

        // findRequiredView throws if the id is missing from the row layout, so both views must
        // exist in it.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.lay_bottom_line = Utils.findRequiredView(source, R.id.lay_bottom_line, "field 'lay_bottom_line'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ClueTopicListPopupWindow.ListViewHolder target = this.target;
        // A second unbind throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.lay_bottom_line = null;
    }
}
