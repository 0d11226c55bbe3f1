/*
 * Supplies the product detail description view for a CMS zone. get accepts only a PDP description
 * placeholder zone, and only while the PDP split feature is on; it then inflates a container and
 * fills it from the zone's first product item. The PDPViewInfoModel built in get carries the
 * source page, the view id and any special-offer data from the extra-info entry of additionalInfo
 * to the composer. Every PDPComposer method here forwards unchanged to the injected pdpComposer,
 * so that composer decides all rendering. Bundle item clicks come back through a callback that
 * opens that product's detail, and reload and other events go out through the CMS view manager.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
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
 * Implements PDPComposer itself by delegation, so it can be handed to code that expects a
 * composer, while pdpComposer (PdpUIComposer by default) does the work.
 */
class PDPDescriptionViewProvider(val pdpComposer: PDPComposer = PdpUIComposer()) :
    IViewProvider(), PDPComposer {
    private val providerHelper = PDPDescriptionViewProviderHelper()

    companion object {
        // Companion fields are single values shared by every instance and by any caller, not kept
        // per provider.
        var isCartUpdated: Boolean = false
        var pdpItemId: String ? = null
    }

    /**
     * Assigned in get before loadView runs. Reading it earlier throws
     * UninitializedPropertyAccessException, so loadView must not be called from outside get.
     */
    private lateinit var additionalInfo: Map<String, Any>
    private var sourcePage: String? = null

    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String, Any?>
    ): View? {
        // Stays null when the zone check or the feature check fails, so callers get no view in
        // that case.
        var view: View? = null
        if (providerHelper.isValidZone(zone) && AsdaBaseCoreConfig.featureSettingManager.isPDPSplitEnabled(context)) {
            view = getViewFromLayout(context, R.layout.pdp_container)
            // If the inflated root is not a ViewGroup, it is still returned, just without content.
            if (view is ViewGroup) {
                this.sourcePage = sourcePage
                // The cast is unchecked and erased at runtime, so null values stay in the map and
                // the same map instance is stored.
                this.additionalInfo = additionalInfo as Map<String, Any>
                val pdpViewInfoModel = PDPViewInfoModel().also {
                    it.sourcePage = sourcePage
                    it.viewId = AsdaCMSConfig.viewManager.id
                    it.showAlternates = false
                    // A missing entry, or one of another type, leaves the model's offer fields at
                    // their defaults. For example, with no pdp_extra_info key no special offers
                    // are set.
                    additionalInfo["pdp_extra_info"].apply {
                        if (this is ProductDetailsExtraInfo) {
                            it.specialOffers = this.specialOffers
                            it.specialOffersTagIsClickable =
                                this.specialOffersTagIsClickable
                            it.bannerCampaignId = this.bannerCampaignId
                        }
                    }
                }

                // Only the first non-null PDP item of the zone is rendered
                zone?.configs?.products?.pdpItems?.toMutableList()?.filterNotNull()
                    ?.takeIf {
                        // An empty or all-null item list skips loadView, leaving the inflated
                        // container empty but still returned.
                        it.isNotEmpty()
                    }
                    ?.apply { loadView(sourceFragment, context, view, pdpViewInfoModel, this[0]) }
            }
        }
        return view

    }

    private fun loadView(
        sourceFragment: Fragment?,
        context: Context,
        view: ViewGroup,
        pdpViewInfoModel: PDPViewInfoModel,
        pdpItems: IroProductDetailsPdp.Items
    ) {
        // Calls this class's own buildPDPDescription override, which forwards to pdpComposer, and
        // passes this provider as the viewProvider argument.
        buildPDPDescription(
            sourceFragment,
            context,
            pdpItems,
            view,
            pdpViewInfoModel,
            additionalInfo,
            this,
        ) { itemId ->
            itemId?.let {
                // Null item ids from the bundle callback are ignored; otherwise the tapped item's
                // detail is launched with the same fragment and context.
                AsdaProductsConfig.productManager.launchProductDetail(
                    sourceFragment,
                    context,
                    it,
                    false
                )
            }

        }
    }

    /**
     * Triggers a refresh by publishing a RELOAD event through onEvent rather than rebuilding the
     * view here.
     */
    fun reload() {
        onEvent(Event(eventType = EventType.RELOAD))
    }

    /**
     * Every event, reload included, goes to the shared CMS view manager; this provider keeps no
     * event state.
     */
    override fun onEvent(event: Event) {
        AsdaCMSConfig.viewManager.publishEvent(event)
    }

    override fun buildPDPDescription(
        sourceFragment: Fragment?,
        context: Context,
        item: IroProductDetailsPdp.Items,
        container: ViewGroup,
        pDPViewInfoModel: PDPViewInfoModel,
        additionalInfo: Map<String, Any>,
        viewProvider: PDPDescriptionViewProvider,
        bundleItemClick: (itemId: String?) -> Unit
    ): View? {
        // loadView ignores this return value, so the view that get returns is the container passed
        // in here.
        return pdpComposer.buildPDPDescription(
            sourceFragment,
            context, item, container, pDPViewInfoModel, additionalInfo, viewProvider, bundleItemClick
        )


    }

    /**
     * Unlike buildPDPDescription, this takes a PDPViewProvider as viewProvider and is not called
     * from this class.
     */
    override fun build(
        sourceFragment: Fragment?,
        context: Context,
        item: IroProductDetailsPdp.Items,
        container: ViewGroup,
        pDPViewInfoModel: PDPViewInfoModel,
        additionalInfo: Map<String, Any>,
        viewProvider: PDPViewProvider,
        bundleItemClick: (itemId: String?) -> Unit
    ): View? {
        return pdpComposer.build(
            sourceFragment,
            context, item, container, pDPViewInfoModel, additionalInfo, viewProvider, bundleItemClick
        )
    }



    /**
     * This and each compose method below only return what pdpComposer returns for the same
     * arguments.
     */
    override fun composePDPTopSection(
        sourceFragment: Fragment?,
        context: Context,
        item: IroProductDetailsPdp.Items
    ): View? {
        return pdpComposer.composePDPTopSection(sourceFragment,context,item)
    }


    override fun composePDPTitleSection(
        context: Context,
        item: IroProductDetailsPdp.Items,
        container: ViewGroup
    ) {
        return pdpComposer.composePDPTitleSection(context,item,container)
    }


    override fun composePDPPriceSection(
        sourceFragment: Fragment?,
        context: Context,
        item: IroProductDetailsPdp.Items,
        container: ViewGroup
    ) {
        return pdpComposer.composePDPPriceSection(sourceFragment,context,item,container)
    }

    override fun composePDPDescriptionSection(
        context: Context,
        items: IroProductDetailsPdp.Items,
        container: ViewGroup
    ) {
        return pdpComposer.composePDPDescriptionSection(context, items, container)
    }

    override fun composePDPIngredientsSection(
        context: Context,
        item: IroProductDetailsPdp.Items
    ): View? {
        return pdpComposer.composePDPIngredientsSection(context, item)
    }

    override fun composePDPOtherInfoSection(
        context: Context,
        item: IroProductDetailsPdp.Items
    ): View? {
        return pdpComposer.composePDPOtherInfoSection(context, item)
    }

    override fun composePDPManufacturerSection(
        context: Context,
        item: IroProductDetailsPdp.Items
    ): View? {
        return pdpComposer.composePDPManufacturerSection(context, item)
    }

    override fun composePDPDisclaimerSection(sourceFragment: Fragment?, context: Context): View? {
        return pdpComposer.composePDPDisclaimerSection(sourceFragment, context)
    }


    override fun composePDPReviewStatsSection(
        context: Context,
        item: IroProductDetailsPdp.Items
    ): View? {
        return pdpComposer.composePDPReviewStatsSection(context, item)
    }

    override fun composePDPNutritionColorTable(
        context: Context,
        item: IroProductDetailsEnrichment.FrontOfPackGda
    ): View? {
        return pdpComposer.composePDPNutritionColorTable(context, item)
    }

    override fun composePDPValuesTable(
        context: Context,
        @StringRes title: Int,
        nutritionalValues: IroProductDetailsEnrichment.NutritionalValues
    ): View? {
      return pdpComposer.composePDPValuesTable(context, title, nutritionalValues)
    }

    override fun composeAsdaRewardsComponent(
        context: Context,
        item: IroProductDetailsPdp.Items
    ): View? {
        return pdpComposer.composeAsdaRewardsComponent(context, item)
    }

    override fun composeSDRSDepositScheme(
        context: Context,
        item: IroProductDetailsPdp.Items
    ): View? {
       return pdpComposer.composeSDRSDepositScheme(context, item)
    }

    override fun composePDPBundledItemsSection(
        context: Context,
        item: IroProductDetailsPdp.Items,
        bundleItemClick: (itemId: String?) -> Unit
    ): View? {
        return pdpComposer.composePDPBundledItemsSection(context, item, bundleItemClick)
    }

    /**
     * get inflates its container through this method, so the composer also controls which root
     * view is created from pdp_container.
     */
    override fun getViewFromLayout(context: Context, layoutId: Int): View {
        return pdpComposer.getViewFromLayout(context, layoutId)
    }

    override fun composeDynamicPDPImageSection(
        context: Context,
        items: IroProductDetailsPdp.Items,
        container: ViewGroup
    ) {
        return pdpComposer.composeDynamicPDPImageSection(context, items, container)
    }
}
