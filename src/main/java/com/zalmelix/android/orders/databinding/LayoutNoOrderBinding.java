/*
 * Binds the no-order layout, exposing a booking button, a constraint group, an image and a text
 * view as final fields, with no bindable variables. The static inflate methods inflate
 * R.layout.layout_no_order, and bind wraps a view already inflated from that layout. The overloads
 * without a component argument fetch the library default and delegate to the deprecated forms that
 * take one.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public abstract class LayoutNoOrderBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnBookASlot;

  /**
   * Setting this Group's visibility also applies to each view it references.
   */
  @NonNull
  public final Group groupLayoutNoOrder;

  @NonNull
  public final AppCompatImageView imgNoOrder;

  @NonNull
  public final TextView tvNoOrder;

  /**
   * Stores the four views exactly as passed, so the caller's argument order decides which view
   * fills each field.
   */
  protected LayoutNoOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnBookASlot, Group groupLayoutNoOrder, AppCompatImageView imgNoOrder,
      TextView tvNoOrder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBookASlot = btnBookASlot;
    this.groupLayoutNoOrder = groupLayoutNoOrder;
    this.imgNoOrder = imgNoOrder;
    this.tvNoOrder = tvNoOrder;
  }

  @NonNull
  public static LayoutNoOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which may be null, and delegates to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutNoOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the hierarchy is added to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<LayoutNoOrderBinding>inflateInternal(inflater, R.layout.layout_no_order, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutNoOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutNoOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<LayoutNoOrderBinding>inflateInternal(inflater, R.layout.layout_no_order, null, false, component);
  }

  public static LayoutNoOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutNoOrderBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build for the view, and the result is cast
    // to this type.
    return (LayoutNoOrderBinding)bind(component, view, R.layout.layout_no_order);
  }
}
