/*
 * Binds the home_card_wismo layout to a WismoCardModel, in the same way the trolley card binding
 * does. The constructor takes every view with an id in the layout, including buttons, images,
 * dividers, text fields, a WismoProgressView and two container layouts, and stores each one in a
 * public final field for callers to use directly. Static inflate methods create the layout from a
 * LayoutInflater, and bind wraps a View that was inflated earlier. Every path ends in
 * ViewDataBinding with R.layout.home_card_wismo. The model is kept in mViewModel and read through
 * getViewModel, while applying a new model is left to the concrete subclass through setViewModel.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.model.WismoCardModel;
import com.zalmelix.android.app.view.WismoProgressView;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen;

public abstract class HomeCardWismoBinding extends ViewDataBinding {
  @NonNull
  public final PrimaryButtonGreen amendOrder;

  @NonNull
  public final TextView amendText;

  @NonNull
  public final TextView deliveryAddressOne;

  @NonNull
  public final ImageView deliveryImage;

  @NonNull
  public final TextView dispenseSlotDate;

  @NonNull
  public final TextView dispenseSlotText;

  @NonNull
  public final ImageView dispenseTypeImage;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider1;

  @NonNull
  public final TextView driverDetails;

  @NonNull
  public final TextView driverVanDetails;

  @NonNull
  public final SecondaryButtonGreen errorCancelOrder;

  @NonNull
  public final PrimaryButtonBlue errorChangeCardBtn;

  @NonNull
  public final TextView orderNumber;

  @NonNull
  public final TextView orderNumberHeading;

  @NonNull
  public final TextView orderTotal;

  @NonNull
  public final TextView orderTotalHeading;

  @NonNull
  public final TextView paymentErrorMsg;

  @NonNull
  public final WismoProgressView progressWismo;

  @NonNull
  public final TextView slotClickMessage;

  @NonNull
  public final ImageView streetImage;

  @NonNull
  public final TextView trackingErrorMsg;

  @NonNull
  public final ConstraintLayout wismoLayout;

  @NonNull
  public final LinearLayout wismoLoadingLayoutDebug;

  @Bindable
  protected WismoCardModel mViewModel;

  /**
   * The view parameters are assigned one to one to the fields of the same name, so their order
   * must match the declared order. _localFieldCount is passed to ViewDataBinding, which sizes its
   * observer table from it.
   */
  protected HomeCardWismoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PrimaryButtonGreen amendOrder, TextView amendText, TextView deliveryAddressOne,
      ImageView deliveryImage, TextView dispenseSlotDate, TextView dispenseSlotText,
      ImageView dispenseTypeImage, View divider, View divider1, TextView driverDetails,
      TextView driverVanDetails, SecondaryButtonGreen errorCancelOrder,
      PrimaryButtonBlue errorChangeCardBtn, TextView orderNumber, TextView orderNumberHeading,
      TextView orderTotal, TextView orderTotalHeading, TextView paymentErrorMsg,
      WismoProgressView progressWismo, TextView slotClickMessage, ImageView streetImage,
      TextView trackingErrorMsg, ConstraintLayout wismoLayout,
      LinearLayout wismoLoadingLayoutDebug) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amendOrder = amendOrder;
    this.amendText = amendText;
    this.deliveryAddressOne = deliveryAddressOne;
    this.deliveryImage = deliveryImage;
    this.dispenseSlotDate = dispenseSlotDate;
    this.dispenseSlotText = dispenseSlotText;
    this.dispenseTypeImage = dispenseTypeImage;
    this.divider = divider;
    this.divider1 = divider1;
    this.driverDetails = driverDetails;
    this.driverVanDetails = driverVanDetails;
    this.errorCancelOrder = errorCancelOrder;
    this.errorChangeCardBtn = errorChangeCardBtn;
    this.orderNumber = orderNumber;
    this.orderNumberHeading = orderNumberHeading;
    this.orderTotal = orderTotal;
    this.orderTotalHeading = orderTotalHeading;
    this.paymentErrorMsg = paymentErrorMsg;
    this.progressWismo = progressWismo;
    this.slotClickMessage = slotClickMessage;
    this.streetImage = streetImage;
    this.trackingErrorMsg = trackingErrorMsg;
    this.wismoLayout = wismoLayout;
    this.wismoLoadingLayoutDebug = wismoLoadingLayoutDebug;
  }

  /**
   * Abstract, so how a model, or null, updates the card's views is decided in the subclass that
   * implements it.
   */
  public abstract void setViewModel(@Nullable WismoCardModel viewModel);

  @Nullable
  public WismoCardModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static HomeCardWismoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards DataBindingUtil's default component, which may be null, to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static HomeCardWismoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.home_card_wismo and attaches it to root only when attachToRoot is true.
    // The binding that inflateInternal returns is typed as this class.
    return ViewDataBinding.<HomeCardWismoBinding>inflateInternal(inflater, R.layout.home_card_wismo, root, attachToRoot, component);
  }

  @NonNull
  public static HomeCardWismoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static HomeCardWismoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the view detached, and no parent's layout params
    // are applied. The caller adds getRoot() to a parent later.
    return ViewDataBinding.<HomeCardWismoBinding>inflateInternal(inflater, R.layout.home_card_wismo, null, false, component);
  }

  public static HomeCardWismoBinding bind(@NonNull View view) {
    // Uses the default component, so binding an existing view needs no component from the caller.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  public static HomeCardWismoBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a home_card_wismo layout. If a binding of another class came
    // back for that layout id, this cast would throw ClassCastException.
    return (HomeCardWismoBinding)bind(component, view, R.layout.home_card_wismo);
  }
}
