/*
 * Data-binding base for the cc_check_in layout. It exposes the seven CNCTimeButton views, two
 * layout containers, two text views and a view switcher as final fields, plus the bindable
 * CNCModal model. Every static inflate and bind overload ends in ViewDataBinding.inflateInternal
 * or bind with R.layout.cc_check_in. Overloads without a component pass DataBindingUtil's default
 * one. A generated subclass implements setModel and applies the model to the views.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.cnc.CNCModal;
import com.zalmelix.android.app.cnc.view.CNCTimeButton;

public abstract class CcCheckInBinding extends ViewDataBinding {
  @NonNull
  public final CNCTimeButton cc10Minutes;

  @NonNull
  public final CNCTimeButton cc10Minutes2;

  @NonNull
  public final CNCTimeButton cc20Minutes;

  @NonNull
  public final CNCTimeButton cc20Minutes2;

  @NonNull
  public final CNCTimeButton cc30Minutes;

  @NonNull
  public final CNCTimeButton cc30Minutes2;

  @NonNull
  public final CNCTimeButton ccImHere;

  @NonNull
  public final GridLayout gridLayout;

  @NonNull
  public final LinearLayout gridLayout2;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView32;

  @NonNull
  public final ViewSwitcher viewSwitcher;

  /**
   * Written by the subclass's setModel and read by getModel. It stays null until a model is set.
   */
  @Bindable
  protected CNCModal mModel;

  /**
   * Views are assigned once here and never change for the life of the binding. _localFieldCount
   * goes to ViewDataBinding as the number of observed local fields.
   */
  protected CcCheckInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CNCTimeButton cc10Minutes, CNCTimeButton cc10Minutes2, CNCTimeButton cc20Minutes,
      CNCTimeButton cc20Minutes2, CNCTimeButton cc30Minutes, CNCTimeButton cc30Minutes2,
      CNCTimeButton ccImHere, GridLayout gridLayout, LinearLayout gridLayout2, TextView textView11,
      TextView textView32, ViewSwitcher viewSwitcher) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cc10Minutes = cc10Minutes;
    this.cc10Minutes2 = cc10Minutes2;
    this.cc20Minutes = cc20Minutes;
    this.cc20Minutes2 = cc20Minutes2;
    this.cc30Minutes = cc30Minutes;
    this.cc30Minutes2 = cc30Minutes2;
    this.ccImHere = ccImHere;
    this.gridLayout = gridLayout;
    this.gridLayout2 = gridLayout2;
    this.textView11 = textView11;
    this.textView32 = textView32;
    this.viewSwitcher = viewSwitcher;
  }

  /**
   * The subclass stores the model, marks it dirty and requests a rebind.
   */
  public abstract void setModel(@Nullable CNCModal model);

  @Nullable
  public CNCModal getModel() {
    return mModel;
  }

  @NonNull
  public static CcCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CcCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CcCheckInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CcCheckInBinding>inflateInternal(inflater, R.layout.cc_check_in, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static CcCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CcCheckInBinding>inflateInternal(inflater, R.layout.cc_check_in, null, false, component);
  }

  /**
   * Meant for a view already inflated from cc_check_in; uses the default component.
   */
  public static CcCheckInBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CcCheckInBinding bind(@NonNull View view, @Nullable Object component) {
    return (CcCheckInBinding)bind(component, view, R.layout.cc_check_in);
  }
}
