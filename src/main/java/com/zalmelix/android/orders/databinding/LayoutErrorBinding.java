/*
 * Binds the error layout, exposing its retry button, a constraint group and the error text as
 * final fields, with no bindable variables. The static inflate methods inflate
 * R.layout.layout_error, and bind wraps a view already inflated from it. The deprecated overloads
 * take an explicit binding component, and the others pass the library default.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public abstract class LayoutErrorBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton brnRetry;

  /**
   * As a ConstraintLayout Group, setting its visibility also applies to each view it references.
   */
  @NonNull
  public final Group groupLayoutError;

  @NonNull
  public final TextView tvError;

  /**
   * Stores the three views exactly as given, so the caller's argument order decides which view
   * becomes each field.
   */
  protected LayoutErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton brnRetry, Group groupLayoutError, TextView tvError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.brnRetry = brnRetry;
    this.groupLayoutError = groupLayoutError;
    this.tvError = tvError;
  }

  @NonNull
  public static LayoutErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated views are added to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<LayoutErrorBinding>inflateInternal(inflater, R.layout.layout_error, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<LayoutErrorBinding>inflateInternal(inflater, R.layout.layout_error, null, false, component);
  }

  public static LayoutErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding the library creates for the view, and the result is cast to
    // this type.
    return (LayoutErrorBinding)bind(component, view, R.layout.layout_error);
  }
}
