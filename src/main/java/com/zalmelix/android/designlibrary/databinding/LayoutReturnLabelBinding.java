/*
 * Typed entry points for the return-label layout: the inflate overloads create a new tree from
 * R.layout.layout_return_label, and the bind overloads wrap a view already inflated from it. Each
 * returns a binding whose tvFindNearestStore field holds that layout's text view. Overloads
 * without a component argument pass DataBindingUtil's default component to the overload that takes
 * one, so both paths end in the same ViewDataBinding call.
 */
package com.zalmelix.android.designlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.designlibrary.R;

public abstract class LayoutReturnLabelBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvFindNearestStore;

  /**
   * The view arrives already found, so the field is final and set once, before any caller can read
   * it.
   */
  protected LayoutReturnLabelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatTextView tvFindNearestStore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvFindNearestStore = tvFindNearestStore;
  }

  @NonNull
  public static LayoutReturnLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutReturnLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the inflated tree is not added
    // to it.
    return ViewDataBinding.<LayoutReturnLabelBinding>inflateInternal(inflater, R.layout.layout_return_label, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutReturnLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutReturnLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the inflated root gets no layout params from a container and stays
    // unattached.
    return ViewDataBinding.<LayoutReturnLabelBinding>inflateInternal(inflater, R.layout.layout_return_label, null, false, component);
  }

  public static LayoutReturnLabelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutReturnLabelBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the lookup which binding to build for the view; the cast holds only when
    // the view came from layout_return_label.
    return (LayoutReturnLabelBinding)bind(component, view, R.layout.layout_return_label);
  }
}
