/*
 * Typed view holder for the instore_add_to_shopping_list layout. It holds two LinearLayout fields,
 * favorites and orders, and a bindable AddToListFragment.Handlers slot that the concrete subclass
 * sets. Static inflate and bind helpers create or attach a binding, each resolving to that layout
 * id.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.shoppinglists.AddToListFragment;

public abstract class InstoreAddToShoppingListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout favorites;

  @NonNull
  public final LinearLayout orders;

  /**
   * Null until set; getHandlers returns it as stored.
   */
  @Bindable
  protected AddToListFragment.Handlers mHandlers;

  /**
   * Views are passed in the order favorites, then orders. Both have the same type, so swapping
   * them would compile but bind the wrong views.
   */
  protected InstoreAddToShoppingListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout favorites, LinearLayout orders) {
    super(_bindingComponent, _root, _localFieldCount);
    this.favorites = favorites;
    this.orders = orders;
  }

  public abstract void setHandlers(@Nullable AddToListFragment.Handlers handlers);

  @Nullable
  public AddToListFragment.Handlers getHandlers() {
    return mHandlers;
  }

  /**
   * Uses the default binding component; the deprecated overloads below accept an explicit one.
   */
  @NonNull
  public static InstoreAddToShoppingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InstoreAddToShoppingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<InstoreAddToShoppingListBinding>inflateInternal(inflater, R.layout.instore_add_to_shopping_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller adds the root view.
   */
  @NonNull
  public static InstoreAddToShoppingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InstoreAddToShoppingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<InstoreAddToShoppingListBinding>inflateInternal(inflater, R.layout.instore_add_to_shopping_list, null, false, component);
  }

  /**
   * The view must be the root of an instore_add_to_shopping_list layout; the result is cast to
   * this type.
   */
  @NonNull
  public static InstoreAddToShoppingListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InstoreAddToShoppingListBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (InstoreAddToShoppingListBinding)bind(component, view, R.layout.instore_add_to_shopping_list);
  }
}
