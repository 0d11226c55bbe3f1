/*
 * Builds a product carousel or listing section from a CMS zone and keeps it current as product
 * data arrives. `init` has to run first, because it fills the late-initialised fields that every
 * other method reads. It then sets up the title, offer controls, filter and category widgets and
 * the recycler adapter, and sends page events through the view provider. Later, `onUpdate` turns
 * each kind of product response into list items and hands them to the adapter as replace, append,
 * prepend or positioned inserts. The host page calls the public setters back after filtering,
 * using the view id that `init` sets as this layout's tag.
 */
package com.zalmelix.android.products.ui.product.view

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.model.AdapterUpdateType
import com.zalmelix.android.base.core.model.OnUpdateListener as AdapterUpdateListener
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.core.view.ui.dpToPixels
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.cmsprovider.constants.ViewFormat
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.designlibrary.view.tooltip.Tooltip
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.product.helper.ProductViewProviderHelper
import com.zalmelix.android.products.ui.product.helper.view.ProductViewHelper
import com.zalmelix.android.products.ui.product.model.ProductViewInfoModel
import com.zalmelix.android.products.ui.product.tile.view.ProductTileGroupAdapter
import com.zalmelix.android.products.ui.utils.ProductUtils
import com.zalmelix.android.products.ui.utils.orZero
import com.zalmelix.android.products.ui.utils.view.getFilterListForNutritionInfo
import com.zalmelix.android.restapi.ad.model.HookLogicUpdateResult
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.Facet
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.restapi.cms.model.Products
import com.zalmelix.android.restapi.cms.model.ProductUpdateType
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.catalog.toPlpItems

import kotlinx.android.synthetic.main.product_listing_provider.view.*

import java.lang.ref.WeakReference

/**
 * Class to model the main ProductTile Layout.
 */
class ProductTileLayout : FrameLayout, OnUpdateListener<ProductUpdateType> {

    /**
     * Late-initialised fields, so any method that reads them before `init` throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var zone: Zone
    private lateinit var viewProvider: IViewProvider
    private lateinit var providerHelper: ProductViewHelper
    /**
     * Held weakly, so this view does not keep the fragment alive. `get()` may return null, and
     * then navigation and the empty-state view build run without a fragment or are skipped.
     */
    private var sourceFragment: WeakReference<Fragment?>? = null
    private lateinit var productViewInfoModel: ProductViewInfoModel
    /**
     * The caller's own map, not a copy. `addOffersInfoToAdditionalInfo` writes offer keys into it,
     * so the caller sees them too.
     */
    private lateinit var additionalInfo: MutableMap<String, Any?>

    companion object {
        const val TAG = "ProductTileLayoutTAG"
        // Child index 1 in the root layout, so a rich-text view goes second, just after the first
        // inflated child.
        private const val POS_2 = 1
    }


