/*
 * Exposes typed references to the views of the dp_order_details layout, including the binding of
 * an included loading layout, and one bindable DPOrderFragment.DPOrderViewModel variable.
 * Instances come from the static inflate and bind factories, and data is supplied through
 * setModel, which a concrete subclass implements.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.orders.DPOrderFragment;

public abstract class DpOrderDetailsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout content;

  /**
   * Holds a nested binding object rather than a View, for the included loading layout.
   */
  @NonNull
  public final AsdaLoadingPageBinding progress;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView validity;

  @NonNull
  public final TextView viewDpDetails;

  /**
   * Null until setModel stores a value; getModel simply returns it.
   */
  @Bindable
  protected DPOrderFragment.DPOrderViewModel mModel;

  /**
   * Stores each located view once in a final field; _localFieldCount is passed unchanged to the
   * base class.
   */
  protected DpOrderDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout content, AsdaLoadingPageBinding progress, TextView subtitle, TextView title,
      TextView validity, TextView viewDpDetails) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.progress = progress;
    this.subtitle = subtitle;
    this.title = title;
    this.validity = validity;
    this.viewDpDetails = viewDpDetails;
  }

  public abstract void setModel(@Nullable DPOrderFragment.DPOrderViewModel model);

  @Nullable
  public DPOrderFragment.DPOrderViewModel getModel() {
    return mModel;
  }

  /**
   * Uses the default binding component; attachToRoot controls whether the inflated view joins root
   * at once.
   */
  @NonNull
  public static DpOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  @NonNull
  public static DpOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DpOrderDetailsBinding>inflateInternal(inflater, R.layout.dp_order_details, root, attachToRoot, component);
  }

  @NonNull
  public static DpOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  @NonNull
  public static DpOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view is returned detached and without container layout parameters.
    return ViewDataBinding.<DpOrderDetailsBinding>inflateInternal(inflater, R.layout.dp_order_details, null, false, component);
  }

  /**
   * For a view already inflated from dp_order_details; nothing new is inflated.
   */
  public static DpOrderDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  public static DpOrderDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base bind call returning the binding for the dp_order_details layout
    // id.
    return (DpOrderDetailsBinding)bind(component, view, R.layout.dp_order_details);
  }
}
