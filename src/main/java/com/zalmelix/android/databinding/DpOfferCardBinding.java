/*
 * Gives typed access to the dp_offer_card layout: one exposed text view and one bindable variable
 * named model that holds a DPOfferCardViewHandler. Instances come from the static factories, which
 * inflate the layout or bind an existing view to it. A concrete subclass supplies setModel and
 * does the view updates.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.dp.view.DPOfferCardViewHandler;

public abstract class DpOfferCardBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from the view the subclass located.
   */
  @NonNull
  public final TextView textView10;

  /**
   * Despite its name, this field holds a handler type; getModel returns it, or null until setModel
   * runs.
   */
  @Bindable
  protected DPOfferCardViewHandler mModel;

  protected DpOfferCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView10) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView10 = textView10;
  }

  public abstract void setModel(@Nullable DPOfferCardViewHandler model);

  @Nullable
  public DPOfferCardViewHandler getModel() {
    return mModel;
  }

  /**
   * Uses the default binding component; attachToRoot decides whether the card view is added to
   * root at once.
   */
  @NonNull
  public static DpOfferCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  @NonNull
  public static DpOfferCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DpOfferCardBinding>inflateInternal(inflater, R.layout.dp_offer_card, root, attachToRoot, component);
  }

  @NonNull
  public static DpOfferCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  @NonNull
  public static DpOfferCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the returned root view is detached and has no container layout
    // parameters.
    return ViewDataBinding.<DpOfferCardBinding>inflateInternal(inflater, R.layout.dp_offer_card, null, false, component);
  }

  /**
   * Binds to a view already inflated from dp_offer_card without inflating it again.
   */
  public static DpOfferCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  public static DpOfferCardBinding bind(@NonNull View view, @Nullable Object component) {
    return (DpOfferCardBinding)bind(component, view, R.layout.dp_offer_card);
  }
}
