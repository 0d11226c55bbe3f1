/*
 * Declares the base binding for the header_h1 layout, holding its text view tvHeaderH1 as a final
 * field. Every static factory creates or finds a binding for R.layout.header_h1, and the
 * non-deprecated ones fill in DataBindingUtil's default component.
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

public abstract class HeaderH1Binding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvHeaderH1;

  /**
   * The subclass supplies the root, its local field count and the already located text view.
   */
  protected HeaderH1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatTextView tvHeaderH1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvHeaderH1 = tvHeaderH1;
  }

  @NonNull
  public static HeaderH1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the process-wide default component and forwards to the overload that takes a component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderH1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates header_h1 into root. attachToRoot decides whether the new view is
    // added to root or root only provides layout parameters.
    return ViewDataBinding.<HeaderH1Binding>inflateInternal(inflater, R.layout.header_h1, root, attachToRoot, component);
  }

  @NonNull
  public static HeaderH1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderH1Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned binding's
    // root view itself.
    return ViewDataBinding.<HeaderH1Binding>inflateInternal(inflater, R.layout.header_h1, null, false, component);
  }

  public static HeaderH1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderH1Binding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that was already inflated from header_h1; the cast relies on that layout id.
    return (HeaderH1Binding)bind(component, view, R.layout.header_h1);
  }
}
