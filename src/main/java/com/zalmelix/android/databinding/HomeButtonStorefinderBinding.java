/*
 * Base binding for the home_button_storefinder layout that holds the bindable
 * StoreLocationViewModel. Its static factories inflate the layout or attach to a view that is
 * already inflated, all through ViewDataBinding with that layout id. The overloads without a
 * component use DataBindingUtil's default component.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;

public abstract class HomeButtonStorefinderBinding extends ViewDataBinding {
  /**
   * Written by the subclass's setModel; getModel returns it, null until set.
   */
  @Bindable
  protected com.zalmelix.android.app.home.StoreLocationViewModel mModel;

  /**
   * _localFieldCount is the number of observables the subclass tracks; the implementation passes
   * 0.
   */
  protected HomeButtonStorefinderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setModel(@Nullable com.zalmelix.android.app.home.StoreLocationViewModel model);

  @Nullable
  public com.zalmelix.android.app.home.StoreLocationViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static HomeButtonStorefinderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes the default component to the deprecated overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeButtonStorefinderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false uses root only for layout
    // parameters.
    return ViewDataBinding.<HomeButtonStorefinderBinding>inflateInternal(inflater, R.layout.home_button_storefinder, root, attachToRoot, component);
  }

  @NonNull
  public static HomeButtonStorefinderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeButtonStorefinderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and does not attach.
    return ViewDataBinding.<HomeButtonStorefinderBinding>inflateInternal(inflater, R.layout.home_button_storefinder, null, false, component);
  }

  public static HomeButtonStorefinderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeButtonStorefinderBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for an existing view of this layout and casts it.
    return (HomeButtonStorefinderBinding)bind(component, view, R.layout.home_button_storefinder);
  }
}
