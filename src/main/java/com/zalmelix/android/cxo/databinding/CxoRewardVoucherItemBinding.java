/*
 * Exposes the three text views of the reward voucher item layout (amount, expiry, title) as fields
 * and offers static factories. The factories either inflate that layout or attach to a view that
 * is already inflated. Each factory ends in ViewDataBinding's inflateInternal or bind with the
 * layout id, and the ones without a component argument pass DataBindingUtil's default component.
 */
package com.zalmelix.android.cxo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.cxo.R;

public abstract class CxoRewardVoucherItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView textAmount;

  @NonNull
  public final AppCompatTextView textExpiry;

  @NonNull
  public final AppCompatTextView textRewardTitle;

  /**
   * The subclass supplies views it has already collected, and they are kept as final fields.
   */
  protected CxoRewardVoucherItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView textAmount, AppCompatTextView textExpiry,
      AppCompatTextView textRewardTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textAmount = textAmount;
    this.textExpiry = textExpiry;
    this.textRewardTitle = textRewardTitle;
  }

  @NonNull
  public static CxoRewardVoucherItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent decides whether the new root is added to parent; parent may be null.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CxoRewardVoucherItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<CxoRewardVoucherItemBinding>inflateInternal(inflater, R.layout.cxo_reward_voucher_item, parent, attachToParent, component);
  }

  @NonNull
  public static CxoRewardVoucherItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CxoRewardVoucherItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent and no attaching, so the caller is responsible for placing the returned
    // root.
    return ViewDataBinding.<CxoRewardVoucherItemBinding>inflateInternal(inflater, R.layout.cxo_reward_voucher_item, null, false, component);
  }

  @NonNull
  public static CxoRewardVoucherItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CxoRewardVoucherItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of this layout, whose id bind receives.
    return (CxoRewardVoucherItemBinding)bind(component, view, R.layout.cxo_reward_voucher_item);
  }
}
