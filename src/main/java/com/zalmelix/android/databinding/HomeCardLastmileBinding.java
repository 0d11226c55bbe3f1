/*
 * Declares the binding type for the home_card_lastmile layout: it exposes the layout's views as
 * final fields, holds a LastmileCardModel for a concrete subclass to set, and offers factories
 * that either inflate the layout or bind an existing view. Both paths end in the library's inflate
 * or bind helpers keyed by R.layout.home_card_lastmile, which produce the concrete subclass.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.model.LastmileCardModel;
import com.zalmelix.android.app.view.WismoProgressView;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;

public abstract class HomeCardLastmileBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout buttonContainer;
    @NonNull
    public final PrimaryButtonGreen checkinButton;
    @NonNull
    public final View divider1;
    @NonNull
    public final View divider2;
    @NonNull
    public final TextView orderNumber;
    @NonNull
    public final TextView orderNumberHeading;
    @NonNull
    public final TextView orderTotal;
    @NonNull
    public final TextView orderTotalHeading;
    @NonNull
    public final WismoProgressView progress;
    @NonNull
    public final ConstraintLayout wismoLayout;
    @NonNull
    public final LinearLayout wismoLoadingLayoutDebug;
    @Bindable
    protected LastmileCardModel mViewModel;

    /**
     * Receives views already resolved by the subclass; the local field count passes straight to
     * the library base.
     */
    protected HomeCardLastmileBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout buttonContainer, PrimaryButtonGreen checkinButton, View divider1,
        View divider2, TextView orderNumber, TextView orderNumberHeading, TextView orderTotal,
        TextView orderTotalHeading, WismoProgressView progress, ConstraintLayout wismoLayout,
        LinearLayout wismoLoadingLayoutDebug) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonContainer = buttonContainer;
        this.checkinButton = checkinButton;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.orderNumber = orderNumber;
        this.orderNumberHeading = orderNumberHeading;
        this.orderTotal = orderTotal;
        this.orderTotalHeading = orderTotalHeading;
        this.progress = progress;
        this.wismoLayout = wismoLayout;
        this.wismoLoadingLayoutDebug = wismoLoadingLayoutDebug;
    }

    /**
     * Implemented by the concrete subclass, which stores the model and schedules a rebind.
     */
    public abstract void setViewModel(@Nullable LastmileCardModel viewModel);

    @Nullable
    public LastmileCardModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static HomeCardLastmileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the application-wide default binding
        // component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HomeCardLastmileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the layout and returns its binding; attachToRoot decides whether the new view
        // is added to root.
        return ViewDataBinding.<HomeCardLastmileBinding>inflateInternal(inflater, R.layout.home_card_lastmile, root, attachToRoot, component);
    }

    @NonNull
    public static HomeCardLastmileBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component, as the three-argument overload does.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HomeCardLastmileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes no parent and false, so the inflated root is not attached anywhere.
        return ViewDataBinding.<HomeCardLastmileBinding>inflateInternal(inflater, R.layout.home_card_lastmile, null, false, component);
    }

    public static HomeCardLastmileBinding bind(@NonNull View view) {
        // Binds an already inflated view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HomeCardLastmileBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from home_card_lastmile, since the result is cast to this type.
        return (HomeCardLastmileBinding)bind(component, view, R.layout.home_card_lastmile);
    }
}
