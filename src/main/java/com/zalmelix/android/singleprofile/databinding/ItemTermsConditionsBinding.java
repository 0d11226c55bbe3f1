/*
 * Abstract binding for the item_terms_conditions layout. It exposes the container, text and
 * checkbox as final fields and declares no bindable variables. It can be used on its own through
 * the static inflate and bind methods. It also serves as the included dialogTncAcceptContainer
 * inside FragmentUpdateTncBinding, where the outer binding invalidates it and runs its bindings.
 * The deprecated overloads take an explicit component, and the others pass DataBindingUtil's
 * default.
 */
package com.zalmelix.android.singleprofile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.singleprofile.R;

public abstract class ItemTermsConditionsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout termsAndConditionsContainer;

  @NonNull
  public final TextView termsAndConditionsText;

  @NonNull
  public final CheckBox termsAndConditionsToggle;

  /**
   * Each field is assigned once from the views the concrete subclass maps, so it points at the
   * same view for the binding's whole life.
   */
  protected ItemTermsConditionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout termsAndConditionsContainer, TextView termsAndConditionsText,
      CheckBox termsAndConditionsToggle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.termsAndConditionsContainer = termsAndConditionsContainer;
    this.termsAndConditionsText = termsAndConditionsText;
    this.termsAndConditionsToggle = termsAndConditionsToggle;
  }

  @NonNull
  public static ItemTermsConditionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTermsConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the inflated root is returned detached.
    return ViewDataBinding.<ItemTermsConditionsBinding>inflateInternal(inflater, R.layout.item_terms_conditions, null, false, component);
  }

  @NonNull
  public static ItemTermsConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTermsConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are forwarded unchanged together with this layout's resource id.
    return ViewDataBinding.<ItemTermsConditionsBinding>inflateInternal(inflater, R.layout.item_terms_conditions, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTermsConditionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTermsConditionsBinding bind(@NonNull View view, @Nullable Object component) {
    // Goes through the registered mapper, which checks the root tag for this layout and throws if
    // the tag is missing or different.
    return (ItemTermsConditionsBinding)bind(component, view, R.layout.item_terms_conditions);
  }
}
