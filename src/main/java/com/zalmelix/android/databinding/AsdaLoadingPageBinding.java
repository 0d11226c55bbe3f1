/*
 * Abstract data-binding base for the asda_loading_page layout, exposing the page's three views and
 * the bindable isVisible flag. Every inflate and bind factory ends in
 * ViewDataBinding.inflateInternal or bind with that layout id, and the object returned is a
 * concrete subclass that implements setIsVisible. getIsVisible only returns the stored field.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.base.core.view.ProgressBar;

/**
 * Base binding for the asda_loading_page layout; the Impl subclass holds the dirty-flag state and
 * applies mIsVisible to loadingPage. It extends base.core's binding of the same merged layout, so
 * the Impl that the mapper gives also serves bindings that include the page as base.core's type.
 */
public abstract class AsdaLoadingPageBinding
    extends com.zalmelix.android.base.core.databinding.AsdaLoadingPageBinding {
  @NonNull
  public final ConstraintLayout loadingPage;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final ProgressBar progressSmall;

  @Bindable
  protected boolean mIsVisible;

  protected AsdaLoadingPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout loadingPage, TextView loadingText, ProgressBar progressSmall) {
    // The same three view references are also handed to the base.core binding's constructor, so
    // both types are built over one inflated hierarchy.
    super(_bindingComponent, _root, _localFieldCount, loadingPage, loadingText, progressSmall);
    this.loadingPage = loadingPage;
    this.loadingText = loadingText;
    this.progressSmall = progressSmall;
  }

  /**
   * Implementations store the value into mIsVisible, which getIsVisible returns, and schedule a
   * rebind.
   */
  public abstract void setIsVisible(boolean isVisible);

  public boolean getIsVisible() {
    return mIsVisible;
  }

  @NonNull
  public static AsdaLoadingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AsdaLoadingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root only supplies layout parameters and the inflated
    // page is not added to it.
    return ViewDataBinding.<AsdaLoadingPageBinding>inflateInternal(inflater, R.layout.asda_loading_page, root, attachToRoot, component);
  }

  @NonNull
  public static AsdaLoadingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AsdaLoadingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the page is inflated detached and without parent layout parameters.
    return ViewDataBinding.<AsdaLoadingPageBinding>inflateInternal(inflater, R.layout.asda_loading_page, null, false, component);
  }

  public static AsdaLoadingPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AsdaLoadingPageBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a ViewDataBinding for the layout id; the cast assumes the view was
    // inflated from asda_loading_page.
    return (AsdaLoadingPageBinding)bind(component, view, R.layout.asda_loading_page);
  }
}
