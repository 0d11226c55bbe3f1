/*
 * Declares the abstract binding for the home_card_sign_in_simple layout. It exposes four view
 * fields, which the subclass constructor fills from its mapped views, together with the bindable
 * HomeViewModel. The inflate and bind overloads without a component pass DataBindingUtil's default
 * component to their component-taking versions, which call the ViewDataBinding helpers with this
 * layout id. setModel is left to a concrete subclass.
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
import com.zalmelix.android.app.view.TextViewExtended;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue;

public abstract class HomeCardSignInSimpleBinding extends ViewDataBinding {
  /**
   * Assigned by the subclass in setModel and read back by getModel; it is bindable so that
   * property-change listeners hear of replacement.
   */
  @Bindable
  protected HomeViewModel mModel;

  @NonNull
  public final TextViewExtended asdaGroceries;

  @NonNull
  public final TextViewExtended saveMoney;

  /**
   * Of the four view fields, this is the only one the subclass attaches a click listener to.
   */
  @NonNull
  public final PrimaryButtonBlue signInBtn;

  @NonNull
  public final TextViewExtended welcomeTo;

  /**
   * Receives views that the subclass has already located by mapping; each final field is set
   * exactly once here.
   */
  protected HomeCardSignInSimpleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextViewExtended asdaGroceries, TextViewExtended saveMoney, PrimaryButtonBlue signInBtn,
      TextViewExtended welcomeTo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.asdaGroceries = asdaGroceries;
    this.saveMoney = saveMoney;
    this.signInBtn = signInBtn;
    this.welcomeTo = welcomeTo;
  }

  public abstract void setModel(@Nullable HomeViewModel model);

  @Nullable
  public HomeViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static HomeCardSignInSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeCardSignInSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal builds the binding for this layout. A false attachToRoot uses root only for
    // layout parameters.
    return ViewDataBinding.<HomeCardSignInSimpleBinding>inflateInternal(inflater, R.layout.home_card_sign_in_simple, root, attachToRoot, component);
  }

  @NonNull
  public static HomeCardSignInSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeCardSignInSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the view is inflated without a parent.
    return ViewDataBinding.<HomeCardSignInSimpleBinding>inflateInternal(inflater, R.layout.home_card_sign_in_simple, null, false, component);
  }

  public static HomeCardSignInSimpleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeCardSignInSimpleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from home_card_sign_in_simple, the layout
    // id passed to bind.
    return (HomeCardSignInSimpleBinding)bind(component, view, R.layout.home_card_sign_in_simple);
  }
}
