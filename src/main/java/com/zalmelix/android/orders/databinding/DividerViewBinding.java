/*
 * Exposes two plain View fields, a full-width divider and a padded divider from
 * R.layout.divider_view, and provides the inflate and bind entry points for that layout. The
 * inflate overloads that take no component fill in the default one and forward to overloads that
 * call ViewDataBinding.inflateInternal. bind forwards to ViewDataBinding.bind with the same layout
 * id.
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

public abstract class DividerViewBinding extends ViewDataBinding {
  @NonNull
  public final android.view.View viewDividerFull;

  @NonNull
  public final android.view.View viewDividerPadded;

  /**
   * A subclass passes both views in once it has found them; the fields are final after that.
   */
  protected DividerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View viewDividerFull,
      android.view.View viewDividerPadded) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewDividerFull = viewDividerFull;
    this.viewDividerPadded = viewDividerPadded;
  }

  @NonNull
  public static DividerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DividerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DividerViewBinding>inflateInternal(inflater, R.layout.divider_view, root, attachToRoot, component);
  }

  @NonNull
  public static DividerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DividerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller must add the returned root to a
    // container itself.
    return ViewDataBinding.<DividerViewBinding>inflateInternal(inflater, R.layout.divider_view, null, false, component);
  }

  public static DividerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DividerViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that is already inflated from divider_view rather than inflating a second copy.
    return (DividerViewBinding)bind(component, view, R.layout.divider_view);
  }
}
