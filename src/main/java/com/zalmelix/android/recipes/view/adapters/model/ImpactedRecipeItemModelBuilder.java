/*
 * Declares the chainable setters for an Epoxy model of an impacted recipe row, typed against
 * ImpactedRecipeItemModel_ and ImpactedRecipeItemHolder. Unlike the item builder it has no click
 * listeners, and its message is a Spanned so that styled text can be passed in.
 */
package com.zalmelix.android.recipes.view.adapters.model;

import android.text.Spanned;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface ImpactedRecipeItemModelBuilder {

	/**
	 * These id overloads mirror those of the item builder and give the row its identity in list
	 * diffing.
	 */
	ImpactedRecipeItemModelBuilder id(long id);

	ImpactedRecipeItemModelBuilder id(long id1, long id2);

	ImpactedRecipeItemModelBuilder id(CharSequence key);

	ImpactedRecipeItemModelBuilder id(CharSequence key, long id2);

	ImpactedRecipeItemModelBuilder id(CharSequence key1, CharSequence... key2);

	ImpactedRecipeItemModelBuilder id(Number... keys);

	ImpactedRecipeItemModelBuilder title(String title);

	/**
	 * A Spanned keeps any styling spans in the message, which a plain String would drop.
	 */
	ImpactedRecipeItemModelBuilder recipeItemsMessage(Spanned recipeItemsMessage);

	ImpactedRecipeItemModelBuilder imageUrl(String imageUrl);

	ImpactedRecipeItemModelBuilder layout(int layoutRes);

	/**
	 * Lifecycle listeners receive the concrete model and holder, so callbacks need no casts.
	 */
	ImpactedRecipeItemModelBuilder onBind(
			OnModelBoundListener<ImpactedRecipeItemModel_, ImpactedRecipeItemHolder> onModelBoundListener);

	ImpactedRecipeItemModelBuilder onUnbind(
			OnModelUnboundListener<ImpactedRecipeItemModel_, ImpactedRecipeItemHolder> onModelUnboundListener);

	ImpactedRecipeItemModelBuilder onVisibilityStateChanged(
			OnModelVisibilityStateChangedListener<ImpactedRecipeItemModel_, ImpactedRecipeItemHolder> onModelVisibilityStateChangedListener);

	ImpactedRecipeItemModelBuilder onVisibilityChanged(
			OnModelVisibilityChangedListener<ImpactedRecipeItemModel_, ImpactedRecipeItemHolder> onModelVisibilityChangedListener);

	ImpactedRecipeItemModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
