/*
 * Typed handle for the account_home layout. It keeps one final reference for each identified view,
 * so callers can reach the account menu rows without findViewById. Static factories either inflate
 * the layout or wrap a view that is already inflated, and all of them resolve to the
 * R.layout.account_home id. The one- and three-argument forms fill in DataBindingUtil's default
 * component and then delegate to the deprecated overloads that take a component explicitly. The
 * constructor is protected, so instances come only from a subclass.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;

public abstract class AccountHomeBinding extends ViewDataBinding {
  public final TextView addresses;

  public final TextView appFeedback;

  public final TextView askUsQuestion;

  public final TextView changePassword;

  public final TextView costumerId;

  public final TextView deliveryPass;

  public final TextView evouchers;

  /**
   * items is the only reference typed as a ConstraintLayout; every other field here is a TextView.
   */
  public final ConstraintLayout items;

  public final TextView logout;

  public final TextView orders;

  public final TextView paymentCards;

  public final TextView permissionCenter;

  public final TextView personalDetails;

  public final TextView recurringSlot;

  public final TextView settings;

  public final TextView signInDetails;

  public final TextView spAddresses;

  public final TextView spPhoneBook;

  /**
   * _localFieldCount goes to ViewDataBinding for its table of observed fields. The views are
   * stored exactly in the order they arrive, with no null checks, so a subclass must pass them in
   * this parameter order.
   */
  protected AccountHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addresses, TextView appFeedback, TextView askUsQuestion, TextView changePassword,
      TextView costumerId, TextView deliveryPass, TextView evouchers, ConstraintLayout items,
      TextView logout, TextView orders, TextView paymentCards, TextView permissionCenter,
      TextView personalDetails, TextView recurringSlot, TextView settings, TextView signInDetails,
      TextView spAddresses, TextView spPhoneBook) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addresses = addresses;
    this.appFeedback = appFeedback;
    this.askUsQuestion = askUsQuestion;
    this.changePassword = changePassword;
    this.costumerId = costumerId;
    this.deliveryPass = deliveryPass;
    this.evouchers = evouchers;
    this.items = items;
    this.logout = logout;
    this.orders = orders;
    this.paymentCards = paymentCards;
    this.permissionCenter = permissionCenter;
    this.personalDetails = personalDetails;
    this.recurringSlot = recurringSlot;
    this.settings = settings;
    this.signInDetails = signInDetails;
    this.spAddresses = spAddresses;
    this.spPhoneBook = spPhoneBook;
  }

  @NonNull
  public static AccountHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pass one. root may be null when
    // attachToRoot is false and nothing is attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AccountHomeBinding>inflateInternal(inflater, R.layout.account_home, root, attachToRoot, component);
  }

  @NonNull
  public static AccountHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and without attaching, so the caller must place the returned
    // root view into a hierarchy itself.
    return ViewDataBinding.<AccountHomeBinding>inflateInternal(inflater, R.layout.account_home, null, false, component);
  }

  @NonNull
  public static AccountHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view came from R.layout.account_home, whose binding ViewDataBinding's bind
    // looks up through that layout id.
    return (AccountHomeBinding)bind(component, view, R.layout.account_home);
  }
}
