/*
 * Typed access to the card-selection layout, with the save button and the card list as fields plus
 * two bindable variables, the fragment and the view model. The getters read the protected fields
 * that the implementing class's setFragment and setModel write. The static inflate overloads build
 * the view tree together with its binding, and bind attaches a binding to an existing root of
 * R.layout.select_card. Overloads without a component pass the default one.
 */
package com.zalmelix.android.payment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.payment.R;

public abstract class SelectCardBinding extends ViewDataBinding {
  @NonNull
  public final com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen saveButton;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView selectCardRecyclerView;

  /**
   * Null until setFragment is called, and getFragment returns it unchanged.
   */
  @Bindable
  protected com.zalmelix.android.payment.paymentcards.selectcard.view.SelectCardFragment mFragment;

  @Bindable
  protected com.zalmelix.android.payment.paymentcards.selectcard.viewmodel.SelectCardViewModel mModel;

  protected SelectCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen saveButton,
      androidx.recyclerview.widget.RecyclerView selectCardRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.saveButton = saveButton;
    this.selectCardRecyclerView = selectCardRecyclerView;
  }

  /**
   * Implementations record the fragment, mark it as changed, notify observers and request a
   * rebind.
   */
  public abstract void setFragment(@Nullable com.zalmelix.android.payment.paymentcards.selectcard.view.SelectCardFragment fragment);

  @Nullable
  public com.zalmelix.android.payment.paymentcards.selectcard.view.SelectCardFragment getFragment() {
    return mFragment;
  }

  /**
   * Has the same contract as setFragment, but for the view model.
   */
  public abstract void setModel(@Nullable com.zalmelix.android.payment.paymentcards.selectcard.viewmodel.SelectCardViewModel model);

  @Nullable
  public com.zalmelix.android.payment.paymentcards.selectcard.viewmodel.SelectCardViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static SelectCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component. When attachToRoot is true, the new tree is added to root
    // immediately.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SelectCardBinding>inflateInternal(inflater, R.layout.select_card, root, attachToRoot, component);
  }

  @NonNull
  public static SelectCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Returns a detached tree, and the parent's layout params are not applied.
    return ViewDataBinding.<SelectCardBinding>inflateInternal(inflater, R.layout.select_card, null, false, component);
  }

  public static SelectCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of the select_card layout, and the result is cast to this type.
    return (SelectCardBinding)bind(component, view, R.layout.select_card);
  }
}
