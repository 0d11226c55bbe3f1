/*
 * Declares the typed view holder for the shopping_lists_home layout: it exposes the layout's five
 * named views as final fields and holds a ShoppingListHomeViewModel in mModel. Every static
 * inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.shopping_lists_home. The concrete subclass returned by the library supplies setModel
 * and the view updates.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;
import com.zalmelix.android.favourites.features.shoppinglists.view.ShoppingListHomeViewModel;

public abstract class ShoppingListsHomeBinding extends ViewDataBinding {
  /**
   * Binding of the included loading page layout rather than a plain View; the subclass passes
   * lifecycle, invalidation and pending-binding checks on to it.
   */
  @NonNull
  public final AsdaLoadingPageBinding loadingPage;

  @NonNull
  public final FrameLayout personalisedListContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PrimaryButtonGreen retryButton;

  @NonNull
  public final LinearLayout retryPage;

  @Bindable
  protected ShoppingListHomeViewModel mModel;

  /**
   * _localFieldCount sizes the table of observed fields the base class keeps; the subclass passes
   * 3.
   */
  protected ShoppingListsHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AsdaLoadingPageBinding loadingPage, FrameLayout personalisedListContainer,
      RecyclerView recyclerView, PrimaryButtonGreen retryButton, LinearLayout retryPage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingPage = loadingPage;
    this.personalisedListContainer = personalisedListContainer;
    this.recyclerView = recyclerView;
    this.retryButton = retryButton;
    this.retryPage = retryPage;
  }

  public abstract void setModel(@Nullable ShoppingListHomeViewModel model);

  @Nullable
  public ShoppingListHomeViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ShoppingListsHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the application-wide default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShoppingListsHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ShoppingListsHomeBinding>inflateInternal(inflater, R.layout.shopping_lists_home, root, attachToRoot, component);
  }

  @NonNull
  public static ShoppingListsHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShoppingListsHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the view is inflated unattached, so no parent layout params are applied.
    return ViewDataBinding.<ShoppingListsHomeBinding>inflateInternal(inflater, R.layout.shopping_lists_home, null, false, component);
  }

  @NonNull
  public static ShoppingListsHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShoppingListsHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of the base bind; the view must be the root of a shopping_lists_home
    // layout.
    return (ShoppingListsHomeBinding)bind(component, view, R.layout.shopping_lists_home);
  }
}