    /**
     * Every constructor inflates the same layout, so the synthetic view references work whichever
     * way the view is created.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.product_listing_provider, this)
    }


    /**
     * Initialise the zone
     *
     * @param zone [Zone]
     */
    fun init(
        sourceFragment: Fragment?,
        zone: Zone,
        productViewInfoModel: ProductViewInfoModel,
        viewProvider: IViewProvider,
        additionalInfo: MutableMap<String, Any?>,
        providerHelper: ProductViewHelper
    ) {
        // Fields are stored before anything else, because the helpers below read them. Examples
        // are `updateTitle` writing the model title and the filter handlers sending through
        // `viewProvider`.
        this.zone = zone
        this.productViewInfoModel = productViewInfoModel
        this.viewProvider = viewProvider
        this.additionalInfo = additionalInfo
        this.providerHelper = providerHelper
        this.sourceFragment = WeakReference(sourceFragment)
        appendRichText(zone)
        // Only for a source fragment carrying this exact tag, and only for listing or spotlight
        // listing zones. These show the count, refine filter and category picker, and report
        // paging info. A null `maxPages` is sent as 0 and a null zone type as an empty string.
        if ((sourceFragment?.tag == "TopOffersFragment") && (ZoneType.get(zone.type) == ZoneType.PRODUCT_LISTING ||  ZoneType.get(zone.type) == ZoneType.PRODUCT_LISTING_SPOTLIGHT)) {
            updateProductCountAfterFilter(zone.configs?.totalRecords)
            handleRefineFilters(zone.configs?.facets)
            handleExploreCategories(zone.configs?.facets,context)
            viewProvider.onEvent(
                Event(
                    productViewInfoModel.viewId,
                    productViewInfoModel.sourcePage,
                    EventType.OFFER_PRODUCTS_VIEW_ID, mutableMapOf<String, Any?>("viewId" to productViewInfoModel.viewId,
                    "maxPage" to zone.configs?.maxPages.orZero(), "facet_type" to zone.configs?.facetType,
                    "zone_type" to zone.type.orEmpty()) as Map<String, Any>
                )
            )
        }
        if (ZoneType.get(zone.type) == ZoneType.PRODUCT_LISTING){
            // Posted, so it arrives once this layout is tagged and attached: the host page only
            // accepts events whose source view it can find.
            post { viewProvider.onEvent(
                Event(
                    productViewInfoModel.viewId,
                    productViewInfoModel.sourcePage,
                    EventType.VERTICAL_PRODUCT_LISTING_VIEW_ID
                )
            ) }
        }
        updateTitle(zone.configs?.title)
        // The whole title bar is hidden when the zone has no products at all, whether the list is
        // null or empty, even if a title was just set.
        if (zone.configs?.products?.items.isNullOrEmpty()) {
            gone(titleLayout)
        }
        // Runs after `updateTitle`, so an offer strategy message replaces the zone title text and
        // the model title when placement offers are on.
        updateTitleForOffers(zone.configs?.p13n?.is_placement_offers, zone.configs?.p13n?.strategyMessage)
        showViewAll(zone.configs?.p13n?.is_placement_offers, zone.configs?.p13n?.is_propensity_strategy)
        showInfoIcon(zone.configs?.p13n?.is_placement_offers, zone.configs?.p13n?.is_propensity_strategy)
        // Offer keys are written into `additionalInfo` before the recycler and adapter are built,
        // so both see them.
        zone.configs?.let {
            addOffersInfoToAdditionalInfo(it, additionalInfo)
        }
        // The helper configures the recycler and returns a width, which the adapter receives as
        // `moveWidth`.
        val moveWidth: Int = providerHelper.setUpRecyclerView(
            context,
            additionalInfo,
            zone,
            product_listing_container_rv,
            productViewInfoModel
        )

        product_listing_container_rv.adapter =
            getAdapter(
                context,
                zone,
                additionalInfo,
                productViewInfoModel,
                moveWidth
            )

        product_listing_container_rv.tag = "listing_type_product"
        // The view id becomes this layout's tag. This is what lets the posted listing event above
        // be matched to this view.
        tag = productViewInfoModel.viewId

        // A new tooltip is built on every tap. Its close button dismisses it only while it is
        // showing.
        info_icon.setSafeOnClickListener {
            val balloon = Tooltip.Builder(context)
                .anchorView(info_icon)
                .text(R.string.offers_for_you_tooltip_text)
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(false)
                .maxWidth(R.dimen.dp_180)
                .margin(R.dimen.dp_4)
                .useAdvanceContentViewWithNoTitle(true)
                .padding(R.dimen.dp_8)
                .build()

            val closeButton = balloon.findViewById<ImageView>(R.id.btn_close)
            closeButton.setOnClickListener {
                if (balloon.isShowing) {
                    balloon.dismiss()
                }
            }

            balloon.show()
        }
        // Header and body text come from the caller-supplied keys, which are checked after all
        // other setup.
        updateTextForOffersForYouPage(additionalInfo)
    }

    /**
     * Takes the first additional content of rich-text type and converts its configs. It asks the
     * rich-text provider for a view and inserts that view at child index 1. If the provider
     * returns null, nothing is added.
     */
    private fun appendRichText(zone: Zone) {
        zone.configs?.additionalContents?.filter {
            it.type == ZoneType.RICH_TEXT.value
        }?.let { richList ->
            if (richList.isNotEmpty()) {
                richList.firstOrNull()?.configs?.toConfigs()?.run {
                    AsdaProductsConfig.richTextShare.getRichText(context, this)
                }?.also {
                    rootLayout.addView(it, POS_2)
                }
            }
        }
    }

