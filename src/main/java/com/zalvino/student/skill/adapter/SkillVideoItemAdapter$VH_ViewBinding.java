/*
 * Wires the five views of a SkillVideoItemAdapter row holder to the views found by id in the row
 * layout and nulls them again on unbind. They are an icon, a state label, the root container, a
 * state image and a name. The constructor fills all fields at once, and unbind may run only once.
 */
package com.zalvino.student.skill.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class SkillVideoItemAdapter$VH_ViewBinding implements Unbinder {
  private SkillVideoItemAdapter.VH target;

  @UiThread
  public SkillVideoItemAdapter$VH_ViewBinding(SkillVideoItemAdapter.VH target, View source) {
    this.target = target;

    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    // The view with id parent must be a RelativeLayout; another view type there makes this lookup
    // throw.
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", RelativeLayout.class);
    target.iv_skill_state = Utils.findRequiredViewAsType(source, R.id.iv_skill_state, "field 'iv_skill_state'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillVideoItemAdapter.VH target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_icon = null;
    target.tv_state = null;
    target.parent = null;
    target.iv_skill_state = null;
    target.tv_name = null;
  }
}
