package com.zalmelix.android.recipes.view.adapters.model;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Builder interface (to enable chaining) for {@link FavRecipeItemEpoxyModel_}.
 */
public interface FavRecipeItemEpoxyModelBuilder {

  /**
   * Chainable setters. Each one returns this builder so that calls can follow one another.
   */
  FavRecipeItemEpoxyModelBuilder recipeId(String recipeId);

  FavRecipeItemEpoxyModelBuilder servingSize(String servingSize);

  /**
   * Primitive flag that defaults to false after reset.
   */
  FavRecipeItemEpoxyModelBuilder favorite(boolean favorite);

  FavRecipeItemEpoxyModelBuilder favoriteContentDesc(String favoriteContentDesc);

  /**
   * Takes a boxed Integer, so null is allowed and is the value after reset.
   */
  FavRecipeItemEpoxyModelBuilder favoriteVisibility(Integer favoriteVisibility);

  /**
   * Takes a boxed Integer, so null is allowed and is the value after reset.
   */
  FavRecipeItemEpoxyModelBuilder recipePriceVisibility(Integer recipePriceVisibility);

  /**
   * Listen to changes when the view becomes visible or invisible.
   *
   * @param visibilityChangedListener change listener
   */
  FavRecipeItemEpoxyModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder> visibilityChangedListener);

  /**
   * The typed form passes the model and holder to the callback. Passing null clears the listener.
   */
  FavRecipeItemEpoxyModelBuilder clickListener(OnModelClickListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder> clickListener);

  /**
   * The plain form replaces any typed listener set earlier, since both share one slot.
   */
  FavRecipeItemEpoxyModelBuilder clickListener(View.OnClickListener clickListener);

  FavRecipeItemEpoxyModelBuilder recipeImageUrl(String recipeImageUrl);

  FavRecipeItemEpoxyModelBuilder recipeTitle(String recipeTitle);

  FavRecipeItemEpoxyModelBuilder recipeDesc(String recipeDesc);

  FavRecipeItemEpoxyModelBuilder recipeCookTime(String recipeCookTime);

  FavRecipeItemEpoxyModelBuilder recipeIngredients(String recipeIngredients);

  /**
   * Stored on a field of the model directly, not through a superclass setter.
   */
  FavRecipeItemEpoxyModelBuilder recipePrice(String recipePrice);

  /**
   * Add an optional override for {@link com.airbnb.epoxy.EpoxyModel#getSpanSize(int, int, int)}
   */
  FavRecipeItemEpoxyModelBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * Is called when model is fully bound and view is about to be attached to window
   */
  FavRecipeItemEpoxyModelBuilder onBind(
      OnModelBoundListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder>
          onModelBoundListener);

  /**
   * Called when view is detached from window
   */
  FavRecipeItemEpoxyModelBuilder onUnbind(
      OnModelUnboundListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder>
          onModelUnboundListener);

  /**
   * Listen to changes when the view either becomes fully visible or gets hidden.
   *
   * @param visibilityStateChangedListener change listener
   */
  FavRecipeItemEpoxyModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder>
          visibilityStateChangedListener);

  /**
   * Layout to use in default implementation of getDefaultLayout. Not used if getDefaultLayout is
   * overridden
   */
  FavRecipeItemEpoxyModelBuilder layout(int layoutRes);

  /**
   * Add an item id for this model
   *
   * @param id The id to set on the model.
   */
  FavRecipeItemEpoxyModelBuilder id(long id);

  /**
   * Add an item id for this model
   */
  FavRecipeItemEpoxyModelBuilder id(long id1, long id2);

  /**
   * Add an item id for this model
   */
  FavRecipeItemEpoxyModelBuilder id(CharSequence key);

  /**
   * Add an item id for this model
   */
  FavRecipeItemEpoxyModelBuilder id(CharSequence key, CharSequence... otherKeys);

  /**
   * Add an item id for this model
   */
  FavRecipeItemEpoxyModelBuilder id(Number... keys);

  /**
   * Add an item id for this model
   *
   * @param id The id to set on the model.
   */
  FavRecipeItemEpoxyModelBuilder id(CharSequence key, long id);
}
