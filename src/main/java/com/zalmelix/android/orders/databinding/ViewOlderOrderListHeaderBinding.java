/*
 * Typed access to the older-orders list header, with its two text views as fields and one bindable
 * click listener for the contact-us text. The implementing class supplies setContactUsClick, which
 * writes mContactUsClick, and getContactUsClick reads that field back. The static inflate and bind
 * overloads create or attach the binding for R.layout.view_older_order_list_header. The shorter
 * overloads add the default component and delegate.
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

public abstract class ViewOlderOrderListHeaderBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvContactUs;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvOlderOrder;

  /**
   * Protected so the implementing class can write it. The implementing setter announces a change
   * by calling notifyPropertyChanged with BR.contactUsClick.
   */
  @Bindable
  protected android.view.View.OnClickListener mContactUsClick;

  protected ViewOlderOrderListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatTextView tvContactUs,
      androidx.appcompat.widget.AppCompatTextView tvOlderOrder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvContactUs = tvContactUs;
    this.tvOlderOrder = tvOlderOrder;
  }

  /**
   * Implementations store the listener and schedule a rebind that sets it on tvContactUs. Passing
   * null clears the click handler on the next pass.
   */
  public abstract void setContactUsClick(@Nullable android.view.View.OnClickListener contactUsClick);

  @Nullable
  public android.view.View.OnClickListener getContactUsClick() {
    return mContactUsClick;
  }

  @NonNull
  public static ViewOlderOrderListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewOlderOrderListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewOlderOrderListHeaderBinding>inflateInternal(inflater, R.layout.view_older_order_list_header, root, attachToRoot, component);
  }

  @NonNull
  public static ViewOlderOrderListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewOlderOrderListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the header comes back detached and the caller must add it to a container.
    return ViewDataBinding.<ViewOlderOrderListHeaderBinding>inflateInternal(inflater, R.layout.view_older_order_list_header, null, false, component);
  }

  /**
   * Uses the default component, like the inflate overloads that take no component.
   */
  public static ViewOlderOrderListHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewOlderOrderListHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewOlderOrderListHeaderBinding)bind(component, view, R.layout.view_older_order_list_header);
  }
}
