/*
 * Renders personalised recommendation results as a vertical stack of titled product lists. The
 * layout starts empty, and init must run before any update. It then acts as the update listener.
 * Each error-free response adds one inflated item for each result whose item list is present, made
 * of a formatted title and a RecyclerView whose adapter gets a copy of additionInfo. Before each
 * item is built, the zone's mobileViewFormat is rewritten from the zone's alignment or the page
 * id, and search pages also get a list name. Later results therefore see the format and keys set
 * by earlier ones.
 */
package com.zalmelix.android.products.ui.product.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.cmsprovider.constants.ViewFormat
import com.zalmelix.android.cmsprovider.model.P13NResponse
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.product.formatter.CartridgeTitleFormatter
import com.zalmelix.android.products.ui.product.helper.view.ProductViewHelper
import com.zalmelix.android.products.ui.product.model.ProductViewInfoModel
import com.zalmelix.android.products.ui.product.tile.view.ProductTileGroupAdapter
import com.zalmelix.android.products.ui.product.tile.view.ProductTileGroupAdapterViewProvider
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.cms.model.Zone

import java.lang.ref.WeakReference

class P13NLayout : LinearLayout, OnUpdateListener<P13NResponse> {
    private lateinit var providerHelper: ProductViewHelper
    private lateinit var productViewInfoModel: ProductViewInfoModel
    private lateinit var zone: Zone
    private lateinit var viewProvider: IViewProvider
    /**
     * Written to in onUpdate with placement, strategy and list-name keys, and shared across every
     * result of one response.
     */
    private lateinit var additionInfo: MutableMap<String, Any?>
    /**
     * Held weakly so the layout does not keep the fragment alive; the adapter gets whatever the
     * reference yields at update time, which may be null.
     */
    private var sourceFragment: WeakReference<Fragment>? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Must run before onUpdate, because the lateinit fields read there throw if unset. The
     * vertical orientation makes each result item stack below the previous one.
     */
    fun init(
        sourceFragment: Fragment?,
        zone: Zone,
        productViewInfoModel: ProductViewInfoModel,
        viewProvider: IViewProvider,
        additionInfo: MutableMap<String, Any?>,
        providerHelper: ProductViewHelper
    ) {
        this.zone = zone
        this.productViewInfoModel = productViewInfoModel
        this.viewProvider = viewProvider
        orientation = VERTICAL
        this.additionInfo = additionInfo
        this.providerHelper = providerHelper
        this.sourceFragment = WeakReference(sourceFragment)
    }

    override fun onUpdate(items: P13NResponse, type: UpdateType) {
        // Any non-empty error list discards the whole response, including its results.
        if (items.errors.isNullOrEmpty()) {
            val result = items.results

            result?.forEach { r ->
                val sampleRatingView = LayoutInflater.from(getContext()).inflate(R.layout.layout_p13n_item, null)
                // A result with a null item list adds no view, and null entries inside the list
                // are dropped.
                val data = (r?.items?.toMutableList())?.filterNotNull()
                if (data != null) {
                    // A missing template key becomes the text "null" through toString, and a null
                    // formatter result becomes an empty title.
                    val formateTitle = CartridgeTitleFormatter().format(r.strategyMessage, additionInfo["p13n_cartridge_strategy_title"].toString()) ?: ""

                    addP13NAdditionalInfo(items, r, formateTitle)
                    sampleRatingView.findViewById<AppCompatTextView>(R.id.title_tv)?.text = formateTitle
                    // The model is shared across results, so after the loop its title holds the
                    // last result's raw strategy message, not the formatted title.
                    productViewInfoModel.title = r.strategyMessage
                    // The "before you go" page defaults to a grid when no view format is configured
                    if (zone.configs?.mobileViewFormat.isNullOrBlank()) {
                        when (additionInfo["keyHookLogicPageId"] is String) {
                            true -> if (additionInfo["keyHookLogicPageId"] == "BeforeYouGoApp") {
                                zone.configs?.mobileViewFormat =
                                    ViewFormat.GRID.value
                            }
                            false -> {}
                        }
                    }

                    // A configured alignment picks the view format; without one the list is horizontal,
                    // except on the "before you go" page, which keeps its format
                    when {
                        // For example, an alignment equal to the grid value sets a grid format,
                        // while an alignment matching neither value leaves mobileViewFormat as it
                        // was.
                        !zone.configs?.allignment.isNullOrBlank() -> when {
                            ViewFormat.HORIZONTAL.value.equals(zone.configs?.allignment) -> zone.configs?.mobileViewFormat =
                                ViewFormat.HORIZONTAL.value

                            ViewFormat.GRID.value.equals(
                                zone.configs?.allignment
                            ) -> zone.configs?.mobileViewFormat = ViewFormat.GRID.value
                        }

                        else -> if (additionInfo["keyHookLogicPageId"] != "BeforeYouGoApp") {
                            zone.configs?.mobileViewFormat = ViewFormat.HORIZONTAL.value
                        }
                    }

                    // Runs after the format is settled, so the list name matches the final format,
                    // and before the copy below, so the adapter receives it.
                    addListNameForP13NOnSearch(zone.configs?.mobileViewFormat)
                    // Sets up the RecyclerView's layout from the zone and returns the per-row
                    // count that is converted to Int for the adapter.
                    val spanCountForEachRow = providerHelper.setUpRecyclerView(
                            context, additionInfo, zone, sampleRatingView.findViewById(R.id.product_rv),
                            productViewInfoModel
                    )

                    // This local items hides the response parameter for the rest of the block.
                    val items = ProductTileGroupAdapterViewProvider.getAdapterItems(data)
                    // A snapshot, so keys written for later results do not change the map this
                    // adapter already holds.
                    val index = HashMap(additionInfo)
                    sampleRatingView?.let { ratingConstraintLayout ->
                        ratingConstraintLayout.findViewById<RecyclerView>(R.id.product_rv)
                            ?.let { rvRecommendation ->
                                items?.let { list ->
                                    rvRecommendation.adapter = ProductTileGroupAdapter(
                                        sourceFragment?.get(),
                                        context,
                                        spanCountForEachRow.toInt(),
                                        list,
                                        productViewInfoModel, index as Map<String, Any>,
                                    )
                                }
                            }
                    }


                    // Added even when no adapter was set, for example when getAdapterItems returns
                    // null.
                    addView(sampleRatingView)
                }
                invalidate()
            }

        }
    }

    /**
     * Acts only on the search result page and only once a format is known: grid gives the grid
     * list name, and any other format gives the horizontal one.
     */
    private fun addListNameForP13NOnSearch( mobileViewFormat : String?){
        if (additionInfo["pageName"].toString() == "Search Result Page" && mobileViewFormat != null){
            if (zone.configs?.mobileViewFormat == ViewFormat.GRID.value) {
                additionInfo["listName"] = "P13N_Search_Grid"

            }else{
                additionInfo["listName"] = "P13N_Search_Horizontal"

            }
        }
    }

    /**
     * Overwrites the same three keys for each result, so each adapter's snapshot carries its own
     * result's strategy id and formatted title.
     */
    private fun addP13NAdditionalInfo(
        items: P13NResponse,
        r: P13NResponse.Result,
        formateTitle: String
    ) {
        additionInfo["placement"] = items.placement
        additionInfo["strategyId"] = r.strategyId
        additionInfo["strategyTitle"] = formateTitle
    }
}
