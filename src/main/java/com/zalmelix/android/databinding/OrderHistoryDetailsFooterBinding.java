/*
 * Declares typed references to the views of R.layout.order_history_details_footer plus one
 * bindable slot holding an OrderDetailsViewModel. The static inflate overloads go through
 * ViewDataBinding.inflateInternal, and the bind overloads wrap a view that is already inflated.
 * The overloads without a component argument forward DataBindingUtil.getDefaultComponent(). The
 * object returned is the subclass that the data binding library maps to the inflated layout, and
 * that subclass fills every final field once through the protected constructor. getModel reads the
 * field that a subclass writes in setModel.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.orders.OrderDetailsViewModel;

/**
 * Abstract so that each layout variant supplies its own view lookup and binding logic while
 * callers keep one type. The views are public finals, fixed for the lifetime of the binding.
 */
public abstract class OrderHistoryDetailsFooterBinding extends ViewDataBinding {
  @NonNull
  public final TextView brandPoweredDiscountText;

  @NonNull
  public final ImageView brandPoweredDiscountTooltip;

  @NonNull
  public final TextView brandPoweredDiscountValue;

  @NonNull
  public final TableRow carrierBagInfo;

  @NonNull
  public final TextView carrierBagText;

  @NonNull
  public final TextView carrierBagValue;

  @NonNull
  public final TextView colleagueDiscountText;

  @NonNull
  public final TextView colleagueDiscountValue;

  @NonNull
  public final TextView deliveryFeeText;

  @NonNull
  public final TextView deliveryFeeValue;

  @NonNull
  public final TableRow deliverySurchargeInfo;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView findOutMoreText;

  /**
   * Root view of the layout; both subclasses fill it from binding slot 0.
   */
  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final TextView footerNote;

  @NonNull
  public final TextView freeSampleDiscountText;

  @NonNull
  public final ImageView freeSampleDiscountTooltip;

  @NonNull
  public final TextView freeSampleDiscountValue;

  @NonNull
  public final TextView minBasketText;

  @NonNull
  public final TextView minBasketValue;

  @NonNull
  public final View recipesHeaderView;

  @NonNull
  public final TableRow refundsFooter;

  @NonNull
  public final TextView refundsText;

  @NonNull
  public final TextView refundsValue;

  @NonNull
  public final TextView savingsText;

  @NonNull
  public final TextView savingsValue;

  /**
   * OrderHistoryDetailsFooterBindingImpl passes null here, so this reference is set only on a
   * binding built by OrderHistoryDetailsFooterBindingSw600dpImpl.
   */
  @NonNull
  public final TextView seamlessSubtotalText;

  /**
   * Mirror of seamlessSubtotalText: OrderHistoryDetailsFooterBindingImpl fills it from slot 4,
   * while OrderHistoryDetailsFooterBindingSw600dpImpl passes null, so on a binding from either
   * subclass exactly one of the two is non-null.
   */
  @NonNull
  public final TextView subtotalText;

  @NonNull
  public final TextView subtotalValue;

  @NonNull
  public final TableLayout summary;

  @NonNull
  public final TextView termsAndConditionsText;

  @NonNull
  public final ImageView tooltip;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final TextView totalValue;

  @NonNull
  public final TableRow trBrandPoweredDiscount;

  @NonNull
  public final TableRow trColleagueDiscount;

  @NonNull
  public final TableRow trFreeSampleDiscount;

  @NonNull
  public final TableRow trRewardsVoucher;

  @NonNull
  public final TextView tvRewardsVoucherLabel;

  @NonNull
  public final TextView tvRewardsVoucherValue;

  @NonNull
  public final TextView vouchersText;

  @NonNull
  public final TextView vouchersValue;

  /**
   * Written by the subclasses' setModel and read by getModel; in both subclasses, assigning it
   * neither marks the binding dirty nor updates any view.
   */
  @Bindable
  protected OrderDetailsViewModel mModel;

