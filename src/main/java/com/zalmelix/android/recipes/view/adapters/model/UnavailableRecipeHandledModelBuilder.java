package com.zalmelix.android.recipes.view.adapters.model;

import android.text.Spanned;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface for generated utility class {@link UnavailableRecipeHandledModel_}.
 */
public interface UnavailableRecipeHandledModelBuilder {
  /**
   * Set the unique id for this model.
   */
  UnavailableRecipeHandledModelBuilder id(long id);

  /**
   * Set the unique id for this model.
   */
  UnavailableRecipeHandledModelBuilder id(long id1, long id2);

  /**
   * Set the unique id for this model.
   */
  UnavailableRecipeHandledModelBuilder id(CharSequence key);

  /**
   * Set the unique id for this model.
   */
  UnavailableRecipeHandledModelBuilder id(CharSequence key, long id);

  /**
   * Set the unique id for this model.
   */
  UnavailableRecipeHandledModelBuilder id(CharSequence key,
      CharSequence... otherKeys);

  /**
   * Set the unique id for this model.
   */
  UnavailableRecipeHandledModelBuilder id(Number... ids);

  /**
   * Set the layout for this model.
   */
  UnavailableRecipeHandledModelBuilder layout(int layoutRes);

  /**
   * Sets a callback to run after this model binds to its holder.
   */
  UnavailableRecipeHandledModelBuilder onBind(
      OnModelBoundListener<UnavailableRecipeHandledModel_, RecipeItemHandledHolder> listener);

  /**
   * Sets a callback to run after this model unbinds from its holder.
   */
  UnavailableRecipeHandledModelBuilder onUnbind(
      OnModelUnboundListener<UnavailableRecipeHandledModel_, RecipeItemHandledHolder> listener);

  /**
   * Sets a callback for changes in visibility state.
   */
  UnavailableRecipeHandledModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<UnavailableRecipeHandledModel_, RecipeItemHandledHolder> listener);

  /**
   * Sets a callback for changes in visible size and percentage.
   */
  UnavailableRecipeHandledModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<UnavailableRecipeHandledModel_, RecipeItemHandledHolder> listener);

  /**
   * Set the span size for this model.
   */
  UnavailableRecipeHandledModelBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * Sets the title text shown by this model.
   */
  UnavailableRecipeHandledModelBuilder title(String title);

  /**
   * Takes styled text (Spanned) rather than a plain String, so formatting in the message is kept.
   */
  UnavailableRecipeHandledModelBuilder recipeItemsMessage(Spanned recipeItemsMessage);

  /**
   * A boxed Integer, so the icon may be null.
   */
  UnavailableRecipeHandledModelBuilder icon(Integer icon);

  /**
   * A boxed Integer, so the visibility value may be null.
   */
  UnavailableRecipeHandledModelBuilder recipeRemoveVisibility(
      Integer recipeRemoveVisibility);
}
