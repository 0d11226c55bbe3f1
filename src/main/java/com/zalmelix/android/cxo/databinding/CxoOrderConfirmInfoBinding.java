/*
 * Declares the binding for the cxo_order_confirm_info layout: public references to its image and
 * text views, two bindable variables (a view model and a click handler), and static helpers that
 * create a binding. The inflate overloads inflate the layout, and the bind overloads wrap a view
 * tree already inflated from it; all of them end in ViewDataBinding, which supplies the concrete
 * binding. Subclasses implement the setters and fill mViewmodel and mClickHandler, which the
 * getters simply return.
 */
package com.zalmelix.android.cxo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.cxo.R;
import com.zalmelix.android.cxo.view.fragments.ClickHandler;
import com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel;

public abstract class CxoOrderConfirmInfoBinding extends ViewDataBinding {

    /**
     * Written only by subclass setters, so getViewmodel returns null until setViewmodel has run.
     */
    @Bindable
    protected OrderConfirmationViewModel mViewmodel;
    @Bindable
    protected ClickHandler mClickHandler;

    @Nullable
    public final Barrier addressBarrier;
    @Nullable
    public final Guideline guideline2;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView imgOrderAddress;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView imgOrderDate;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView imgOrderEstCost;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView imgOrderID;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textWhyTotal;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvOrderConfirmAddress;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvOrderConfirmDate;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvOrderConfirmEstcost;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvOrderConfirmId;

    /**
     * The views are passed in by the implementation; addressBarrier and guideline2 are only in the
     * sw600dp layout, so they are null on phones, where the implementation passes null for them.
     */
    protected CxoOrderConfirmInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Barrier addressBarrier, Guideline guideline2, androidx.appcompat.widget.AppCompatImageView imgOrderAddress
        , androidx.appcompat.widget.AppCompatImageView imgOrderDate, androidx.appcompat.widget.AppCompatImageView imgOrderEstCost
        , androidx.appcompat.widget.AppCompatImageView imgOrderID, androidx.appcompat.widget.AppCompatTextView textWhyTotal
        , androidx.appcompat.widget.AppCompatTextView tvOrderConfirmAddress, androidx.appcompat.widget.AppCompatTextView tvOrderConfirmDate
        , androidx.appcompat.widget.AppCompatTextView tvOrderConfirmEstcost, androidx.appcompat.widget.AppCompatTextView tvOrderConfirmId
        ) {
        // _localFieldCount is the number of observables the subclass tracks, and it is passed
        // straight to ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.addressBarrier = addressBarrier;
        this.guideline2 = guideline2;
        this.imgOrderAddress = imgOrderAddress;
        this.imgOrderDate = imgOrderDate;
        this.imgOrderEstCost = imgOrderEstCost;
        this.imgOrderID = imgOrderID;
        this.textWhyTotal = textWhyTotal;
        this.tvOrderConfirmAddress = tvOrderConfirmAddress;
        this.tvOrderConfirmDate = tvOrderConfirmDate;
        this.tvOrderConfirmEstcost = tvOrderConfirmEstcost;
        this.tvOrderConfirmId = tvOrderConfirmId;
    }

    /**
     * Implementations store the model, register it for change notifications and request a rebind;
     * the views change only when the bindings next execute.
     */
    public abstract void setViewmodel(@Nullable OrderConfirmationViewModel viewmodel);
    public OrderConfirmationViewModel getViewmodel() {
        return mViewmodel;
    }

    /**
     * Implementations store the handler and mark it dirty without observing it, so only another
     * call here changes the click action.
     */
    public abstract void setClickHandler(@Nullable ClickHandler clickHandler);
    public ClickHandler getClickHandler() {
        return mClickHandler;
    }

    @NonNull
    public static CxoOrderConfirmInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; with attachToRoot false, the parent only supplies layout
        // params and the view is not added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CxoOrderConfirmInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The overloads that take a parent all end here, with either an explicit component or the
        // default one.
        return ViewDataBinding.<CxoOrderConfirmInfoBinding>inflateInternal(inflater, R.layout.cxo_order_confirm_info, root, attachToRoot, component);
    }
    @NonNull
    public static CxoOrderConfirmInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and unattached, so the layout_ attributes on the root element
        // are not turned into layout params.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CxoOrderConfirmInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CxoOrderConfirmInfoBinding>inflateInternal(inflater, R.layout.cxo_order_confirm_info, null, false, component);
    }
    @NonNull
    public static CxoOrderConfirmInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CxoOrderConfirmInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view tree of this layout; the cast relies on the lookup for
        // R.layout.cxo_order_confirm_info returning this layout's binding.
        return (CxoOrderConfirmInfoBinding)bind(component, view, R.layout.cxo_order_confirm_info);
    }
}
