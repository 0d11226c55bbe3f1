/*
 * Declares the binding for the home_button_messages layout: it holds the four views found in that
 * layout and the bound HomeViewModel, while a subclass supplies setModel and the actual view
 * updates. Each inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.home_button_messages, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.home.HomeViewModel;

public abstract class HomeButtonMessagesBinding extends ViewDataBinding {

    @NonNull
    public final TextView cardMessagesCounter;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView imageButton;

    @NonNull
    public final TextView text;

    /**
     * Last model given to setModel, read by getModel and by the subclass when it rebinds; null
     * until a model is set.
     */
    @Bindable
    protected HomeViewModel mModel;

    /**
     * Receives views the subclass has already found in the inflated layout, so each public view
     * field is assigned once here and then stays fixed.
     */
    protected HomeButtonMessagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView cardMessagesCounter, ImageView icon, ImageView imageButton, TextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardMessagesCounter = cardMessagesCounter;
        this.icon = icon;
        this.imageButton = imageButton;
        this.text = text;
    }

    /**
     * The subclass stores the model here and schedules a rebind so the views pick it up.
     */
    public abstract void setModel(@Nullable HomeViewModel model);

    @Nullable
    public HomeViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static HomeButtonMessagesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HomeButtonMessagesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated view is added to root; with false, root only
        // supplies layout parameters.
        return ViewDataBinding.<HomeButtonMessagesBinding>inflateInternal(inflater, R.layout.home_button_messages, root, attachToRoot, component);
    }

    @NonNull
    public static HomeButtonMessagesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HomeButtonMessagesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and unattached, so the caller must add the root view to a
        // hierarchy itself.
        return ViewDataBinding.<HomeButtonMessagesBinding>inflateInternal(inflater, R.layout.home_button_messages, null, false, component);
    }

    public static HomeButtonMessagesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HomeButtonMessagesBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id is passed so the binding built for view matches home_button_messages,
        // which the cast relies on.
        return (HomeButtonMessagesBinding)bind(component, view, R.layout.home_button_messages);
    }
}
