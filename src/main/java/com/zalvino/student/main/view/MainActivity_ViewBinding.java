/*
 * Binds MainActivity's pager and bottom bar by view ID through ButterKnife's helper, which fails
 * when a view is missing or of the wrong type; unbind clears both fields again.
 */
package com.zalvino.student.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;
import com.zalvino.student.mine.widget.NoscrollVieWPager;
import com.zalvino.student.new_ui.view.MainBottomView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;
    target.view_page = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'view_page'", NoscrollVieWPager.class);
    target.mtn = Utils.findRequiredViewAsType(source, R.id.mtn, "field 'mtn'", MainBottomView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call hits the check above.
    this.target = null;
    target.view_page = null;
    target.mtn = null;
  }
}
