/*
 * Holds typed references to the views and nested card bindings of the signed-in home layout, plus
 * the home view model that they display. The constructor takes each reference from a subclass and
 * assigns it once. It links the three included card bindings it exposes to this binding. Every
 * static inflate and bind overload ends in a data binding library call for
 * R.layout.home_signed_in. Overloads without a component pass the library's default component. The
 * model is stored in mModel only through the subclass's setModel, and getModel reads it back.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.home.HomeViewModel;
import com.facebook.litho.LithoView;

public abstract class HomeSignedInBinding extends ViewDataBinding {
  @NonNull
  public final View banners;

  @NonNull
  public final Button btnNewHome;

  @NonNull
  public final LithoView dynamicBottomSection;

  @NonNull
  public final LithoView dynamicTopSection;

  @NonNull
  public final View frequentlyBoughtContainer;

  @NonNull
  public final HomeCardButtonsBinding homeCardButtons;

  /**
   * The only view field marked nullable, so callers must check it before use.
   */
  @Nullable
  public final View homeCardExpressLayout;

  @NonNull
  public final HomeCardTrolleyBinding homeCardTrolley;

  @NonNull
  public final TextView homeCardWelcome;

  @NonNull
  public final HomeCardYourOrdersBinding homeCardYourOrders;

  @NonNull
  public final FrameLayout homeExpressBanner;

  @NonNull
  public final TextView homeMessagesCount;

  @NonNull
  public final TextView homeMessagesCounter;

  @NonNull
  public final LinearLayout mainContent;

  /**
   * Stays null until a subclass's setModel stores a value, so getModel can return null.
   */
  @Bindable
  protected HomeViewModel mModel;

  protected HomeSignedInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View banners, Button btnNewHome, LithoView dynamicBottomSection,
      LithoView dynamicTopSection, View frequentlyBoughtContainer,
      HomeCardButtonsBinding homeCardButtons, View homeCardExpressLayout,
      HomeCardTrolleyBinding homeCardTrolley, TextView homeCardWelcome,
      HomeCardYourOrdersBinding homeCardYourOrders, FrameLayout homeExpressBanner,
      TextView homeMessagesCount, TextView homeMessagesCounter, LinearLayout mainContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banners = banners;
    this.btnNewHome = btnNewHome;
    this.dynamicBottomSection = dynamicBottomSection;
    this.dynamicTopSection = dynamicTopSection;
    this.frequentlyBoughtContainer = frequentlyBoughtContainer;
    this.homeCardButtons = homeCardButtons;
    // Registers the included card binding as contained by this one, so the library treats it as
    // part of this binding; the same is done for the trolley and your-orders cards below.
    setContainedBinding(this.homeCardButtons);
    this.homeCardExpressLayout = homeCardExpressLayout;
    this.homeCardTrolley = homeCardTrolley;
    setContainedBinding(this.homeCardTrolley);
    this.homeCardWelcome = homeCardWelcome;
    this.homeCardYourOrders = homeCardYourOrders;
    setContainedBinding(this.homeCardYourOrders);
    this.homeExpressBanner = homeExpressBanner;
    this.homeMessagesCount = homeMessagesCount;
    this.homeMessagesCounter = homeMessagesCounter;
    this.mainContent = mainContent;
  }

  /**
   * Implemented by the subclass, which also marks the model as changed and asks for a rebind.
   */
  public abstract void setModel(@Nullable HomeViewModel model);

  @Nullable
  public HomeViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static HomeSignedInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the library's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeSignedInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.home_signed_in under root and returns its binding; attachToRoot decides
    // whether the new view is added to root.
    return ViewDataBinding.<HomeSignedInBinding>inflateInternal(inflater, R.layout.home_signed_in, root, attachToRoot, component);
  }

  @NonNull
  public static HomeSignedInBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeSignedInBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null root and false, so the inflated view is not attached anywhere and the caller
    // must add it.
    return ViewDataBinding.<HomeSignedInBinding>inflateInternal(inflater, R.layout.home_signed_in, null, false, component);
  }

  public static HomeSignedInBinding bind(@NonNull View view) {
    // Wraps an already-inflated view of this layout using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeSignedInBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the library returns a binding for R.layout.home_signed_in for this view.
    return (HomeSignedInBinding)bind(component, view, R.layout.home_signed_in);
  }
}
