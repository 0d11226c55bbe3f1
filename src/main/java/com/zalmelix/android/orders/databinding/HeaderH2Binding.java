/*
 * Declares the base binding for the header_h2 layout, holding its text view tvHeaderH2 as a final
 * field. Its static inflate and bind overloads all resolve to R.layout.header_h2, and the
 * deprecated variants take an explicit component.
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

public abstract class HeaderH2Binding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvHeaderH2;

  /**
   * The text view is passed in by the subclass, which finds it in the inflated tree.
   */
  protected HeaderH2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatTextView tvHeaderH2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvHeaderH2 = tvHeaderH2;
  }

  @NonNull
  public static HeaderH2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The three-argument form chooses DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderH2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true and root is non-null, the inflated view is added to root.
    return ViewDataBinding.<HeaderH2Binding>inflateInternal(inflater, R.layout.header_h2, root, attachToRoot, component);
  }

  @NonNull
  public static HeaderH2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderH2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The parent is null, so the inflated view comes back detached.
    return ViewDataBinding.<HeaderH2Binding>inflateInternal(inflater, R.layout.header_h2, null, false, component);
  }

  public static HeaderH2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderH2Binding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from header_h2, because the result is cast to this binding type.
    return (HeaderH2Binding)bind(component, view, R.layout.header_h2);
  }
}
