/*
 * Butter Knife view binding for SkillSubjectFragment: the constructor finds four required views in
 * the given root view, casts each one and stores it in a fragment field, and unbind() later sets
 * those fields back to null. The constructor must run first, and unbind() may be called once.
 */
package com.zalvino.student.skill.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class SkillSubjectFragment_ViewBinding implements Unbinder {
  private SkillSubjectFragment target;

  @UiThread
  public SkillSubjectFragment_ViewBinding(SkillSubjectFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the view tree or the view has a
    // different type, and the quoted field name is used in that error message.
    target.vp = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'vp'", ViewPager.class);
    target.ry_top_hint = Utils.findRequiredViewAsType(source, R.id.ry_top_hint, "field 'ry_top_hint'", RelativeLayout.class);
    target.ly_dot = Utils.findRequiredViewAsType(source, R.id.ly_dot, "field 'ly_dot'", LinearLayout.class);
    target.iv_ = Utils.findRequiredViewAsType(source, R.id.iv_, "field 'iv_'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillSubjectFragment target = this.target;
    // A second unbind() reaches this check with a null target and throws, so the fields are
    // cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.ry_top_hint = null;
    target.ly_dot = null;
    target.iv_ = null;
  }
}
