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
import com.zalmelix.android.app.model.OrderShopModel;

/**
 * This class holds the views of the {@code home_card_order_shop} layout.
 * #mModel is the source to be used for data binding.
 */
public abstract class HomeCardOrderShopBinding extends ViewDataBinding {

  @NonNull
  public final android.widget.TextView hcShopHeaderEnd;
  @NonNull
  public final android.widget.TextView hcShopHeaderStart;
  /**
   * These four views are null in the default layout's binding: sub header end, rule and shop are
   * absent there. wismoBanner is null in the sw600dp binding. Check them before use.
   */
  @Nullable
  public final android.widget.TextView hcShopSubHeaderEnd;
  @NonNull
  public final android.widget.TextView hcShopSubHeaderStart;
  @Nullable
  public final android.view.View rule;
  @Nullable
  public final com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen shop;
  @Nullable
  public final android.widget.ImageView wismoBanner;

  // variables
  @Bindable
  protected OrderShopModel mModel;

  /**
   * _localFieldCount is the number of observed objects. Both implementations pass 0, so only
   * setModel or invalidateAll triggers a rebind.
   */
  protected HomeCardOrderShopBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.TextView hcShopHeaderEnd
      , android.widget.TextView hcShopHeaderStart
      , android.widget.TextView hcShopSubHeaderEnd
      , android.widget.TextView hcShopSubHeaderStart
      , android.view.View rule
      , com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen shop
      , android.widget.ImageView wismoBanner
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hcShopHeaderEnd = hcShopHeaderEnd;
    this.hcShopHeaderStart = hcShopHeaderStart;
    this.hcShopSubHeaderEnd = hcShopSubHeaderEnd;
    this.hcShopSubHeaderStart = hcShopSubHeaderStart;
    this.rule = rule;
    this.shop = shop;
    this.wismoBanner = wismoBanner;
  }
  /**
   * Implementations store the model, mark it dirty and schedule a rebind. They do not observe the
   * model's own property changes.
   */
  public abstract void setModel(@Nullable OrderShopModel model);
  @Nullable
  public OrderShopModel getModel() {
    return mModel;
  }

  /**
   * <p>The {@link android.view.View} returned is the root of the inflated
   * XML file.  The XML file used for inflating can be overridden to
   * provide a layout for devices with different screen sizes.</p>
   *
   * @see #inflate(LayoutInflater, ViewGroup, boolean, Object)
   */
  @NonNull
  public static HomeCardOrderShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * <p>The {@link android.view.View} returned is the root of the inflated
   * XML file.  The XML file used for inflating can be overridden to
   * provide a layout for devices with different screen sizes.</p>
   *
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static HomeCardOrderShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The binding returned depends on which home_card_order_shop variant is resolved for the
    // device. Null-check the @Nullable views accordingly.
    return ViewDataBinding.<HomeCardOrderShopBinding>inflateInternal(inflater, R.layout.home_card_order_shop, root, attachToRoot, component);
  }

  /**
   * <p>The {@link android.view.View} returned is the root of the inflated
   * XML file.  The XML file used for inflating can be overridden to
   * provide a layout for devices with different screen sizes.</p>
   *
   * @see #inflate(LayoutInflater, ViewGroup, boolean)
   */
  @NonNull
  public static HomeCardOrderShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * <p>The {@link android.view.View} returned is the root of the inflated
   * XML file.  The XML file used for inflating can be overridden to
   * provide a layout for devices with different screen sizes.</p>
   *
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static HomeCardOrderShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HomeCardOrderShopBinding>inflateInternal(inflater, R.layout.home_card_order_shop, null, false, component);
  }

  /**
   * The view must be the root of a home_card_order_shop layout.
   */
  public static HomeCardOrderShopBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static HomeCardOrderShopBinding bind(@NonNull View view, @Nullable Object component) {
    return (HomeCardOrderShopBinding)bind(component, view, R.layout.home_card_order_shop);
  }
}
