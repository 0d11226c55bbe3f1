/*
 * Declares the contract for composing a product detail page's views from a product item. build and
 * buildPDPDescription take every input plus a view provider and a bundle click callback, and
 * return a view or null. The compose methods each produce one section. Those returning View? leave
 * placement to the caller, while those taking a container and returning Unit work on that
 * container directly.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import com.zalmelix.android.products.ui.detail.model.PDPViewInfoModel
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsEnrichment
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp.Items

interface PDPComposer {
    /**
     * build and buildPDPDescription take the same arguments apart from the provider type. The
     * callback receives a nullable string for the clicked bundle item.
     */
    fun build(
        sourceFragment: Fragment?,
        context: Context,
        item: IroProductDetailsPdp.Items,
        container: ViewGroup,
        pdpViewInfoModel: PDPViewInfoModel,
        additionalInfo: Map<String, Any>,
        viewProvider: PDPViewProvider,
        bundleItemClick: (singleItem: String?) -> Unit
    ): View?

    fun buildPDPDescription(
        sourceFragment: Fragment?,
        context: Context,
        item: IroProductDetailsPdp.Items,
        container: ViewGroup,
        pdpViewInfoModel: PDPViewInfoModel,
        additionalInfo: Map<String, Any>,
        viewProvider: PDPDescriptionViewProvider,
        bundleItemClick: (singleItem: String?) -> Unit
    ): View?

    fun composeAsdaRewardsComponent(context: Context, item: Items): View?

    fun composeDynamicPDPImageSection(context: Context, items: Items, container: ViewGroup)

    /**
     * The callback has the same function type as build's bundleItemClick, so it can be passed
     * straight through.
     */
    fun composePDPBundledItemsSection(
        context: Context,
        item: Items,
        bundleItemClick: (fragment: String?) -> Unit
    ): View?

    fun composePDPDescriptionSection(context: Context, items: Items, container: ViewGroup)

    /**
     * Only a fragment and context are taken, so no product data is available to this section.
     */
    fun composePDPDisclaimerSection(
        sourceFragment: Fragment?,
        context: Context
    ): View?

    fun composePDPIngredientsSection(context: Context, item: Items): View?

    fun composePDPManufacturerSection(context: Context, item: Items): View?

    fun composePDPNutritionColorTable(
        context: Context,
        item: IroProductDetailsEnrichment.FrontOfPackGda
    ): View?

    fun composePDPOtherInfoSection(context: Context, item: Items): View?

    fun composePDPPriceSection(
        sourceFragment: Fragment?,
        context: Context,
        item: Items,
        container: ViewGroup
    )

    /**
     * Returns View? so an implementation can return null when no section is produced.
     */
    fun composePDPReviewStatsSection(context: Context, item: Items): View?

    fun composePDPTitleSection(context: Context, item: Items, container: ViewGroup)

    /**
     * sourceFragment is nullable here as in build, so implementations have to handle a missing
     * fragment.
     */
    fun composePDPTopSection(
        sourceFragment: Fragment?,
        context: Context,
        item: Items
    ): View?

    fun composePDPValuesTable(
        context: Context,
        @StringRes title: Int,
        nutritionalValues: IroProductDetailsEnrichment.NutritionalValues
    ): View?

    fun composeSDRSDepositScheme(context: Context, item: Items): View?

    fun getViewFromLayout(context: Context, layoutId: Int): View
}
