/*
 * Binds TimLimitDialog2's three annotated view fields by id and clears them again on unbind. The
 * one-argument constructor searches the dialog window's decor view, so the content view must
 * already be set. Each lookup throws if an id is missing or has the wrong type.
 */
package com.zalvino.student.timing.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class TimLimitDialog2_ViewBinding implements Unbinder {
  private TimLimitDialog2 target;

  @UiThread
  public TimLimitDialog2_ViewBinding(TimLimitDialog2 target) {
    // Uses the window's decor view as the root that the ids are searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimLimitDialog2_ViewBinding(TimLimitDialog2 target, View source) {
    this.target = target;

    target.dialog_hint = Utils.findRequiredViewAsType(source, R.id.dialog_hint, "field 'dialog_hint'", TextView.class);
    target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", Button.class);
    target.btn_comfirm = Utils.findRequiredViewAsType(source, R.id.btn_comfirm, "field 'btn_comfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimLimitDialog2 target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialog_hint = null;
    target.btn_close = null;
    target.btn_comfirm = null;
  }
}
