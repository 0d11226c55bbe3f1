/*
 * Declares the binding type for the select layout: five public views, including a nested
 * loading-page binding, are handed in by a subclass constructor. The static inflate and bind
 * overloads fill in the default component or root arguments, then call ViewDataBinding with
 * R.layout.select.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;

public abstract class SelectBinding extends ViewDataBinding {
    @NonNull
    public final TextView addLabel;
    @NonNull
    public final RadioGroup group;
    /**
     * Binding of the included loading page, not a plain view. It owns its own views and flags.
     */
    @NonNull
    public final AsdaLoadingPageBinding loading;
    @NonNull
    public final PrimaryButtonGreen saveButton;
    @NonNull
    public final LinearLayout selectLayout;

    protected SelectBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView addLabel, RadioGroup group, AsdaLoadingPageBinding loading,
                            PrimaryButtonGreen saveButton, LinearLayout selectLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addLabel = addLabel;
        this.group = group;
        this.loading = loading;
        // Registers the included binding as a child, so lifecycle and rebind handling in the base
        // class reach it too.
        setContainedBinding(this.loading);
        this.saveButton = saveButton;
        this.selectLayout = selectLayout;
    }

    @NonNull
    public static SelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                        boolean attachToRoot) {
        // Passes the default DataBindingComponent to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static SelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                        boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.select into root and returns the binding created for it. attachToRoot
        // decides whether the new view is added to root.
        return ViewDataBinding.<SelectBinding>inflateInternal(inflater, R.layout.select, root, attachToRoot, component);
    }

    @NonNull
    public static SelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static SelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null root and attachToRoot false, the inflated view is returned unattached.
        return ViewDataBinding.<SelectBinding>inflateInternal(inflater, R.layout.select, null, false, component);
    }

    public static SelectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    public static SelectBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated view of R.layout.select. The cast assumes that layout's
        // binding class comes back.
        return (SelectBinding)bind(component, view, R.layout.select);
    }
}