    /**
     * Update Zone title
     *
     * @param title [String]
     */
    internal fun updateTitle(title: String?) {
        // A non-null title becomes this layout's content description, while the title text itself
        // is marked unimportant for accessibility. A screen reader therefore announces the title
        // once, from the layout. A null title only hides the text and leaves the title bar as it
        // is.
        title?.let {
            contentDescription = it
            product_listing_title_tv.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_NO
            product_listing_title_tv.text = it
            product_listing_title_tv.visibility = View.VISIBLE
            titleLayout.setBackgroundColor(Color.WHITE)
            productViewInfoModel.title = title
        } ?: kotlin.run {
            product_listing_title_tv.visibility = View.GONE
        }
    }

    /**
     * Update Zone items
     *
     * @param items [ProductUpdateType]
     * @param type [UpdateType]
     */
    override fun onUpdate(items: ProductUpdateType, type: UpdateType) {
        // The title depends on the zone type. The brand discount title needs the feature flag and
        // exactly two promotion types, both of them brand discount codes. For example,
        // `["BPD_AMOUNT_OFF","BPD_PERCENT_OFF"]` gives the brand title, while adding a third type
        // falls back to the samples title.
        if (ZoneType.get(zone.type) == ZoneType.HOOK_LOGIC) {
            updateTitle(context.getString(R.string.hook_logic_section_title))
        } else if (ZoneType.get(zone.type) == ZoneType.PERSONALISED_SAMPLES) {
            val promotionTypes = zone.configs?.promotionTypes
            if (AsdaProductsConfig.featureSettingsManager
                    .isBrandPowerDiscountEnabled(AsdaBaseCoreConfig.application)
                && promotionTypes != null &&
                promotionTypes.size == 2 &&
                promotionTypes.contains("BPD_AMOUNT_OFF") &&
                promotionTypes.contains("BPD_PERCENT_OFF")
            ) {
                updateTitle(context.getString(R.string.brand_powered_discount_section_title))
            } else {
                updateTitle(context.getString(R.string.personalised_sample_section_title))
            }
        }

        var plpItems: List<IroProductDetailsPlp.Items>? = null
        var updatePositions: List<Int>? = null

        // Each supported response is normalised to a list of listing items. Any other type returns
        // at once and leaves the view untouched.
        when (items) {
            is Products -> {
                plpItems = items.items?.filterNotNull()
            }
            is HookLogicUpdateResult -> {
                // Only this response type carries insert positions, and they switch the adapter
                // update to positioned inserts below.
                updatePositions = items.updatePositions
                plpItems = items.products.items?.filterNotNull()
            }
            is PersonalisedSampleResponse -> {
                val pdpItems = items.data?.personalisedSamples?.products?.items
                plpItems = mutableListOf()
                pdpItems?.forEach {
                    (plpItems as MutableList).add(it.toPlpItems())
                }
                // For brand samples, items are kept when their brand matches the zone's brand id,
                // ignoring case. Items with no item or no brand are kept as well.
                if (zone.configs?.samplesType
                        ?.equals("Brand", true) == true
                ) {
                    plpItems = plpItems?.filter {
                        it.item?.brand?.equals(
                            zone.configs?.brandId,
                            ignoreCase = true
                        ) ?: true
                    }?.toMutableList()
                }
            }
            else -> return
        }

        val adapter = product_listing_container_rv.adapter

        // The empty state applies only while the adapter is still empty and the new list is null
        // or empty. An empty update on top of existing items shows the title bar instead.
        if (adapter != null && adapter.itemCount == 0
            && (plpItems == null || plpItems.isEmpty())
        ) {
            product_listing_title_tv.visibility = View.GONE
            if (ZoneType.get(zone.type) == ZoneType.PERSONALISED_SAMPLES) {
                // The brand is passed only for brand samples. Other sample types get a null brand.
                val brand = if (zone.configs?.samplesType
                        ?.equals("Brand", true) == true
                ) {
                    zone.configs?.brandId
                } else {
                    null
                }
                showEmptyMessageForPS(brand)
            }
        } else {
            visible(titleLayout)
        }

        (product_listing_container_rv.adapter as? AdapterUpdateListener<IGroupAdapterData>)?.also { listener ->
            if (plpItems != null) {
                // Each listener call gets only the current provider's items; a replace applies to
                // the first call only, and later providers' items are appended after it.
                var replaced = false
                AsdaBaseCoreConfig.groupAdapterManager
                    .getProviders().forEach { provider ->
                        provider
                            .getAdapterItems(plpItems)?.also {
                                // With positions, every provider's items are sent as positioned
                                // inserts. Without them, a replace becomes `REPLACE` for the first
                                // provider that returns items and `APPEND` for the rest. For
                                // example, two providers on a replace give `REPLACE` then
                                // `APPEND`.
                                val adapterUpdateType = when {
                                    updatePositions.isNullOrEmpty() -> {
                                        when (type) {
                                            UpdateType.REPLACE -> if (replaced) AdapterUpdateType.APPEND() else AdapterUpdateType.REPLACE().also { replaced = true }
                                            UpdateType.PREPEND -> AdapterUpdateType.PREPEND()
                                            else -> AdapterUpdateType.APPEND()
                                        }
                                    }
                                    else -> {
                                        //HookLogic - Update Items to recycler-view
                                        AdapterUpdateType.MixedInserts(updatePositions)
                                    }
                                }
                                // The items are copied into a list typed as `IGroupAdapterData` to
                                // match the listener's parameter. If the adapter does not
                                // implement the listener, nothing is delivered.
                                val data = mutableListOf<IGroupAdapterData>()
                                data.addAll(it)
                                listener.onUpdate(data, adapterUpdateType)
                            }
                    }
            }
        }
        // Requests a redraw after the title and visibility changes made above.
        invalidate()
    }

