/*
 * Abstract binding for the select layout. It gives typed access to the label, radio group, save
 * button and root LinearLayout, plus the binding of an included loading layout. It declares no
 * bindable variables, so callers drive the views directly through these fields. The static inflate
 * methods create the view tree and binding together, while bind attaches a binding to a view
 * already inflated from this layout.
 */
package com.zalmelix.android.singleprofile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.base.core.databinding.AsdaLoadingPageBinding;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;
import com.zalmelix.android.singleprofile.R;

public abstract class SelectBinding extends ViewDataBinding {
  @NonNull
  public final TextView addLabel;

  @NonNull
  public final RadioGroup group;

  /**
   * This is a nested binding for an included layout rather than a view, and that layout's own
   * views are reached through it.
   */
  @NonNull
  public final AsdaLoadingPageBinding loading;

  @NonNull
  public final PrimaryButtonGreen saveButton;

  @NonNull
  public final LinearLayout selectLayout;

  /**
   * Subclasses pass the views found in the mapped layout, and each is stored once in a final
   * field.
   */
  protected SelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addLabel, RadioGroup group, AsdaLoadingPageBinding loading,
      PrimaryButtonGreen saveButton, LinearLayout selectLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addLabel = addLabel;
    this.group = group;
    this.loading = loading;
    this.saveButton = saveButton;
    this.selectLayout = selectLayout;
  }

  @NonNull
  public static SelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root is returned detached.
    return ViewDataBinding.<SelectBinding>inflateInternal(inflater, R.layout.select, null, false, component);
  }

  @NonNull
  public static SelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are forwarded unchanged to inflateInternal along with this layout's
    // resource id.
    return ViewDataBinding.<SelectBinding>inflateInternal(inflater, R.layout.select, root, attachToRoot, component);
  }

  @NonNull
  public static SelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectBinding bind(@NonNull View view, @Nullable Object component) {
    // This module's mapper builds SelectBindingImpl only when the root tag is the expected select
    // tag, which makes the cast hold. A wrong tag throws before the cast is reached.
    return (SelectBinding)bind(component, view, R.layout.select);
  }
}
