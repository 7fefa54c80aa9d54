/*
 * Looks up the practical reservation fragment's refresh layout, state view and reservation list by
 * id in the inflated layout and assigns them to its fields; unbind clears them.
 */
package com.zalvino.student.reservation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;

public class TrainingReservationFragment_ViewBinding implements Unbinder {
  private TrainingReservationFragment target;

  @UiThread
  public TrainingReservationFragment_ViewBinding(TrainingReservationFragment target,
      View source) {
    this.target = target;

    // Each lookup must find a view of the given type, otherwise it fails with a message that names
    // the field.
    target.lay_refresh = Utils.findRequiredViewAsType(source, R.id.lay_refresh, "field 'lay_refresh'", TwinklingRefreshLayout.class);
    target.lay_multi_state_view = Utils.findRequiredViewAsType(source, R.id.lay_multi_state_view, "field 'lay_multi_state_view'", MultiStateView.class);
    target.rv_reserve = Utils.findRequiredViewAsType(source, R.id.rv_reserve, "field 'rv_reserve'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingReservationFragment target = this.target;
    // Binding is one-shot: the target is cleared below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lay_refresh = null;
    target.lay_multi_state_view = null;
    target.rv_reserve = null;
  }
}
