/*
 * Exposes the five views of the orders history list layout as public final fields and builds
 * instances through static factories. The factories without a component pass
 * DataBindingUtil.getDefaultComponent() to the overloads that take one. Those overloads call
 * ViewDataBinding to inflate R.layout.orders_history_list_layout, or to bind a view already
 * inflated from it, and cast the result to this type.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.base.core.view.ProgressBar;
import com.zalmelix.android.base.core.view.ui.SafeRecyclerView;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;
import com.zalmelix.android.orders.R;

public abstract class OrdersHistoryListLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView noContent;

  @NonNull
  public final SafeRecyclerView orderList;

  @NonNull
  public final ProgressBar progressSmall;

  @NonNull
  public final PrimaryButtonGreen retryButton;

  /**
   * The subclass resolves each view and passes it in; the fields are set once here and are final
   * after that.
   */
  protected OrdersHistoryListLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView loadingText, TextView noContent, SafeRecyclerView orderList,
      ProgressBar progressSmall, PrimaryButtonGreen retryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingText = loadingText;
    this.noContent = noContent;
    this.orderList = orderList;
    this.progressSmall = progressSmall;
    this.retryButton = retryButton;
  }

  @NonNull
  public static OrdersHistoryListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated view is added to root or only takes its layout
    // parameters from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrdersHistoryListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OrdersHistoryListLayoutBinding>inflateInternal(inflater, R.layout.orders_history_list_layout, root, attachToRoot, component);
  }

  @NonNull
  public static OrdersHistoryListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrdersHistoryListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the view comes back detached.
    return ViewDataBinding.<OrdersHistoryListLayoutBinding>inflateInternal(inflater, R.layout.orders_history_list_layout, null, false, component);
  }

  public static OrdersHistoryListLayoutBinding bind(@NonNull View view) {
    // Attaches to an existing view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrdersHistoryListLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // This works only on a view inflated from orders_history_list_layout, since the result is cast
    // to this type.
    return (OrdersHistoryListLayoutBinding)bind(component, view, R.layout.orders_history_list_layout);
  }
}
