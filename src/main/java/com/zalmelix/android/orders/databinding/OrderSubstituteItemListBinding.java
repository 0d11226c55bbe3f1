/*
 * Declares the views of the order substitute item layout as public final fields and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. Each
 * factory ends in a ViewDataBinding call with R.layout.order_substitute_item_list, which returns
 * the concrete binding for that layout, cast to this type. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() and delegate to the component-taking overloads, which
 * carry the @Deprecated annotation. Callers then reach the views through the fields. This class
 * declares no bindable variables.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

/**
 * Abstract, so instances come only from the factories, which return a subclass that resolves the
 * views and passes them to the constructor.
 */
public abstract class OrderSubstituteItemListBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final AppCompatImageView imgItem;

  @NonNull
  public final AppCompatTextView itemActualPrice;

  @NonNull
  public final AppCompatTextView itemDescription;

  @NonNull
  public final AppCompatTextView itemStrikedPrice;

  @NonNull
  public final AppCompatTextView sdrsRefundAmount;

  @NonNull
  public final AppCompatTextView sdrsRefundAmountStriked;

  @NonNull
  public final AppCompatTextView subsLabel;

  @NonNull
  public final Group subsLabelGroup;

  @NonNull
  public final AppCompatImageView subsLabelImg;

  @NonNull
  public final AppCompatTextView substituteItemQty;

  @NonNull
  public final AppCompatTextView textTitle;

  @NonNull
  public final AppCompatTextView weightQty;

  /**
   * Each view arrives already resolved by the subclass; _localFieldCount tells ViewDataBinding how
   * many observed fields to track.
   */
  protected OrderSubstituteItemListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrierBottom, Guideline guideline, Guideline guideline2, AppCompatImageView imgItem,
      AppCompatTextView itemActualPrice, AppCompatTextView itemDescription,
      AppCompatTextView itemStrikedPrice, AppCompatTextView sdrsRefundAmount,
      AppCompatTextView sdrsRefundAmountStriked, AppCompatTextView subsLabel, Group subsLabelGroup,
      AppCompatImageView subsLabelImg, AppCompatTextView substituteItemQty,
      AppCompatTextView textTitle, AppCompatTextView weightQty) {
    // The super call must come first; every field is then assigned exactly once and cannot change
    // afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierBottom = barrierBottom;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.imgItem = imgItem;
    this.itemActualPrice = itemActualPrice;
    this.itemDescription = itemDescription;
    this.itemStrikedPrice = itemStrikedPrice;
    this.sdrsRefundAmount = sdrsRefundAmount;
    this.sdrsRefundAmountStriked = sdrsRefundAmountStriked;
    this.subsLabel = subsLabel;
    this.subsLabelGroup = subsLabelGroup;
    this.subsLabelImg = subsLabelImg;
    this.substituteItemQty = substituteItemQty;
    this.textTitle = textTitle;
    this.weightQty = weightQty;
  }

  @NonNull
  public static OrderSubstituteItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated view is added to root; when it is false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrderSubstituteItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under the given root and returns the binding for the
    // inflated view, cast to this type.
    return ViewDataBinding.<OrderSubstituteItemListBinding>inflateInternal(inflater, R.layout.order_substitute_item_list, root, attachToRoot, component);
  }

  @NonNull
  public static OrderSubstituteItemListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root of the layout is inflated detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrderSubstituteItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // root is null and attachToRoot is false, so the view has no parent and its XML layout
    // parameters are not resolved against one.
    return ViewDataBinding.<OrderSubstituteItemListBinding>inflateInternal(inflater, R.layout.order_substitute_item_list, null, false, component);
  }

  /**
   * Use this for a view that was inflated elsewhere from this layout, instead of inflating a new
   * one.
   */
  public static OrderSubstituteItemListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrderSubstituteItemListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from order_substitute_item_list.
    return (OrderSubstituteItemListBinding)bind(component, view, R.layout.order_substitute_item_list);
  }
}
