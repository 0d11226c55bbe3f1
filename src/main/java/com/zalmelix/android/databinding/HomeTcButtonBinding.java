/*
 * Declares the binding type for the home_tc_button layout, with the HomeViewModel held in the
 * bindable mModel field that getModel returns. Static inflate methods create the view and its
 * binding, and bind methods attach a binding to an existing view; the shorter overloads use the
 * default DataBindingComponent. A concrete subclass supplies setModel.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.home.HomeViewModel;

public abstract class HomeTcButtonBinding extends ViewDataBinding {

    /**
     * _localFieldCount is the number of objects the subclass observes; HomeTcButtonBindingImpl
     * passes 0.
     */
    protected HomeTcButtonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static HomeTcButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the parent is used only for layout parameters and the view is
        // not added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomeTcButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HomeTcButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return (HomeTcButtonBinding)ViewDataBinding.inflateInternal(inflater, R.layout.home_tc_button, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static HomeTcButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent, so the caller must add the returned root view to a hierarchy.
        return (HomeTcButtonBinding)ViewDataBinding.inflateInternal(inflater, R.layout.home_tc_button, null, false, component);
    }

    public static HomeTcButtonBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HomeTcButtonBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Binds a view already inflated from home_tc_button instead of inflating a new one.
        return (HomeTcButtonBinding)bind(component, view, R.layout.home_tc_button);
    }

    /**
     * The subclass stores the model and schedules a rebind.
     */
    public abstract void setModel(@Nullable HomeViewModel model);

    @Nullable
    public HomeViewModel getModel() {
        return mModel;
    }

    @Bindable
    protected HomeViewModel mModel;
}
