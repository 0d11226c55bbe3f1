/*
 * Declares the binding type for the home_your_next_shop_header layout, with a HomeViewModel held
 * in the bindable mModel field. The inflate overloads create the view from
 * R.layout.home_your_next_shop_header, and the bind overloads attach to a view that already
 * exists. The shorter overloads fill in DataBindingUtil's default component. setModel is left to a
 * concrete subclass.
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

public abstract class HomeYourNextShopHeaderBinding extends ViewDataBinding {

    /**
     * The concrete subclass chooses how many objects it observes locally.
     */
    protected HomeYourNextShopHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static HomeYourNextShopHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomeYourNextShopHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HomeYourNextShopHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Casts the result of ViewDataBinding.inflateInternal to this type; the parent and
        // attachToRoot arguments are passed through unchanged.
        return (HomeYourNextShopHeaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.home_your_next_shop_header, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static HomeYourNextShopHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Uses no parent and does not attach, so the caller places the returned root view.
        return (HomeYourNextShopHeaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.home_your_next_shop_header, null, false, component);
    }

    public static HomeYourNextShopHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HomeYourNextShopHeaderBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Builds the binding for a view that was already inflated from this layout.
        return (HomeYourNextShopHeaderBinding)bind(component, view, R.layout.home_your_next_shop_header);
    }

    public abstract void setModel(@Nullable HomeViewModel model);

    @Nullable
    public HomeViewModel getModel() {
        return mModel;
    }

    @Bindable
    protected HomeViewModel mModel;
}
