/*
 * Base binding for the trolley_header_dept layout; it exposes no view fields, only the root
 * through getRoot(). The inflate and bind overloads create the binding or attach it to an existing
 * view through the data binding library, using DataBindingUtil.getDefaultComponent() when no
 * component is given.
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

public abstract class TrolleyHeaderDeptBinding extends ViewDataBinding {
  /**
   * _localFieldCount sets how many observed-object slots the base class reserves.
   */
  protected TrolleyHeaderDeptBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static TrolleyHeaderDeptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrolleyHeaderDeptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, a non-null root still supplies the layout parameters.
    return ViewDataBinding.<TrolleyHeaderDeptBinding>inflateInternal(inflater, R.layout.trolley_header_dept, root, attachToRoot, component);
  }

  @NonNull
  public static TrolleyHeaderDeptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrolleyHeaderDeptBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflated without a parent, so the root has no parent layout parameters and the caller must
    // attach it.
    return ViewDataBinding.<TrolleyHeaderDeptBinding>inflateInternal(inflater, R.layout.trolley_header_dept, null, false, component);
  }

  public static TrolleyHeaderDeptBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TrolleyHeaderDeptBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from trolley_header_dept.
    return (TrolleyHeaderDeptBinding)bind(component, view, R.layout.trolley_header_dept);
  }
}
