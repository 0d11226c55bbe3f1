/*
 * Typed access to the dialog_rebook_confirmation layout, exposing its btnAddToTrolley and
 * btnGoBack buttons. Each inflate and bind factory ends in a ViewDataBinding call with
 * R.layout.dialog_rebook_confirmation. When no component is given, the default component is used.
 * DialogRebookConfirmationBindingImpl looks up both buttons and hands them to the constructor in
 * that order.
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

public abstract class DialogRebookConfirmationBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnAddToTrolley;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnGoBack;

  /**
   * The buttons come in layout-slot order: add-to-trolley from slot 1 and go-back from slot 2.
   * _localFieldCount is zero for the Impl.
   */
  protected DialogRebookConfirmationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatButton btnAddToTrolley,
      androidx.appcompat.widget.AppCompatButton btnGoBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddToTrolley = btnAddToTrolley;
    this.btnGoBack = btnGoBack;
  }

  @NonNull
  public static DialogRebookConfirmationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, root only lends layout parameters; the caller attaches the returned
    // root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRebookConfirmationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // A non-null component replaces the default one for this binding.
    return ViewDataBinding.<DialogRebookConfirmationBinding>inflateInternal(inflater, R.layout.dialog_rebook_confirmation, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRebookConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRebookConfirmationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no root, the dialog view gets no parent layout parameters, which suits content that is
    // handed to a dialog afterwards.
    return ViewDataBinding.<DialogRebookConfirmationBinding>inflateInternal(inflater, R.layout.dialog_rebook_confirmation, null, false, component);
  }

  public static DialogRebookConfirmationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogRebookConfirmationBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from dialog_rebook_confirmation. The base call returns a plain
    // ViewDataBinding, hence the cast.
    return (DialogRebookConfirmationBinding)bind(component, view, R.layout.dialog_rebook_confirmation);
  }
}
