package com.zalmelix.android.cxo.view.adapters.models;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface for creating {@link TrolleyRecipeItem} instances.
 */
public interface TrolleyRecipeItemBuilder {

  /**
   * Unique identifier for the model. The same ones used for views.
   *
   * @param id Long model id.
   */
  TrolleyRecipeItemBuilder id(long id);

  /**
   * Unique identifier for the model. The same ones used for views.
   *
   * @param id CharSequence model id.
   */
  TrolleyRecipeItemBuilder id(CharSequence id);

  /**
   * Unique identifier for the model. The same ones used for views.
   *
   * @param id Number representing the model id
   */
  TrolleyRecipeItemBuilder id(Number... id);

  /**
   * Unique identifier for the model. The same ones used for views.
   *
   * @param key  Some unique value for the model, to be combined with other
   *             id parts.
   * @param hash Another part of the id
   */
  TrolleyRecipeItemBuilder id(long key, long hash);

  /**
   * Unique identifier for the model. The same ones used for views.
   *
   * @param key  Some unique value for the model, to be combined with other
   *             id parts.
   * @param hash Other parts of the id
   */
  TrolleyRecipeItemBuilder id(CharSequence key, long hash);

  /**
   * Unique identifier for the model. The same ones used for views.
   *
   * @param key   Some unique value for the model, to be combined with other
   *              id parts.
   * @param other Other parts of the id
   */
  TrolleyRecipeItemBuilder id(CharSequence key, CharSequence... other);

  /**
   * Set whether favorite or not
   * @param fav favorite
   * @return itself.
   */
  TrolleyRecipeItemBuilder favorite(boolean fav);

  /**
   * Set item active or not
   * @param active active
   * @return itself.
   */
  TrolleyRecipeItemBuilder active(boolean active);

  /**
   * customize button click listener
   * @param clickListener click listener
   * @return itself.
   */
  TrolleyRecipeItemBuilder customizeClickListener(OnModelClickListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> clickListener);

  /**
   * customize button click listener
   * @param clickListener click listener
   * @return itself.
   */
  TrolleyRecipeItemBuilder customizeClickListener(View.OnClickListener clickListener);

  /**
   * favorite button click listener
   * @param clickListener click listener
   * @return itself.
   */
  TrolleyRecipeItemBuilder favoriteClickListener(OnModelClickListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> clickListener);

  /**
   * favorite button click listener
   * @param clickListener click listener
   * @return itself.
   */
  TrolleyRecipeItemBuilder favoriteClickListener(View.OnClickListener clickListener);

  /**
   * delete button click listener
   * @param clickListener click listener
   * @return itself.
   */
  TrolleyRecipeItemBuilder deleteClickListener(OnModelClickListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> clickListener);

  /**
   * delete button click listener
   * @param clickListener click listener
   * @return itself.
   */
  TrolleyRecipeItemBuilder deleteClickListener(View.OnClickListener clickListener);

  /**
   * Title text
   * @param title title
   * @return itself.
   */
  TrolleyRecipeItemBuilder title(String title);

  /**
   * recipe items
   * @param recipeItems recipeItems
   * @return itself.
   */
  TrolleyRecipeItemBuilder recipeItems(String recipeItems);

  /**
   * Price text
   * @param price price
   * @return itself.
   */
  TrolleyRecipeItemBuilder price(String price);

  /**
   * Url of image
   * @param imageUrl url
   * @return itself.
   */
  TrolleyRecipeItemBuilder imageUrl(String imageUrl);

  /**
   * Set favorite content description
   * @param contentDesc content description
   * @return itself.
   */
  TrolleyRecipeItemBuilder favoriteContentDesc(String contentDesc);

  /**
   * Layout resource ID to use for the generated model.
   */
  TrolleyRecipeItemBuilder layout(int layoutRes);

  /**
   * Set a listener that will be called when this model is bound to a view.
   *
   * @param listener Will be called every time Epoxy binds the view that corresponds to this model.
   */
  TrolleyRecipeItemBuilder onBind(
      OnModelBoundListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> listener
  );

  /**
   * Set a listener that will be called when this model is unbound from a view.
   *
   * @param listener Will be called every time Epoxy unbinds the view that corresponds to this model.
   */
  TrolleyRecipeItemBuilder onUnbind(
      OnModelUnboundListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> listener
  );

  /**
   * Set a listener that will be called when the view that corresponds to this model visibility
   * state changes.
   *
   * @param listener Will be called every time the visibility state of the view changes.
   */
  TrolleyRecipeItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> listener
  );

  /**
   * Set a listener that will be called when the view that corresponds to this model visibility
   * changes.
   *
   * @param listener Will be called every time the visibility changes.
   */
  TrolleyRecipeItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> listener
  );

  /**
   * Override the default span size this model will have in a grid layout.
   *
   * @param callback A function that returns a span size for a given grid width.
   */
  TrolleyRecipeItemBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback callback);
}
