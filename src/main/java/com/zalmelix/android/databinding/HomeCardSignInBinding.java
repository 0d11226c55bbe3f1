/*
 * Declares the abstract binding for the home_card_sign_in layout. It holds the bindable
 * HomeViewModel and provides static factories that inflate or bind that layout. Each overload
 * without a component passes DataBindingUtil's default component to its component-taking twin,
 * which hands this layout id to the ViewDataBinding helpers. A concrete subclass supplies
 * setModel.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.home.HomeViewModel;

public abstract class HomeCardSignInBinding extends ViewDataBinding {
  /**
   * Marked bindable so that property-change listeners on this binding can be told when the model
   * is replaced. Subclasses assign it in setModel, and getModel only reads it back.
   */
  @Bindable
  protected HomeViewModel mModel;

  protected HomeCardSignInBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setModel(@Nullable HomeViewModel model);

  @Nullable
  public HomeViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static HomeCardSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeCardSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and lets inflateInternal build the binding for it. When attachToRoot is
    // false, root only supplies layout parameters.
    return ViewDataBinding.<HomeCardSignInBinding>inflateInternal(inflater, R.layout.home_card_sign_in, root, attachToRoot, component);
  }

  @NonNull
  public static HomeCardSignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeCardSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated view has no parent and no parent-derived
    // layout parameters.
    return ViewDataBinding.<HomeCardSignInBinding>inflateInternal(inflater, R.layout.home_card_sign_in, null, false, component);
  }

  public static HomeCardSignInBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeCardSignInBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was built from home_card_sign_in, the layout id handed to bind
    // here.
    return (HomeCardSignInBinding)bind(component, view, R.layout.home_card_sign_in);
  }
}
