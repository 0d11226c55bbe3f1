/*
 * Declares the binding for the fragment_problem_with_my_order layout: two text views, one for
 * asking for a refund and one for contacting, each paired with a bindable click listener field.
 * Subclasses supply the views at construction and implement the two setters. The getters only
 * return what was last stored, which is null before any setter call. The inflate and bind
 * overloads forward to ViewDataBinding with this layout id and fill in the default binding
 * component where none is passed.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public abstract class FragmentProblemWithMyOrderBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvAskForRefund;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvContactUs;

  @Bindable
  protected android.view.View.OnClickListener mAskForRefundClick;

  /**
   * Holds the listener given to setContactUsClick; it stays null until a setter call supplies one.
   */
  @Bindable
  protected android.view.View.OnClickListener mContactUsClick;

  protected FragmentProblemWithMyOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatTextView tvAskForRefund,
      androidx.appcompat.widget.AppCompatTextView tvContactUs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAskForRefund = tvAskForRefund;
    this.tvContactUs = tvContactUs;
  }

  /**
   * Abstract, so each concrete binding decides how the stored listener reaches tvAskForRefund.
   */
  public abstract void setAskForRefundClick(@Nullable android.view.View.OnClickListener askForRefundClick);

  @Nullable
  public android.view.View.OnClickListener getAskForRefundClick() {
    // Returns the stored listener as is, null when none was set.
    return mAskForRefundClick;
  }

  public abstract void setContactUsClick(@Nullable android.view.View.OnClickListener contactUsClick);

  @Nullable
  public android.view.View.OnClickListener getContactUsClick() {
    return mContactUsClick;
  }

  @NonNull
  public static FragmentProblemWithMyOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProblemWithMyOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentProblemWithMyOrderBinding>inflateInternal(inflater, R.layout.fragment_problem_with_my_order, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProblemWithMyOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProblemWithMyOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // itself.
    return ViewDataBinding.<FragmentProblemWithMyOrderBinding>inflateInternal(inflater, R.layout.fragment_problem_with_my_order, null, false, component);
  }

  public static FragmentProblemWithMyOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProblemWithMyOrderBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding around a view already inflated from this layout instead of inflating
    // again.
    return (FragmentProblemWithMyOrderBinding)bind(component, view, R.layout.fragment_problem_with_my_order);
  }
}
