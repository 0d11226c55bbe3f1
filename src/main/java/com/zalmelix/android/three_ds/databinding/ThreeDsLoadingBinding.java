/*
 * Declares the binding for the three_ds_loading layout: the three view fields it exposes and the
 * isVisible variable, whose setter is left to the subclass so it can schedule the rebind. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with R.layout.three_ds_loading, and
 * every bind overload goes through ViewDataBinding.bind with the same layout id.
 */
package com.zalmelix.android.three_ds.databinding;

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

import com.zalmelix.android.base.core.view.ProgressBar;
import com.zalmelix.android.three_ds.R;

public abstract class ThreeDsLoadingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout loadingPage;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final ProgressBar progressSmall;

  /**
   * Last value given to setIsVisible, false until set; the binding pass reads it to show or hide
   * the loading page.
   */
  @Bindable
  protected boolean mIsVisible;

  /**
   * _localFieldCount is the number of observable objects the binding tracks; the three views
   * arrive already found in the inflated hierarchy.
   */
  protected ThreeDsLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout loadingPage, TextView loadingText, ProgressBar progressSmall) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingPage = loadingPage;
    this.loadingText = loadingText;
    this.progressSmall = progressSmall;
  }

  /**
   * Implementations must store the value and mark it dirty so that the next binding pass applies
   * it.
   */
  public abstract void setIsVisible(boolean isVisible);

  public boolean getIsVisible() {
    return mIsVisible;
  }

  /**
   * parent supplies the layout params and, when attachToParent is true, receives the inflated
   * root.
   */
  @NonNull
  public static ThreeDsLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThreeDsLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ThreeDsLoadingBinding>inflateInternal(inflater, R.layout.three_ds_loading, parent, attachToParent, component);
  }

  @NonNull
  public static ThreeDsLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThreeDsLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ThreeDsLoadingBinding>inflateInternal(inflater, R.layout.three_ds_loading, null, false, component);
  }

  public static ThreeDsLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ThreeDsLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated three_ds_loading layout, still carrying its layout
    // tag, for the cast to hold.
    return (ThreeDsLoadingBinding)bind(component, view, R.layout.three_ds_loading);
  }
}
