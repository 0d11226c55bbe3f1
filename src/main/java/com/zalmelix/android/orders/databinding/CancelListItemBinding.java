/*
 * Typed access to the cancel_list_item layout, exposing its rbReason radio button. Every inflate
 * and bind factory ends in a ViewDataBinding call with R.layout.cancel_list_item. When no
 * component is passed, the default component is used. CancelListItemBindingImpl looks up the radio
 * button and passes it to the constructor.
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

public abstract class CancelListItemBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatRadioButton rbReason;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks;
   * CancelListItemBindingImpl passes zero.
   */
  protected CancelListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatRadioButton rbReason) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rbReason = rbReason;
  }

  @NonNull
  public static CancelListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters for the inflated view and
    // does not become its parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CancelListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // A non-null component is passed on to the binding in place of the default.
    return ViewDataBinding.<CancelListItemBinding>inflateInternal(inflater, R.layout.cancel_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static CancelListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CancelListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null root the inflated view gets no parent layout parameters and is left unattached.
    return ViewDataBinding.<CancelListItemBinding>inflateInternal(inflater, R.layout.cancel_list_item, null, false, component);
  }

  public static CancelListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CancelListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that was already inflated from cancel_list_item. The cast is needed because the
    // base call returns a plain ViewDataBinding.
    return (CancelListItemBinding)bind(component, view, R.layout.cancel_list_item);
  }
}
