/*
 * Typed access to the action-button layout: the image views ivLeft and ivRight and the text view
 * tvActionText, each set once through the constructor. The static inflate overloads create a new
 * view tree from R.layout.view_action_button, and the bind overloads attach to one already
 * inflated from it. Overloads without a component argument fill in DataBindingUtil's default
 * component and forward, so every path ends in inflateInternal or bind with that layout id.
 */
package com.zalmelix.android.designlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.designlibrary.R;

public abstract class ViewActionButtonBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivLeft;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivRight;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvActionText;

  /**
   * The views arrive in the order ivLeft, ivRight, tvActionText. Callers must keep that order: the
   * two image views share a type, so a swap would still compile.
   */
  protected ViewActionButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatImageView ivLeft,
      androidx.appcompat.widget.AppCompatImageView ivRight,
      androidx.appcompat.widget.AppCompatTextView tvActionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.tvActionText = tvActionText;
  }

  @NonNull
  public static ViewActionButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewActionButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated tree to root; false only uses root for layout params.
    return ViewDataBinding.<ViewActionButtonBinding>inflateInternal(inflater, R.layout.view_action_button, root, attachToRoot, component);
  }

  @NonNull
  public static ViewActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewActionButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ViewActionButtonBinding>inflateInternal(inflater, R.layout.view_action_button, null, false, component);
  }

  /**
   * Meant for a view inflated from view_action_button; the lookup is made against that layout id
   * and the result is cast to this type.
   */
  public static ViewActionButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewActionButtonBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewActionButtonBinding)bind(component, view, R.layout.view_action_button);
  }
}
