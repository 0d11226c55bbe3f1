/*
 * Base binding for the redesigned order details layout. It exposes the included loading layout's
 * binding and the details RecyclerView as public final fields, and it holds the view-model
 * variable that a subclass sets. All the static inflate and bind overloads resolve to the
 * order_details_redesign layout. The shorter overloads fill in the default binding component, and
 * each result is returned as this type.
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

public abstract class OrderDetailsRedesignBinding extends ViewDataBinding {
  @NonNull
  public final com.zalmelix.android.orders.databinding.LayoutLoadingBinding containerLoading;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvOrderDetails;

  /**
   * Stays null until the subclass setter runs; getViewmodel returns whatever was last stored, null
   * included.
   */
  @Bindable
  protected com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel mViewmodel;

  /**
   * _localFieldCount tells the parent how many observed fields the subclass tracks. Both view
   * fields are assigned once here and never change.
   */
  protected OrderDetailsRedesignBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.zalmelix.android.orders.databinding.LayoutLoadingBinding containerLoading,
      androidx.recyclerview.widget.RecyclerView rvOrderDetails) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLoading = containerLoading;
    this.rvOrderDetails = rvOrderDetails;
  }

  public abstract void setViewmodel(@Nullable com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel viewmodel);

  @Nullable
  public com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static OrderDetailsRedesignBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes the default component, so callers don't need to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrderDetailsRedesignBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, LayoutInflater uses root only for layout params and does not add
    // the view to it.
    return ViewDataBinding.<OrderDetailsRedesignBinding>inflateInternal(inflater, R.layout.order_details_redesign, root, attachToRoot, component);
  }

  @NonNull
  public static OrderDetailsRedesignBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent by way of the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrderDetailsRedesignBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false mean the returned root is detached and has no parent layout params.
    return ViewDataBinding.<OrderDetailsRedesignBinding>inflateInternal(inflater, R.layout.order_details_redesign, null, false, component);
  }

  public static OrderDetailsRedesignBinding bind(@NonNull View view) {
    // Binds an already inflated view tree of this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrderDetailsRedesignBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so the lookup builds the binding for order_details_redesign; the
    // result is then cast to this type.
    return (OrderDetailsRedesignBinding)bind(component, view, R.layout.order_details_redesign);
  }
}
