/*
 * Exposes the views of the payment summary layout as public final fields and holds an
 * OrderDetailsRedesignViewModel in the bindable mViewmodel field. Callers get an instance from the
 * static factories, which inflate R.layout.payment_summary_layout or bind a view already inflated
 * from it. They then pass a view model through setViewmodel. The concrete subclass implements that
 * setter, while getViewmodel reads back whatever is stored in mViewmodel. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to the overloads that take one.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.orders.R;
import com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel;

/**
 * Abstract: a subclass resolves every view, passes it to the constructor and implements
 * setViewmodel.
 */
public abstract class PaymentSummaryLayoutBinding extends ViewDataBinding {
  /**
   * Many text fields come in pairs, a label field and a field with the same stem ending in Value,
   * for example subtotalText and subtotalValue.
   */
  @NonNull
  public final AppCompatTextView amountSavedText;

  @NonNull
  public final AppCompatTextView asdaRewardsText;

  @NonNull
  public final AppCompatTextView asdaRewardsValue;

  @NonNull
  public final AppCompatTextView charitableDonationText;

  @NonNull
  public final AppCompatTextView charitableDonationValue;

  @NonNull
  public final AppCompatTextView colleagueDiscountText;

  @NonNull
  public final AppCompatTextView colleagueDiscountValue;

  @NonNull
  public final AppCompatTextView deliveryFeeText;

  @NonNull
  public final AppCompatTextView deliveryFeeValue;

  @NonNull
  public final AppCompatTextView evouchersText;

  @NonNull
  public final AppCompatTextView evouchersValue;

  @NonNull
  public final AppCompatTextView footerNote;

  /**
   * Nothing in this class sets an adapter on this RecyclerView, and a RecyclerView shows no rows
   * without one.
   */
  @NonNull
  public final RecyclerView giftCardsRv;

  @NonNull
  public final AppCompatTextView giftCardsText;

  @NonNull
  public final ConstraintLayout giftMethodContainer;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatTextView minBasketText;

  @NonNull
  public final AppCompatTextView minBasketValue;

  @NonNull
  public final AppCompatTextView paymentCard;

  @NonNull
  public final AppCompatImageView paymentCardIcon;

  @NonNull
  public final AppCompatTextView paymentCardValue;

  @NonNull
  public final ConstraintLayout paymentMethodContainer;

  @NonNull
  public final AppCompatTextView paymentMethodText;

  @NonNull
  public final AppCompatTextView sdrsText;

  @NonNull
  public final AppCompatTextView sdrsValue;

  @NonNull
  public final AppCompatTextView subtotalText;

  @NonNull
  public final AppCompatTextView subtotalValue;

  @NonNull
  public final AppCompatTextView totalText;

  @NonNull
  public final AppCompatTextView totalValue;

  @NonNull
  public final AppCompatTextView tvBrandPowerDiscount;

  @NonNull
  public final AppCompatTextView tvBrandPowerDiscountValue;

  @NonNull
  public final AppCompatTextView tvFreeSampleSaving;

  @NonNull
  public final AppCompatTextView tvFreeSampleSavingValue;

  @NonNull
  public final AppCompatTextView tvLearnMoreNote;

  @NonNull
  public final AppCompatTextView tvMultiBuyDiscount;

  @NonNull
  public final AppCompatTextView tvMultiBuyDiscountValue;

  @NonNull
  public final AppCompatTextView tvRefundText;

  @NonNull
  public final AppCompatTextView tvRefundValue;

  @NonNull
  public final AppCompatTextView tvTermsAndCondition;

  /**
   * These two fields are typed as plain View, so only View methods can be used on them without a
   * cast.
   */
  @NonNull
  public final View viewDivider1;

  @NonNull
  public final View viewDivider2;

  @NonNull
  public final AppCompatTextView viewGiftCardDetails;

  @Bindable
  protected OrderDetailsRedesignViewModel mViewmodel;

