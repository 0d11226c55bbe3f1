/*
 * Declares the abstract binding for the home_card_buttons layout, which is made of included button
 * layouts exposed here as child bindings, plus the HomeViewModel that a subclass passes down to
 * them. The constructor stores each child and registers it with setContainedBinding, so it is
 * treated as part of this binding. The inflate and bind overloads come in pairs. The versions
 * without a component use DataBindingUtil.getDefaultComponent() and delegate to the
 * component-taking versions, which inflate or bind R.layout.home_card_buttons.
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

public abstract class HomeCardButtonsBinding extends ViewDataBinding {
  /**
   * Nullable: a subclass may pass null here, and the concrete binding does so for both this field
   * and homeButtonShoppinglists.
   */
  @Nullable
  public final HomeButtonMessagesBinding homeButtonMessages;

  @Nullable
  public final HomeButtonShoppinglistsBinding homeButtonShoppinglists;

  /**
   * Non-null, unlike the two fields above; the subclass fills this one and storefinderButton from
   * its bindings array.
   */
  @NonNull
  public final HomeButtonPetrolBinding petrolButton;

  @NonNull
  public final HomeButtonStorefinderBinding storefinderButton;

  @Bindable
  protected HomeViewModel mModel;

  protected HomeCardButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HomeButtonMessagesBinding homeButtonMessages,
      HomeButtonShoppinglistsBinding homeButtonShoppinglists, HomeButtonPetrolBinding petrolButton,
      HomeButtonStorefinderBinding storefinderButton) {
    // _localFieldCount sizes the observer slots the subclass uses; the concrete binding passes 4,
    // one per child watched in its onFieldChange.
    super(_bindingComponent, _root, _localFieldCount);
    this.homeButtonMessages = homeButtonMessages;
    setContainedBinding(this.homeButtonMessages);
    this.homeButtonShoppinglists = homeButtonShoppinglists;
    setContainedBinding(this.homeButtonShoppinglists);
    this.petrolButton = petrolButton;
    setContainedBinding(this.petrolButton);
    this.storefinderButton = storefinderButton;
    setContainedBinding(this.storefinderButton);
  }

  /**
   * Implemented by the subclass to store mModel, mark it dirty and request a rebind.
   */
  public abstract void setModel(@Nullable HomeViewModel model);

  @Nullable
  public HomeViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static HomeCardButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HomeCardButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HomeCardButtonsBinding>inflateInternal(inflater, R.layout.home_card_buttons, root, attachToRoot, component);
  }

  @NonNull
  public static HomeCardButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HomeCardButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HomeCardButtonsBinding>inflateInternal(inflater, R.layout.home_card_buttons, null, false, component);
  }

  public static HomeCardButtonsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeCardButtonsBinding bind(@NonNull View view, @Nullable Object component) {
    return (HomeCardButtonsBinding)bind(component, view, R.layout.home_card_buttons);
  }
}
