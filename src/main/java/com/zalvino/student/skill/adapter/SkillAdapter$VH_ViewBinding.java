/*
 * Binds the four views of one row in SkillAdapter to its view holder's fields and clears them
 * again in unbind(), which may be called only once.
 */
package com.zalvino.student.skill.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class SkillAdapter$VH_ViewBinding implements Unbinder {
  private SkillAdapter.VH target;

  @UiThread
  public SkillAdapter$VH_ViewBinding(SkillAdapter.VH target, View source) {
    this.target = target;

    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillAdapter.VH target = this.target;
    // A null target means unbind() has already run, so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_icon = null;
    target.tv_name = null;
    target.tv_content = null;
    target.tv_state = null;
  }
}
