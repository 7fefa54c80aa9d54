package com.zalvino.student.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvino.student.common.base.view.BaseActivity;

/**
 * A bare screen for tests and the start command (test side only, declared to the package manager by
 * AppHost.openFragment): shows the fragment whose class the extra names, with the extra's arguments,
 * for fragments that no screen of the app opens.
 */
public class FragmentHost extends BaseActivity {

    static final String FRAGMENT = "fragment";
    static final String ARGUMENTS = "arguments";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT), getIntent().getBundleExtra(ARGUMENTS));
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
    }
}
