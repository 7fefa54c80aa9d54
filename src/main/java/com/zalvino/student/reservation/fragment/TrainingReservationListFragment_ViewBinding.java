/*
 * ButterKnife view binder for TrainingReservationListFragment: the constructor finds the three
 * views in the inflated layout by id and assigns them to the fragment's fields, throwing if any is
 * absent or of the wrong type. unbind clears those fields and its own target reference.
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

public class TrainingReservationListFragment_ViewBinding implements Unbinder {
  private TrainingReservationListFragment target;

  @UiThread
  public TrainingReservationListFragment_ViewBinding(TrainingReservationListFragment target,
      View source) {
    this.target = target;

    target.lay_refresh = Utils.findRequiredViewAsType(source, R.id.lay_refresh, "field 'lay_refresh'", TwinklingRefreshLayout.class);
    target.lay_multi_state_view = Utils.findRequiredViewAsType(source, R.id.lay_multi_state_view, "field 'lay_multi_state_view'", MultiStateView.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingReservationListFragment target = this.target;
    // A second unbind call finds target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lay_refresh = null;
    target.lay_multi_state_view = null;
    target.rv_list = null;
  }
}
