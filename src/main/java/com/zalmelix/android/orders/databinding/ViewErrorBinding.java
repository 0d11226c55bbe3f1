/*
 * Typed entry points for the view_error layout. The inflate overloads create the view tree and its
 * binding together, and the bind overloads attach a binding to a root that is already inflated.
 * The shorter overloads fill in the default binding component and delegate, so every path ends in
 * inflateInternal or the base bind with R.layout.view_error.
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

public abstract class ViewErrorBinding extends ViewDataBinding {
  protected ViewErrorBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ViewErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewErrorBinding>inflateInternal(inflater, R.layout.view_error, root, attachToRoot, component);
  }

  @NonNull
  public static ViewErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached view that the caller must add. The
    // parent's layout params are not applied during inflation.
    return ViewDataBinding.<ViewErrorBinding>inflateInternal(inflater, R.layout.view_error, null, false, component);
  }

  public static ViewErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must be the root of the view_error layout, and the base result is cast to
    // this type.
    return (ViewErrorBinding)bind(component, view, R.layout.view_error);
  }
}
