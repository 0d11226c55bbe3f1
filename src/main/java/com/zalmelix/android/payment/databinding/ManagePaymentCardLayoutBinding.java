/*
 * Abstract binding for the manage_payment_card_layout screen. It holds the card form's views as
 * final fields: number, expiry, CVV, name, nickname, billing address, save controls and an info
 * banner. It also holds two bindable variables, a view model and a fragment, whose getters read
 * protected fields that the concrete subclass's setters assign. Static inflate and bind methods
 * forward to inflateInternal or bind with R.layout.manage_payment_card_layout. The payment
 * module's mapper checks the root tag before creating ManagePaymentCardLayoutBindingImpl.
 */
package com.zalmelix.android.payment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.base.core.view.GroupFourDigitsEditText;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;
import com.zalmelix.android.payment.R;
import com.zalmelix.android.payment.managecard.view.ManagePaymentCardFragment;
import com.zalmelix.android.payment.managecard.viewmodel.ManagePaymentCardViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class ManagePaymentCardLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView addressError;

  /**
   * Typed as a plain View, so only View methods such as visibility are available without a cast.
   */
  @NonNull
  public final View addressErrorLine;

  @NonNull
  public final AppCompatAutoCompleteTextView billingAddress;

  @NonNull
  public final View billingAddressLoading;

  @NonNull
  public final TextInputLayout billingLayout;

  @NonNull
  public final AppCompatImageView cardIcon;

  @NonNull
  public final TextInputEditText cardNickName;

  @NonNull
  public final GroupFourDigitsEditText cardNumber;

  @NonNull
  public final TextInputLayout cardNumberLayout;

  @NonNull
  public final TextInputEditText cvvEditText;

  @NonNull
  public final TextInputLayout cvvLayout;

  @NonNull
  public final TextInputEditText expiryDate;

  @NonNull
  public final TextInputLayout expiryDateLayout;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputEditText nameOnCard;

  @NonNull
  public final TextInputLayout nickNameLayout;

  /**
   * A ConstraintLayout helper that positions views against the furthest edge of the views it
   * references; it draws nothing itself.
   */
  @NonNull
  public final Barrier paymentBarrier;

  @NonNull
  public final PrimaryButtonGreen saveButton;

  @NonNull
  public final AppCompatCheckBox saveCard;

  @NonNull
  public final AppCompatTextView saveCardText;

  @NonNull
  public final AppCompatImageView scanButton;

  @NonNull
  public final AppCompatTextView shopSecurleyBannerText;

  @NonNull
  public final AppCompatTextView shopSecurleyDescription;

  @NonNull
  public final View shopSecurleyInfo;

  @Bindable
  protected ManagePaymentCardViewModel mModel;

  /**
   * Works like mModel but holds the fragment, named "fragment" in that table; it stays null until
   * set.
   */
  @Bindable
  protected ManagePaymentCardFragment mFragment;

  /**
   * Views arrive by position and several share a type, such as the TextInputLayout and
   * TextInputEditText ones. Swapping two same-typed arguments would therefore compile and bind the
   * wrong views.
   */
  protected ManagePaymentCardLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView addressError, View addressErrorLine,
      AppCompatAutoCompleteTextView billingAddress, View billingAddressLoading,
      TextInputLayout billingLayout, AppCompatImageView cardIcon,
      TextInputEditText cardNickName, GroupFourDigitsEditText cardNumber,
      TextInputLayout cardNumberLayout, TextInputEditText cvvEditText, TextInputLayout cvvLayout,
      TextInputEditText expiryDate, TextInputLayout expiryDateLayout, TextInputLayout nameLayout,
      TextInputEditText nameOnCard, TextInputLayout nickNameLayout, Barrier paymentBarrier,
      PrimaryButtonGreen saveButton, AppCompatCheckBox saveCard, AppCompatTextView saveCardText,
      AppCompatImageView scanButton, AppCompatTextView shopSecurleyBannerText,
      AppCompatTextView shopSecurleyDescription, View shopSecurleyInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressError = addressError;
    this.addressErrorLine = addressErrorLine;
    this.billingAddress = billingAddress;
    this.billingAddressLoading = billingAddressLoading;
    this.billingLayout = billingLayout;
    this.cardIcon = cardIcon;
    this.cardNickName = cardNickName;
    this.cardNumber = cardNumber;
    this.cardNumberLayout = cardNumberLayout;
    this.cvvEditText = cvvEditText;
    this.cvvLayout = cvvLayout;
    this.expiryDate = expiryDate;
    this.expiryDateLayout = expiryDateLayout;
    this.nameLayout = nameLayout;
    this.nameOnCard = nameOnCard;
    this.nickNameLayout = nickNameLayout;
    this.paymentBarrier = paymentBarrier;
    this.saveButton = saveButton;
    this.saveCard = saveCard;
    this.saveCardText = saveCardText;
    this.scanButton = scanButton;
    this.shopSecurleyBannerText = shopSecurleyBannerText;
    this.shopSecurleyDescription = shopSecurleyDescription;
    this.shopSecurleyInfo = shopSecurleyInfo;
  }

  /**
   * Implemented by ManagePaymentCardLayoutBindingImpl, the class the payment mapper creates for
   * this layout. It must store the value in mModel for getModel to see it.
   */
  public abstract void setModel(@Nullable ManagePaymentCardViewModel model);

  @Nullable
  public ManagePaymentCardViewModel getModel() {
    return mModel;
  }

  /**
   * The implementation must store the value in mFragment for getFragment to return it.
   */
  public abstract void setFragment(@Nullable ManagePaymentCardFragment fragment);

  @Nullable
  public ManagePaymentCardFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static ManagePaymentCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; attachToRoot true adds the inflated layout to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ManagePaymentCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id routes creation through the payment mapper, which throws unless the root tag
    // is "layout/manage_payment_card_layout_0".
    return (ManagePaymentCardLayoutBinding)ViewDataBinding.<ManagePaymentCardLayoutBinding>inflateInternal(inflater, R.layout.manage_payment_card_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ManagePaymentCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ManagePaymentCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ManagePaymentCardLayoutBinding)ViewDataBinding.<ManagePaymentCardLayoutBinding>inflateInternal(inflater, R.layout.manage_payment_card_layout, null, false, component);
  }

  public static ManagePaymentCardLayoutBinding bind(@NonNull View view) {
    // view must be the root of that layout and carry the matching tag.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ManagePaymentCardLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (ManagePaymentCardLayoutBinding)bind(component, view, R.layout.manage_payment_card_layout);
  }
}
