/*
 * Declares the base binding for header_h3, which holds the binding of an included return-label
 * layout next to the tvHeaderH3 text view. The static factories inflate or bind
 * R.layout.header_h3, and the non-deprecated ones fill in the default component.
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

public abstract class HeaderH3Binding extends ViewDataBinding {
  @NonNull
  public final com.zalmelix.android.designlibrary.databinding.LayoutReturnLabelBinding layoutClothingReturn;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvHeaderH3;

  /**
   * layoutClothingReturn is a binding of another layout; a subclass builds it from the include and
   * passes it in together with the text view.
   */
  protected HeaderH3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      com.zalmelix.android.designlibrary.databinding.LayoutReturnLabelBinding layoutClothingReturn,
      androidx.appcompat.widget.AppCompatTextView tvHeaderH3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutClothingReturn = layoutClothingReturn;
    this.tvHeaderH3 = tvHeaderH3;
  }

  @NonNull
  public static HeaderH3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderH3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates header_h3, including the nested return-label layout, under root.
    return ViewDataBinding.<HeaderH3Binding>inflateInternal(inflater, R.layout.header_h3, root, attachToRoot, component);
  }

  @NonNull
  public static HeaderH3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderH3Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Returns a binding whose root view is not attached to any parent.
    return ViewDataBinding.<HeaderH3Binding>inflateInternal(inflater, R.layout.header_h3, null, false, component);
  }

  public static HeaderH3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderH3Binding bind(@NonNull View view, @Nullable Object component) {
    // Casts the generic binding for header_h3 to this type.
    return (HeaderH3Binding)bind(component, view, R.layout.header_h3);
  }
}
