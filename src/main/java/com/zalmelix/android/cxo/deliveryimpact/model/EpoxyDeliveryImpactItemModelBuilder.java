/*
 * Declares the chained setters a caller uses to configure one delivery impact row before adding it
 * to an Epoxy list. Every method returns the builder, so calls chain in any order. The row's
 * content comes from plain values: texts, a Spanned product name and amount, an image URL, and an
 * int visibility for each optional part. Lifecycle listeners receive the concrete model and its
 * ItemViewHolder. The id, layout and span methods are the standard EpoxyModel settings.
 */
package com.zalmelix.android.cxo.deliveryimpact.model;

import android.text.Spanned;
import android.view.View;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface for generating {@link EpoxyModel}s from {@link EpoxyDeliveryImpactItemModel}.
 */
public interface EpoxyDeliveryImpactItemModelBuilder {
    /**
     * Called with the model and its holder after the row is bound; onUnbind is the counterpart
     * when the row's view is released.
     */
    EpoxyDeliveryImpactItemModelBuilder onBind(OnModelBoundListener<EpoxyDeliveryImpactItemModel_, EpoxyDeliveryImpactItemModel.ItemViewHolder> listener);

    EpoxyDeliveryImpactItemModelBuilder onUnbind(OnModelUnboundListener<EpoxyDeliveryImpactItemModel_, EpoxyDeliveryImpactItemModel.ItemViewHolder> listener);

    /**
     * Gets discrete states such as visible or fully visible, while onVisibilityChanged below gets
     * how much of the row shows; Epoxy sends both only when visibility tracking is attached to the
     * list.
     */
    EpoxyDeliveryImpactItemModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<EpoxyDeliveryImpactItemModel_, EpoxyDeliveryImpactItemModel.ItemViewHolder> listener);

    EpoxyDeliveryImpactItemModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<EpoxyDeliveryImpactItemModel_, EpoxyDeliveryImpactItemModel.ItemViewHolder> listener);

    EpoxyDeliveryImpactItemModelBuilder title(String title);

    EpoxyDeliveryImpactItemModelBuilder imageUrl(String imageUrl);

    EpoxyDeliveryImpactItemModelBuilder productInfoText(String productInfoText);

    EpoxyDeliveryImpactItemModelBuilder restrictedItemLayoutVisibility(int restrictedItemLayoutVisibility);

    EpoxyDeliveryImpactItemModelBuilder seeAlternativeVisibility(int seeAlternativeVisibility);

    /**
     * Two overloads set the same click action: this one gives the handler the model, holder and
     * clicked view, while the next takes a plain View.OnClickListener.
     */
    EpoxyDeliveryImpactItemModelBuilder seeAlternativeOnClickListener(OnModelClickListener<EpoxyDeliveryImpactItemModel_, EpoxyDeliveryImpactItemModel.ItemViewHolder> seeAlternativeOnClickListener);

    EpoxyDeliveryImpactItemModelBuilder seeAlternativeOnClickListener(View.OnClickListener seeAlternativeOnClickListener);

    EpoxyDeliveryImpactItemModelBuilder unavailableOutOfStockText(String unavailableOutOfStockText);

    EpoxyDeliveryImpactItemModelBuilder priceDecreaseTextVisibility(int priceDecreaseTextVisibility);

    EpoxyDeliveryImpactItemModelBuilder offerTextChangedVisibility(int offerTextChangedVisibility);

    EpoxyDeliveryImpactItemModelBuilder priceIncreaseTextVisibility(int priceIncreaseTextVisibility);

    EpoxyDeliveryImpactItemModelBuilder productTitleViewVisibility(int productTitleViewVisibility);

    EpoxyDeliveryImpactItemModelBuilder productNameAndAmountVisibility(int productNameAndAmountVisibility);

    /**
     * Takes a Spanned and not a String, so styled parts of the name and amount are kept.
     */
    EpoxyDeliveryImpactItemModelBuilder productNameAndAmountText(Spanned productNameAndAmountText);

    EpoxyDeliveryImpactItemModelBuilder priceInfoVisibility(int priceInfoVisibility);

    EpoxyDeliveryImpactItemModelBuilder priceInfoText(String priceInfoText);

    EpoxyDeliveryImpactItemModelBuilder sdrsVisibility(int sdrsVisibility);

    EpoxyDeliveryImpactItemModelBuilder sdrsPriceInfo(String sdrsPriceInfo);

    /**
     * Epoxy uses the id to tell rows apart across list rebuilds; the overloads with several
     * numbers or keys combine them into one id, so each row needs a distinct combination.
     */
    EpoxyDeliveryImpactItemModelBuilder id(long id);

    EpoxyDeliveryImpactItemModelBuilder id(Number... ids);

    EpoxyDeliveryImpactItemModelBuilder id(long id1, long id2);

    EpoxyDeliveryImpactItemModelBuilder id(CharSequence key);

    EpoxyDeliveryImpactItemModelBuilder id(CharSequence key, CharSequence... otherKeys);

    EpoxyDeliveryImpactItemModelBuilder id(CharSequence key, long id);

    /**
     * Overrides the default layout resource that the row inflates.
     */
    EpoxyDeliveryImpactItemModelBuilder layout(int layoutRes);

    /**
     * Sets how many grid columns the row spans when the list uses a GridLayoutManager.
     */
    EpoxyDeliveryImpactItemModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
