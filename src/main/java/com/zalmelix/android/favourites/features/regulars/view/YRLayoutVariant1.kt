/*
 * Shows a "your regulars" summary card. It gives totals and offer counts, a shop button, an info
 * tooltip and a row with one product tile per column. init must run first: it stores the zone,
 * provider, extras and helper and inflates the card layout into this view. onUpdate reads a
 * YRResponse and, for each result with at least ten items, fills the counts, wires the buttons and
 * draws the tiles. Otherwise it hides the root layout. The items are cached in listItems so that
 * onConfigurationChanged can recompute the column count and redraw the row without a new response.
 */
package com.zalmelix.android.favourites.features.regulars.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.designlibrary.model.PromoTypeInfoModel
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.promo.AsdaPromoView
import com.zalmelix.android.designlibrary.view.tooltip.Tooltip
import com.zalmelix.android.favourites.R
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.favourites.features.regulars.helper.RegularsHelper
import com.zalmelix.android.favourites.features.regulars.model.YRResponse
import com.zalmelix.android.favourites.features.regulars.utils.view.getYRNumColumnsCount
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

/**
 * @desc Your Regulars layout variant 1, shown for lists with at least 10 items
 */
class YRLayoutVariant1 : YRLayout {

    private lateinit var viewProvider: IViewProvider
    private lateinit var zone: Zone
    private lateinit var additionInfo: Map<String, Any>
    private var sourceFragment: Fragment? = null
    private var sourcePage: String? = null
    private lateinit var helper: RegularsHelper
    /**
     * Copy of the last qualifying result's non-null items. onConfigurationChanged redraws from it,
     * and the detach listener empties it.
     */
    private var listItems: MutableList<IroProductDetailsPlp.Items> = mutableListOf()
    /**
     * Total count kept as the response's string and parsed with toInt when the remaining count is
     * worked out. It stays blank until a qualifying result arrives.
     */
    private var totalItems = ""
    /**
     * Keeps the detach listener from being added again on later onUpdate calls.
     */
    private var detachListenerAdded = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr)

    override fun init(
        sourceFragment: Fragment?,
        zone: Zone,
        viewProvider: IViewProvider,
        additionInfo: MutableMap<String, Any>,
        sourcePage: String?,
        regularsHelper: RegularsHelper,
    ) {
        this.zone = zone
        this.viewProvider = viewProvider
        // Set before inflating, so the inflated children are stacked vertically inside this
        // layout.
        this.orientation = VERTICAL
        this.additionInfo = additionInfo
        this.sourceFragment = sourceFragment
        this.sourcePage = sourcePage
        // Inflating with this as root attaches the card's views directly to this layout. Every
        // later findViewById relies on this step.
        inflate(context, R.layout.regulars_layout_variant1, this)
        helper = regularsHelper
    }

    override fun onUpdate(items: YRResponse) {
        if (items.errors.isNullOrEmpty()) {
            // Every result is processed in order, and each one overwrites the same views and
            // cache. The last result therefore decides the final state: a later result with fewer
            // than ten items hides the card even if an earlier one filled it.
            items.results?.forEach { data ->
                if (!data?.items.isNullOrEmpty() && data!!.items!!.size >= 10) {
                    listItems.clear()
                    listItems.addAll(data.items!!.filterNotNull())
                    // A missing total becomes "0". With 4 columns, the remaining count is then 0 -
                    // 4, which is not positive, so that text is hidden.
                    totalItems = data.totalItems ?: "0"
                    // Display total number of items
                    findViewById<AppCompatTextView>(R.id.total_items_tv)?.let {
                        val totalItemsText = String.format(
                            resources.getString(R.string.yr_total_items),
                            totalItems
                        )
                        it.text = totalItemsText
                    }
                    // Display offer items count
                    if ((data.totalSpecialOfferCount?.toInt() ?: 0) != 0) {
                        findViewById<AppCompatTextView>(R.id.offer_items_tv)?.let {
                            val offerItemsText = String.format(
                                resources.getString(R.string.yr_offer_items),
                                data.totalSpecialOfferCount
                            )
                            it.text = offerItemsText
                        }
                        findViewById<AppCompatTextView>(R.id.offer_items_tv)?.visible()
                    } else {
                        findViewById<AppCompatTextView>(R.id.offer_items_tv)?.gone()
                    }
                    // Shop button and remaining items count
                    val ctx = context as Activity
                    val numColumns = getYRNumColumnsCount(ctx)
                    // A tap opens favourites with position 1 in the bundle. If the response
                    // carried a total, the tap is then tracked with the button's label and that
                    // total as an Int.
                    findViewById<PrimaryButtonGreen>(R.id.shop_regulars_btn)?.setOnClickListener {
                        val bundle = Bundle()
                        bundle.putInt("position", 1)
                        AsdaFavoritesConfig.homeManager.launchFavorites(context, bundle)
                        data.totalItems?.let {
                            helper.trackShopRegularsButtonTap(
                                findViewById<PrimaryButtonGreen>(R.id.shop_regulars_btn).text.toString(),
                                it.toInt()
                            )
                        }
                    }
                    // Must come after totalItems is set above, because the remaining count is
                    // computed from it.
                    displayRemainingItemsCount(numColumns)
                    // set visibility of Root Layout
                    this.findViewById<ConstraintLayout>(R.id.rootLayout).visible()
                    this.findViewById<LinearLayout>(R.id.product_rv)
                        ?.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.white))
                    // Load you regular items
                    loadProducts(numColumns, data.items!!.filterNotNull())

                    val infoIcon = findViewById<ImageView>(R.id.info_icon)
                    // Each tap builds a new tooltip anchored to the info icon, with its text read
                    // from shared preferences. Its close button dismisses it only while it is
                    // showing.
                    infoIcon?.setSafeOnClickListener {
                        val tooltip =
                            Tooltip.Builder(context).anchorView(findViewById(R.id.info_icon))
                                .text(SharedPreferencesUtil.getYRTooltipText(context))
                                .dismissOnOutsideTouch(true)
                                .dismissOnInsideTouch(false)
                                .maxWidth(R.dimen.dp_200).padding(R.dimen.dp_8)
                                .useAdvanceContentViewWithNoTitle(true).build()
                        val btnClose = tooltip.findViewById<ImageView>(R.id.btn_close)
                        btnClose.setOnClickListener {
                            if (tooltip.isShowing) {
                                tooltip.dismiss()
                            }
                        }
                        tooltip.show()
                    }
                } else {
                    this.findViewById<ConstraintLayout>(R.id.rootLayout).gone()
                }
            }
        } else {
            this.findViewById<ConstraintLayout>(R.id.rootLayout).gone()
        }
        // The listener is registered only on the first onUpdate call. Detaching
        // clears listItems, so a configuration change after detach redraws an empty row.
        if (!detachListenerAdded) {
            detachListenerAdded = true
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {}

                override fun onViewDetachedFromWindow(view: View) {
                    listItems.clear()
                }
            })
        }
    }

    /**
     * @desc Load each product add to row layout
     */
    private fun loadProducts(numColumns: Int, items: List<IroProductDetailsPlp.Items>) {
        // The row is emptied first, so repeated loads and configuration changes replace the tiles
        // instead of appending to them.
        findViewById<LinearLayout>(R.id.product_rv).removeAllViews()
        // Draws at most numColumns tiles from the front of the list. For example, 4 columns and 10
        // items give tiles for items 0 to 3, and 4 columns with 2 cached items give only two
        // tiles.
        for (num in 0..(numColumns - 1)) {
            if (items.size > num) {
                val item = items[num]
                findViewById<LinearLayout>(R.id.product_rv).addView(loadYRItemView(item))
            }
        }
    }

    private fun displayRemainingItemsCount(numColumns: Int) {
        // Items not shown in the row: with totalItems "25" and 4 columns, 21 is passed to the
        // plural string. A blank total, as before any update, gives 0 and hides the text.
        val numOfRemainingItems =
            if (totalItems.isNotBlank()) totalItems.toInt() - numColumns else 0
        if (numOfRemainingItems > 0) {
            findViewById<AppCompatTextView>(R.id.not_shown_items_tv)?.let {
                val remainingItems =
                    resources.getQuantityString(R.plurals.yr_not_shown_items, numOfRemainingItems,
                        numOfRemainingItems)
                it.text = remainingItems
            }
            findViewById<AppCompatTextView>(R.id.not_shown_items_tv)?.visible()
        } else {
            findViewById<AppCompatTextView>(R.id.not_shown_items_tv)?.gone()
        }
    }

    /**
     * Load Layout of your regular items
     */
    private fun loadYRItemView(item: IroProductDetailsPlp.Items): View {
        // Inflated with no parent, so the item layout's root layout params are not applied. The
        // tile takes the row's default params when it is added.
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView = li.inflate(R.layout.regulars_var1_item, null)
        val imgView = itemView.findViewById<ImageView>(R.id.imgView)
        ImageLoader.load(
            context,
            imgView,
            ImageLoaderRequest.Builder()
                .path(RestUtils.composeScene7ImageUrl(item.item?.images?.scene7Host,
                    item.item?.images?.scene7Id, false)).build(),
            null
        )

        val bundleView = itemView.findViewById<AsdaPromoView>(R.id.promoView)
        //Promo View
        setUpPromoView(item, bundleView)
        return itemView
    }

    private fun setUpPromoView(
        product: IroProductDetailsPlp.Items?,
        bundleView: AsdaPromoView,
    ) {
        // Hidden by default. It is shown only when the product parses to a promo list whose
        // entries are all PromoTypeInfoModel. A null product or a null list leaves it hidden.
        bundleView.visibility = GONE
        val productList = product?.let { AsdaFavoritesConfig.productManager.parseProductPromoInfo(it) }
        if (productList != null) {
            if (productList.all { it is PromoTypeInfoModel }) {
                // Each promo entry is switched to the small size and passed to the view in turn.
                for (productInfo: PromoTypeInfoModel in productList.filterIsInstance<PromoTypeInfoModel>()) {
                    productInfo.smallPromoSize = true
                    bundleView.visibility = VISIBLE
                    bundleView.setPromoTypeInfo(productInfo)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        val ctx = context as Activity
        // The column count is recomputed for the new configuration. Both the remaining-items text
        // and the tile row are rebuilt from the cached totalItems and listItems. After a detach
        // has emptied the cache, this redraws an empty row.
        val numColumns = getYRNumColumnsCount(ctx)
        displayRemainingItemsCount(numColumns)
        loadProducts(numColumns, listItems)
    }
}
