/*
 * Declares the binding type for the order_detail_seamless_amend_dialog layout and exposes three
 * buttons as public final fields: a blue primary, a green primary and a green secondary, each
 * typed by its design-library class. The inflate overloads build the dialog tree from that layout
 * and return its binding, and the bind overloads wrap a view inflated earlier from it. Overloads
 * without a component fetch DataBindingUtil's default component and forward to deprecated
 * overloads, which call the library with the layout id. The protected constructor stores the
 * buttons once, in the order add, cancel, clear.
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
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen;
import com.zalmelix.android.orders.R;

public abstract class OrderDetailSeamlessAmendDialogBinding extends ViewDataBinding {

    @NonNull
    public final PrimaryButtonBlue orderDetailAddToAmendedOrder;
    @NonNull
    public final SecondaryButtonGreen orderDetailCancelAmends;
    @NonNull
    public final PrimaryButtonGreen orderDetailClearTrolley;

    protected OrderDetailSeamlessAmendDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , PrimaryButtonBlue orderDetailAddToAmendedOrder, SecondaryButtonGreen orderDetailCancelAmends
        , PrimaryButtonGreen orderDetailClearTrolley
    ) {
        // The count of watched fields goes straight to the base class; the concrete subclass
        // passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.orderDetailAddToAmendedOrder = orderDetailAddToAmendedOrder;
        this.orderDetailCancelAmends = orderDetailCancelAmends;
        this.orderDetailClearTrolley = orderDetailClearTrolley;
    }

    @NonNull
    public static OrderDetailSeamlessAmendDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with the default component, which is null unless one was set on
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static OrderDetailSeamlessAmendDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                                boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, a non-null root only supplies layout parameters; with true, the
        // tree is added to it.
        return ViewDataBinding.<OrderDetailSeamlessAmendDialogBinding>inflateInternal(
            inflater, R.layout.order_detail_seamless_amend_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static OrderDetailSeamlessAmendDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static OrderDetailSeamlessAmendDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable Object component) {
        // Inflates the tree detached, with no parent to supply layout parameters.
        return ViewDataBinding.<OrderDetailSeamlessAmendDialogBinding>inflateInternal(
            inflater, R.layout.order_detail_seamless_amend_dialog, null, false, component);
    }

    public static OrderDetailSeamlessAmendDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OrderDetailSeamlessAmendDialogBinding bind(@NonNull View view,
                                                             @Nullable Object component) {
        // The view must be the root of this layout: the library finds the binding by the layout
        // id, and the cast narrows the result.
        return (OrderDetailSeamlessAmendDialogBinding)bind(component, view, R.layout.order_detail_seamless_amend_dialog);
    }
}
