/*
 * Declares the chainable setters that a controller uses to set up a RecipeItemLoadingEpoxyModel_.
 * Each method returns the builder so calls can be chained. The listener types are bound to
 * RecipeItemLoadingEpoxyModel_ and its nested FoodHolder, so callbacks receive those exact types.
 */
package com.zalmelix.android.recipes.view.adapters.model;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface to generate {@link RecipeItemLoadingEpoxyModel_} models.
 */
public interface RecipeItemLoadingEpoxyModelBuilder {
  /**
   * The id overloads let a caller key the row by a number, two numbers, text or a mix; Epoxy uses
   * the id to match this row between builds.
   */
  RecipeItemLoadingEpoxyModelBuilder id(long id);

  RecipeItemLoadingEpoxyModelBuilder id(long id1, long id2);

  RecipeItemLoadingEpoxyModelBuilder id(CharSequence key);

  RecipeItemLoadingEpoxyModelBuilder id(CharSequence key, long id);

  RecipeItemLoadingEpoxyModelBuilder id(CharSequence key, CharSequence... otherKeys);

  RecipeItemLoadingEpoxyModelBuilder id(Number... ids);

  RecipeItemLoadingEpoxyModelBuilder layout(int layoutRes);

  /**
   * The four listener setters accept null to clear a callback.
   */
  RecipeItemLoadingEpoxyModelBuilder onBind(OnModelBoundListener<RecipeItemLoadingEpoxyModel_, RecipeItemLoadingEpoxyModel.FoodHolder> listener);

  RecipeItemLoadingEpoxyModelBuilder onUnbind(OnModelUnboundListener<RecipeItemLoadingEpoxyModel_, RecipeItemLoadingEpoxyModel.FoodHolder> listener);

  RecipeItemLoadingEpoxyModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<RecipeItemLoadingEpoxyModel_, RecipeItemLoadingEpoxyModel.FoodHolder> listener);

  RecipeItemLoadingEpoxyModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<RecipeItemLoadingEpoxyModel_, RecipeItemLoadingEpoxyModel.FoodHolder> listener);

  /**
   * Lets the row compute its own span count in a grid layout instead of the default.
   */
  RecipeItemLoadingEpoxyModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

}
