/*
 * Base fragment that wraps the subclass's layout in a FrameLayout root. onCreateView makes the
 * root, calls the onCreateView(Bundle) hook where subclasses call setContentView, and returns the
 * root. View lookups search only the current content view.
 */
package com.baijiayun.basic.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment base: subclasses build their view in onCreateView(Bundle) with setContentView.
 */
public class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected LayoutInflater mInflater;
    private FrameLayout mRootView;
    private View mContentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        // The root and inflater exist only from here on, so setContentView works from the
        // onCreateView(Bundle) hook onwards; before that, both are null.
        mRootView = new FrameLayout(inflater.getContext());
        onCreateView(savedInstanceState);
        return mRootView;
    }

    protected void onCreateView(Bundle savedInstanceState) {
    }

    public void setContentView(int layoutResId) {
        // Inflating against the root without attaching applies the layout's FrameLayout
        // parameters; the next call then adds the view.
        setContentView(mInflater.inflate(layoutResId, mRootView, false));
    }

    public void setContentView(View view) {
        // Replaces any earlier content view.
        mRootView.removeAllViews();
        mRootView.addView(view);
        mContentView = view;
    }

    public View getContentView() {
        return mContentView;
    }

    public View findViewById(int id) {
        // Null until a content view is set.
        return mContentView == null ? null : mContentView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }
}
