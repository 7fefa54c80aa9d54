/*
 * Binds the six views of one row in SkillSubjectItemAdapter to its view holder's fields, including
 * a nested RecyclerView, and clears them again in unbind(), which may run only once.
 */
package com.zalvino.student.skill.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class SkillSubjectItemAdapter$VH_ViewBinding implements Unbinder {
  private SkillSubjectItemAdapter.VH target;

  @UiThread
  public SkillSubjectItemAdapter$VH_ViewBinding(SkillSubjectItemAdapter.VH target, View source) {
    this.target = target;

    target.ry_parent = Utils.findRequiredViewAsType(source, R.id.ry_parent, "field 'ry_parent'", RelativeLayout.class);
    target.tv_state_tag = Utils.findRequiredViewAsType(source, R.id.tv_state_tag, "field 'tv_state_tag'", TextView.class);
    target.tv_state_check = Utils.findRequiredViewAsType(source, R.id.tv_state_check, "field 'tv_state_check'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_skill_score = Utils.findRequiredViewAsType(source, R.id.tv_skill_score, "field 'tv_skill_score'", TextView.class);
    // This nested list is filled by the adapter in its bind step; only the view reference is
    // stored here.
    target.xry_data = Utils.findRequiredViewAsType(source, R.id.xry_data, "field 'xry_data'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing the target first makes any later unbind() call throw IllegalStateException.
    SkillSubjectItemAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the holder's fields are cleared; no listeners were attached by this class, so none need
    // removing.
    target.ry_parent = null;
    target.tv_state_tag = null;
    target.tv_state_check = null;
    target.tv_name = null;
    target.tv_skill_score = null;
    target.xry_data = null;
  }
}
