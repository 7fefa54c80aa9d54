/*
 * Binding class that ButterKnife.bind creates for SkillFragment: the constructor stores the
 * vertical pager in vvp, and unbind clears it.
 */
package com.zalvino.student.skill.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;
import com.zalvino.student.skill.widget.VerticalViewPager;

public class SkillFragment_ViewBinding implements Unbinder {
  private SkillFragment target;

  @UiThread
  public SkillFragment_ViewBinding(SkillFragment target, View source) {
    this.target = target;

    // Throws if the view has no child with id vvp or that child is not a VerticalViewPager.
    target.vvp = Utils.findRequiredViewAsType(source, R.id.vvp, "field 'vvp'", VerticalViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillFragment target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vvp = null;
  }
}
