/*
 * Binds the five views of a CarFeelTaskAdapter row into its holder's fields and clears them again
 * in unbind.
 */
package com.zalvino.student.carfeel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class CarFeelTaskAdapter$VH_ViewBinding implements Unbinder {
  private CarFeelTaskAdapter.VH target;

  @UiThread
  public CarFeelTaskAdapter$VH_ViewBinding(CarFeelTaskAdapter.VH target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or has another type, and the
    // quoted text names the field in that error.
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_result_tag = Utils.findRequiredViewAsType(source, R.id.tv_result_tag, "field 'tv_result_tag'", TextView.class);
    target.tv_study_number = Utils.findRequiredViewAsType(source, R.id.tv_study_number, "field 'tv_study_number'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_result_state = Utils.findRequiredViewAsType(source, R.id.tv_result_state, "field 'tv_result_state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarFeelTaskAdapter.VH target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_pic = null;
    target.tv_result_tag = null;
    target.tv_study_number = null;
    target.tv_name = null;
    target.tv_result_state = null;
  }
}
