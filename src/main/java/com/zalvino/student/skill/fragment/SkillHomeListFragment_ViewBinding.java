/*
 * Binding class that ButterKnife.bind creates for SkillHomeListFragment. The constructor fills the
 * pager, the top hint, the dot row, the header layout and the four header text fields from the
 * inflated view. unbind nulls the same eight fields, and after that the null check in changeUi
 * keeps it from touching the hint.
 */
package com.zalvino.student.skill.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class SkillHomeListFragment_ViewBinding implements Unbinder {
  private SkillHomeListFragment target;

  @UiThread
  public SkillHomeListFragment_ViewBinding(SkillHomeListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different class. A
    // layout edit that drops one of these ids therefore fails at bind time, not when the field is
    // first used.
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.ry_top_hint = Utils.findRequiredViewAsType(source, R.id.ry_top_hint, "field 'ry_top_hint'", RelativeLayout.class);
    target.ly_dot = Utils.findRequiredViewAsType(source, R.id.ly_dot, "field 'ly_dot'", LinearLayout.class);
    target.ry_skill_head = Utils.findRequiredViewAsType(source, R.id.ry_skill_head, "field 'ry_skill_head'", RelativeLayout.class);
    target.tv_skill_tag_name = Utils.findRequiredViewAsType(source, R.id.tv_skill_tag_name, "field 'tv_skill_tag_name'", TextView.class);
    target.tv_skill_vail_score = Utils.findRequiredViewAsType(source, R.id.tv_skill_vail_score, "field 'tv_skill_vail_score'", TextView.class);
    target.tv_skill_score = Utils.findRequiredViewAsType(source, R.id.tv_skill_score, "field 'tv_skill_score'", TextView.class);
    target.tv_skill_vail = Utils.findRequiredViewAsType(source, R.id.tv_skill_vail, "field 'tv_skill_vail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillHomeListFragment target = this.target;
    // The nulled target marks the binding as already used, so unbinding twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.ry_top_hint = null;
    target.ly_dot = null;
    target.ry_skill_head = null;
    target.tv_skill_tag_name = null;
    target.tv_skill_vail_score = null;
    target.tv_skill_score = null;
    target.tv_skill_vail = null;
  }
}
