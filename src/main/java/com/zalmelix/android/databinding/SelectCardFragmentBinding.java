/*
 * Gives typed access to the id'd members of the select card layout: two TextViews, a LinearLayout,
 * a primary green button and the nested binding of an included loading page. The static inflate
 * and bind overloads all resolve to R.layout.select_card_fragment, and the shorter forms pass
 * DataBindingUtil.getDefaultComponent(). It declares no model setter, so it only exposes views.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;

public abstract class SelectCardFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView addLabel;

  @NonNull
  public final LinearLayout group;

  /**
   * Not a View but the binding of an included layout; its views are reached through that binding's
   * own fields or its getRoot().
   */
  @NonNull
  public final AsdaLoadingPageBinding loading;

  @NonNull
  public final PrimaryButtonGreen saveButton;

  @NonNull
  public final TextView warningMessage;

  /**
   * Arguments arrive in field order from the subclass, which resolves them from the inflated
   * layout.
   */
  protected SelectCardFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addLabel, LinearLayout group, AsdaLoadingPageBinding loading,
      PrimaryButtonGreen saveButton, TextView warningMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addLabel = addLabel;
    this.group = group;
    this.loading = loading;
    this.saveButton = saveButton;
    this.warningMessage = warningMessage;
  }

  @NonNull
  public static SelectCardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @NonNull
  @Deprecated
  public static SelectCardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.select_card_fragment against root, adding the view to root only when
    // attachToRoot is true.
    return ViewDataBinding.<SelectCardFragmentBinding>inflateInternal(inflater, R.layout.select_card_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static SelectCardFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @NonNull
  @Deprecated
  public static SelectCardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SelectCardFragmentBinding>inflateInternal(inflater, R.layout.select_card_fragment, null, false, component);
  }

  @NonNull
  public static SelectCardFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @NonNull
  @Deprecated
  public static SelectCardFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a select_card_fragment layout.
    return (SelectCardFragmentBinding)bind(component, view, R.layout.select_card_fragment);
  }
}
