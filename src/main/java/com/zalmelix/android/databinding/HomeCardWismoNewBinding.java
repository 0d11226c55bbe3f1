/*
 * Typed view holder for the home_card_wismo_new layout. It holds final fields for the layout's
 * text, image, button, divider, progress-bar and container views, all set once by the constructor,
 * plus a bindable WismoCardModel slot. The concrete subclass supplies setViewModel. The static
 * inflate and bind helpers create or attach a binding for that layout id, each ending at
 * inflateInternal or the superclass bind.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public abstract class HomeCardWismoNewBinding extends ViewDataBinding {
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
  public final TextView dispenseTrackLink;

  @NonNull
  public final ImageView dispenseTypeImage;

  /**
   * The three dividers are typed as plain View, so only View methods are available on them.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextView driverDetails;

  @NonNull
  public final ImageView driverImage;

  @NonNull
  public final TextView driverVanDetails;

  @NonNull
  public final SecondaryButtonGreen errorCancelOrder;

  @NonNull
  public final PrimaryButtonBlue errorChangeCardBtn;

  @NonNull
  public final PrimaryButtonGreen iAmOnMyWay;

  @NonNull
  public final TextView orderNumber;

  @NonNull
  public final TextView orderNumberHeading;

  @NonNull
  public final TextView orderTotal;

  @NonNull
  public final TextView orderTotalHeading;

  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final TextView paymentErrorMsg;

  @NonNull
  public final ProgressBar progressBarCheckInButton;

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

  /**
   * This class never writes the field. It starts null and can be written by subclasses, which
   * implement setViewModel.
   */
  @Bindable
  protected WismoCardModel mViewModel;

  /**
   * Parameters come in alphabetical order, and each is assigned to the field of the same name.
   * Many share a type, such as the TextViews, so passing them out of order would still compile but
   * fill the wrong fields.
   */
  protected HomeCardWismoNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PrimaryButtonGreen amendOrder, TextView amendText, TextView deliveryAddressOne,
      ImageView deliveryImage, TextView dispenseSlotDate, TextView dispenseSlotText,
      TextView dispenseTrackLink, ImageView dispenseTypeImage, View divider, View divider1,
      View divider2, TextView driverDetails, ImageView driverImage, TextView driverVanDetails,
      SecondaryButtonGreen errorCancelOrder, PrimaryButtonBlue errorChangeCardBtn,
      PrimaryButtonGreen iAmOnMyWay, TextView orderNumber, TextView orderNumberHeading,
      TextView orderTotal, TextView orderTotalHeading, LinearLayout parentLayout,
      TextView paymentErrorMsg, ProgressBar progressBarCheckInButton,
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
    this.dispenseTrackLink = dispenseTrackLink;
    this.dispenseTypeImage = dispenseTypeImage;
    this.divider = divider;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.driverDetails = driverDetails;
    this.driverImage = driverImage;
    this.driverVanDetails = driverVanDetails;
    this.errorCancelOrder = errorCancelOrder;
    this.errorChangeCardBtn = errorChangeCardBtn;
    this.iAmOnMyWay = iAmOnMyWay;
    this.orderNumber = orderNumber;
    this.orderNumberHeading = orderNumberHeading;
    this.orderTotal = orderTotal;
    this.orderTotalHeading = orderTotalHeading;
    this.parentLayout = parentLayout;
    this.paymentErrorMsg = paymentErrorMsg;
    this.progressBarCheckInButton = progressBarCheckInButton;
    this.progressWismo = progressWismo;
    this.slotClickMessage = slotClickMessage;
    this.streetImage = streetImage;
    this.trackingErrorMsg = trackingErrorMsg;
    this.wismoLayout = wismoLayout;
    this.wismoLoadingLayoutDebug = wismoLoadingLayoutDebug;
  }

  public abstract void setViewModel(@Nullable WismoCardModel viewModel);

  /**
   * Returns the stored model, or null before one is set.
   */
  @Nullable
  public WismoCardModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component. root supplies layout parameters, and attachToRoot decides
   * whether the new view is added to it.
   */
  @NonNull
  public static HomeCardWismoNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This variant takes an explicit binding component; the non-deprecated overloads pass the
   * default one.
   */
  @NonNull
  @Deprecated
  public static HomeCardWismoNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HomeCardWismoNewBinding>inflateInternal(inflater, R.layout.home_card_wismo_new, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view.
   */
  @NonNull
  public static HomeCardWismoNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeCardWismoNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HomeCardWismoNewBinding>inflateInternal(inflater, R.layout.home_card_wismo_new, null, false, component);
  }

  /**
   * The view must be the root of a home_card_wismo_new layout; the result is cast to this type.
   */
  @NonNull
  public static HomeCardWismoNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeCardWismoNewBinding bind(@NonNull View view, @Nullable Object component) {
    return (HomeCardWismoNewBinding)bind(component, view, R.layout.home_card_wismo_new);
  }
}
