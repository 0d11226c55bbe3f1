/*
 * Declares the chainable setters for an Epoxy header model with its FavRecipeHeaderItemHolder and
 * a single text value, content. Every method returns the builder, so calls can be chained.
 */
package com.zalmelix.android.recipes.view.adapters.model;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface to generate {@link FavRecipeHeaderEpoxyModel_} models.
 */
public interface FavRecipeHeaderEpoxyModelBuilder {
  /**
   * Six id overloads, from one long up to a key with extra keys or a varargs list of Numbers. The
   * id lets Epoxy tell this header apart from other models.
   */
  FavRecipeHeaderEpoxyModelBuilder id(long id);

  FavRecipeHeaderEpoxyModelBuilder id(long id1, long id2);

  FavRecipeHeaderEpoxyModelBuilder id(CharSequence key);

  FavRecipeHeaderEpoxyModelBuilder id(CharSequence key, long id);

  FavRecipeHeaderEpoxyModelBuilder id(CharSequence key, CharSequence... otherKeys);

  FavRecipeHeaderEpoxyModelBuilder id(Number... ids);

  FavRecipeHeaderEpoxyModelBuilder layout(int layoutRes);

  /**
   * The lifecycle listeners receive the concrete FavRecipeHeaderEpoxyModel_ and its holder.
   */
  FavRecipeHeaderEpoxyModelBuilder onBind(OnModelBoundListener<FavRecipeHeaderEpoxyModel_, FavRecipeHeaderEpoxyModel.FavRecipeHeaderItemHolder> listener);

  FavRecipeHeaderEpoxyModelBuilder onUnbind(OnModelUnboundListener<FavRecipeHeaderEpoxyModel_, FavRecipeHeaderEpoxyModel.FavRecipeHeaderItemHolder> listener);

  FavRecipeHeaderEpoxyModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<FavRecipeHeaderEpoxyModel_, FavRecipeHeaderEpoxyModel.FavRecipeHeaderItemHolder> listener);

  FavRecipeHeaderEpoxyModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<FavRecipeHeaderEpoxyModel_, FavRecipeHeaderEpoxyModel.FavRecipeHeaderItemHolder> listener);

  FavRecipeHeaderEpoxyModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * content is the only data value this builder sets.
   */
  FavRecipeHeaderEpoxyModelBuilder content(String content);

}
