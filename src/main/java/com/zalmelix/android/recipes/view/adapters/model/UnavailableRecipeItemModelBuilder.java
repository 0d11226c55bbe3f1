/*
 * Declares the chainable setters a controller uses to set up an UnavailableRecipeItemModel_ row
 * bound to an UnavailableRecipeItemHolder. Besides the shared id, layout, listener and span
 * setters, it carries an image URL, a title, a styled items message and two click actions, delete
 * and keep ingredients. Each click action comes in two forms: one that receives the model and
 * holder, and one plain View.OnClickListener. Every method returns the builder so calls can be
 * chained.
 */
package com.zalmelix.android.recipes.view.adapters.model;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface to generate {@link UnavailableRecipeItemModel_} models.
 */
public interface UnavailableRecipeItemModelBuilder {
  /**
   * The id overloads accept numeric, text or mixed keys for matching the row between builds.
   */
  UnavailableRecipeItemModelBuilder id(long id);

  UnavailableRecipeItemModelBuilder id(long id1, long id2);

  UnavailableRecipeItemModelBuilder id(CharSequence key);

  UnavailableRecipeItemModelBuilder id(CharSequence key, long id);

  UnavailableRecipeItemModelBuilder id(CharSequence key, CharSequence... otherKeys);

  UnavailableRecipeItemModelBuilder id(Number... ids);

  UnavailableRecipeItemModelBuilder layout(int layoutRes);

  /**
   * The four lifecycle listener setters take the concrete model and holder types; null clears a
   * callback.
   */
  UnavailableRecipeItemModelBuilder onBind(OnModelBoundListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> listener);

  UnavailableRecipeItemModelBuilder onUnbind(OnModelUnboundListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> listener);

  UnavailableRecipeItemModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> listener);

  UnavailableRecipeItemModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> listener);

  UnavailableRecipeItemModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * The image location is given as a String.
   */
  UnavailableRecipeItemModelBuilder imageUrl(String imageUrl);

  UnavailableRecipeItemModelBuilder title(String title);

  /**
   * Takes Spanned rather than String, so styled text reaches the row intact.
   */
  UnavailableRecipeItemModelBuilder recipeItemsMessage(android.text.Spanned recipeItemsMessage);

  /**
   * This overload's callback receives the model, holder and clicked view; the overload below takes
   * a plain View.OnClickListener.
   */
  UnavailableRecipeItemModelBuilder deleteClickListener(OnModelClickListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> deleteClickListener);

  UnavailableRecipeItemModelBuilder deleteClickListener(android.view.View.OnClickListener deleteClickListener);

  /**
   * Same two forms as the delete action, for the keep-ingredients action.
   */
  UnavailableRecipeItemModelBuilder keepIngredientsClickListener(OnModelClickListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> keepIngredientsClickListener);

  UnavailableRecipeItemModelBuilder keepIngredientsClickListener(android.view.View.OnClickListener keepIngredientsClickListener);

}
