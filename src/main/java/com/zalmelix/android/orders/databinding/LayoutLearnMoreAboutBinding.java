/*
 * Binds the learn-more dialog layout. It exposes six views, including two plain View dividers, as
 * final fields and holds one bindable variable, the dialog fragment. Instances come from the
 * static inflate methods, which inflate R.layout.layout_learn_more_about, or from bind on a view
 * inflated from that layout. The concrete subclass implements setFragment, and getFragment returns
 * what it stored.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;
import com.zalmelix.android.orders.R;
import com.zalmelix.android.orders.orderdetails.view.fragment.dialogfragment.LearnMoreInfoDialogFragment;

public abstract class LayoutLearnMoreAboutBinding extends ViewDataBinding {
  @NonNull
  public final PrimaryButtonGreen aboutPricingDone;

  @NonNull
  public final AppCompatTextView aboutPricingTerms;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final AppCompatTextView tvAboutBodyOne;

  @NonNull
  public final AppCompatTextView tvAboutHeading;

  /**
   * Holds the last value passed to setFragment and stays null until then.
   */
  @Bindable
  protected LearnMoreInfoDialogFragment mFragment;

  /**
   * Stores each view exactly as passed. The subclass must supply them in this argument order.
   */
  protected LayoutLearnMoreAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PrimaryButtonGreen aboutPricingDone, AppCompatTextView aboutPricingTerms, View divider,
      View divider2, AppCompatTextView tvAboutBodyOne, AppCompatTextView tvAboutHeading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutPricingDone = aboutPricingDone;
    this.aboutPricingTerms = aboutPricingTerms;
    this.divider = divider;
    this.divider2 = divider2;
    this.tvAboutBodyOne = tvAboutBodyOne;
    this.tvAboutHeading = tvAboutHeading;
  }

  public abstract void setFragment(@Nullable LearnMoreInfoDialogFragment fragment);

  @Nullable
  public LearnMoreInfoDialogFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static LayoutLearnMoreAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which may be null, and delegates to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLearnMoreAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the hierarchy is added to root. With false, root only provides
    // layout parameters.
    return ViewDataBinding.<LayoutLearnMoreAboutBinding>inflateInternal(inflater, R.layout.layout_learn_more_about, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLearnMoreAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLearnMoreAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root is returned detached.
    return ViewDataBinding.<LayoutLearnMoreAboutBinding>inflateInternal(inflater, R.layout.layout_learn_more_about, null, false, component);
  }

  public static LayoutLearnMoreAboutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLearnMoreAboutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build for the view, and the result is cast
    // to this type.
    return (LayoutLearnMoreAboutBinding)bind(component, view, R.layout.layout_learn_more_about);
  }
}
