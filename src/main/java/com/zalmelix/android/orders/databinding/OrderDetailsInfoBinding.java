/*
 * Declares the binding type for the order_details_info layout and holds eighteen of its views as
 * public final fields: six image views, eight text views, a design-library banner, a nested
 * constraint layout, a guideline and a barrier. The inflate overloads build a new tree from that
 * layout and return its binding, and the bind overloads wrap a view already inflated from it.
 * Overloads without a component pass DataBindingUtil's default component to deprecated overloads,
 * which call the library with the layout id. A concrete subclass finds the views and hands them to
 * the protected constructor, which stores each one once.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.designlibrary.view.banner.AsdaBanner;
import com.zalmelix.android.orders.R;

public abstract class OrderDetailsInfoBinding extends ViewDataBinding {

    /**
     * A constraint layout nested inside the tree, exposed so callers can reach that sub-container
     * directly.
     */
    @NonNull
    public final ConstraintLayout deliveryInfoTablet;
    @NonNull
    public final AppCompatImageView driverDeliveryIcon;
    /**
     * A constraint guideline draws nothing; it only gives other views a line to be constrained
     * against.
     */
    @NonNull
    public final Guideline guidelineCenter;
    @NonNull
    public final AppCompatImageView imgExpressOrder;
    @NonNull
    public final AppCompatImageView imgOrderAddress;
    @NonNull
    public final AppCompatImageView imgOrderDate;
    @NonNull
    public final AppCompatImageView imgOrderEstCost;
    @NonNull
    public final AppCompatImageView imgOrderID;
    @NonNull
    public final AppCompatTextView textPaymentNotTaken;
    @NonNull
    public final AppCompatTextView textVatReceipt;
    @NonNull
    public final AppCompatTextView tvOrderConfirmAddress;
    @NonNull
    public final AppCompatTextView tvOrderConfirmCost;
    @NonNull
    public final AppCompatTextView tvOrderConfirmDate;
    @NonNull
    public final AppCompatTextView tvOrderConfirmId;
    @NonNull
    public final AppCompatTextView tvOrderGetDirections;
    @NonNull
    public final AppCompatTextView tvOrderVehicleDetails;
    @NonNull
    public final AsdaBanner vatAvailabilityBanner;
    /**
     * A constraint barrier takes its position from the views it references, so it moves when they
     * change size or visibility.
     */
    @NonNull
    public final Barrier vatAvailabilityBannerBarrier;

    /**
     * Parameters follow the field names in alphabetical order, so a subclass must pass all
     * eighteen views in that order; swapping two views of the same type still compiles but wires
     * the wrong view.
     */
    protected OrderDetailsInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout deliveryInfoTablet, AppCompatImageView driverDeliveryIcon
        , Guideline guidelineCenter, AppCompatImageView imgExpressOrder
        , AppCompatImageView imgOrderAddress, AppCompatImageView imgOrderDate
        , AppCompatImageView imgOrderEstCost, AppCompatImageView imgOrderID
        , AppCompatTextView textPaymentNotTaken, AppCompatTextView textVatReceipt
        , AppCompatTextView tvOrderConfirmAddress, AppCompatTextView tvOrderConfirmCost
        , AppCompatTextView tvOrderConfirmDate, AppCompatTextView tvOrderConfirmId
        , AppCompatTextView tvOrderGetDirections, AppCompatTextView tvOrderVehicleDetails
        , AsdaBanner vatAvailabilityBanner, Barrier vatAvailabilityBannerBarrier
    ) {
        // The base class keeps the component, the root and the count of watched fields; the views
        // are stored only after that.
        super(_bindingComponent, _root, _localFieldCount);
        this.deliveryInfoTablet = deliveryInfoTablet;
        this.driverDeliveryIcon = driverDeliveryIcon;
        this.guidelineCenter = guidelineCenter;
        this.imgExpressOrder = imgExpressOrder;
        this.imgOrderAddress = imgOrderAddress;
        this.imgOrderDate = imgOrderDate;
        this.imgOrderEstCost = imgOrderEstCost;
        this.imgOrderID = imgOrderID;
        this.textPaymentNotTaken = textPaymentNotTaken;
        this.textVatReceipt = textVatReceipt;
        this.tvOrderConfirmAddress = tvOrderConfirmAddress;
        this.tvOrderConfirmCost = tvOrderConfirmCost;
        this.tvOrderConfirmDate = tvOrderConfirmDate;
        this.tvOrderConfirmId = tvOrderConfirmId;
        this.tvOrderGetDirections = tvOrderGetDirections;
        this.tvOrderVehicleDetails = tvOrderVehicleDetails;
        this.vatAvailabilityBanner = vatAvailabilityBanner;
        this.vatAvailabilityBannerBarrier = vatAvailabilityBannerBarrier;
    }

    @NonNull
    public static OrderDetailsInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with the default component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static OrderDetailsInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                  boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, a non-null root only supplies layout parameters; with true, the
        // tree is also added to it.
        return ViewDataBinding.<OrderDetailsInfoBinding>inflateInternal(
            inflater, R.layout.order_details_info, root, attachToRoot, component);
    }

    @NonNull
    public static OrderDetailsInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static OrderDetailsInfoBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable Object component) {
        // A null parent and false leave the inflated tree detached.
        return ViewDataBinding.<OrderDetailsInfoBinding>inflateInternal(
            inflater, R.layout.order_details_info, null, false, component);
    }

    public static OrderDetailsInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OrderDetailsInfoBinding bind(@NonNull View view,
                                               @Nullable Object component) {
        // The library picks the binding by this layout id, so the view should be the root of
        // order_details_info; the cast narrows the result.
        return (OrderDetailsInfoBinding)bind(component, view, R.layout.order_details_info);
    }
}
