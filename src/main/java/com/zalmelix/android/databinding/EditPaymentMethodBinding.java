/*
 * Typed view holder for the edit_payment_method layout. It holds final fields for two buttons of
 * one style, a cancel button, a group, a scroll view and an included loading-page binding, all set
 * once by the constructor. Static inflate and bind helpers create or attach a binding, and every
 * one of them resolves to that layout id.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen;

public abstract class EditPaymentMethodBinding extends ViewDataBinding {
  @NonNull
  public final PrimaryButtonBlue addLabel;

  @NonNull
  public final SecondaryButtonGreen cancelButton;

  @NonNull
  public final LinearLayout group;

  @NonNull
  public final AsdaLoadingPageBinding loading;

  @NonNull
  public final PrimaryButtonGreen saveButton;

  @NonNull
  public final ScrollView svCards;

  /**
   * Subclasses must pass the views in exactly this order after casting them from their mapped
   * slots. Because the fields are final, they cannot change after construction.
   */
  protected EditPaymentMethodBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PrimaryButtonBlue addLabel, SecondaryButtonGreen cancelButton, LinearLayout group,
      AsdaLoadingPageBinding loading, PrimaryButtonGreen saveButton, ScrollView svCards) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addLabel = addLabel;
    this.cancelButton = cancelButton;
    this.group = group;
    this.loading = loading;
    this.saveButton = saveButton;
    this.svCards = svCards;
  }

  /**
   * Uses the default binding component. root supplies layout parameters, and attachToRoot decides
   * whether the new view is added to it.
   */
  @NonNull
  public static EditPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This variant takes an explicit binding component; the non-deprecated overloads pass the
   * default one here.
   */
  @NonNull
  @Deprecated
  public static EditPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EditPaymentMethodBinding>inflateInternal(inflater, R.layout.edit_payment_method, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view itself.
   */
  @NonNull
  public static EditPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EditPaymentMethodBinding>inflateInternal(inflater, R.layout.edit_payment_method, null, false, component);
  }

  /**
   * The view must be the root of an edit_payment_method layout; the result is cast to this type.
   */
  @NonNull
  public static EditPaymentMethodBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditPaymentMethodBinding bind(@NonNull View view, @Nullable Object component) {
    return (EditPaymentMethodBinding)bind(component, view, R.layout.edit_payment_method);
  }
}
