/*
 * Binds the tag text, upload button and nested task list of a SkillTaskProgressAdapter row into
 * its holder and clears them in unbind.
 */
package com.zalvino.student.carfeel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class SkillTaskProgressAdapter$VH_ViewBinding implements Unbinder {
  private SkillTaskProgressAdapter.VH target;

  @UiThread
  public SkillTaskProgressAdapter$VH_ViewBinding(SkillTaskProgressAdapter.VH target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or has another type.
    target.tv_tag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tv_tag'", TextView.class);
    target.tv_skill_upload = Utils.findRequiredViewAsType(source, R.id.tv_skill_upload, "field 'tv_skill_upload'", TextView.class);
    target.ry_task = Utils.findRequiredViewAsType(source, R.id.ry_task, "field 'ry_task'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillTaskProgressAdapter.VH target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_tag = null;
    target.tv_skill_upload = null;
    target.ry_task = null;
  }
}