  /**
   * Parameters follow the field declaration order exactly, so a subclass that swaps two arguments
   * of the same type, such as two TextViews, still compiles but points the fields at the wrong
   * views. _localFieldCount is the number of observable slots the base class tracks; both
   * subclasses pass 0.
   */
  protected OrderHistoryDetailsFooterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView brandPoweredDiscountText,
      ImageView brandPoweredDiscountTooltip, TextView brandPoweredDiscountValue,
      TableRow carrierBagInfo, TextView carrierBagText, TextView carrierBagValue,
      TextView colleagueDiscountText, TextView colleagueDiscountValue, TextView deliveryFeeText,
      TextView deliveryFeeValue, TableRow deliverySurchargeInfo, View divider,
      TextView findOutMoreText, ConstraintLayout footer, TextView footerNote,
      TextView freeSampleDiscountText, ImageView freeSampleDiscountTooltip,
      TextView freeSampleDiscountValue, TextView minBasketText, TextView minBasketValue,
      View recipesHeaderView, TableRow refundsFooter, TextView refundsText, TextView refundsValue,
      TextView savingsText, TextView savingsValue, TextView seamlessSubtotalText,
      TextView subtotalText, TextView subtotalValue, TableLayout summary,
      TextView termsAndConditionsText, ImageView tooltip, TextView totalText, TextView totalValue,
      TableRow trBrandPoweredDiscount, TableRow trColleagueDiscount, TableRow trFreeSampleDiscount,
      TableRow trRewardsVoucher, TextView tvRewardsVoucherLabel, TextView tvRewardsVoucherValue,
      TextView vouchersText, TextView vouchersValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.brandPoweredDiscountText = brandPoweredDiscountText;
    this.brandPoweredDiscountTooltip = brandPoweredDiscountTooltip;
    this.brandPoweredDiscountValue = brandPoweredDiscountValue;
    this.carrierBagInfo = carrierBagInfo;
    this.carrierBagText = carrierBagText;
    this.carrierBagValue = carrierBagValue;
    this.colleagueDiscountText = colleagueDiscountText;
    this.colleagueDiscountValue = colleagueDiscountValue;
    this.deliveryFeeText = deliveryFeeText;
    this.deliveryFeeValue = deliveryFeeValue;
    this.deliverySurchargeInfo = deliverySurchargeInfo;
    this.divider = divider;
    this.findOutMoreText = findOutMoreText;
    this.footer = footer;
    this.footerNote = footerNote;
    this.freeSampleDiscountText = freeSampleDiscountText;
    this.freeSampleDiscountTooltip = freeSampleDiscountTooltip;
    this.freeSampleDiscountValue = freeSampleDiscountValue;
    this.minBasketText = minBasketText;
    this.minBasketValue = minBasketValue;
    this.recipesHeaderView = recipesHeaderView;
    this.refundsFooter = refundsFooter;
    this.refundsText = refundsText;
    this.refundsValue = refundsValue;
    this.savingsText = savingsText;
    this.savingsValue = savingsValue;
    this.seamlessSubtotalText = seamlessSubtotalText;
    this.subtotalText = subtotalText;
    this.subtotalValue = subtotalValue;
    this.summary = summary;
    this.termsAndConditionsText = termsAndConditionsText;
    this.tooltip = tooltip;
    this.totalText = totalText;
    this.totalValue = totalValue;
    this.trBrandPoweredDiscount = trBrandPoweredDiscount;
    this.trColleagueDiscount = trColleagueDiscount;
    this.trFreeSampleDiscount = trFreeSampleDiscount;
    this.trRewardsVoucher = trRewardsVoucher;
    this.tvRewardsVoucherLabel = tvRewardsVoucherLabel;
    this.tvRewardsVoucherValue = tvRewardsVoucherValue;
    this.vouchersText = vouchersText;
    this.vouchersValue = vouchersValue;
  }

  /**
   * Each subclass only stores the value in mModel; the call refreshes no view.
   */
  public abstract void setModel(@Nullable OrderDetailsViewModel model);

  @Nullable
  public OrderDetailsViewModel getModel() {
    return mModel;
  }

  /**
   * When attachToRoot is false, root still supplies layout params for the inflated footer, as with
   * LayoutInflater, but the footer is not added to it.
   */
  @NonNull
  public static OrderHistoryDetailsFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same path as the overload above, but with an explicit binding component that the chosen
   * subclass receives as its DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static OrderHistoryDetailsFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OrderHistoryDetailsFooterBinding>inflateInternal(inflater, R.layout.order_history_details_footer, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root view takes no layout params from a container and is
   * attached nowhere.
   */
  @NonNull
  public static OrderHistoryDetailsFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrderHistoryDetailsFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OrderHistoryDetailsFooterBinding>inflateInternal(inflater, R.layout.order_history_details_footer, null, false, component);
  }

  /**
   * Expects view to be the root of an order_history_details_footer layout; the binding is built
   * with the default component.
   */
  public static OrderHistoryDetailsFooterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrderHistoryDetailsFooterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind returns the base type, so the result is cast down to this class.
    return (OrderHistoryDetailsFooterBinding)bind(component, view, R.layout.order_history_details_footer);
  }
}
