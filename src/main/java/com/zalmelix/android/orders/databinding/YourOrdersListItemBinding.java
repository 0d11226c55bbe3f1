/*
 * Gives typed access to the views of the your-orders list item layout: texts, images, two
 * guidelines, two groups, two promo views and a review button, each in a final field set once by
 * the constructor. Static factories inflate R.layout.your_orders_list_item or bind a view already
 * inflated from it. The overloads without a component argument pass DataBindingUtil's default
 * component and then delegate, ending in inflateInternal or ViewDataBinding's bind. Two concrete
 * subclasses fill these same fields, so callers should rely only on the fields declared here,
 * whichever subclass produced the instance.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.designlibrary.view.asdarewards.AsdaRewardsPromoView;
import com.zalmelix.android.orders.R;
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView;

public abstract class YourOrdersListItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView changedQty;

  @NonNull
  public final AppCompatTextView changedShelfItemCost;

  @NonNull
  public final ConstraintLayout contentArea;

  /**
   * A Guideline draws nothing. Changing its position through this field moves every view
   * constrained to it.
   */
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  /**
   * The inner ConstraintLayout, as opposed to contentArea, which the subclasses take from slot 0,
   * the root.
   */
  @NonNull
  public final ConstraintLayout itemDetailsHolder;

  @NonNull
  public final AppCompatTextView itemRecipeInfo;

  @NonNull
  public final AsdaRewardsPromoView labelStarProduct;

  @NonNull
  public final LinearLayout productDetailsLayout;

  @NonNull
  public final AsdaPromoBannerView promotionTag;

  @NonNull
  public final AppCompatTextView qty;

  @NonNull
  public final AppCompatTextView sdrsRefundAmount;

  @NonNull
  public final AppCompatTextView shelfItemCost;

  @NonNull
  public final AppCompatTextView shelfItemTitle;

  @NonNull
  public final AppCompatTextView shelfItemWeight;

  @NonNull
  public final AppCompatImageView shelfProductImage;

  /**
   * A ConstraintLayout Group: setting its visibility changes all views it references at once,
   * overriding their own visibility settings.
   */
  @NonNull
  public final Group weightChangeGroup;

  @NonNull
  public final AppCompatImageView weightChangeInfo;

  @NonNull
  public final AppCompatTextView weightChangeText;

  /**
   * Typed as AppCompatButton, so a click listener can be set on it directly without a cast.
   */
  @NonNull
  public final AppCompatButton writeReview;

  /**
   * _localFieldCount is how many observed fields the subclass tracks. Each of the twenty view
   * arguments is stored exactly as passed, so the subclass's slot casts decide what each field
   * holds.
   */
  protected YourOrdersListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView changedQty, AppCompatTextView changedShelfItemCost,
      ConstraintLayout contentArea, Guideline guideline2, Guideline guideline3,
      ConstraintLayout itemDetailsHolder, AppCompatTextView itemRecipeInfo,
      AsdaRewardsPromoView labelStarProduct, LinearLayout productDetailsLayout,
      AsdaPromoBannerView promotionTag, AppCompatTextView qty, AppCompatTextView sdrsRefundAmount,
      AppCompatTextView shelfItemCost, AppCompatTextView shelfItemTitle,
      AppCompatTextView shelfItemWeight, AppCompatImageView shelfProductImage,
      Group weightChangeGroup, AppCompatImageView weightChangeInfo,
      AppCompatTextView weightChangeText, AppCompatButton writeReview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changedQty = changedQty;
    this.changedShelfItemCost = changedShelfItemCost;
    this.contentArea = contentArea;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.itemDetailsHolder = itemDetailsHolder;
    this.itemRecipeInfo = itemRecipeInfo;
    this.labelStarProduct = labelStarProduct;
    this.productDetailsLayout = productDetailsLayout;
    this.promotionTag = promotionTag;
    this.qty = qty;
    this.sdrsRefundAmount = sdrsRefundAmount;
    this.shelfItemCost = shelfItemCost;
    this.shelfItemTitle = shelfItemTitle;
    this.shelfItemWeight = shelfItemWeight;
    this.shelfProductImage = shelfProductImage;
    this.weightChangeGroup = weightChangeGroup;
    this.weightChangeInfo = weightChangeInfo;
    this.weightChangeText = weightChangeText;
    this.writeReview = writeReview;
  }

  public static YourOrdersListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component goes to the overload that takes one, which does the actual inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YourOrdersListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // LayoutInflater uses root for layout params, and adds the new view to root only when
    // attachToRoot is true. With a null root, no parent params are applied.
    return ViewDataBinding.<YourOrdersListItemBinding>inflateInternal(inflater, R.layout.your_orders_list_item, root, attachToRoot, component);
  }

  public static YourOrdersListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YourOrdersListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated with no parent and is not attached, so the caller must add the returned
    // root itself.
    return ViewDataBinding.<YourOrdersListItemBinding>inflateInternal(inflater, R.layout.your_orders_list_item, null, false, component);
  }

  public static YourOrdersListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YourOrdersListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from your_orders_list_item, because
    // ViewDataBinding's bind resolves the binding from that layout id.
    return (YourOrdersListItemBinding)bind(component, view, R.layout.your_orders_list_item);
  }
}
