/*
 * Declares typed handles for the order list screen. It holds three included sub-bindings for the
 * error, loading and no-order states, two constraint Groups, and two RecyclerViews for recent and
 * older orders. It also holds two text views, two loading placeholder views and a bindable click
 * listener for the contact text. Subclasses receive the views in their constructor and implement
 * setContactUsClick, which stores the listener and schedules a rebind; getContactUsClick only
 * reads the stored value. The static inflate and bind overloads use R.layout.fragment_order_list
 * and leave the choice of subclass to the data binding library.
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

public abstract class FragmentOrderListBinding extends ViewDataBinding {
  /**
   * Each included layout appears as its own binding object, so its views are reached through these
   * fields and not directly.
   */
  @NonNull
  public final com.zalmelix.android.orders.databinding.LayoutErrorBinding containerError;

  @NonNull
  public final com.zalmelix.android.orders.databinding.LayoutLoadingBinding containerLoading;

  @NonNull
  public final com.zalmelix.android.orders.databinding.LayoutNoOrderBinding containerNoOrder;

  /**
   * A ConstraintLayout Group; setting its visibility applies to every view it references.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Group groupContent;

  @NonNull
  public final androidx.constraintlayout.widget.Group groupContentOlderOrder;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvOlderOrdersList;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvOrdersList;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvContactUs;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvOlderOrderLabel;

  @NonNull
  public final android.view.View viewLoadingOlderOrder;

  @NonNull
  public final android.view.View viewLoadingRecentOrder;

  @Bindable
  protected android.view.View.OnClickListener mContactUsClick;

  protected FragmentOrderListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.zalmelix.android.orders.databinding.LayoutErrorBinding containerError,
      com.zalmelix.android.orders.databinding.LayoutLoadingBinding containerLoading,
      com.zalmelix.android.orders.databinding.LayoutNoOrderBinding containerNoOrder,
      androidx.constraintlayout.widget.Group groupContent,
      androidx.constraintlayout.widget.Group groupContentOlderOrder,
      androidx.recyclerview.widget.RecyclerView rvOlderOrdersList,
      androidx.recyclerview.widget.RecyclerView rvOrdersList,
      androidx.appcompat.widget.AppCompatTextView tvContactUs,
      androidx.appcompat.widget.AppCompatTextView tvOlderOrderLabel,
      android.view.View viewLoadingOlderOrder,
      android.view.View viewLoadingRecentOrder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerError = containerError;
    this.containerLoading = containerLoading;
    this.containerNoOrder = containerNoOrder;
    this.groupContent = groupContent;
    this.groupContentOlderOrder = groupContentOlderOrder;
    this.rvOlderOrdersList = rvOlderOrdersList;
    this.rvOrdersList = rvOrdersList;
    this.tvContactUs = tvContactUs;
    this.tvOlderOrderLabel = tvOlderOrderLabel;
    this.viewLoadingOlderOrder = viewLoadingOlderOrder;
    this.viewLoadingRecentOrder = viewLoadingRecentOrder;
  }

  /**
   * Implementations store the listener and mark it dirty; it reaches the view only on the next
   * binding pass, not at once.
   */
  public abstract void setContactUsClick(@Nullable android.view.View.OnClickListener contactUsClick);

  @Nullable
  public android.view.View.OnClickListener getContactUsClick() {
    return mContactUsClick;
  }

  @NonNull
  public static FragmentOrderListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOrderListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Attaches the inflated root to root only when attachToRoot is true; the binding is returned
    // either way.
    return ViewDataBinding.<FragmentOrderListBinding>inflateInternal(inflater, R.layout.fragment_order_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOrderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOrderListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates detached, with no parent, so no container layout params are applied to the root.
    return ViewDataBinding.<FragmentOrderListBinding>inflateInternal(inflater, R.layout.fragment_order_list, null, false, component);
  }

  public static FragmentOrderListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOrderListBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding around a view already inflated from fragment_order_list instead of
    // inflating again.
    return (FragmentOrderListBinding)bind(component, view, R.layout.fragment_order_list);
  }
}
