/*
 * Binds the cancel-reason dialog layout. It exposes six views of that layout as final fields and
 * holds two bindable variables: the dialog fragment and the order-details view model. Callers get
 * an instance from a static inflate method, which inflates R.layout.layout_cancel_reason_fragment,
 * or from bind on a view already inflated from that layout. The variables are then set through
 * setFragment and setViewmodel, which the concrete subclass implements, and read back through the
 * getters.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;
import com.zalmelix.android.orders.R;
import com.zalmelix.android.orders.orderdetails.view.fragment.dialogfragment.CancelReasonDialogFragment;
import com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel;

public abstract class LayoutCancelReasonFragmentBinding extends ViewDataBinding {
  @NonNull
  public final PrimaryButtonGreen btnContinue;

  @NonNull
  public final RecyclerView cancelReasonRecyclerView;

  @NonNull
  public final AppCompatTextView chooseOptionErrorMessage;

  @NonNull
  public final AppCompatTextView dialogTitleFreq;

  @NonNull
  public final AppCompatEditText etCancelReasonInput;

  @NonNull
  public final AppCompatTextView otherFieldErrorMessage;

  /**
   * Holds the last value passed to setFragment and stays null until then. The getter returns it as
   * is, so callers must handle null.
   */
  @Bindable
  protected CancelReasonDialogFragment mFragment;

  /**
   * Holds the last value passed to setViewmodel, with the same null rule as mFragment.
   */
  @Bindable
  protected OrderDetailsRedesignViewModel mViewmodel;

  /**
   * Passes the local field count straight to ViewDataBinding and stores each view exactly as
   * given, so the caller must supply views from this layout in this argument order.
   */
  protected LayoutCancelReasonFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PrimaryButtonGreen btnContinue, RecyclerView cancelReasonRecyclerView,
      AppCompatTextView chooseOptionErrorMessage, AppCompatTextView dialogTitleFreq,
      AppCompatEditText etCancelReasonInput, AppCompatTextView otherFieldErrorMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.cancelReasonRecyclerView = cancelReasonRecyclerView;
    this.chooseOptionErrorMessage = chooseOptionErrorMessage;
    this.dialogTitleFreq = dialogTitleFreq;
    this.etCancelReasonInput = etCancelReasonInput;
    this.otherFieldErrorMessage = otherFieldErrorMessage;
  }

  public abstract void setFragment(@Nullable CancelReasonDialogFragment fragment);

  @Nullable
  public CancelReasonDialogFragment getFragment() {
    return mFragment;
  }

  public abstract void setViewmodel(@Nullable OrderDetailsRedesignViewModel viewmodel);

  @Nullable
  public OrderDetailsRedesignViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static LayoutCancelReasonFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Takes the default component, which may be null if none was registered, and delegates to the
    // four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCancelReasonFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated hierarchy is added to root. With false, root only
    // supplies layout parameters.
    return ViewDataBinding.<LayoutCancelReasonFragmentBinding>inflateInternal(inflater, R.layout.layout_cancel_reason_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCancelReasonFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCancelReasonFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is detached and gets no layout parameters from a
    // container.
    return ViewDataBinding.<LayoutCancelReasonFragmentBinding>inflateInternal(inflater, R.layout.layout_cancel_reason_fragment, null, false, component);
  }

  public static LayoutCancelReasonFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutCancelReasonFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding to build for the view, and the result is cast
    // to this type.
    return (LayoutCancelReasonFragmentBinding)bind(component, view, R.layout.layout_cancel_reason_fragment);
  }
}
