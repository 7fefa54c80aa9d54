/*
 * Butter Knife view binding for SkillSubjectItemFragment. The constructor finds five required
 * views and stores them in the fragment's fields, then routes clicks on the detail text to the
 * fragment's onClick through a debouncing listener. It keeps that clickable view so unbind() can
 * detach the listener after clearing the fields. The constructor must run first, and unbind() may
 * run once.
 */
package com.zalvino.student.skill.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class SkillSubjectItemFragment_ViewBinding implements Unbinder {
    private SkillSubjectItemFragment target;

    /**
     * This holds the view that received the click listener, so unbind() can remove the listener
     * later without looking the view up again.
     */
    private View view7f090502;

    @UiThread
    public SkillSubjectItemFragment_ViewBinding(final SkillSubjectItemFragment target, View source) {
        this.target = target;

        View view;
        target.ry_vaildata = Utils.findRequiredViewAsType(source, R.id.ry_vaildata, "field 'ry_vaildata'", RelativeLayout.class);
        target.ry_normal = Utils.findRequiredViewAsType(source, R.id.ry_normal, "field 'ry_normal'", RelativeLayout.class);
        target.ry = Utils.findRequiredViewAsType(source, R.id.ry, "field 'ry'", RecyclerView.class);
        target.tv_dynamic1 = Utils.findRequiredViewAsType(source, R.id.tv_dynamic1, "field 'tv_dynamic1'", TextView.class);
        target.tv_dynamic2 = Utils.findRequiredViewAsType(source, R.id.tv_dynamic2, "field 'tv_dynamic2'", TextView.class);
        // findRequiredView only checks that the view exists; no cast is needed because only its
        // click listener is set.
        view = Utils.findRequiredView(source, R.id.tv_dynamic1_detail, "method 'onClick'");
        view7f090502 = view;
        // Butter Knife's DebouncingOnClickListener collapses rapid repeated clicks into one, so a
        // double tap does not open the account screen twice.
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
        SkillSubjectItemFragment target = this.target;
        // A repeated unbind() finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ry_vaildata = null;
        target.ry_normal = null;
        target.ry = null;
        target.tv_dynamic1 = null;
        target.tv_dynamic2 = null;

        // Removing the listener drops the anonymous class's reference to the fragment, which it
        // captured through target.
        view7f090502.setOnClickListener(null);
        view7f090502 = null;
    }
}
