/*
 * Binds the five row views of a SpecialStudyStartAdapter.VH from its item view, and nulls them
 * again in unbind, which can run only once.
 */
package com.zalvino.student.specialstudy.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class SpecialStudyStartAdapter$VH_ViewBinding implements Unbinder {
  private SpecialStudyStartAdapter.VH target;

  @UiThread
  public SpecialStudyStartAdapter$VH_ViewBinding(SpecialStudyStartAdapter.VH target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated item layout.
    target.tv_position = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tv_position'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.tv_tag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tv_tag'", TextView.class);
    // v_line is kept as a plain View, so no cast is needed.
    target.v_line = Utils.findRequiredView(source, R.id.v_line, "field 'v_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialStudyStartAdapter.VH target = this.target;
    // The target is null only after an earlier unbind, so repeating the call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_position = null;
    target.tv_title = null;
    target.tv_count = null;
    target.tv_tag = null;
    target.v_line = null;
  }
}
