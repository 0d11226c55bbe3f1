/*
 * Binds the home_card_trolley layout to a TrolleyCardModel. The static inflate and bind methods
 * build an instance either from a LayoutInflater or from a View that is already inflated. The
 * constructor keeps the layout's views in public final fields, and mViewModel holds the current
 * model. The methods with no component argument pass DataBindingUtil's default component to the
 * matching method that takes one.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.model.TrolleyCardModel;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;

public abstract class HomeCardTrolleyBinding extends ViewDataBinding {
  @NonNull
  public final TextView bookADelivery;

  @NonNull
  public final PrimaryButtonGreen buttonAction;

  @NonNull
  public final PrimaryButtonBlue buttonActionSeamless;

  @NonNull
  public final TextView dpActive;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView slotClickMessage;

  @NonNull
  public final TextView slotSubtitle;

  @NonNull
  public final TextView slotTitle;

  @Bindable
  protected TrolleyCardModel mViewModel;

  /**
   * _localFieldCount goes to ViewDataBinding, which uses it to size its table of observed fields.
   * Each view argument is stored in the field of the same name, so the arguments must come in the
   * declared order.
   */
  protected HomeCardTrolleyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bookADelivery, PrimaryButtonGreen buttonAction,
      PrimaryButtonBlue buttonActionSeamless, TextView dpActive, TextView message,
      TextView slotClickMessage, TextView slotSubtitle, TextView slotTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bookADelivery = bookADelivery;
    this.buttonAction = buttonAction;
    this.buttonActionSeamless = buttonActionSeamless;
    this.dpActive = dpActive;
    this.message = message;
    this.slotClickMessage = slotClickMessage;
    this.slotSubtitle = slotSubtitle;
    this.slotTitle = slotTitle;
  }

  /**
   * Abstract, so the concrete subclass decides how a new model is applied to the views. The
   * annotation shows that null is an accepted value.
   */
  public abstract void setViewModel(@Nullable TrolleyCardModel viewModel);

  @Nullable
  public TrolleyCardModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static HomeCardTrolleyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null if none was ever set, and it is forwarded unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static HomeCardTrolleyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.home_card_trolley and attaches it to root only when
    // attachToRoot is true. It then returns the binding for that layout, typed as this class.
    return ViewDataBinding.<HomeCardTrolleyBinding>inflateInternal(inflater, R.layout.home_card_trolley, root, attachToRoot, component);
  }

  @NonNull
  public static HomeCardTrolleyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static HomeCardTrolleyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the inflated view has no parent, so the caller must add
    // getRoot() to a hierarchy itself.
    return ViewDataBinding.<HomeCardTrolleyBinding>inflateInternal(inflater, R.layout.home_card_trolley, null, false, component);
  }

  public static HomeCardTrolleyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  public static HomeCardTrolleyBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a home_card_trolley layout. If the binding found for that
    // layout id were some other class, this cast would throw ClassCastException.
    return (HomeCardTrolleyBinding)bind(component, view, R.layout.home_card_trolley);
  }
}
