/*
 * Chains actions on one selected view under a fixed root. id changes the selection, and each other
 * call acts on the current selection and returns this, so calls read as one sequence. Calls that
 * need a TextView or ImageView skip other views silently.
 */
package com.baijiayun.groupclassui.base;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;

/**
 * Chainable view lookup: id(...) selects a view under the root, the other calls act on it.
 */
public class QueryPlus {
    private final View root;
    /**
     * The current selection; it starts as the root, so calls made before any id act on the root
     * itself.
     */
    private View view;

    protected QueryPlus(View root) {
        this.root = root;
        this.view = root;
    }

    public static QueryPlus with(View root) {
        return new QueryPlus(root);
    }

    public QueryPlus id(int id) {
        // Always searches under the root, not under the previous selection; an unknown id leaves
        // null, and the guarded calls below then do nothing.
        view = root.findViewById(id);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view() {
        return (T) view;
    }

    public QueryPlus clicked(View.OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
        return this;
    }

    public Observable<Object> clicks() {
        return RxView.clicks(view);
    }

    public QueryPlus image(int resId) {
        if (view instanceof ImageView) ((ImageView) view).setImageResource(resId);
        return this;
    }

    public QueryPlus text(CharSequence text) {
        if (view instanceof TextView) ((TextView) view).setText(text);
        return this;
    }

    public QueryPlus text(int resId) {
        if (view instanceof TextView) ((TextView) view).setText(resId);
        return this;
    }

    public QueryPlus textColor(int colorResId) {
        // Takes a colour resource id, which is resolved through the view's context, not a colour
        // value.
        if (view instanceof TextView) ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), colorResId));
        return this;
    }

    public QueryPlus visibility(int visibility) {
        if (view != null) view.setVisibility(visibility);
        return this;
    }

    public QueryPlus visible() {
        return visibility(View.VISIBLE);
    }

    public QueryPlus invisible() {
        return visibility(View.INVISIBLE);
    }

    public QueryPlus gone() {
        return visibility(View.GONE);
    }

    public QueryPlus enable(boolean enable) {
        if (view != null) view.setEnabled(enable);
        return this;
    }
}
