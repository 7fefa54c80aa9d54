/*
 * Binding class that ButterKnife.bind creates for SkillHomeListItemFragment: the constructor
 * stores the RecyclerView found by id ry in the fragment, and unbind clears it.
 */
package com.zalvino.student.skill.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class SkillHomeListItemFragment_ViewBinding implements Unbinder {
  private SkillHomeListItemFragment target;

  @UiThread
  public SkillHomeListItemFragment_ViewBinding(SkillHomeListItemFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with id ry or that view is not a RecyclerView.
    target.ry = Utils.findRequiredViewAsType(source, R.id.ry, "field 'ry'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillHomeListItemFragment target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ry = null;
  }
}
