/*
 * Declares the view references and bindable variables of the cxo_confirmation_new layout, and
 * leaves the setters to the concrete bindings that DataBinderMapperImpl picks by root tag. Each
 * public final field is fixed once in the constructor. layoutForm and viewReminderRating are
 * themselves bindings for the order-info and reminder-feedback layouts. The static inflate and
 * bind methods supply the default data binding component when none is given. They go through
 * ViewDataBinding, which reaches the mapper to create the matching subclass.
 */
package com.zalmelix.android.cxo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.cxo.R;
import com.zalmelix.android.cxo.view.fragments.ClickHandler;
import com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;

public abstract class CxoConfirmationNewBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout confirmTempoLayout;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final AppCompatImageView imgOrderConfirmIcon;

  @NonNull
  public final AppCompatImageView imgUnAttendedLock;

  /**
   * A nested binding rather than a view, so its own variables are set through it, not through this
   * class.
   */
  @NonNull
  public final CxoOrderConfirmInfoBinding layoutForm;

  @NonNull
  public final LinearLayout layoutTimeLineContainer;

  @NonNull
  public final ConstraintLayout layoutUnAttended;

  @NonNull
  public final PrimaryButtonGreen rdDeliveryBtn;

  @NonNull
  public final AppCompatTextView textWebsiteTakeTime;

  @NonNull
  public final AppCompatTextView textWhatHappensNext;

  @NonNull
  public final AppCompatTextView tvDoneButton;

  @NonNull
  public final AppCompatTextView tvScreenTitle;

  @NonNull
  public final AppCompatTextView tvTermsCondition;

  @NonNull
  public final AppCompatTextView tvThanks;

  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewLineStart;

  @NonNull
  public final CxoOnfirmReminderFeedbackBinding viewReminderRating;

  /**
   * getViewmodel returns this field as it is, so it reads null until something assigns it.
   */
  @Bindable
  protected OrderConfirmationViewModel mViewmodel;

  /**
   * Follows the same pattern as mViewmodel, paired with setClickHandler and getClickHandler.
   */
  @Bindable
  protected ClickHandler mClickHandler;

  /**
   * Subclasses pass in the views found in the inflated layout; each argument is stored as given,
   * and _localFieldCount goes straight to ViewDataBinding.
   */
  protected CxoConfirmationNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout confirmTempoLayout, Guideline guidelineEnd, Guideline guidelineStart,
      AppCompatImageView imgOrderConfirmIcon, AppCompatImageView imgUnAttendedLock,
      CxoOrderConfirmInfoBinding layoutForm, LinearLayout layoutTimeLineContainer,
      ConstraintLayout layoutUnAttended, PrimaryButtonGreen rdDeliveryBtn,
      AppCompatTextView textWebsiteTakeTime, AppCompatTextView textWhatHappensNext,
      AppCompatTextView tvDoneButton, AppCompatTextView tvScreenTitle,
      AppCompatTextView tvTermsCondition, AppCompatTextView tvThanks, View viewLine,
      View viewLineStart, CxoOnfirmReminderFeedbackBinding viewReminderRating) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmTempoLayout = confirmTempoLayout;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.imgOrderConfirmIcon = imgOrderConfirmIcon;
    this.imgUnAttendedLock = imgUnAttendedLock;
    this.layoutForm = layoutForm;
    this.layoutTimeLineContainer = layoutTimeLineContainer;
    this.layoutUnAttended = layoutUnAttended;
    this.rdDeliveryBtn = rdDeliveryBtn;
    this.textWebsiteTakeTime = textWebsiteTakeTime;
    this.textWhatHappensNext = textWhatHappensNext;
    this.tvDoneButton = tvDoneButton;
    this.tvScreenTitle = tvScreenTitle;
    this.tvTermsCondition = tvTermsCondition;
    this.tvThanks = tvThanks;
    this.viewLine = viewLine;
    this.viewLineStart = viewLineStart;
    this.viewReminderRating = viewReminderRating;
  }

  /**
   * Abstract, so each layout variant decides how a new value reaches its views.
   */
  public abstract void setViewmodel(@Nullable OrderConfirmationViewModel viewmodel);

  @Nullable
  public OrderConfirmationViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setClickHandler(@Nullable ClickHandler clickHandler);

  @Nullable
  public ClickHandler getClickHandler() {
    return mClickHandler;
  }

  /**
   * Uses DataBindingUtil.getDefaultComponent(), which is null unless the app has set a default
   * component.
   */
  @NonNull
  public static CxoConfirmationNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CxoConfirmationNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.cxo_confirmation_new, attaching it to root only when
    // attachToRoot is true, then binds the result through the mapper, where the root tag chooses
    // the default or the sw600dp class.
    return ViewDataBinding.<CxoConfirmationNewBinding>inflateInternal(inflater, R.layout.cxo_confirmation_new, root, attachToRoot, component);
  }

  @NonNull
  public static CxoConfirmationNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CxoConfirmationNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the root's layout parameters are not resolved against a parent and
    // the view comes back unattached.
    return ViewDataBinding.<CxoConfirmationNewBinding>inflateInternal(inflater, R.layout.cxo_confirmation_new, null, false, component);
  }

  @NonNull
  public static CxoConfirmationNewBinding bind(@NonNull View view) {
    // The view must be the root of a cxo_confirmation_new layout with its tag intact;
    // DataBinderMapperImpl throws for a missing or unrecognised tag.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CxoConfirmationNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the mapper returning a CxoConfirmationNewBinding for this layout id.
    return (CxoConfirmationNewBinding)bind(component, view, R.layout.cxo_confirmation_new);
  }
}