    /**
     * Asks the product manager for the empty-state content. The callback builds a CMS view from
     * the returned zones and adds it at the end of the root layout, if one is built.
     */
    private fun showEmptyMessageForPS(brand: String?) {
        AsdaProductsConfig.productManager.showPersonalisedSamplesEmptyMessage(brand) {
            AsdaCMSConfig.viewManager.get(
                sourceFragment?.get(),
                context,
                null,
                it.data?.run {
                    tempoCmsContent?.run {
                        zones
                    }
                },
                additionalInfo
            )?.also {
                rootLayout.addView(it)
            }
        }
    }

    /**
     * Collects adapter items from every registered provider. Additional contents come first,
     * unless the zone qualifies for multiple ad slots, and the zone itself comes last. The result
     * is wrapped in the group adapter.
     */
    private fun getAdapter(
        context: Context,
        zone: Zone,
        additionalInfo: MutableMap<String, Any?>,
        productViewInfoModel: ProductViewInfoModel,
        moveWidth: Int
    ): RecyclerView.Adapter<out RecyclerView.ViewHolder> {

        val data = ArrayList<IGroupAdapterData>()

        // A copy, so the provider keys added here do not end up in the caller's map.
        val tempAdditionalInfo = HashMap(additionalInfo)
        tempAdditionalInfo.apply {
            this["criteoCall"] = true
            this["provider_type"] = "provider_type_product"
            this["sourcePage"] = productViewInfoModel.sourcePage
        }
        // Sets the zone key before each provider call, so every provider reads the zone currently
        // being added. Returned items are appended in provider order.
        val addAdapterData: (Zone) -> Unit = { inputZone ->
            AsdaBaseCoreConfig.groupAdapterManager
                .getProviders().forEach {
                    tempAdditionalInfo["zone"] = inputZone
                    it.getItems(tempAdditionalInfo as Map<String, Any>)?.also { adapterData ->
                        data.addAll(adapterData)
                        if (data.isEmpty()) {
                            updateTitle(null)
                        }
                    }
                }
        }

        if (!ProductViewProviderHelper().isApplicableForMultipleAdSlot(zone)) {
            zone.configs?.additionalContents?.forEach { content ->
                tempAdditionalInfo["configs"] = content.configs?.toConfigs()

                // For these banner content types in horizontal format, the banner spans two tiles.
                // For example, a 150 px tile width gives a `bannerWidth` of 300.
                if (AsdaProductsConfig.adBannerManager.isDwb(content.type ?: "")) {
                    if (ViewFormat.get(zone.configs?.mobileViewFormat) == ViewFormat.HORIZONTAL)
                        tempAdditionalInfo["bannerWidth"] =
                            AsdaProductsConfig.productManager.getHorizontalTileWidth(context) * 2
                }

                // Each content is wrapped as its own zone, built from its type and configs, so
                // providers handle it like a regular zone.
                addAdapterData(
                    Zone(
                        type = content.type,
                        configs = content.configs?.toConfigs()
                    )
                )
            }
        }

        addAdapterData(zone)

        // call analytics methods
        providerHelper.sendPersonalisedSamplesAnalytics(items = data, additionalInfo = additionalInfo)
        providerHelper.sendBrandPoweredDiscountAnalytics(items = data, additionalInfo = additionalInfo)
        // The zone key is dropped before the map goes to the adapter. Keys such as `configs` or
        // `bannerWidth` set above stay in it.
        tempAdditionalInfo.remove("zone")

        return ProductTileGroupAdapter(
            sourceFragment?.get(),
            context,
            moveWidth,
            data,
            productViewInfoModel,
            tempAdditionalInfo as Map<String, Any>,
        )
    }

