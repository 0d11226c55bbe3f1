/*
 * Declares the base binding for layout_action_button, whose root view is itself the design
 * library's action button, held as actionItemContainer. The static inflate and bind overloads all
 * use R.layout.layout_action_button, and the deprecated ones take an explicit component.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public abstract class LayoutActionButtonBinding extends ViewDataBinding {
  @NonNull
  public final com.zalmelix.android.designlibrary.view.button.AsdaActionButton actionItemContainer;

  /**
   * Only the button is supplied, because it is also the layout's root, so no separate root field
   * exists.
   */
  protected LayoutActionButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.zalmelix.android.designlibrary.view.button.AsdaActionButton actionItemContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionItemContainer = actionItemContainer;
  }

  @NonNull
  public static LayoutActionButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutActionButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters for the button.
    return ViewDataBinding.<LayoutActionButtonBinding>inflateInternal(inflater, R.layout.layout_action_button, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutActionButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the button must be added to a container by the caller.
    return ViewDataBinding.<LayoutActionButtonBinding>inflateInternal(inflater, R.layout.layout_action_button, null, false, component);
  }

  public static LayoutActionButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutActionButtonBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for a button inflated from layout_action_button, then casts
    // it.
    return (LayoutActionButtonBinding)bind(component, view, R.layout.layout_action_button);
  }
}
