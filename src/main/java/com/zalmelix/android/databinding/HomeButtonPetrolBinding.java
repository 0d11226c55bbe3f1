/*
 * Declares the binding for the home_button_petrol layout, exposing its imageButton view and the
 * bound StoreLocationViewModel, while a subclass implements setModel and the view updates. Each
 * inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.home_button_petrol, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.home.StoreLocationViewModel;

public abstract class HomeButtonPetrolBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageButton;

    /**
     * Last model given to setModel and returned by getModel; null until one is set.
     */
    @Bindable
    protected StoreLocationViewModel mModel;

    /**
     * imageButton arrives already found in the inflated layout by the subclass and is assigned
     * once here.
     */
    protected HomeButtonPetrolBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageButton = imageButton;
    }

    /**
     * The subclass stores the model here and schedules a rebind of the views.
     */
    public abstract void setModel(@Nullable StoreLocationViewModel storeLocationViewModel);

    @Nullable
    public StoreLocationViewModel getModel() {
        return this.mModel;
    }

    @NonNull
    public static HomeButtonPetrolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HomeButtonPetrolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds because inflateInternal builds the binding registered for
        // R.layout.home_button_petrol.
        return (HomeButtonPetrolBinding) ViewDataBinding.inflateInternal(inflater, R.layout.home_button_petrol, root, attachToRoot, component);
    }

    @NonNull
    public static HomeButtonPetrolBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HomeButtonPetrolBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and not attached, so the caller must place the root view in a hierarchy
        // itself.
        return (HomeButtonPetrolBinding) ViewDataBinding.inflateInternal(inflater, R.layout.home_button_petrol, null, false, component);
    }

    public static HomeButtonPetrolBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HomeButtonPetrolBinding bind(@NonNull View view, @Nullable Object component) {
        // view should be the root of a home_button_petrol layout, otherwise the binding returned
        // will not match this class.
        return (HomeButtonPetrolBinding) bind(component, view, R.layout.home_button_petrol);
    }
}
