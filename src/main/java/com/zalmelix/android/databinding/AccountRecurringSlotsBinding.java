/*
 * Typed handle for the account_recurring_slots layout. It exposes the layout's identified views
 * and carries one bindable RecurringSlotAccountViewModel in mModel. Callers obtain it through the
 * static inflate or bind factories, each of which resolves to R.layout.account_recurring_slots.
 * They then hand over the view model through setModel, so the subclass can evaluate the layout's
 * expressions against it. getModel returns whatever was last stored, and returns null before any
 * setModel call.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.recurringslot.RecurringSlotAccountViewModel;

public abstract class AccountRecurringSlotsBinding extends ViewDataBinding {
  /**
   * Several references use plain View as their type, so callers who need a specific widget API
   * must cast them.
   */
  public final View bookedSlotDetails;

  public final View cancelRecSlotHolder;

  public final View fmoHeader;

  public final RelativeLayout fmoView;

  public final TextView noRecSlotView;

  public final View recSlotInfoBanner;

  public final TextView rsCancelSlot;

  public final TextView rsFaq;

  public final TextView rsPeakSeasonMessage;

  public final TextView rsRecuencyHeader;

  public final RecyclerView rsRecurringSlots;

  public final LinearLayout rsRecyclerLayout;

  /**
   * Protected so the subclass's setModel can assign it; getModel hands it back unchanged.
   */
  @Bindable
  protected RecurringSlotAccountViewModel mModel;

  /**
   * The view arguments are stored in parameter order without null checks, so subclasses must pass
   * them in this order.
   */
  protected AccountRecurringSlotsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bookedSlotDetails, View cancelRecSlotHolder, View fmoHeader, RelativeLayout fmoView,
      TextView noRecSlotView, View recSlotInfoBanner, TextView rsCancelSlot, TextView rsFaq,
      TextView rsPeakSeasonMessage, TextView rsRecuencyHeader, RecyclerView rsRecurringSlots,
      LinearLayout rsRecyclerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bookedSlotDetails = bookedSlotDetails;
    this.cancelRecSlotHolder = cancelRecSlotHolder;
    this.fmoHeader = fmoHeader;
    this.fmoView = fmoView;
    this.noRecSlotView = noRecSlotView;
    this.recSlotInfoBanner = recSlotInfoBanner;
    this.rsCancelSlot = rsCancelSlot;
    this.rsFaq = rsFaq;
    this.rsPeakSeasonMessage = rsPeakSeasonMessage;
    this.rsRecuencyHeader = rsRecuencyHeader;
    this.rsRecurringSlots = rsRecurringSlots;
    this.rsRecyclerLayout = rsRecyclerLayout;
  }

  /**
   * Abstract so the concrete binding can mark its dirty bits and request a rebind when the model
   * changes; null is accepted.
   */
  public abstract void setModel(@Nullable RecurringSlotAccountViewModel model);

  @Nullable
  public RecurringSlotAccountViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static AccountRecurringSlotsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountRecurringSlotsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AccountRecurringSlotsBinding>inflateInternal(inflater, R.layout.account_recurring_slots, root, attachToRoot, component);
  }

  @NonNull
  public static AccountRecurringSlotsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountRecurringSlotsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // root is null and attachToRoot is false, so the returned root is not yet part of any
    // hierarchy.
    return ViewDataBinding.<AccountRecurringSlotsBinding>inflateInternal(inflater, R.layout.account_recurring_slots, null, false, component);
  }

  @NonNull
  public static AccountRecurringSlotsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountRecurringSlotsBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of ViewDataBinding's bind, which assumes view was inflated from
    // R.layout.account_recurring_slots.
    return (AccountRecurringSlotsBinding)bind(component, view, R.layout.account_recurring_slots);
  }
}
