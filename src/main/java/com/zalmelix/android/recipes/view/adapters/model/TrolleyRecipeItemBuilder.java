/*
 * Declares the chainable setters for a trolley recipe row in an Epoxy controller, each returning
 * the builder so calls can be strung together. They cover layout and id, lifecycle and visibility
 * listeners, and span size. They also cover three click handlers, favorite and active flags, and
 * the title, recipe items, price and image URL text.
 */
package com.zalmelix.android.recipes.view.adapters.model;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface TrolleyRecipeItemBuilder {
  TrolleyRecipeItemBuilder layout(int layoutRes);

  TrolleyRecipeItemBuilder id(long id);

  TrolleyRecipeItemBuilder id(long id1, long id2);

  TrolleyRecipeItemBuilder id(CharSequence key, long id);

  TrolleyRecipeItemBuilder id(CharSequence key);

  /**
   * The id overloads accept one or two longs, a key, a key plus a number, or several keys or
   * numbers. Whichever form is used should give the row the same id on every rebuild.
   */
  TrolleyRecipeItemBuilder id(CharSequence key, CharSequence... keys);

  TrolleyRecipeItemBuilder id(Number... ids);

  TrolleyRecipeItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<TrolleyRecipeItem_, RecipeItemHolder> onVisibilityStateChanged);

  TrolleyRecipeItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<TrolleyRecipeItem_, RecipeItemHolder> onVisibilityChanged);

  TrolleyRecipeItemBuilder onBind(
      OnModelBoundListener<TrolleyRecipeItem_, RecipeItemHolder> onModelBoundListener);

  TrolleyRecipeItemBuilder onUnbind(
      OnModelUnboundListener<TrolleyRecipeItem_, RecipeItemHolder> onModelUnboundListener);

  TrolleyRecipeItemBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * Each of the three click handlers comes in two forms. One takes an OnModelClickListener that
   * receives this row's model and its RecipeItemHolder, and the other takes a plain
   * View.OnClickListener.
   */
  TrolleyRecipeItemBuilder customizeClickListener(
      OnModelClickListener<TrolleyRecipeItem_, RecipeItemHolder> customizeClickListener);

  TrolleyRecipeItemBuilder customizeClickListener(
      View.OnClickListener customizeClickListener);

  TrolleyRecipeItemBuilder deleteClickListener(
      OnModelClickListener<TrolleyRecipeItem_, RecipeItemHolder> deleteClickListener);

  TrolleyRecipeItemBuilder deleteClickListener(
      View.OnClickListener deleteClickListener);

  TrolleyRecipeItemBuilder favoriteClickListener(
      OnModelClickListener<TrolleyRecipeItem_, RecipeItemHolder> favoriteClickListener);

  TrolleyRecipeItemBuilder favoriteClickListener(
      View.OnClickListener favoriteClickListener);

  /**
   * favorite and active take primitive booleans, so unlike the String values they cannot be set to
   * null through this interface.
   */
  TrolleyRecipeItemBuilder favorite(boolean favorite);

  TrolleyRecipeItemBuilder active(boolean active);

  TrolleyRecipeItemBuilder title(String title);

  TrolleyRecipeItemBuilder recipeItems(String recipeItems);

  /**
   * price is passed as text, so any formatting must be done before this call.
   */
  TrolleyRecipeItemBuilder price(String price);

  TrolleyRecipeItemBuilder imageUrl(String imageUrl);
}
