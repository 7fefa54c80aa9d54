/*
 * Wires the seven views of a TrainSkillOptionSelectedAdapter option row to the views found by id
 * in the row layout and nulls them again on unbind. The views are an image inside a card, a text
 * message, and two pairs of background and state images, one pair for each option type the adapter
 * shows. The constructor fills all fields at once, and unbind may run only once.
 */
package com.zalvino.student.skill.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class TrainSkillOptionSelectedAdapter$VH_ViewBinding implements Unbinder {
  private TrainSkillOptionSelectedAdapter.VH target;

  @UiThread
  public TrainSkillOptionSelectedAdapter$VH_ViewBinding(TrainSkillOptionSelectedAdapter.VH target,
      View source) {
    this.target = target;

    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    // carview must be a CardView; the adapter shows it only for type 0 options.
    target.carview = Utils.findRequiredViewAsType(source, R.id.carview, "field 'carview'", CardView.class);
    target.tv_msg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tv_msg'", TextView.class);
    // iv_option_bg and iv_option_state serve type 0 rows; the two views after them serve type 1
    // rows.
    target.iv_option_bg = Utils.findRequiredViewAsType(source, R.id.iv_option_bg, "field 'iv_option_bg'", ImageView.class);
    target.iv_option_state = Utils.findRequiredViewAsType(source, R.id.iv_option_state, "field 'iv_option_state'", ImageView.class);
    target.iv_option2_bg = Utils.findRequiredViewAsType(source, R.id.iv_option2_bg, "field 'iv_option2_bg'", ImageView.class);
    target.iv_option_state2 = Utils.findRequiredViewAsType(source, R.id.iv_option_state2, "field 'iv_option_state2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainSkillOptionSelectedAdapter.VH target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_icon = null;
    target.carview = null;
    target.tv_msg = null;
    target.iv_option_bg = null;
    target.iv_option_state = null;
    target.iv_option2_bg = null;
    target.iv_option_state2 = null;
  }
}
