/*
 * Declares the typed binding for the home_anonymous layout. It holds the views and nested bindings
 * found in that layout as final fields, and keeps the HomeViewModel the layout is bound to. Its
 * static factories either inflate the layout or attach to an already inflated view. Concrete
 * subclasses map the inflated tree into the constructor arguments and implement setModel, so
 * callers work only with this type, whichever subclass backs it.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.home.HomeViewModel;
import com.facebook.litho.LithoView;

public abstract class HomeAnonymousBinding extends ViewDataBinding {
  protected HomeAnonymousBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View banners, Button btnNewHome, LithoView dynamicBottomSection, LithoView dynamicTopSection,
      HomeCardButtonsBinding homeCardButtons, HomeCardSignInBinding loginForm,
      LinearLayout mainContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banners = banners;
    this.btnNewHome = btnNewHome;
    this.dynamicBottomSection = dynamicBottomSection;
    this.dynamicTopSection = dynamicTopSection;
    this.homeCardButtons = homeCardButtons;
    // Registering each included binding as contained routes its rebind requests through this
    // parent; the plain views need no such call.
    setContainedBinding(this.homeCardButtons);
    this.loginForm = loginForm;
    setContainedBinding(this.loginForm);
    this.mainContent = mainContent;
  }

  @NonNull
  public final View banners;

  @NonNull
  public final Button btnNewHome;

  @NonNull
  public final LithoView dynamicBottomSection;

  @NonNull
  public final LithoView dynamicTopSection;

  @NonNull
  public final HomeCardButtonsBinding homeCardButtons;

  @NonNull
  public final HomeCardSignInBinding loginForm;

  @NonNull
  public final LinearLayout mainContent;

  /**
   * Subclasses write this field in setModel and getModel returns it as is, so it is null until a
   * model has been set.
   */
  @Bindable
  protected HomeViewModel mModel;

  public abstract void setModel(@Nullable HomeViewModel model);

  @Nullable
  public HomeViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static HomeAnonymousBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Each non-deprecated factory passes the default component to its deprecated counterpart,
    // which does the actual work.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeAnonymousBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HomeAnonymousBinding>inflateInternal(inflater, R.layout.home_anonymous, root, attachToRoot, component);
  }

  @NonNull
  public static HomeAnonymousBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeAnonymousBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false gives a detached tree that the caller must add to a
    // hierarchy itself.
    return ViewDataBinding.<HomeAnonymousBinding>inflateInternal(inflater, R.layout.home_anonymous, null, false, component);
  }

  public static HomeAnonymousBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeAnonymousBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a view already inflated from home_anonymous and casts it to
    // this type.
    return (HomeAnonymousBinding)bind(component, view, R.layout.home_anonymous);
  }
}