    /**
     * Acts only when offers are on and a message exists. Otherwise the title set earlier stays
     * unchanged.
     */
    private fun updateTitleForOffers(displayOffers: Boolean?, strategyMessage: String?) {
        if (displayOffers == true && strategyMessage != null) {
            product_listing_title_tv.text = strategyMessage
            visible(product_listing_title_tv)
            productViewInfoModel.title = strategyMessage
        }
    }

    /**
     * A null flag leaves the button untouched, true shows it and wires navigation, and false hides
     * it.
     */
    private fun showViewAll(displayOffers: Boolean?, isOffersForYouEnabled: Boolean?) {
        if (displayOffers != null) {
            if (displayOffers) {
                visible(view_all_btn)
                view_all_btn.setSafeOnClickListener {
                    navigateToViewAllOffers(isOffersForYouEnabled)
                }
            } else
                gone(view_all_btn)
        }
    }

    /**
     * A null flag does nothing. True opens the personal offers page with an empty id, and false
     * opens top offers with a fixed page id. Both are skipped when the fragment is gone.
     */
    private fun navigateToViewAllOffers(isOffersForYouEnabled: Boolean?) {
        if (isOffersForYouEnabled != null) {
            if (isOffersForYouEnabled) {
                sourceFragment?.get()?.let {
                    AsdaProductsConfig.productManager.launchOffersForYou(it, context, "")
                }

            } else
                sourceFragment?.get()?.let {
                    AsdaProductsConfig.productManager.launchTopOffers(it, context, id = "pages/mobileapp/special-offers/top-offers")
                }
        }
    }

    /**
     * The icon changes only when offers are on and the flag is known. It is shown for true and
     * hidden for false.
     */
    private fun showInfoIcon(displayOffers: Boolean?, isOffersForYouEnabled: Boolean?) {
        if (displayOffers == true && isOffersForYouEnabled != null) {
            if (isOffersForYouEnabled) {
                visible(info_icon)
            } else
                gone(info_icon)
        }
    }

    /**
     * A non-null nutrition filter list shows the refine button and sends the list to the host.
     * When the list is null, the button's visibility is left unchanged.
     */
    fun handleRefineFilters(facetList: List<Facet>?) {
        val filterList = getFilterListForNutritionInfo(facetList)
        if(filterList!= null) {
            visible(offer_filter_button)
            viewProvider.onEvent(
                Event(
                    productViewInfoModel.viewId,
                    productViewInfoModel.sourcePage,
                    EventType.OFFER_FILTER_PROCESS,
                    mutableMapOf("nutritional_facets" to filterList)
                )
            )
            offer_filter_button.setOnClickListener {
                viewProvider.onEvent(
                    Event(
                        productViewInfoModel.viewId,
                        productViewInfoModel.sourcePage,
                        EventType.OFFER_FILTER
                    )
                )
                // The button stays disabled after a tap until the host calls `enableFilterButton`,
                // so repeated taps send no further filter events meanwhile.
                offer_filter_button.isEnabled = false

            }
        }

    }

    /**
     * Hides the category picker when there are no filter categories. Otherwise it shows the
     * picker, and tapping it sends the categories computed here along with the zone's facet type.
     */
    private fun handleExploreCategories(facetList: List<Facet>?, context: Context) {
        val filterCategories = ProductUtils().getFilterCategories(facetList)
        if (filterCategories == null) {
            gone(categoryDropDownContainer)
        } else {
            visible(categoryDropDownContainer)
            // The type check guards the cast that the device-size lookup needs. Only seven- and
            // ten-inch tablets get the fixed 310 by 80 dp size and margins.
            if(context.applicationContext is Application) {
                val deviceType = AsdaBaseUtils.getDeviceSizeType(context.applicationContext as Application)
                if (deviceType == AsdaBaseUtils.DeviceType.SevenInchTablet ||
                    deviceType == AsdaBaseUtils.DeviceType.TenInchTablet
                ) {
                    val params = LinearLayout.LayoutParams(
                        310f.dpToPixels(context),
                        80f.dpToPixels(context)
                    )
                    params.marginStart = 10f.dpToPixels(context)
                    params.marginEnd = 16f.dpToPixels(context)
                    params.bottomMargin = 10f.dpToPixels(context)

                    etExploreCategories.layoutParams = params
                }
            }
            etExploreCategories.setOnClickListener {
                viewProvider.onEvent(
                    Event(
                        productViewInfoModel.viewId,
                        productViewInfoModel.sourcePage,
                        EventType.CATEGORY_CLICK, mutableMapOf<String, Any?>("Category" to filterCategories,
                        "facet_type" to zone.configs?.facetType) as Map<String, Any>
                    )
                )
            }
        }
    }

