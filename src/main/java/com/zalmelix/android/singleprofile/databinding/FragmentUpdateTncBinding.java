/*
 * Abstract binding for the fragment_update_tnc layout. It exposes the layout's views as final
 * fields, holds the two bindable variables and offers static inflate and bind entry points. The
 * concrete FragmentUpdateTncBindingImpl fills the fields from its mapped view array and implements
 * the setters that store the variables and schedule view updates. Each non-deprecated factory
 * method forwards to a deprecated overload, passing DataBindingUtil's default component.
 */
package com.zalmelix.android.singleprofile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.base.core.view.ProgressBar;
import com.zalmelix.android.singleprofile.R;
import com.zalmelix.android.singleprofile.features.tnc.model.TnCModel;
import com.zalmelix.android.singleprofile.features.tnc.viewmodel.TncViewModel;

public abstract class FragmentUpdateTncBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView dialogErrorTv;

  /**
   * This is the included item_terms_conditions layout held as its own binding, not a plain view.
   * The subclass invalidates it and runs its bindings together with this one.
   */
  @NonNull
  public final ItemTermsConditionsBinding dialogTncAcceptContainer;

  @NonNull
  public final AppCompatButton dialogTncContinueBtn;

  @NonNull
  public final AppCompatTextView dialogTncMessageTv;

  @NonNull
  public final AppCompatEditText dialogTncPostcodeEt;

  @NonNull
  public final AppCompatTextView dialogTncPostcodeTv;

  @NonNull
  public final AppCompatTextView dialogTncTitleTv;

  @NonNull
  public final ProgressBar progressSmall;

  @NonNull
  public final ConstraintLayout rootContainer;

  /**
   * Written only through the subclass setters and read back through getTncModel. It stays null
   * until set.
   */
  @Bindable
  protected TnCModel mTncModel;

  @Bindable
  protected TncViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observed slots to track. The subclass passes 1,
   * a slot it uses for the included binding.
   */
  protected FragmentUpdateTncBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView dialogErrorTv,
      ItemTermsConditionsBinding dialogTncAcceptContainer,
      AppCompatButton dialogTncContinueBtn, AppCompatTextView dialogTncMessageTv,
      AppCompatEditText dialogTncPostcodeEt, AppCompatTextView dialogTncPostcodeTv,
      AppCompatTextView dialogTncTitleTv, ProgressBar progressSmall,
      ConstraintLayout rootContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogErrorTv = dialogErrorTv;
    this.dialogTncAcceptContainer = dialogTncAcceptContainer;
    this.dialogTncContinueBtn = dialogTncContinueBtn;
    this.dialogTncMessageTv = dialogTncMessageTv;
    this.dialogTncPostcodeEt = dialogTncPostcodeEt;
    this.dialogTncPostcodeTv = dialogTncPostcodeTv;
    this.dialogTncTitleTv = dialogTncTitleTv;
    this.progressSmall = progressSmall;
    this.rootContainer = rootContainer;
  }

  /**
   * Implementations store the model and schedule a rebind, so the dialog views follow it.
   */
  public abstract void setTncModel(@Nullable TnCModel tncModel);

  public abstract void setViewModel(@Nullable TncViewModel viewModel);

  /**
   * Returns whatever setViewModel last stored, or null if it was never called.
   */
  @Nullable
  public TncViewModel getViewModel() {
    return mViewModel;
  }

  @Nullable
  public TnCModel getTncModel() {
    return mTncModel;
  }

  @NonNull
  public static FragmentUpdateTncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and attachToRoot false, so the returned root view is detached.
   */
  @NonNull
  @Deprecated
  public static FragmentUpdateTncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentUpdateTncBinding>inflateInternal(inflater, R.layout.fragment_update_tnc, null, false, component);
  }

  /**
   * root supplies the parent for inflation and, when attachToRoot is true, receives the inflated
   * tree.
   */
  @NonNull
  public static FragmentUpdateTncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUpdateTncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentUpdateTncBinding>inflateInternal(inflater, R.layout.fragment_update_tnc, root, attachToRoot, component);
  }

  /**
   * Binds a view that is already inflated. The lookup goes through the mapper, so the root tag
   * must be the one DataBinderMapperImpl expects or an exception is thrown.
   */
  @NonNull
  public static FragmentUpdateTncBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUpdateTncBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper returns FragmentUpdateTncBindingImpl for this layout id.
    return (FragmentUpdateTncBinding)bind(component, view, R.layout.fragment_update_tnc);
  }
}
