/*
 * Abstract binding for the cxo_onfirm_reminder_feedback layout. It holds final references to
 * seventeen views and two bindable variables, an address and a view model, whose setters a
 * concrete subclass must implement. Static inflate and bind factories create or attach the binding
 * through ViewDataBinding, using this layout's resource id, with or without an explicit component.
 */
package com.zalmelix.android.cxo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.cxo.R;
import com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel;
import com.zalmelix.android.restapi.service.data.cart.Cart;

public abstract class CxoOnfirmReminderFeedbackBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatTextView rateYourExperience;


  @NonNull
  public final LinearLayout ratingBarContainer;


  /**
   * The ten rating text views, one to ten, are separate fields, each of which is located and
   * assigned individually.
   */
  @NonNull
  public final AppCompatTextView ratingBarEight;


  @NonNull
  public final AppCompatTextView ratingBarFive;


  @NonNull
  public final AppCompatTextView ratingBarFour;


  @NonNull
  public final AppCompatTextView ratingBarNine;


  @NonNull
  public final AppCompatTextView ratingBarOne;


  @NonNull
  public final AppCompatTextView ratingBarSeven;


  @NonNull
  public final AppCompatTextView ratingBarSix;


  @NonNull
  public final AppCompatTextView ratingBarTen;


  @NonNull
  public final AppCompatTextView ratingBarThree;


  @NonNull
  public final AppCompatTextView ratingBarTwo;


  @NonNull
  public final LinearLayout ratingContainer;


  @NonNull
  public final FrameLayout reminderContainer;


  @NonNull
  public final AppCompatTextView reminderCopy;


  @NonNull
  public final AppCompatTextView reviewButton;


  @NonNull
  public final LinearLayout reviewHeaderContainer;


  /**
   * Set through the subclass's setAddress. The containing binding passes the address reached
   * through purchaseOrder, cart and fulfillmentDetails, which is null if any link is null.
   */
  @Bindable
  protected Cart.FulfillmentAddress mAddress;

  /**
   * Receives the same view-model instance as the containing confirmation binding.
   */
  @Bindable
  protected OrderConfirmationViewModel mViewmodel;

  /**
   * The views arrive already located by the subclass; _localFieldCount is the number of objects
   * the subclass observes.
   */
  protected CxoOnfirmReminderFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView rateYourExperience, LinearLayout ratingBarContainer,
      AppCompatTextView ratingBarEight, AppCompatTextView ratingBarFive,
      AppCompatTextView ratingBarFour, AppCompatTextView ratingBarNine,
      AppCompatTextView ratingBarOne, AppCompatTextView ratingBarSeven,
      AppCompatTextView ratingBarSix, AppCompatTextView ratingBarTen,
      AppCompatTextView ratingBarThree, AppCompatTextView ratingBarTwo, LinearLayout ratingContainer,
      FrameLayout reminderContainer, AppCompatTextView reminderCopy, AppCompatTextView reviewButton,
      LinearLayout reviewHeaderContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rateYourExperience = rateYourExperience;
    this.ratingBarContainer = ratingBarContainer;
    this.ratingBarEight = ratingBarEight;
    this.ratingBarFive = ratingBarFive;
    this.ratingBarFour = ratingBarFour;
    this.ratingBarNine = ratingBarNine;
    this.ratingBarOne = ratingBarOne;
    this.ratingBarSeven = ratingBarSeven;
    this.ratingBarSix = ratingBarSix;
    this.ratingBarTen = ratingBarTen;
    this.ratingBarThree = ratingBarThree;
    this.ratingBarTwo = ratingBarTwo;
    this.ratingContainer = ratingContainer;
    this.reminderContainer = reminderContainer;
    this.reminderCopy = reminderCopy;
    this.reviewButton = reviewButton;
    this.reviewHeaderContainer = reviewHeaderContainer;
  }

  public abstract void setAddress(@Nullable Cart.FulfillmentAddress address);

  /**
   * Returns the last value stored by setAddress, or null until one is set.
   */
  @Nullable
  public Cart.FulfillmentAddress getAddress() {
    return mAddress;
  }

  public abstract void setViewmodel(@Nullable OrderConfirmationViewModel viewmodel);

  @Nullable
  public OrderConfirmationViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Uses the default binding component, which is the usual entry point.
   */
  @NonNull
  public static CxoOnfirmReminderFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CxoOnfirmReminderFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and creates the binding; attachToRoot works as it does
    // in LayoutInflater.
    return ViewDataBinding.<CxoOnfirmReminderFeedbackBinding>inflateInternal(inflater, R.layout.cxo_onfirm_reminder_feedback, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the view is not attached.
   */
  @NonNull
  public static CxoOnfirmReminderFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CxoOnfirmReminderFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CxoOnfirmReminderFeedbackBinding>inflateInternal(inflater, R.layout.cxo_onfirm_reminder_feedback, null, false, component);
  }

  /**
   * Binds a view that has already been inflated from this layout, using the default component.
   */
  public static CxoOnfirmReminderFeedbackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CxoOnfirmReminderFeedbackBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so the view must come from cxo_onfirm_reminder_feedback.
    return (CxoOnfirmReminderFeedbackBinding)bind(component, view, R.layout.cxo_onfirm_reminder_feedback);
  }
}
