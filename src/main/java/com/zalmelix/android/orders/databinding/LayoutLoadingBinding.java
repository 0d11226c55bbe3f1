/*
 * Binds the loading layout, exposing a constraint group, a small progress indicator and a loading
 * text as final fields, with no bindable variables. The static inflate methods inflate
 * R.layout.layout_loading, and bind wraps a view already inflated from it. The deprecated
 * overloads take an explicit binding component, and the rest use the library default.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.base.core.view.ProgressBar;
import com.zalmelix.android.orders.R;

public abstract class LayoutLoadingBinding extends ViewDataBinding {
  /**
   * Setting this Group's visibility also applies to each view it references.
   */
  @NonNull
  public final Group groupLayoutLoading;

  /**
   * This is the ProgressBar from com.zalmelix.android.base.core.view, not android.widget.ProgressBar.
   */
  @NonNull
  public final ProgressBar progressSmall;

  @NonNull
  public final TextView tvLoading;

  /**
   * Stores the three views in the given argument order, with no checks.
   */
  protected LayoutLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Group groupLayoutLoading, ProgressBar progressSmall, TextView tvLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupLayoutLoading = groupLayoutLoading;
    this.progressSmall = progressSmall;
    this.tvLoading = tvLoading;
  }

  @NonNull
  public static LayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the views are added to root. With false, root only supplies layout
    // parameters.
    return ViewDataBinding.<LayoutLoadingBinding>inflateInternal(inflater, R.layout.layout_loading, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the result is detached.
    return ViewDataBinding.<LayoutLoadingBinding>inflateInternal(inflater, R.layout.layout_loading, null, false, component);
  }

  public static LayoutLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding for the view, and the result is cast to this type.
    return (LayoutLoadingBinding)bind(component, view, R.layout.layout_loading);
  }
}
