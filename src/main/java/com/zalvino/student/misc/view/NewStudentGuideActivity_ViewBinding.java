/*
 * Connects NewStudentGuideActivity's annotated fields and back handler to its views through
 * ButterKnife's Unbinder contract. The constructor looks up each view by id, failing when one is
 * missing or of the wrong type, and installs the click listener. unbind reverses this and may run
 * only once.
 */
package com.zalvino.student.misc.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;

public class NewStudentGuideActivity_ViewBinding implements Unbinder {
  private NewStudentGuideActivity target;

  /**
   * The back button is kept so unbind can remove its listener.
   */
  private View view2131296378;

  @UiThread
  public NewStudentGuideActivity_ViewBinding(NewStudentGuideActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewStudentGuideActivity_ViewBinding(final NewStudentGuideActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the view is missing or of another
    // type.
    target.lay_multi_state_view = Utils.findRequiredViewAsType(source, R.id.lay_multi_state_view, "field 'lay_multi_state_view'", MultiStateView.class);
    target.rv_data = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rv_data'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClickBack'");
    view2131296378 = view;
    // Clicks go through ButterKnife's debouncing listener before reaching onClickBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewStudentGuideActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.lay_multi_state_view = null;
    target.rv_data = null;

    view2131296378.setOnClickListener(null);
    view2131296378 = null;
  }
}
