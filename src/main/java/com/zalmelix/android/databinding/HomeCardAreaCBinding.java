/*
 * Declares the abstract binding for the home_card_area_c layout, which exposes the learnCncIcon
 * image view and holds the HomeViewModel that a concrete subclass binds into the views. The static
 * inflate overloads inflate that layout through ViewDataBinding.inflateInternal, and bind attaches
 * to a view already inflated from it. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the versions that take one. Callers supply the model
 * through setModel, which the subclass implements to store mModel and schedule a rebind.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.home.HomeViewModel;

public abstract class HomeCardAreaCBinding extends ViewDataBinding {
  @NonNull
  public final ImageView learnCncIcon;

  /**
   * Read by getModel and written only by the subclass setter, so it stays null until setModel is
   * called.
   */
  @Bindable
  protected HomeViewModel mModel;

  protected HomeCardAreaCBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView learnCncIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.learnCncIcon = learnCncIcon;
  }

  public abstract void setModel(@Nullable HomeViewModel model);

  @Nullable
  public HomeViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static HomeCardAreaCBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HomeCardAreaCBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HomeCardAreaCBinding>inflateInternal(inflater, R.layout.home_card_area_c, root, attachToRoot, component);
  }

  @NonNull
  public static HomeCardAreaCBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HomeCardAreaCBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HomeCardAreaCBinding>inflateInternal(inflater, R.layout.home_card_area_c, null, false, component);
  }

  /**
   * Meant for a root view of home_card_area_c; the result is cast to this type.
   */
  public static HomeCardAreaCBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeCardAreaCBinding bind(@NonNull View view, @Nullable Object component) {
    return (HomeCardAreaCBinding)bind(component, view, R.layout.home_card_area_c);
  }
}
