/*
 * Looks up two views by id in the given root and stores them in the fragment's fields when
 * constructed, then nulls those fields in unbind so the fragment stops holding the views.
 */
package com.zalvino.student.carfeel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView;

/**
 * Written by hand in the form ButterKnife generates (no annotation processor runs): binds the
 * fragment's @BindView fields rv_data and tv_header_title.
 */
public class CarFeelFragment_ViewBinding implements Unbinder {
  private CarFeelFragment target;

  @UiThread
  public CarFeelFragment_ViewBinding(CarFeelFragment target, View source) {
    this.target = target;

    // Throws when the id is missing from source or the view has another type; the quoted text
    // names the field in that error.
    target.rv_data = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rv_data'", XRecyclerView.class);
    target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarFeelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail at the check above.
    this.target = null;

    target.rv_data = null;
    target.tv_header_title = null;
  }
}