    /**
     * Called by the host after a category is chosen, to show that choice in the picker field.
     */
    fun setSelectedCategory(selectedCategory: String) {
        etExploreCategories.setText(selectedCategory)
    }

    /**
     * Re-enables the button disabled by a refine tap.
     */
    fun enableFilterButton() {
        offer_filter_button.isEnabled = true
    }

    /**
     * Applies only to plain listing zones, not spotlight ones, and needs `zone` to be set. A null
     * or 0 count hides the title. A count of 24 shows "24" followed by a space and the count
     * suffix string.
     */
    fun updateProductCountAfterFilter(filteredProducts: Int?) {
        if (ZoneType.get(zone.type) == ZoneType.PRODUCT_LISTING) {
            if(filteredProducts != null && filteredProducts != 0) {
                visible(product_listing_title_tv)
                product_listing_title_tv.text =
                    (filteredProducts.toString() + " " + context.getString(R.string.product_count_extension))
            } else {
                gone(product_listing_title_tv)
            }
        }
    }

    /**
     * Sets the start drawable only. A 0 resource id means no drawable on the other sides.
     */
    fun setRefineButtonDrawable(isFiltersApplied: Boolean) {
        offer_filter_button.setCompoundDrawablesWithIntrinsicBounds(
            if (isFiltersApplied) R.drawable.icn_activefilter else R.drawable.icn_inactivefilter,
            0,
            0,
            0
        )
    }

    /**
     * Each text is shown only when its key holds a non-null value. A present value must be a
     * `String`, or the cast throws.
     */
    private fun updateTextForOffersForYouPage(additionalInfo: Map<String, Any?>) {
        if (additionalInfo.containsKey("OFFERS_FOR_YOU_HEADER") &&
            (additionalInfo["OFFERS_FOR_YOU_HEADER"] != null)
        ) {
            visible(offers_header_tv)
            offers_header_tv.text = additionalInfo["OFFERS_FOR_YOU_HEADER"] as String
        } else {
            gone(offers_header_tv)
        }
        if (additionalInfo.containsKey("OFFERS_FOR_YOU_TEXT") &&
            (additionalInfo["OFFERS_FOR_YOU_TEXT"] != null)
        ) {
            visible(offers_text_tv)
            offers_text_tv.text = additionalInfo["OFFERS_FOR_YOU_TEXT"] as String
        } else {
            gone(offers_text_tv)
        }
    }

    /**
     * Runs for placement offers or the personal offers page, and writes tracking keys into the
     * caller's map. The item count and propensity flag are stored as strings. For example, 12
     * items gives "12", and a missing list or flag gives "null". The personal offers page always
     * stores "true".
     */
    private fun addOffersInfoToAdditionalInfo(
        configs: Configs,
        additionalInfo: MutableMap<String, Any?>
    ) {
        if (configs.p13n?.is_placement_offers == true || (additionalInfo.containsKey("pageName") && "Offers For You" == additionalInfo.getValue(
                "pageName"
            ))
        ) {
            additionalInfo["OffersForYouState"] = additionalInfo["pageName"]
            additionalInfo["strategyId"] = configs.p13n?.strategyId
            additionalInfo["strategyTitle"] = configs.p13n?.strategyMessage
            additionalInfo["placement"] = configs.p13n?.placementId
            additionalInfo["itemsShownOffersForYou"] = configs.products?.items?.size.toString()
            if ("Offers For You" == additionalInfo["pageName"]) {
                additionalInfo["isOffersForYouPropensity"] = "true"
            } else {
                additionalInfo["isOffersForYouPropensity"] = configs.p13n?.is_propensity_strategy.toString()
            }
        }
    }
}
