/*
 * Base binding for one order list row. It exposes five TextViews, for date, cost, id, status and
 * slot type, and holds the row state variable whose setter a subclass supplies. The static inflate
 * and bind overloads all target the order_list_entry layout, and the shorter ones fill in the
 * default binding component.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public abstract class OrderListEntryBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView dateText;

  @NonNull
  public final android.widget.TextView orderCost;

  @NonNull
  public final android.widget.TextView orderId;

  @NonNull
  public final android.widget.TextView orderStatus;

  @NonNull
  public final android.widget.TextView slotType;

  /**
   * Null until setRowState is called; getRowState returns the last value stored.
   */
  @Bindable
  protected com.zalmelix.android.orders.orders.model.OrderRowState mRowState;

  /**
   * Each view is assigned once here. The parent keeps the root and the observed-field count.
   */
  protected OrderListEntryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView dateText,
      android.widget.TextView orderCost,
      android.widget.TextView orderId,
      android.widget.TextView orderStatus,
      android.widget.TextView slotType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateText = dateText;
    this.orderCost = orderCost;
    this.orderId = orderId;
    this.orderStatus = orderStatus;
    this.slotType = slotType;
  }

  public abstract void setRowState(@Nullable com.zalmelix.android.orders.orders.model.OrderRowState rowState);

  @Nullable
  public com.zalmelix.android.orders.orders.model.OrderRowState getRowState() {
    return mRowState;
  }

  @NonNull
  public static OrderListEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrderListEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params.
    return ViewDataBinding.<OrderListEntryBinding>inflateInternal(inflater, R.layout.order_list_entry, root, attachToRoot, component);
  }

  @NonNull
  public static OrderListEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrderListEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false, so the returned root stands alone.
    return ViewDataBinding.<OrderListEntryBinding>inflateInternal(inflater, R.layout.order_list_entry, null, false, component);
  }

  public static OrderListEntryBinding bind(@NonNull View view) {
    // Builds the binding over an existing view tree of this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrderListEntryBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects order_list_entry; the result is cast to this type.
    return (OrderListEntryBinding)bind(component, view, R.layout.order_list_entry);
  }
}
