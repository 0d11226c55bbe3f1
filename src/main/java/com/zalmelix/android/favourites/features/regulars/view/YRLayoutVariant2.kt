/*
 * Shows a horizontal carousel of the shopper's regular products inside a CMS zone, and hides the
 * whole card when the response has errors or too few items. init must run first: it stores the
 * zone, view provider, fragment, page and shared additionInfo map, and inflates the layout.
 * onUpdate then fills the total, offer and not-shown labels, wires the shop button and the info
 * tooltip, and attaches a fresh adapter from the CMS adapter manager. That adapter is fed the
 * first N items, where N is a limit read from shared preferences. additionInfo is the same map
 * object handed to the adapter, so keys written by addRegularsInfo travel with it.
 */
package com.zalmelix.android.favourites.features.regulars.view

import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.model.AdapterUpdateType
import com.zalmelix.android.base.core.model.OnUpdateListener
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.recyclerview.AsdaDividerItemDecoration
import com.zalmelix.android.designlibrary.view.tooltip.Tooltip
import com.zalmelix.android.favourites.R
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.favourites.features.regulars.helper.RegularsHelper
import com.zalmelix.android.favourites.features.regulars.helper.YRLayoutFactory
import com.zalmelix.android.favourites.features.regulars.model.YRResponse
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

/**
 * zone, helper, additionInfo and viewProvider are lateinit, so calling onUpdate or getAdapter
 * before init throws UninitializedPropertyAccessException.
 */
class YRLayoutVariant2 : YRLayout {

    private var sourceFragment: Fragment? = null
    private lateinit var additionInfo: MutableMap<String, Any>
    private var sourcePage: String? = null
    private lateinit var zone: Zone
    private lateinit var helper: RegularsHelper

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private lateinit var viewProvider: IViewProvider

    override fun init(
        sourceFragment: Fragment?,
        zone: Zone,
        viewProvider: IViewProvider,
        additionInfo: MutableMap<String, Any>,
        sourcePage: String?,
        regularsHelper: RegularsHelper
    ) {
        this.zone = zone
        this.viewProvider = viewProvider
        orientation = VERTICAL
        this.additionInfo = additionInfo
        this.sourceFragment = sourceFragment
        this.sourcePage = sourcePage

        // Inflates regulars_layout with this view as its parent, so every findViewById in onUpdate
        // searches these inflated children.
        inflate(context, R.layout.regulars_layout, this)
        this.helper = regularsHelper
    }

