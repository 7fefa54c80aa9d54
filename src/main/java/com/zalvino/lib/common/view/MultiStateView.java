/*
 * Switches a FrameLayout between its own children and three notice views for error, empty and
 * loading. Every child added through addView while addingStateView is false is recorded as
 * content, so children from a layout become content, while notices are added with that flag set
 * and kept in their own fields. setViewState stores the state and sets the visibility of all
 * content and notice views in one pass, creating the requested notice lazily through getView. The
 * error and empty click listeners are stored so that notices made or replaced later still get
 * them.
 */
package com.zalvino.lib.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame that shows one of four states: the content (the children given in the layout), an
 * error notice, an empty notice or a loading spinner. The notices are made in code unless the
 * app gives its own views with {@link #setViewForState}.
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    /**
     * Content children in the order they were added; the first one is what getView returns for the
     * content state.
     */
    private final List<View> contentViews = new ArrayList<>();
    private View errorView;
    private View emptyView;
    private View loadingView;
    /**
     * Set only around the addView call in setViewForState, so the override below does not record a
     * notice as content.
     */
    private boolean addingStateView = false;
    private int viewState = VIEW_STATE_CONTENT;
    private View.OnClickListener emptyClickListener;
    private View.OnClickListener errorClickListener;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The other ViewGroup addView overloads pass on to this three-argument one, so children added
     * by layout inflation and by code both arrive here.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (!addingStateView) {
            contentViews.add(child);
            // A content child added while a notice is showing starts hidden, so it does not
            // overlap the notice.
            child.setVisibility(viewState == VIEW_STATE_CONTENT ? VISIBLE : GONE);
        }
    }

    @Override
    public void removeView(View view) {
        // Drops the view from the content list before detaching it, so later state changes no
        // longer touch its visibility.
        contentViews.remove(view);
        super.removeView(view);
    }

    /** One of VIEW_STATE_CONTENT (0), _ERROR (1), _EMPTY (2), _LOADING (3). */
    public void setViewState(int state) {
        // Values outside 0 to 3 are ignored and the current state is kept.
        if (state < VIEW_STATE_CONTENT || state > VIEW_STATE_LOADING) {
            return;
        }
        viewState = state;
        // getView creates a notice on first use, so switching to e.g. LOADING before any loading
        // view exists builds the default spinner and adds it as a child before the visibilities
        // are set.
        View stateView = state == VIEW_STATE_CONTENT ? null : getView(state);
        for (View content : contentViews) {
            content.setVisibility(state == VIEW_STATE_CONTENT ? VISIBLE : GONE);
        }
        // Notices not yet created are null and skipped; only the one matching the state becomes
        // visible.
        for (View v : new View[]{errorView, emptyView, loadingView}) {
            if (v != null) {
                v.setVisibility(v == stateView ? VISIBLE : GONE);
            }
        }
    }

    public int getViewState() {
        return viewState;
    }

    /** The view shown for a state (made on first use); for CONTENT the first content child. */
    public View getView(int state) {
        switch (state) {
            case VIEW_STATE_ERROR:
                if (errorView == null) {
                    setViewForState(makeNotice("加载失败，点击重试"), VIEW_STATE_ERROR);
                }
                return errorView;
            case VIEW_STATE_EMPTY:
                if (emptyView == null) {
                    setViewForState(makeNotice("暂无数据"), VIEW_STATE_EMPTY);
                }
                return emptyView;
            case VIEW_STATE_LOADING:
                if (loadingView == null) {
                    ProgressBar progressBar = new ProgressBar(getContext());
                    FrameLayout box = new FrameLayout(getContext());
                    box.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    setViewForState(box, VIEW_STATE_LOADING);
                }
                return loadingView;
            default:
                // The content state, and any other number, returns the first content child, or
                // null when there is none.
                return contentViews.isEmpty() ? null : contentViews.get(0);
        }
    }

    /** Uses the app's own view for the error, empty or loading state. */
    public void setViewForState(View view, int state) {
        View old;
        switch (state) {
            case VIEW_STATE_ERROR:
                old = errorView;
                errorView = view;
                // Reapplies the stored listener so a replacement notice keeps the same tap action
                // as the one it replaces.
                view.setOnClickListener(errorClickListener);
                break;
            case VIEW_STATE_EMPTY:
                old = emptyView;
                emptyView = view;
                view.setOnClickListener(emptyClickListener);
                break;
            case VIEW_STATE_LOADING:
                old = loadingView;
                loadingView = view;
                break;
            // Content and unknown states cannot be replaced, and the view is not added.
            default:
                return;
        }
        if (old != null) {
            // Calls super.removeView to skip this class's override, since an old notice was never
            // in contentViews.
            super.removeView(old);
        }
        addingStateView = true;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addingStateView = false;
        // A new notice shows at once only if its state is the current one, e.g. replacing the
        // loading view while loading.
        view.setVisibility(state == viewState ? VISIBLE : GONE);
    }

    /** A tap on the empty notice runs the listener (e.g. reload). */
    public void addEmptyClickListener(View.OnClickListener listener) {
        emptyClickListener = listener;
        if (emptyView != null) {
            emptyView.setOnClickListener(listener);
        }
    }

    /** A tap on the error notice runs the listener (e.g. retry). */
    public void addErrorClickListener(View.OnClickListener listener) {
        errorClickListener = listener;
        if (errorView != null) {
            errorView.setOnClickListener(listener);
        }
    }

    private View makeNotice(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
