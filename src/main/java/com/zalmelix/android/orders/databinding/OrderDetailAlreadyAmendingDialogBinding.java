/*
 * Declares the binding type for the order_detail_already_amending_dialog layout and exposes its
 * two buttons, each typed by a design-library button class, as public final fields. The inflate
 * overloads build the dialog's view tree from that layout and return its binding, either attached
 * under a parent or left detached. The bind overloads wrap a view that was inflated earlier.
 * Overloads without a component supply DataBindingUtil's default component and forward to
 * deprecated overloads, which call the library directly. The protected constructor sets the fields
 * once, after the concrete subclass has found the views.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue;
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen;
import com.zalmelix.android.orders.R;

public abstract class OrderDetailAlreadyAmendingDialogBinding extends ViewDataBinding {

    @NonNull
    public final SecondaryButtonGreen alreadyAmendingCancelAmends;
    @NonNull
    public final PrimaryButtonBlue alreadyAmendingConfirmAmends;

    protected OrderDetailAlreadyAmendingDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , SecondaryButtonGreen alreadyAmendingCancelAmends, PrimaryButtonBlue alreadyAmendingConfirmAmends
    ) {
        // The base class keeps the component, the root and the count of watched fields, which the
        // subclass passes as 0; the buttons are stored only after that.
        super(_bindingComponent, _root, _localFieldCount);
        this.alreadyAmendingCancelAmends = alreadyAmendingCancelAmends;
        this.alreadyAmendingConfirmAmends = alreadyAmendingConfirmAmends;
    }

    @NonNull
    public static OrderDetailAlreadyAmendingDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the deprecated overload with the default component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static OrderDetailAlreadyAmendingDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                                  boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the tree is added to root; with false, a non-null root only
        // supplies layout parameters.
        return ViewDataBinding.<OrderDetailAlreadyAmendingDialogBinding>inflateInternal(
            inflater, R.layout.order_detail_already_amending_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static OrderDetailAlreadyAmendingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static OrderDetailAlreadyAmendingDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable Object component) {
        // A null parent and false leave the tree detached, with no parent layout parameters.
        return ViewDataBinding.<OrderDetailAlreadyAmendingDialogBinding>inflateInternal(
            inflater, R.layout.order_detail_already_amending_dialog, null, false, component);
    }

    public static OrderDetailAlreadyAmendingDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OrderDetailAlreadyAmendingDialogBinding bind(@NonNull View view,
                                                               @Nullable Object component) {
        // Looks up the binding for the view by this layout id; the cast assumes the view was
        // inflated from this dialog layout.
        return (OrderDetailAlreadyAmendingDialogBinding)bind(component, view, R.layout.order_detail_already_amending_dialog);
    }
}
