/*
 * Declares the chainable setters for an Epoxy list-item model that shows an impacted item, each
 * returning the builder so calls can be strung together. ImpactedItemModel_ implements it, and the
 * lifecycle listeners are typed to that model and ImpactedItemViewHolder so callbacks get both
 * without casts.
 */
package com.zalmelix.android.recipes.view.adapters.model;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface ImpactedItemModelBuilder {

	/**
	 * The id overloads set the model's identity for list diffing, so the same item should get the
	 * same id each time the list is rebuilt.
	 */
	ImpactedItemModelBuilder id(long id);

	ImpactedItemModelBuilder id(long id1, long id2);

	ImpactedItemModelBuilder id(CharSequence key);

	ImpactedItemModelBuilder id(CharSequence key, long id2);

	ImpactedItemModelBuilder id(CharSequence key1, CharSequence... key2);

	ImpactedItemModelBuilder id(Number... keys);

	/**
	 * Each click listener comes in two forms: a plain View.OnClickListener, or an
	 * OnModelClickListener that also receives the model and holder.
	 */
	ImpactedItemModelBuilder deleteClickListener(View.OnClickListener deleteClickListener);

	ImpactedItemModelBuilder deleteClickListener(OnModelClickListener<ImpactedItemModel_, ImpactedItemViewHolder> deleteClickListener);

	ImpactedItemModelBuilder swapClickListener(View.OnClickListener swapClickListener);

	ImpactedItemModelBuilder swapClickListener(OnModelClickListener<ImpactedItemModel_, ImpactedItemViewHolder> swapClickListener);

	/**
	 * The six String properties take display text as passed; nothing in the builder formats or
	 * checks it.
	 */
	ImpactedItemModelBuilder title(String title);

	ImpactedItemModelBuilder requiredForRecipe(String requiredForRecipe);

	ImpactedItemModelBuilder price(String price);

	ImpactedItemModelBuilder availability(String availability);

	ImpactedItemModelBuilder imageUrl(String imageUrl);

	ImpactedItemModelBuilder weight(String weight);

	ImpactedItemModelBuilder layout(int layoutRes);

	ImpactedItemModelBuilder onBind(
			OnModelBoundListener<ImpactedItemModel_, ImpactedItemViewHolder> onModelBoundListener);

	ImpactedItemModelBuilder onUnbind(
			OnModelUnboundListener<ImpactedItemModel_, ImpactedItemViewHolder> onModelUnboundListener);

	ImpactedItemModelBuilder onVisibilityStateChanged(
			OnModelVisibilityStateChangedListener<ImpactedItemModel_, ImpactedItemViewHolder> onModelVisibilityStateChangedListener);

	ImpactedItemModelBuilder onVisibilityChanged(
			OnModelVisibilityChangedListener<ImpactedItemModel_, ImpactedItemViewHolder> onModelVisibilityChangedListener);

	/**
	 * Lets the item take its own span count when shown in a grid.
	 */
	ImpactedItemModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
