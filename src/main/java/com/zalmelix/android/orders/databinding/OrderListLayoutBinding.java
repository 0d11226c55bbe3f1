/*
 * Base binding for the order list screen. It exposes an included loading page binding, an
 * empty-state TextView, the order list and a retry Button as public final fields. It declares no
 * variables, so it has no setter and no getter. The static inflate and bind overloads all target
 * the order_list_layout layout, and the shorter ones fill in the default binding component.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public abstract class OrderListLayoutBinding extends ViewDataBinding {
  /**
   * This is the binding of an included layout, not a view; reach its own views through its fields.
   */
  @NonNull
  public final com.zalmelix.android.base.core.databinding.AsdaLoadingPageBinding loadingPage;

  @NonNull
  public final android.widget.TextView noContent;

  @NonNull
  public final com.zalmelix.android.base.core.view.ui.SafeRecyclerView orderList;

  @NonNull
  public final android.widget.Button retryButton;

  /**
   * Each reference is assigned once here; the parent takes the root and the observed-field count.
   */
  protected OrderListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.zalmelix.android.base.core.databinding.AsdaLoadingPageBinding loadingPage,
      android.widget.TextView noContent,
      com.zalmelix.android.base.core.view.ui.SafeRecyclerView orderList,
      android.widget.Button retryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingPage = loadingPage;
    this.noContent = noContent;
    this.orderList = orderList;
    this.retryButton = retryButton;
  }

  @NonNull
  public static OrderListLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrderListLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params.
    return ViewDataBinding.<OrderListLayoutBinding>inflateInternal(inflater, R.layout.order_list_layout, root, attachToRoot, component);
  }

  @NonNull
  public static OrderListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrderListLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false mean the returned root is standalone.
    return ViewDataBinding.<OrderListLayoutBinding>inflateInternal(inflater, R.layout.order_list_layout, null, false, component);
  }

  public static OrderListLayoutBinding bind(@NonNull View view) {
    // Builds the binding over an existing view tree of this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrderListLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects order_list_layout; the result is cast to this type.
    return (OrderListLayoutBinding)bind(component, view, R.layout.order_list_layout);
  }
}
