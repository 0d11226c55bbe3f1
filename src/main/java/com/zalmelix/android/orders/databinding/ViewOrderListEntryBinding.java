/*
 * Gives typed access to the views of the order list entry layout: each view with an id gets one
 * final field, set once by the constructor, and static factories create or attach the binding. The
 * inflate overloads all end in inflateInternal with R.layout.view_order_list_entry, and bind wraps
 * a view already inflated from that layout. The overloads without a component argument pass
 * DataBindingUtil's default component and then delegate to the overload that takes one. Callers
 * get a concrete subclass back and read views straight from the fields, with no lookup by id.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.designlibrary.view.orderProgress.OrderStateView;
import com.zalmelix.android.orders.R;

public abstract class ViewOrderListEntryBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clOrderListParent;

  /**
   * A ConstraintLayout Group; setting its visibility applies to every view it references, so those
   * views are shown or hidden together through this one field.
   */
  @NonNull
  public final Group groupDeliveryType;

  @NonNull
  public final AppCompatImageView imgExpressOrder;

  @NonNull
  public final OrderStateView orderState;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDeliveryType;

  @NonNull
  public final TextView tvOrderCostLabel;

  @NonNull
  public final TextView tvOrderCostValue;

  @NonNull
  public final TextView tvOrderIdLabel;

  @NonNull
  public final TextView tvOrderIdValue;

  @NonNull
  public final View viewMarginOrderIdLabel;

  /**
   * _localFieldCount is how many observed fields the subclass tracks. Each view argument is stored
   * exactly as passed, so the subclass's casts decide what callers see in these fields.
   */
  protected ViewOrderListEntryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clOrderListParent, Group groupDeliveryType,
      AppCompatImageView imgExpressOrder, OrderStateView orderState, TextView tvDate,
      TextView tvDeliveryType, TextView tvOrderCostLabel, TextView tvOrderCostValue,
      TextView tvOrderIdLabel, TextView tvOrderIdValue, View viewMarginOrderIdLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clOrderListParent = clOrderListParent;
    this.groupDeliveryType = groupDeliveryType;
    this.imgExpressOrder = imgExpressOrder;
    this.orderState = orderState;
    this.tvDate = tvDate;
    this.tvDeliveryType = tvDeliveryType;
    this.tvOrderCostLabel = tvOrderCostLabel;
    this.tvOrderCostValue = tvOrderCostValue;
    this.tvOrderIdLabel = tvOrderIdLabel;
    this.tvOrderIdValue = tvOrderIdValue;
    this.viewMarginOrderIdLabel = viewMarginOrderIdLabel;
  }

  public static ViewOrderListEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewOrderListEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // LayoutInflater uses root for layout params, and adds the new view to root only when
    // attachToRoot is true. With a null root, no parent params are applied.
    return ViewDataBinding.<ViewOrderListEntryBinding>inflateInternal(inflater, R.layout.view_order_list_entry, root, attachToRoot, component);
  }

  public static ViewOrderListEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewOrderListEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated with no parent and is not attached, so the caller must add the returned
    // root itself, for example as a list row.
    return ViewDataBinding.<ViewOrderListEntryBinding>inflateInternal(inflater, R.layout.view_order_list_entry, null, false, component);
  }

  public static ViewOrderListEntryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewOrderListEntryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from view_order_list_entry, because
    // ViewDataBinding's bind resolves the binding from that layout id.
    return (ViewOrderListEntryBinding)bind(component, view, R.layout.view_order_list_entry);
  }
}
