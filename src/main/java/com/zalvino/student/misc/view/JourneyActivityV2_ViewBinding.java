/*
 * Wires JourneyActivityV2's tblayout and vp fields by finding their views by id under a root view,
 * and nulls them again on unbind. unbind can run only once per binding; a second call throws.
 */
package com.zalvino.student.misc.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class JourneyActivityV2_ViewBinding implements Unbinder {
  private JourneyActivityV2 target;

  @UiThread
  public JourneyActivityV2_ViewBinding(JourneyActivityV2 target) {
    // The activity's decor view serves as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JourneyActivityV2_ViewBinding(JourneyActivityV2 target, View source) {
    this.target = target;

    target.tblayout = Utils.findRequiredViewAsType(source, R.id.tblayout, "field 'tblayout'", TabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JourneyActivityV2 target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tblayout = null;
    target.vp = null;
  }
}
