/*
 * Declares the typed binding for the home_card_your_orders layout, exposing its order pager,
 * indicator row and optional content container along with an OrderHistoryLoader model property.
 * Each static inflate and bind method ends in inflateInternal or bind with that layout id, falling
 * back to the default DataBindingComponent when none is passed; a concrete subclass supplies
 * setModel.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.home.OrderHistoryLoader;
import com.zalmelix.android.app.view.HomeCardOrderViewPager;

public abstract class HomeCardYourOrdersBinding extends ViewDataBinding {
  @NonNull
  public final HomeCardOrderViewPager ordersPager;

  @NonNull
  public final LinearLayout indicators;

  /**
   * Only this view is marked nullable, so it may be null while the pager and indicators are not.
   */
  @Nullable
  public final LinearLayout content;

  /**
   * Bindable backing field returned by getModel; it is protected and assigned nowhere in this
   * class, so only subclasses write it.
   */
  @Bindable
  protected OrderHistoryLoader mModel;

  /**
   * Field assignment ignores parameter order; subclasses must pass content, indicators and pager
   * in this sequence.
   */
  protected HomeCardYourOrdersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout content, LinearLayout indicators, HomeCardOrderViewPager ordersPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.indicators = indicators;
    this.ordersPager = ordersPager;
  }

  public abstract void setModel(@Nullable OrderHistoryLoader model);

  @Nullable
  public OrderHistoryLoader getModel() {
    return mModel;
  }

  @NonNull
  public static HomeCardYourOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static HomeCardYourOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding, attaching the new views to root only when
    // attachToRoot is true.
    return ViewDataBinding.<HomeCardYourOrdersBinding>inflateInternal(inflater, R.layout.home_card_your_orders, root, attachToRoot, component);
  }

  @NonNull
  public static HomeCardYourOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static HomeCardYourOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and no attachment, so the caller must add the returned root view to a
    // hierarchy itself.
    return ViewDataBinding.<HomeCardYourOrdersBinding>inflateInternal(inflater, R.layout.home_card_your_orders, null, false, component);
  }

  public static HomeCardYourOrdersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent.
   */
  @Deprecated
  public static HomeCardYourOrdersBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view; the cast assumes that view came from home_card_your_orders.
    return (HomeCardYourOrdersBinding)bind(component, view, R.layout.home_card_your_orders);
  }
}
