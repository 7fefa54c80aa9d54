/*
 * Connects the annotated fields and the click handler of SpecialStudyStartActivity to its layout.
 * The constructor looks up the subject label, the list and the back button in the source view and
 * assigns the two fields. It also routes clicks on the label and the back button to
 * target.onClick. unbind reverses each of these steps and may be called only once.
 */
package com.zalvino.student.specialstudy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvino.student.R;
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView;

public class SpecialStudyStartActivity_ViewBinding implements Unbinder {
  private SpecialStudyStartActivity target;

  private View tvSubjectView;
  private View btnBackView;

  @UiThread
  public SpecialStudyStartActivity_ViewBinding(SpecialStudyStartActivity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpecialStudyStartActivity_ViewBinding(final SpecialStudyStartActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id; the message names the field and the
    // method that need it.
    view = Utils.findRequiredView(source, R.id.tv_subject, "field 'tv_subject' and method 'onClick'");
    target.tv_subject = Utils.castView(view, R.id.tv_subject, "field 'tv_subject'", TextView.class);
    tvSubjectView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap does not toggle the subject twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.xry = Utils.findRequiredViewAsType(source, R.id.xry, "field 'xry'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialStudyStartActivity target = this.target;
    // A second call fails because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_subject = null;
    target.xry = null;

    // The listeners are removed so that the views stop holding references to the activity.
    tvSubjectView.setOnClickListener(null);
    tvSubjectView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
