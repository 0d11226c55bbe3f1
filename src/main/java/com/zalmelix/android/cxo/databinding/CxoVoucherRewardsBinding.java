/*
 * Abstract binding for the cxo_voucher_rewards layout, holding the layout's nine views as public
 * fields. Its static inflate and bind methods create the generated subclass for that layout. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with the same layout resource. The
 * overloads without a component argument fill in DataBindingUtil.getDefaultComponent(). The views
 * are only stored here, and the class declares no variable setters.
 */
package com.zalmelix.android.cxo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.cxo.R;

public abstract class CxoVoucherRewardsBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.Group groupRewardVouchers;

  @NonNull
  public final android.view.View horizontalLine1;

  @NonNull
  public final android.view.View horizontalLine3;

  @NonNull
  public final android.widget.LinearLayout rewardsContainer;

  @NonNull
  public final android.widget.LinearLayout rewardsErrorLayout;

  @NonNull
  public final android.widget.FrameLayout rewardsTempoLayout;

  @NonNull
  public final android.widget.TextView textRewardsHeading;

  @NonNull
  public final android.widget.TextView textRewardsSub;

  @NonNull
  public final android.widget.TextView textTermsConditions;

  /**
   * Each argument must line up with the field of the same name, because
   * CxoVoucherRewardsBindingImpl passes its bound views, slots 1 to 9, in exactly this order.
   */
  protected CxoVoucherRewardsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.Group groupRewardVouchers,
      android.view.View horizontalLine1,
      android.view.View horizontalLine3,
      android.widget.LinearLayout rewardsContainer,
      android.widget.LinearLayout rewardsErrorLayout,
      android.widget.FrameLayout rewardsTempoLayout,
      android.widget.TextView textRewardsHeading,
      android.widget.TextView textRewardsSub,
      android.widget.TextView textTermsConditions) {
    // _localFieldCount is the number of observable fields the subclass tracks;
    // CxoVoucherRewardsBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.groupRewardVouchers = groupRewardVouchers;
    this.horizontalLine1 = horizontalLine1;
    this.horizontalLine3 = horizontalLine3;
    this.rewardsContainer = rewardsContainer;
    this.rewardsErrorLayout = rewardsErrorLayout;
    this.rewardsTempoLayout = rewardsTempoLayout;
    this.textRewardsHeading = textRewardsHeading;
    this.textRewardsSub = textRewardsSub;
    this.textTermsConditions = textTermsConditions;
  }

  @NonNull
  public static CxoVoucherRewardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters, following LayoutInflater's rules.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CxoVoucherRewardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CxoVoucherRewardsBinding>inflateInternal(inflater, R.layout.cxo_voucher_rewards, root, attachToRoot, component);
  }

  @NonNull
  public static CxoVoucherRewardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CxoVoucherRewardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attaching, so the root gets no layout parameters from a
    // container until it is added to one.
    return ViewDataBinding.<CxoVoucherRewardsBinding>inflateInternal(inflater, R.layout.cxo_voucher_rewards, null, false, component);
  }

  public static CxoVoucherRewardsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CxoVoucherRewardsBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated; the cast assumes the view came from the
    // cxo_voucher_rewards layout.
    return (CxoVoucherRewardsBinding)bind(component, view, R.layout.cxo_voucher_rewards);
  }
}
