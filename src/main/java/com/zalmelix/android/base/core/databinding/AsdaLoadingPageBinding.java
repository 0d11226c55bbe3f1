/*
 * Gives typed access to the three views of asda_loading_page and to its isVisible property, and
 * builds itself from a layout inflater or from an existing view. Each inflate and bind overload
 * without a component passes DataBindingUtil's default component on to the overload that takes
 * one. Inflation runs through ViewDataBinding.inflateInternal. Binding runs through the data
 * binding mappers, where DataBinderMapperImpl checks the root's tag and creates
 * AsdaLoadingPageBindingImpl.
 */
package com.zalmelix.android.base.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.base.core.R;

public abstract class AsdaLoadingPageBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout loadingPage;

  @NonNull
  public final android.widget.TextView loadingText;

  @NonNull
  public final com.zalmelix.android.base.core.view.ProgressBar progressSmall;

  /**
   * Read by getIsVisible and tracked under BR.isVisible; setIsVisible is left to the subclass.
   */
  @Bindable
  protected boolean mIsVisible;

  protected AsdaLoadingPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.ConstraintLayout loadingPage,
      android.widget.TextView loadingText,
      com.zalmelix.android.base.core.view.ProgressBar progressSmall) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingPage = loadingPage;
    this.loadingText = loadingText;
    this.progressSmall = progressSmall;
  }

  public abstract void setIsVisible(@Nullable boolean isVisible);

  @Nullable
  public boolean getIsVisible() {
    return mIsVisible;
  }

  @NonNull
  public static AsdaLoadingPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AsdaLoadingPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout is inflated into root when attachToRoot is true; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<AsdaLoadingPageBinding>inflateInternal(inflater, R.layout.asda_loading_page, root, attachToRoot, component);
  }

  @NonNull
  public static AsdaLoadingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AsdaLoadingPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the root's layout parameters are left to whoever adds the view.
    return ViewDataBinding.<AsdaLoadingPageBinding>inflateInternal(inflater, R.layout.asda_loading_page, null, false, component);
  }

  public static AsdaLoadingPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AsdaLoadingPageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an asda_loading_page layout carrying its tag, or
    // DataBinderMapperImpl throws.
    return (AsdaLoadingPageBinding)bind(component, view, R.layout.asda_loading_page);
  }
}
