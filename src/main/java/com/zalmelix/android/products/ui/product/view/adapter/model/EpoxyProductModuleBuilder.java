/*
 * Declares the chainable setters for an Epoxy model of EpoxyProductModule bound to a
 * ProductViewHolder. These cover text and image fields, promotion and bundle details, boolean
 * flags, int visibility values, click handlers, lifecycle listeners, ids, layout and span size.
 * Every method returns the builder itself so calls can be chained, and the implementing model
 * decides how each value is stored and compared.
 */
package com.zalmelix.android.products.ui.product.view.adapter.model;

import android.text.Spanned;
import android.view.View;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.zalmelix.android.products.ui.product.view.adapter.model.EpoxyProductModule.ProductViewHolder;
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView;

/**
 * A builder interface to build subclasses of {@link EpoxyModel} that set values on a
 * com.zalmelix.android.products.ui.product.view.adapter.model.EpoxyProductModule.
 */
public interface EpoxyProductModuleBuilder {
    /**
     * The four lifecycle listeners receive the concrete EpoxyProductModule_ and its
     * ProductViewHolder, so a callback can read the model that fired it.
     */
    EpoxyProductModuleBuilder onBind(OnModelBoundListener<EpoxyProductModule_, ProductViewHolder> listener);
    EpoxyProductModuleBuilder onUnbind(OnModelUnboundListener<EpoxyProductModule_, ProductViewHolder> listener);
    EpoxyProductModuleBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<EpoxyProductModule_, ProductViewHolder> listener);
    EpoxyProductModuleBuilder onVisibilityChanged(OnModelVisibilityChangedListener<EpoxyProductModule_, ProductViewHolder> listener);
    EpoxyProductModuleBuilder title(String title);
    EpoxyProductModuleBuilder price(String price);
    EpoxyProductModuleBuilder imageUrl(String imageUrl);
    EpoxyProductModuleBuilder qty(String qty);
    /**
     * This setter takes Spanned rather than String, so styled text can be passed for this value.
     */
    EpoxyProductModuleBuilder qtyNeededForRecipe(Spanned qtyNeededForRecipe);
    /**
     * Each click handler has two overloads. One takes an OnModelClickListener, which is also
     * handed the model; the other takes a plain View.OnClickListener.
     */
    EpoxyProductModuleBuilder qtyChangeListener(OnModelClickListener<EpoxyProductModule_, ProductViewHolder> qtyChangeListener);
    EpoxyProductModuleBuilder qtyChangeListener(View.OnClickListener qtyChangeListener);
    EpoxyProductModuleBuilder itemClickListener(OnModelClickListener<EpoxyProductModule_, ProductViewHolder> itemClickListener);
    EpoxyProductModuleBuilder itemClickListener(View.OnClickListener itemClickListener);
    EpoxyProductModuleBuilder recipeClickListener(OnModelClickListener<EpoxyProductModule_, ProductViewHolder> recipeClickListener);
    EpoxyProductModuleBuilder recipeClickListener(View.OnClickListener recipeClickListener);
    EpoxyProductModuleBuilder qtyNeededForRecipeClickListener(OnModelClickListener<EpoxyProductModule_, ProductViewHolder> qtyNeededForRecipeClickListener);
    EpoxyProductModuleBuilder qtyNeededForRecipeClickListener(View.OnClickListener qtyNeededForRecipeClickListener);
    /**
     * Visibility values are passed as int, unlike the boolean flags such as rewardItem, ftoItem
     * and showAmendCutOff.
     */
    EpoxyProductModuleBuilder linkSaveBannerVisibility(int linkSaveBannerVisibility);
    EpoxyProductModuleBuilder linkSaveBannerText(String linkSaveBannerText);
    EpoxyProductModuleBuilder linkSaveTitleVisibility(int linkSaveTitleVisibility);
    EpoxyProductModuleBuilder linkSavePromoType(AsdaPromoBannerView.PromoType linkSavePromoType);
    /**
     * promos takes the same AsdaPromoBannerView.PromoType type as linkSavePromoType above.
     */
    EpoxyProductModuleBuilder promos(AsdaPromoBannerView.PromoType promos);
    EpoxyProductModuleBuilder linkSavePromoDetails(String linkSavePromoDetails);
    EpoxyProductModuleBuilder rewardItem(boolean rewardItem);
    EpoxyProductModuleBuilder rewardsType(String rewardsType);
    EpoxyProductModuleBuilder linkSaveLabelClickListener(OnModelClickListener<EpoxyProductModule_, ProductViewHolder> linkSaveLabelClickListener);
    EpoxyProductModuleBuilder linkSaveLabelClickListener(View.OnClickListener linkSaveLabelClickListener);
    EpoxyProductModuleBuilder bundlePromotionVisibility(int bundlePromotionVisibility);
    EpoxyProductModuleBuilder bundlePromotion(String bundlePromotion);
    EpoxyProductModuleBuilder bundlePriceCut(String bundlePriceCut);
    EpoxyProductModuleBuilder bundlePrice(String bundlePrice);
    EpoxyProductModuleBuilder ftoItem(boolean ftoItem);
    EpoxyProductModuleBuilder showAmendCutOff(boolean showAmendCutOff);
    EpoxyProductModuleBuilder sdrsIconVisibility(int sdrsIconVisibility);
    EpoxyProductModuleBuilder sdrsPrice(String sdrsPrice);
    /**
     * The id overloads accept a single long, two longs, a key alone, a key with further keys, a
     * key with a long, or any number of Numbers. Each one sets the id Epoxy uses to tell models
     * apart.
     */
    EpoxyProductModuleBuilder id(long id);
    EpoxyProductModuleBuilder id(Number... ids);
    EpoxyProductModuleBuilder id(long id1, long id2);
    EpoxyProductModuleBuilder id(CharSequence key);
    EpoxyProductModuleBuilder id(CharSequence key, CharSequence... otherKeys);
    EpoxyProductModuleBuilder id(CharSequence key, long id);
    /**
     * Sets the layout resource for the item. spanSizeOverride below supplies a callback that
     * decides the item's span.
     */
    EpoxyProductModuleBuilder layout(int layoutRes);
    EpoxyProductModuleBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