    override fun onUpdate(items: YRResponse) {
        // Only a null or empty errors list lets the results render; any error hides the whole card
        // in the else branch below.
        if (items.errors.isNullOrEmpty()) {
            items.results?.forEach { yrData ->
                var response = yrData?.items
                // Drop HFSS products when the HFSS flag is on
                if (YRLayoutFactory.getRegularsHFSSEnabled(context)){
                    // With the flag on, an empty list hides the card here, and the size check
                    // below hides it again, so nothing else is set for it.
                    if (response.isNullOrEmpty()) {
                        findViewById<ConstraintLayout>(R.id.rootLayout).gone()
                    } else {
                        // Keeps only items whose isHfss is exactly false, so entries with a null
                        // item or a null isHfss are dropped too. The filtered list is cast back to
                        // MutableList to keep the variable's type.
                        response = response.filter {
                            it?.item?.isHfss == false
                        } as MutableList<IroProductDetailsPlp.Items>
                    }
                }
                // The count is taken after the HFSS filter: 12 results with 3 HFSS items leaves 9,
                // and the card is hidden. Nothing in this branch makes the card visible again.
                if (response.isNullOrEmpty() || response.size < 10) {
                    findViewById<ConstraintLayout>(R.id.rootLayout).gone()
                } else {
                    findViewById<AppCompatTextView>(R.id.total_items_tv)?.let {
                        val yrTotalItems =
                            String.format(resources.getString(R.string.yr_total_items), yrData?.totalItems)
                        it.text = yrTotalItems
                    }
                    // Only a count that converts to zero hides the offer label; otherwise the
                    // label is filled from yr_offer_items and shown.
                    if (yrData?.totalSpecialOfferCount?.toInt() == 0)
                        findViewById<AppCompatTextView>(R.id.offer_items_tv)?.gone()
                    else {
                        findViewById<AppCompatTextView>(R.id.offer_items_tv)?.let {
                            val yrOfferItems =
                                String.format(
                                    resources.getString(R.string.yr_offer_items),
                                    yrData?.totalSpecialOfferCount
                                )
                            it.text = yrOfferItems
                        }
                        findViewById<AppCompatTextView>(R.id.offer_items_tv)?.visible()
                    }
                    // Counts the items beyond the preference limit. With totalItems 25 and a limit
                    // of 10 this gives 15, shown through the plural string. A null totalItems
                    // yields 0, and any result of zero or less hides the label.
                    val totalItemsNotShown = yrData?.totalItems?.let {
                        it.toInt() - SharedPreferencesUtil.getYRItemLimitVar2(context).toInt()
                    } ?: 0
                    if (totalItemsNotShown <= 0)
                        findViewById<AppCompatTextView>(R.id.not_shown_items_tv)?.gone()
                    else {
                        findViewById<AppCompatTextView>(R.id.not_shown_items_tv)?.text =
                            resources.getQuantityString(
                                R.plurals.yr_not_shown_items,
                                totalItemsNotShown,
                                totalItemsNotShown
                            )
                        findViewById<AppCompatTextView>(R.id.not_shown_items_tv)?.visible()
                    }

                    // The card becomes visible only here, after every label has been set.
                    findViewById<ConstraintLayout>(R.id.rootLayout).visible()

                    // Each update replaces the click listener. A tap opens favourites with
                    // position 1 in the bundle, then tracks the tap with the button's current text
                    // and totalItems. Tracking is skipped when totalItems is null.
                    findViewById<PrimaryButtonGreen>(R.id.shop_regulars_btn).setOnClickListener {
                        val bundle = Bundle()
                        bundle.putInt("position", 1)
                        AsdaFavoritesConfig.homeManager.launchFavorites(context, bundle)
                        yrData?.totalItems?.let { it1 ->
                            helper.trackShopRegularsButtonTap(
                                findViewById<PrimaryButtonGreen>(R.id.shop_regulars_btn).text.toString(),
                                it1.toInt()
                            )
                        }
                    }
                    // Runs before getAdapter, so the additionInfo map handed to the new adapter
                    // already holds the regulars keys. It is passed totalItems, not the number of
                    // items displayed.
                    addRegularsInfo(yrData?.totalItems?.toIntOrNull(), additionInfo)

                    findViewById<RecyclerView>(R.id.product_rv)?.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.white)
                    )
                    findViewById<RecyclerView>(R.id.product_rv)?.layoutManager =
                        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // The divider decoration is added only once, so repeated updates reuse it on
                    // the same RecyclerView.
                    findViewById<RecyclerView>(R.id.product_rv)?.takeIf { it.itemDecorationCount == 0 }?.addItemDecoration(
                        AsdaDividerItemDecoration(
                            context,
                            orientation = RecyclerView.HORIZONTAL
                        )
                    )
                    // Re-enables layout passes in case they were suppressed on this RecyclerView,
                    // before the new adapter is attached.
                    findViewById<RecyclerView>(R.id.product_rv)?.suppressLayout(false)
                    // A new adapter is created from the CMS adapter manager on every update.
                    findViewById<RecyclerView>(R.id.product_rv)?.adapter =
                        getAdapter(sourceFragment, context, sourcePage, zone, additionInfo)
                        // Keeps only non-null items, capped at the preference limit: 14 items with
                        // a limit of 10 gives the first 10.
                        val list = AsdaBaseCoreConfig.groupAdapterManager.getAdapterItems(
                            response.filterNotNull().take(SharedPreferencesUtil.getYRItemLimitVar2(context).toInt())
                        )
                    val adapter = findViewById<RecyclerView>(R.id.product_rv)?.adapter
                    // Only an adapter implementing OnUpdateListener receives the items, and
                    // REPLACE swaps in the whole list; any other adapter gets nothing.
                    if (adapter is OnUpdateListener<*>) {
                        @Suppress("UNCHECKED_CAST")
                        (adapter as OnUpdateListener<IGroupAdapterData>).onUpdate(list, AdapterUpdateType.REPLACE())
                    }

                    // Builds a new tooltip on each tap, anchored to the info icon, with its text
                    // read from shared preferences. Outside touches dismiss it and inside touches
                    // don't.
                    findViewById<ImageView>(R.id.info_icon)?.setSafeOnClickListener {
                        val tooltipBuilder = Tooltip.Builder(context)
                        val tooltip = tooltipBuilder
                            .anchorView(findViewById<ImageView>(R.id.info_icon))
                            .text(SharedPreferencesUtil.getYRTooltipText(context))
                            .dismissOnOutsideTouch(true)
                            .dismissOnInsideTouch(false)
                            .maxWidth(R.dimen.dp_200)
                            .padding(R.dimen.dp_8)
                            .useAdvanceContentViewWithNoTitle(true)
                            .build()


                        // The close button dismisses the tooltip only while it is showing.
                        tooltip.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
                            if (tooltip.isShowing) tooltip.dismiss()
                        }

                        tooltip.show()
                    }
                }
            }
        } else {
            findViewById<ConstraintLayout>(R.id.rootLayout).gone()
        }
    }

    /**
     * Delegates to the CMS adapter manager using the viewProvider stored by init, so init must
     * have run first.
     */
    fun getAdapter(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone,
        additionalInfo: MutableMap<String, Any>
    ): RecyclerView.Adapter<out RecyclerView.ViewHolder>? {
        return AsdaCMSConfig.adapterManager.get(
            sourceFragment,
            context,
            sourcePage,
            viewProvider,
            zone,
            additionalInfo
        )
    }

    /**
     * A null count leaves the map unchanged. Otherwise three keys are written, overwriting any
     * earlier values under the same keys.
     */
    private fun addRegularsInfo(itemsShown: Int?, additionInfo: MutableMap<String, Any>) {
        itemsShown?.let {
            additionInfo.put("AutobasketState", "homePage")
            additionInfo.put("isGuidelinesShown", false)
            additionInfo.put("itemsShownOffersForYou", itemsShown)
        }
    }
}
