/*
 * Gives typed access to the three views of the dialog_rebook_trolley_updated layout: a checkout
 * button, a list of unavailable items and a message text. It builds that binding either by
 * inflating the layout or by wrapping a view that is already inflated. Every inflate overload ends
 * in ViewDataBinding.inflateInternal with the layout id, and every bind overload ends in
 * ViewDataBinding.bind, so the data binding library picks the concrete subclass. The view fields
 * are final and are set once in the constructor.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public abstract class DialogRebookTrolleyUpdatedBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnContinueToCheckout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvUnavailableItems;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvMsgTrolleyUpdated;

  /**
   * Only subclasses call this, once they have found the views in the inflated hierarchy; the base
   * constructor gets the root and the count of observed fields.
   */
  protected DialogRebookTrolleyUpdatedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatButton btnContinueToCheckout,
      androidx.recyclerview.widget.RecyclerView rvUnavailableItems,
      androidx.appcompat.widget.AppCompatTextView tvMsgTrolleyUpdated) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinueToCheckout = btnContinueToCheckout;
    this.rvUnavailableItems = rvUnavailableItems;
    this.tvMsgTrolleyUpdated = tvMsgTrolleyUpdated;
  }

  @NonNull
  public static DialogRebookTrolleyUpdatedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes the app-wide default binding component, which is null unless one was installed
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRebookTrolleyUpdatedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogRebookTrolleyUpdatedBinding>inflateInternal(inflater, R.layout.dialog_rebook_trolley_updated, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRebookTrolleyUpdatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRebookTrolleyUpdatedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root gets no layout params from a
    // container and the caller must add it somewhere itself.
    return ViewDataBinding.<DialogRebookTrolleyUpdatedBinding>inflateInternal(inflater, R.layout.dialog_rebook_trolley_updated, null, false, component);
  }

  public static DialogRebookTrolleyUpdatedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogRebookTrolleyUpdatedBinding bind(@NonNull View view, @Nullable Object component) {
    // The library finds the binding class registered for this layout id and builds it around the
    // existing view instead of inflating a new one.
    return (DialogRebookTrolleyUpdatedBinding)bind(component, view, R.layout.dialog_rebook_trolley_updated);
  }
}
