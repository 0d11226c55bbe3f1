/*
 * Builds the product detail view for a CMS zone. get accepts only placeholder zones, inflates a
 * container, stores the source page and extra info, and passes the first non-null pdp item to
 * loadView. loadView composes the page through build, then sends a single analytics impression:
 * free sample, or brand-powered discount. build and every other PDPComposer override here forward
 * unchanged to the injected pdpComposer, which defaults to PdpUIComposer. sourcePage and
 * additionalInfo are instance state written in get and read by loadView, so get must run first.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.detail.model.PDPViewInfoModel
import com.zalmelix.android.products.ui.detail.model.ProductDetailsExtraInfo
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsEnrichment
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp

/**
 * The provider also implements PDPComposer, and passes itself to build as the viewProvider, so the
 * composer can call back into this instance.
 */
class PDPViewProvider(val pdpComposer: PDPComposer = PdpUIComposer()) : IViewProvider(),
    PDPComposer {
    private val providerHelper = PDPViewProviderHelper()
    private var sourcePage: String? = null
    /**
     * This is assigned only in get, and only when the inflated view is a ViewGroup. Reading it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var additionalInfo: Map<String, Any>

    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String, Any?>
    ): View? {
        // A null zone, or any zone whose type does not map to PDPPLACEHOLDER, produces no view.
        if (!providerHelper.isValidZone(zone)) return null

        val view = getViewFromLayout(context, R.layout.pdp_container)
        // If the layout does not inflate to a ViewGroup, the view is returned with no content, and
        // the stored state is left unchanged.
        if (view is ViewGroup) {
            this.sourcePage = sourcePage
            // Generic casts are not checked at runtime, so null values passed in stay in the map
            // under the non-null value type.
            this.additionalInfo = additionalInfo as Map<String, Any>
            val pDPViewInfoModel = PDPViewInfoModel().also {
                it.sourcePage = this.sourcePage
                it.viewId = AsdaCMSConfig.viewManager.id
                it.showAlternates = false
                // The offer fields are set only when this key holds a ProductDetailsExtraInfo.
                // Otherwise they keep the model's defaults.
                if (additionalInfo["pdp_extra_info"] is ProductDetailsExtraInfo) {
                    val info: ProductDetailsExtraInfo =
                        additionalInfo["pdp_extra_info"] as ProductDetailsExtraInfo
                    it.specialOffers = info.specialOffers
                    it.specialOffersTagIsClickable = info.specialOffersTagIsClickable
                    it.bannerCampaignId = info.bannerCampaignId
                }
            }

            // Only the first non-null item is rendered; for example, [null, A, B] loads A. A null
            // or empty list leaves the container empty but still returns it.
            zone?.configs?.products?.pdpItems?.toMutableList()?.filterNotNull()?.let {
                if (it.isNotEmpty()) loadView(sourceFragment, context, view, pDPViewInfoModel, it[0])
            }
        }
        return view
    }

    private fun loadView(
        sourceFragment: Fragment?,
        context: Context,
        container: ViewGroup,
        pdpViewInfoModel: PDPViewInfoModel,
        item: IroProductDetailsPdp.Items
    ) {
        // The trailing lambda handles bundled-item clicks. It receives a product id, which may be
        // null.
        build(
            sourceFragment,
            context,
            item,
            container,
            pdpViewInfoModel,
            additionalInfo,
            this
        ) {
            // A null id is ignored. Any other id opens that product's detail page through the
            // product manager.
            it?.let {
                AsdaProductsConfig.productManager.launchProductDetail(
                    sourceFragment,
                    context,
                    it,
                    false
                )
            }
        }

        // Free samples take precedence, so a free-sample item never sends a brand-powered discount
        // impression, even if its samplePromoType qualifies.
        when (item.isFreeSample) {
            true -> {
                providerHelper.sendPersonalisedSamplesImpression(item, additionalInfo)
            }
            else -> {
                if (AsdaCMSConfig.productManager.isBrandPoweredDiscountItem(item.samplePromoType)) {
                    providerHelper.sendBPDImpression(item, additionalInfo)
                }
            }
        }
    }

    /**
     * Reloading is done by publishing a RELOAD event through onEvent, not by rebuilding the view
     * here.
     */
    fun reload() {
        val event = Event(eventType = EventType.RELOAD)
        onEvent(event)
    }

    override fun onEvent(event: Event) {
        // Every event goes to the shared view manager, the same object whose id get copies into
        // the view model.
        AsdaCMSConfig.viewManager.publishEvent(event)
    }

    /**
     * These fields are shared by every instance and are not read or written in this class.
     */
    companion object {
        var pdpItemId: String? = null
        var isCartUpdated: Boolean = false
    }

    override fun build(
        sourceFragment: Fragment?,
        context: Context,
        item: IroProductDetailsPdp.Items,
        container: ViewGroup,
        pDPViewInfoModel: PDPViewInfoModel,
        additionalInfo: Map<String, Any>,
        viewProvider: PDPViewProvider,
        bundleItemClick: (String?) -> Unit
    ): View? {
        // The arguments are passed through unchanged. The composer receives this provider and the
        // click callback from loadView.
        return pdpComposer.build(
            sourceFragment,
            context,
            item,
            container,
            pDPViewInfoModel,
            additionalInfo,
            viewProvider,
            bundleItemClick
        )
    }

    /**
     * This override and all the ones below forward their arguments unchanged to pdpComposer, so
     * any change in behaviour belongs in the composer.
     */
    override fun buildPDPDescription(
        sourceFragment: Fragment?,
        context: Context,
        item: IroProductDetailsPdp.Items,
        container: ViewGroup,
        pDPViewInfoModel: PDPViewInfoModel,
        additionalInfo: Map<String, Any>,
        viewProvider: PDPDescriptionViewProvider,
        bundleItemClick: (String?) -> Unit
    ) = pdpComposer.buildPDPDescription(
        sourceFragment,
        context,
        item,
        container,
        pDPViewInfoModel,
        additionalInfo,
        viewProvider,
        bundleItemClick
    )

    override fun composeAsdaRewardsComponent(
        context: Context,
        item: IroProductDetailsPdp.Items
    ) = pdpComposer.composeAsdaRewardsComponent(context, item)

    override fun composeDynamicPDPImageSection(
        context: Context,
        items: IroProductDetailsPdp.Items,
        container: ViewGroup
    ) = pdpComposer.composeDynamicPDPImageSection(context, items, container)

    override fun composePDPBundledItemsSection(
        context: Context,
        item: IroProductDetailsPdp.Items,
        bundleItemClick: (String?) -> Unit
    ) = pdpComposer.composePDPBundledItemsSection(context, item, bundleItemClick)

    override fun composePDPDescriptionSection(
        context: Context,
        items: IroProductDetailsPdp.Items,
        container: ViewGroup
    ) = pdpComposer.composePDPDescriptionSection(context, items, container)

    override fun composePDPDisclaimerSection(sourceFragment: Fragment?, context: Context) =
        pdpComposer.composePDPDisclaimerSection(sourceFragment, context)

    override fun composePDPIngredientsSection(
        context: Context,
        item: IroProductDetailsPdp.Items
    ) = pdpComposer.composePDPIngredientsSection(context, item)

    override fun composePDPManufacturerSection(
        context: Context,
        item: IroProductDetailsPdp.Items
    ) = pdpComposer.composePDPManufacturerSection(context, item)


    override fun composePDPNutritionColorTable(
        context: Context,
        item: IroProductDetailsEnrichment.FrontOfPackGda
    ) = pdpComposer.composePDPNutritionColorTable(context, item)

    override fun composePDPOtherInfoSection(
        context: Context,
        item: IroProductDetailsPdp.Items
    ) = pdpComposer.composePDPOtherInfoSection(context, item)

    override fun composePDPPriceSection(
        sourceFragment: Fragment?,
        context: Context,
        item: IroProductDetailsPdp.Items,
        container: ViewGroup
    ) = pdpComposer.composePDPPriceSection(sourceFragment, context, item, container)

    override fun composePDPReviewStatsSection(
        context: Context,
        item: IroProductDetailsPdp.Items
    ) = pdpComposer.composePDPReviewStatsSection(context, item)

    override fun composePDPTitleSection(
        context: Context,
        item: IroProductDetailsPdp.Items,
        container: ViewGroup
    ) = pdpComposer.composePDPTitleSection(context, item, container)

    override fun composePDPTopSection(
        sourceFragment: Fragment?,
        context: Context,
        item: IroProductDetailsPdp.Items
    ) = pdpComposer.composePDPTopSection(sourceFragment, context, item)

    override fun composePDPValuesTable(
        context: Context,
        title: Int,
        nutritionalValues: IroProductDetailsEnrichment.NutritionalValues
    ) = pdpComposer.composePDPValuesTable(context, title, nutritionalValues)

    override fun composeSDRSDepositScheme(
        context: Context,
        item: IroProductDetailsPdp.Items
    ) = pdpComposer.composeSDRSDepositScheme(context, item)

    /**
     * get uses this to inflate pdp_container, so a composer that returns a non-ViewGroup stops the
     * page from being filled.
     */
    override fun getViewFromLayout(
        context: Context,
        layoutId: Int
    ) = pdpComposer.getViewFromLayout(context, layoutId)
}
