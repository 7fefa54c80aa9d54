/*
 * Wires the two text views of a SkillSubjectchildItemAdapter row holder to the views found by id
 * in the row layout, and nulls them again on unbind. The constructor fills the holder's fields at
 * once; unbind may then run once.
 */
package com.zalvino.student.skill.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class SkillSubjectchildItemAdapter$VH_ViewBinding implements Unbinder {
  private SkillSubjectchildItemAdapter.VH target;

  @UiThread
  public SkillSubjectchildItemAdapter$VH_ViewBinding(SkillSubjectchildItemAdapter.VH target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from this row layout or the view found is
    // not a TextView, so a layout change surfaces here.
    target.tv_skill_1 = Utils.findRequiredViewAsType(source, R.id.tv_skill_1, "field 'tv_skill_1'", TextView.class);
    target.tv_skill_1_state = Utils.findRequiredViewAsType(source, R.id.tv_skill_1_state, "field 'tv_skill_1_state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillSubjectchildItemAdapter.VH target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_skill_1 = null;
    target.tv_skill_1_state = null;
  }
}
