/*
 * A base layout whose constructors inflate the subclass's layout resource into this view, then
 * call initViews, and for the XML constructor call readAttributes afterwards. Subclasses supply
 * the resource id and the view lookups, while findView and showToast are shared helpers.
 */
package com.eldavik.gmp.hnjxy.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.toast.ToastUtil;

public abstract class AbsLinearLayout extends LinearLayout {

    public AbsLinearLayout(Context context) {
        super(context);
        // initViews runs inside the superclass constructor, before any subclass field
        // initializers, so a subclass field with an initializer would overwrite what initViews
        // assigned.
        inflateLayout();
    }

    public AbsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout();
        readAttributes(attrs);
    }

    public void readAttributes(AttributeSet attrs) {

    }

    private void inflateLayout() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(getLayoutResId(), this);

        initViews();
    }

    public abstract int getLayoutResId();

    public abstract void initViews();

    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void showToast(String msg) {
        ToastUtil.show(getContext(), msg);
    }

}
