/*
 * Holds typed references to the views of the dp_details layout and three bindable variables: a
 * view model, a handler and a fragment. The static factories either inflate that layout or bind an
 * existing view to it. Callers get an instance from inflate or bind, then pass data in through
 * setModel, setHandler and setFragment, which a concrete subclass must implement. The matching
 * getters read the protected fields those setters fill.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.dp.view.ActiveDPFragment;
import com.zalmelix.android.app.dp.view.ActiveDPViewHandler;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;
import com.zalmelix.android.slots.deliverypass.viewmodel.ActiveDPViewModel;

public abstract class DpDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView autoRenewPrompt;

  @NonNull
  public final TextView autoRenewValue;

  @NonNull
  public final TextView cancelDp;

  @NonNull
  public final LinearLayout containerActiveDp;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView faqLink;

  @NonNull
  public final LinearLayout offerSection;

  /**
   * Unlike the other fields this holds a binding object rather than a View, so the included
   * loading layout's views are reached through that binding's own fields.
   */
  @NonNull
  public final AsdaLoadingPageBinding progress;

  @NonNull
  public final TextView savings;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView tc;

  @NonNull
  public final TextView title;

  /**
   * Kept as a ToggleButton rather than a plain TextView, so callers can read or set its checked
   * state directly.
   */
  @NonNull
  public final ToggleButton toggleAutoRenew;

  @NonNull
  public final TextView topupShopsUsedValue;

  @NonNull
  public final TextView totalAvailableShopsValue;

  @NonNull
  public final TextView totalShopsDelivered;

  @NonNull
  public final TextView tvTotalShopDeliveredHeader;

  @NonNull
  public final TextView validity;

  @NonNull
  public final PrimaryButtonGreen viewPasses;

  @NonNull
  public final Button viewPassesOffer;

  /**
   * Backing fields for the three bindable variables; each getter below returns whatever the last
   * setter stored, or null before any setter runs.
   */
  @Bindable
  protected ActiveDPViewModel mModel;

  @Bindable
  protected ActiveDPViewHandler mHandler;

  @Bindable
  protected ActiveDPFragment mFragment;

  /**
   * Receives views that the concrete subclass has already located and stores each one once, so
   * these references never change for the life of the binding; _localFieldCount goes unchanged to
   * the base class.
   */
  protected DpDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView autoRenewPrompt, TextView autoRenewValue, TextView cancelDp,
      LinearLayout containerActiveDp, LinearLayout content, TextView faqLink,
      LinearLayout offerSection, AsdaLoadingPageBinding progress, TextView savings,
      TextView subtitle, TextView tc, TextView title, ToggleButton toggleAutoRenew,
      TextView topupShopsUsedValue, TextView totalAvailableShopsValue, TextView totalShopsDelivered,
      TextView tvTotalShopDeliveredHeader, TextView validity, PrimaryButtonGreen viewPasses,
      Button viewPassesOffer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoRenewPrompt = autoRenewPrompt;
    this.autoRenewValue = autoRenewValue;
    this.cancelDp = cancelDp;
    this.containerActiveDp = containerActiveDp;
    this.content = content;
    this.faqLink = faqLink;
    this.offerSection = offerSection;
    this.progress = progress;
    this.savings = savings;
    this.subtitle = subtitle;
    this.tc = tc;
    this.title = title;
    this.toggleAutoRenew = toggleAutoRenew;
    this.topupShopsUsedValue = topupShopsUsedValue;
    this.totalAvailableShopsValue = totalAvailableShopsValue;
    this.totalShopsDelivered = totalShopsDelivered;
    this.tvTotalShopDeliveredHeader = tvTotalShopDeliveredHeader;
    this.validity = validity;
    this.viewPasses = viewPasses;
    this.viewPassesOffer = viewPassesOffer;
  }

  /**
   * Abstract so the subclass decides how the new value is stored and when the views refresh; null
   * is an accepted argument.
   */
  public abstract void setModel(@Nullable ActiveDPViewModel model);

  @Nullable
  public ActiveDPViewModel getModel() {
    return mModel;
  }

  public abstract void setHandler(@Nullable ActiveDPViewHandler handler);

  @Nullable
  public ActiveDPViewHandler getHandler() {
    return mHandler;
  }

  public abstract void setFragment(@Nullable ActiveDPFragment fragment);

  @Nullable
  public ActiveDPFragment getFragment() {
    return mFragment;
  }

  /**
   * Inflates dp_details with the default binding component; when attachToRoot is true the new view
   * is added to root, otherwise root only supplies layout parameters.
   */
  @NonNull
  public static DpDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  @NonNull
  public static DpDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the given layout resource and returns its binding typed as this
    // class; component may be null.
    return ViewDataBinding.<DpDetailsBinding>inflateInternal(inflater, R.layout.dp_details, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root view is detached and gets no layout parameters
   * from a container.
   */
  @NonNull
  public static DpDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  @NonNull
  public static DpDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DpDetailsBinding>inflateInternal(inflater, R.layout.dp_details, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from dp_details instead of creating a new one.
   */
  public static DpDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  public static DpDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base bind call returning the binding for the dp_details layout id.
    return (DpDetailsBinding)bind(component, view, R.layout.dp_details);
  }
}
