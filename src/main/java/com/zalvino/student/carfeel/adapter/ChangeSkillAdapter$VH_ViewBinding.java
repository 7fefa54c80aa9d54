/*
 * Binds the six views of a ChangeSkillAdapter row into its holder's fields and clears them again
 * in unbind.
 */
package com.zalvino.student.carfeel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class ChangeSkillAdapter$VH_ViewBinding implements Unbinder {
  private ChangeSkillAdapter.VH target;

  @UiThread
  public ChangeSkillAdapter$VH_ViewBinding(ChangeSkillAdapter.VH target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or has another type, and the
    // quoted text names the field in that error.
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", RelativeLayout.class);
    // iv_pic is looked up under the iv_icon id, matching the @BindView on the holder field.
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_pic'", ImageView.class);
    target.iv_check = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'iv_check'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_last_study_score = Utils.findRequiredViewAsType(source, R.id.tv_last_study_score, "field 'tv_last_study_score'", TextView.class);
    target.tv_skill_type = Utils.findRequiredViewAsType(source, R.id.tv_skill_type, "field 'tv_skill_type'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeSkillAdapter.VH target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parent = null;
    target.iv_pic = null;
    target.iv_check = null;
    target.tv_title = null;
    target.tv_last_study_score = null;
    target.tv_skill_type = null;
  }
}
