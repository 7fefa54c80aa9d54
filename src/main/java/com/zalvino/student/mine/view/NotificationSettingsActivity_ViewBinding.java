/*
 * Wires NotificationSettingsActivity to its layout. The constructor looks up the
 * switch_notification view, stores it as a Switch in the activity and forwards each checked change
 * to onSwitchCheckedChanged. It then forwards clicks on btn_back to onClickBack through a
 * debouncing listener. The two view fields keep those views so that unbind can detach both
 * listeners and null the activity field, and unbind may run only once per binding.
 */
package com.zalvino.student.mine.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class NotificationSettingsActivity_ViewBinding implements Unbinder {
    private NotificationSettingsActivity target;

    private View view2131296378;
    private View view2131297337;

    @UiThread
    public NotificationSettingsActivity_ViewBinding(NotificationSettingsActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's whole
        // layout can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NotificationSettingsActivity_ViewBinding(final NotificationSettingsActivity target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.switch_notification, "field 'switch_notification' and method 'onSwitchCheckedChanged'");
        target.switch_notification = Utils.castView(view, R.id.switch_notification, "field 'switch_notification'", Switch.class);
        view2131297337 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onSwitchCheckedChanged(buttonView, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClickBack'");
        view2131296378 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationSettingsActivity target = this.target;
        // A second unbind call fails here, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switch_notification = null;

        ((CompoundButton) view2131297337).setOnCheckedChangeListener(null);
        view2131297337 = null;
        view2131296378.setOnClickListener(null);
        view2131296378 = null;
    }
}