  /**
   * Views arrive in field declaration order after the component, root and observed-field count.
   * Adding a view to the layout means adding a parameter at the matching position here and in the
   * subclass's call.
   */
  protected PaymentSummaryLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView amountSavedText, AppCompatTextView asdaRewardsText,
      AppCompatTextView asdaRewardsValue, AppCompatTextView charitableDonationText,
      AppCompatTextView charitableDonationValue, AppCompatTextView colleagueDiscountText,
      AppCompatTextView colleagueDiscountValue, AppCompatTextView deliveryFeeText,
      AppCompatTextView deliveryFeeValue, AppCompatTextView evouchersText,
      AppCompatTextView evouchersValue, AppCompatTextView footerNote, RecyclerView giftCardsRv,
      AppCompatTextView giftCardsText, ConstraintLayout giftMethodContainer, Guideline guideline,
      AppCompatTextView minBasketText, AppCompatTextView minBasketValue,
      AppCompatTextView paymentCard, AppCompatImageView paymentCardIcon,
      AppCompatTextView paymentCardValue, ConstraintLayout paymentMethodContainer,
      AppCompatTextView paymentMethodText, AppCompatTextView sdrsText, AppCompatTextView sdrsValue,
      AppCompatTextView subtotalText, AppCompatTextView subtotalValue, AppCompatTextView totalText,
      AppCompatTextView totalValue, AppCompatTextView tvBrandPowerDiscount,
      AppCompatTextView tvBrandPowerDiscountValue, AppCompatTextView tvFreeSampleSaving,
      AppCompatTextView tvFreeSampleSavingValue, AppCompatTextView tvLearnMoreNote,
      AppCompatTextView tvMultiBuyDiscount, AppCompatTextView tvMultiBuyDiscountValue,
      AppCompatTextView tvRefundText, AppCompatTextView tvRefundValue,
      AppCompatTextView tvTermsAndCondition, View viewDivider1, View viewDivider2,
      AppCompatTextView viewGiftCardDetails) {
    // The super call must run before any field assignment, as Java requires.
    super(_bindingComponent, _root, _localFieldCount);
    this.amountSavedText = amountSavedText;
    this.asdaRewardsText = asdaRewardsText;
    this.asdaRewardsValue = asdaRewardsValue;
    this.charitableDonationText = charitableDonationText;
    this.charitableDonationValue = charitableDonationValue;
    this.colleagueDiscountText = colleagueDiscountText;
    this.colleagueDiscountValue = colleagueDiscountValue;
    this.deliveryFeeText = deliveryFeeText;
    this.deliveryFeeValue = deliveryFeeValue;
    this.evouchersText = evouchersText;
    this.evouchersValue = evouchersValue;
    this.footerNote = footerNote;
    this.giftCardsRv = giftCardsRv;
    this.giftCardsText = giftCardsText;
    this.giftMethodContainer = giftMethodContainer;
    this.guideline = guideline;
    this.minBasketText = minBasketText;
    this.minBasketValue = minBasketValue;
    this.paymentCard = paymentCard;
    this.paymentCardIcon = paymentCardIcon;
    this.paymentCardValue = paymentCardValue;
    this.paymentMethodContainer = paymentMethodContainer;
    this.paymentMethodText = paymentMethodText;
    this.sdrsText = sdrsText;
    this.sdrsValue = sdrsValue;
    this.subtotalText = subtotalText;
    this.subtotalValue = subtotalValue;
    this.totalText = totalText;
    this.totalValue = totalValue;
    this.tvBrandPowerDiscount = tvBrandPowerDiscount;
    this.tvBrandPowerDiscountValue = tvBrandPowerDiscountValue;
    this.tvFreeSampleSaving = tvFreeSampleSaving;
    this.tvFreeSampleSavingValue = tvFreeSampleSavingValue;
    this.tvLearnMoreNote = tvLearnMoreNote;
    this.tvMultiBuyDiscount = tvMultiBuyDiscount;
    this.tvMultiBuyDiscountValue = tvMultiBuyDiscountValue;
    this.tvRefundText = tvRefundText;
    this.tvRefundValue = tvRefundValue;
    this.tvTermsAndCondition = tvTermsAndCondition;
    this.viewDivider1 = viewDivider1;
    this.viewDivider2 = viewDivider2;
    this.viewGiftCardDetails = viewGiftCardDetails;
  }

  /**
   * Abstract, so what setting a model does, including setting null, is decided by the subclass.
   */
  public abstract void setViewmodel(@Nullable OrderDetailsRedesignViewModel viewmodel);

  @Nullable
  public OrderDetailsRedesignViewModel getViewmodel() {
    // Returns null until some setter stores a model, since nothing in this class assigns the
    // field.
    return mViewmodel;
  }

  @NonNull
  public static PaymentSummaryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component; attachToRoot decides whether the inflated view joins root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PaymentSummaryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates payment_summary_layout under root and returns its binding, cast to
    // this type.
    return ViewDataBinding.<PaymentSummaryLayoutBinding>inflateInternal(inflater, R.layout.payment_summary_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PaymentSummaryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PaymentSummaryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the XML layout parameters of the inflated root are
    // not resolved against any parent.
    return ViewDataBinding.<PaymentSummaryLayoutBinding>inflateInternal(inflater, R.layout.payment_summary_layout, null, false, component);
  }

  public static PaymentSummaryLayoutBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PaymentSummaryLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from payment_summary_layout; the view model still
    // has to be set afterwards.
    return (PaymentSummaryLayoutBinding)bind(component, view, R.layout.payment_summary_layout);
  }
}
