/*
 * Abstract binding for the settings button layout. Its static inflate and bind entry points load
 * or wrap home_settings_button and return the binding type for it, and it holds the HomeViewModel
 * that the layout reads. Overloads without a component argument fall back to DataBindingUtil's
 * default component.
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

public abstract class HomeSettingsButtonBinding extends ViewDataBinding {

    @NonNull
    public static HomeSettingsButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static HomeSettingsButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates home_settings_button and builds its binding; root is the parent only when
        // attachToRoot is true, and otherwise supplies layout parameters.
        return ViewDataBinding.<HomeSettingsButtonBinding>inflateInternal(inflater, com.zalmelix.android.R.layout.home_settings_button, root, attachToRoot, component);
    }public static HomeSettingsButtonBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HomeSettingsButtonBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view that is already inflated; the cast assumes it came from
        // home_settings_button.
        return (HomeSettingsButtonBinding)bind(component, view, com.zalmelix.android.R.layout.home_settings_button);
    }protected HomeSettingsButtonBinding(Object _bindingComponent, View _root, int _localFieldCount){
        super(_bindingComponent, _root, _localFieldCount);
    }
    @Nullable
    public com.zalmelix.android.app.home.HomeViewModel getModel() { return mModel; }

    /**
     * Left abstract so the concrete binding can set dirty bits and request a rebind.
     */
    public abstract void setModel(@Nullable com.zalmelix.android.app.home.HomeViewModel Model);

    @NonNull
    public static HomeSettingsButtonBinding inflate(@NonNull LayoutInflater inflater){
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HomeSettingsButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component){
        // No parent is given, so the root is neither attached nor given parent layout parameters.
        return ViewDataBinding.<HomeSettingsButtonBinding>inflateInternal(inflater, com.zalmelix.android.R.layout.home_settings_button, null, false, component);
    }
    /**
     * Bindable model property, announced under id 20 whenever setModel runs.
     */
    @Bindable
    protected com.zalmelix.android.app.home.HomeViewModel mModel;
}
