/*
 * Abstract data-binding base for the delivery_pass_checkout layout. It holds eleven view
 * references, three bindable variables (a DPCheckoutViewModel, a click handler and the fragment)
 * and the inflate and bind factories for that layout id. The setters are abstract: an
 * implementation stores each value and schedules a rebind. The getters only return the stored
 * fields, which stay null until set.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.dp.view.DeliveryPassCheckoutFragment;
import com.zalmelix.android.app.dp.view.DeliveryPassCheckoutViewHandler;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue;
import com.zalmelix.android.slots.deliverypass.viewmodel.DPCheckoutViewModel;

public abstract class DeliveryPassCheckoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView cardNickname;

  @NonNull
  public final TextView cardSecurityCodeLabel;

  /**
   * In DeliveryPassCheckoutBindingImpl its clicks call handler.onClickChangeCard(fragment).
   */
  @NonNull
  public final TextView changeCard;

  /**
   * In DeliveryPassCheckoutBindingImpl its clicks call handler.onClickConfirm(fragment).
   */
  @NonNull
  public final PrimaryButtonBlue confirmButton;

  @NonNull
  public final TextView extraInfo;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView promoOffer;

  /**
   * No binding expression writes to this field; DeliveryPassCheckoutBindingImpl finds it by id
   * only, as it does cardNickname and its label.
   */
  @NonNull
  public final EditText securityCode;

  /**
   * Its clicks call handler.onClickTC with the clicked view and the fragment.
   */
  @NonNull
  public final TextView termsAndConditionsText;

  @NonNull
  public final TextView total;

  /**
   * Observed by the implementation, so model property notifications and changes to its observable
   * fields trigger rebinds.
   */
  @Bindable
  protected DPCheckoutViewModel mModel;

  /**
   * Read only when a click arrives; while it is null, clicks do nothing.
   */
  @Bindable
  protected DeliveryPassCheckoutViewHandler mHandler;

  /**
   * Only passed to the handler's click methods; setting it updates no view.
   */
  @Bindable
  protected DeliveryPassCheckoutFragment mFragment;

  protected DeliveryPassCheckoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cardNickname, TextView cardSecurityCodeLabel, TextView changeCard,
      PrimaryButtonBlue confirmButton, TextView extraInfo, TextView name, TextView price,
      TextView promoOffer, EditText securityCode, TextView termsAndConditionsText, TextView total) {
    // The base constructor gets only the component, root and observed-field count; the view fields
    // are assigned here.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardNickname = cardNickname;
    this.cardSecurityCodeLabel = cardSecurityCodeLabel;
    this.changeCard = changeCard;
    this.confirmButton = confirmButton;
    this.extraInfo = extraInfo;
    this.name = name;
    this.price = price;
    this.promoOffer = promoOffer;
    this.securityCode = securityCode;
    this.termsAndConditionsText = termsAndConditionsText;
    this.total = total;
  }

  public abstract void setModel(@Nullable DPCheckoutViewModel model);

  @Nullable
  public DPCheckoutViewModel getModel() {
    return mModel;
  }

  public abstract void setHandler(@Nullable DeliveryPassCheckoutViewHandler handler);

  @Nullable
  public DeliveryPassCheckoutViewHandler getHandler() {
    return mHandler;
  }

  public abstract void setFragment(@Nullable DeliveryPassCheckoutFragment fragment);

  @Nullable
  public DeliveryPassCheckoutFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static DeliveryPassCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DeliveryPassCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root only supplies layout parameters.
    return ViewDataBinding.<DeliveryPassCheckoutBinding>inflateInternal(inflater, R.layout.delivery_pass_checkout, root, attachToRoot, component);
  }

  @NonNull
  public static DeliveryPassCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DeliveryPassCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DeliveryPassCheckoutBinding>inflateInternal(inflater, R.layout.delivery_pass_checkout, null, false, component);
  }

  public static DeliveryPassCheckoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeliveryPassCheckoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from delivery_pass_checkout.
    return (DeliveryPassCheckoutBinding)bind(component, view, R.layout.delivery_pass_checkout);
  }
}
