/*
 * Holds the views of the cc_check_in layout together with a CNCModal model, and offers static
 * factories that inflate or bind that layout. Each factory ends in ViewDataBinding's
 * inflateInternal or bind with the cc_check_in layout id. These go through the module's
 * DataBinderMapperImpl, which builds whichever concrete subclass matches the inflated layout
 * variant. Subclasses supply setModel and the view updates.
 */
package com.zalmelix.android.slots.databinding;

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

import com.zalmelix.android.slots.R;
import com.zalmelix.android.app.cnc.CNCModal;
import com.zalmelix.android.app.cnc.view.CNCTimeButton;

public abstract class CcCheckInBinding extends ViewDataBinding {
  public final CNCTimeButton cc10Minutes;

  public final CNCTimeButton cc10Minutes2;

  public final CNCTimeButton cc20Minutes;

  public final CNCTimeButton cc20Minutes2;

  public final CNCTimeButton cc30Minutes;

  public final CNCTimeButton cc30Minutes2;

  public final CNCTimeButton ccImHere;

  public final GridLayout gridLayout;

  public final LinearLayout gridLayout2;

  public final TextView textView11;

  public final TextView textView32;

  public final ViewSwitcher viewSwitcher;

  /**
   * Written by the subclass setModel. getModel returns it unchanged, so it is null until a model
   * is set.
   */
  @Bindable
  protected CNCModal mModel;

  /**
   * Subclasses pass views pulled from their mapped view array, and the argument order must match
   * their casts. For example, the seventh button argument is ccImHere. Both subclasses pass a
   * local field count of 0, so no observable fields are watched.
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

  public abstract void setModel(@Nullable CNCModal model);

  @Nullable
  public CNCModal getModel() {
    return mModel;
  }

  @NonNull
  public static CcCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. A specific component can only be supplied through the
    // deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CcCheckInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CcCheckInBinding>inflateInternal(inflater, R.layout.cc_check_in, root, attachToRoot, component);
  }

  @NonNull
  public static CcCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. LayoutInflater therefore applies no parent
    // layout params to the root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CcCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CcCheckInBinding>inflateInternal(inflater, R.layout.cc_check_in, null, false, component);
  }

  public static CcCheckInBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CcCheckInBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper builds a CcCheckInBinding subclass for cc_check_in. A root
    // view with no tag, or a tag naming an unknown folder, makes the mapper throw first.
    return (CcCheckInBinding)bind(component, view, R.layout.cc_check_in);
  }
}
