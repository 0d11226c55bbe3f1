/*
 * Typed access to the three_ds_loading layout, with the page container, its text and a progress
 * bar as fields plus one bindable flag, isVisible. The implementing class's setIsVisible writes
 * mIsVisible, and getIsVisible reads it back. The inflate overloads create the tree and binding
 * for R.layout.three_ds_loading, and bind attaches a binding to an existing root. Versions without
 * a component pass the default one.
 */
package com.zalmelix.android.payment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.payment.R;

public abstract class ThreeDsLoadingBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout loadingPage;

  @NonNull
  public final android.widget.TextView loadingText;

  @NonNull
  public final com.zalmelix.android.base.core.view.ProgressBar progressSmall;

  /**
   * Because it is a primitive, it starts as false, so the implementing class binds the page as
   * hidden until the setter is called with true.
   */
  @Bindable
  protected boolean mIsVisible;

  protected ThreeDsLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout loadingPage,
      android.widget.TextView loadingText,
      com.zalmelix.android.base.core.view.ProgressBar progressSmall) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingPage = loadingPage;
    this.loadingText = loadingText;
    this.progressSmall = progressSmall;
  }

  /**
   * Implementations store the flag and schedule the rebind that shows or hides loadingPage.
   */
  public abstract void setIsVisible(@Nullable boolean isVisible);

  @Nullable
  public boolean getIsVisible() {
    return mIsVisible;
  }

  @NonNull
  public static ThreeDsLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThreeDsLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ThreeDsLoadingBinding>inflateInternal(inflater, R.layout.three_ds_loading, root, attachToRoot, component);
  }

  @NonNull
  public static ThreeDsLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThreeDsLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The result has no parent, so the caller must attach it.
    return ViewDataBinding.<ThreeDsLoadingBinding>inflateInternal(inflater, R.layout.three_ds_loading, null, false, component);
  }

  public static ThreeDsLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ThreeDsLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of the three_ds_loading layout, and the result is cast to this
    // type.
    return (ThreeDsLoadingBinding)bind(component, view, R.layout.three_ds_loading);
  }
}
