/*
 * Fills a search-suggestion list with product rows and, when the list is not empty and the view
 * model allows it, one extra row at the end that opens all results. submitList replaces the
 * backing list and redraws every row. getItemCount and getItemViewType together put the extra row
 * just past the last product. Each product row shows a title, image, weight, price, a promo
 * sticker or rewards badge, a deposit icon and an add button. The add button either adds one unit,
 * opens a quantity pop-up, or hands off to onUserLoggedOut. Cart changes go through the view
 * model, and when the response code is 0 they are reported as add or remove analytics events
 * through onTrolleyChange.
 */
package com.zalmelix.android.search.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.TrolleyAddEACEvent
import com.zalmelix.android.analytics.events.TrolleyRemoveEACEvent
import com.zalmelix.android.analytics.model.EACItem
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.StringUtils
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.getCartQuantity
import com.zalmelix.android.base.core.view.ui.invisible
import com.zalmelix.android.base.core.view.ui.poundStringToBigDecimal
import com.zalmelix.android.base.core.view.ui.setStrikethroughText
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.designlibrary.view.dialog.SDRSInfoDialog
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderCallback
import com.zalmelix.android.imageloader.ImageLoaderListener
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.product.view.KotlinAddItemQtyController
import com.zalmelix.android.products.ui.product.view.KotlinAddItemQtyController.Companion.setAddButtonStyle
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView.PromoType
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.search.AsdaSearchConfig
import com.zalmelix.android.search.AsdaSearchCore
import com.zalmelix.android.search.R
import com.zalmelix.android.search.model.TypeAheadResult.Payload.AutoSuggestionItem
import com.zalmelix.android.search.utils.getPromoTypeByRanking
import com.zalmelix.android.search.utils.isFtoItem
import com.zalmelix.android.search.utils.isStarEACProduct
import com.zalmelix.android.search.utils.isSuperStarProduct
import com.zalmelix.android.search.viewmodel.SearchViewModel

import kotlinx.android.synthetic.main.layout_search_item.view.*
import kotlinx.android.synthetic.main.view_all_results_eac_layout.view.*

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The view model supplies search terms, login and cart state, button text and promo text. Apart
 * from itemList and isFirstCartAdd, the adapter keeps no state of its own.
 */
class SearchResultAdapter(val viewModel: SearchViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Codes compared with promoOfferTypeCode in getBannerViewType. Codes 11 and 12 get their own
     * banner types, and the other ten codes all map to PROMO_OFFER_TYPE_15.
     */
    private val PROMO_TYPE_11 = "11"
    private val PROMO_TYPE_12 = "12"
    private val PROMO_TYPE_15 = "15"
    private val PROMO_TYPE_6 = "6"
    private val PROMO_TYPE_1 = "1"
    private val PROMO_TYPE_8 = "8"
    private val PROMO_TYPE_5 = "5"
    private val PROMO_TYPE_2 = "2"
    private val PROMO_TYPE_14 = "14"
    private val PROMO_TYPE_13 = "13"
    private val PROMO_TYPE_3 = "3"
    private val PROMO_TYPE_4 = "4"

    /**
     * These lower-case values are compared with promoType after it is lower-cased in the UK
     * locale, so case in the source data does not matter.
     */
    private val PROMO_ROLLBACK = "rollback"
    private val PROMO_NEW = "new"
    private val PROMO_ASDA_PRICE = "asda price"
    private val PROMO_PRICE_DROP = "price drop"

    /**
     * Starts true and is passed into the first TrolleyAddEACEvent, then set to false as soon as
     * that event is built. Nothing in this class sets it back to true, and submitList does not
     * reset it.
     */
    var isFirstCartAdd = true

    /**
     * These four callbacks are lateinit, so each must be assigned before the matching interaction
     * happens, or Kotlin throws on first access. This one receives the tapped item, then the
     * partial and the full search term.
     */
    lateinit var onProductsClick: (AutoSuggestionItem, String, String) -> Unit
    /**
     * Receives the item, the promo text, then the partial and the full search term.
     */
    lateinit var onPromoClick: (AutoSuggestionItem, String, String, String) -> Unit
    /**
     * Receives every add or remove event built by sendTrolleyChangeEvent, including the
     * free-sample extras.
     */
    lateinit var onTrolleyChange: (AsdaAnalyticsEvent) -> Unit
    /**
     * Called instead of any cart change when a logged-out user taps add. The Int is the one-based
     * row position, and the last String is the promo analytics text.
     */
    lateinit var onUserLoggedOut: (AutoSuggestionItem, Int, String, String) -> Unit

    /**
     * The adapter's own copy of the rows. Only submitList changes it, so later edits to the
     * caller's list do not reach the adapter until submitList is called again.
     */
    private val itemList = mutableListOf<AutoSuggestionItem>()

    companion object {
        // View type values returned by getItemViewType and checked in onCreateViewHolder and
        // onBindViewHolder.
        private const val ITEM_EAC_SEARCH_LIST = 0
        private const val ITEM_VIEW_ALL_RESULTS = 1
    }

    /**
     * Picks the layout from the view type. Any type other than ITEM_EAC_SEARCH_LIST gets the
     * view-all layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_EAC_SEARCH_LIST) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_search_item, parent, false)
            ItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_all_results_eac_layout, parent, false)
            EACViewAllResultsViewHolder(view)
        }
    }

    /**
     * The type checks on holder make a holder of the wrong class be skipped rather than cast.
     * getItem returns null for an out-of-range position, and bind turns that null into a hidden
     * row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == ITEM_EAC_SEARCH_LIST) {
            if (holder is ItemViewHolder) {
                val product = getItem(position)
                holder.bind(product)
            }
        } else {
            if (holder is EACViewAllResultsViewHolder) {
                holder.bind()
            }
        }
    }

    /**
     * Example: 5 items with view-all enabled give 6 rows, and position 5 is the view-all row. An
     * empty list shows no rows even when view-all is enabled.
     */
    override fun getItemCount() =
        if (itemList.isNotEmpty() && viewModel.isShowViewAllResultsEAC()) {
            itemList.size + 1
        } else {
            itemList.size
        }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Returns null when item is null, after hiding the row. Holders are recycled across
         * products, so most views here are set in both branches of each check instead of only when
         * a value is present.
         */
        fun bind(item: AutoSuggestionItem?): Unit? =
            item?.let { product ->
                itemView.search_item_layout?.visible()

                // Brand, a space, then skuName. When brand is null, skuName is shown alone.
                itemView.product_name.text = getProductTitle(product)


                // Built from a host and the item's image path; see getImagePath.
                val productImagePath = getImagePath(product)

                // If loading fails, the error drawable is shown on a white background. A
                // successful load needs no extra work.
                ImageLoader.load(itemView.context, itemView.product_image, ImageLoaderRequest.Builder()
                        .path(productImagePath)
                        .errorRes(R.drawable.icn_nophoto_lg)
                        .build(), callback = ImageLoaderCallback(object :
                        ImageLoaderListener {
                    override fun onSuccess() {}

                    override fun onError() {
                        itemView.product_image.setBackgroundColor(
                                ContextCompat.getColor(
                                        itemView.context,
                                        R.color.white
                                )
                        )
                    }
                }))


                // The text is cleared explicitly so a recycled row does not keep the previous
                // product's unit price.
                if (product.pricePerUOM != null && product.pricePerUOM.isNotEmpty()) {
                    itemView.price_per_uom.text = product.pricePerUOM
                } else {
                    itemView.price_per_uom.text = ""
                }

                // Null or empty weight gives blank text. Otherwise the weight is lower-cased in
                // the UK locale, so "500G" shows as "500g".
                itemView.product_weight.text = if (product.weight.isNullOrEmpty()
                ) ""
                else product.weight.lowercase(Locale.UK)

                // The same text is compared with the exact string "Add" below to choose the button
                // style.
                val addButtonText = viewModel.getAddButtonText(product)

                itemView.add_button_cart.text = addButtonText
                // Items for which isFtoItem holds get their own button tint and text colour. Every
                // other item is reset to the primary tint with white text.
                if (isFtoItem(itemView.context, product.skuId)) {
                    itemView.add_button_cart.backgroundTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                itemView.context, R.color.fto_button_color
                            )
                        )
                    itemView.add_button_cart.setTextColor(
                        ContextCompat.getColor(
                            itemView.context, R.color.fto_button_text_color
                        )
                    )
                } else {
                    itemView.add_button_cart.backgroundTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                itemView.context, R.color.primary_color
                            )
                        )
                    itemView.add_button_cart.setTextColor(
                        ContextCompat.getColor(
                            itemView.context, R.color.white
                        )
                    )
                }
                // The added style applies only when the user is logged in, the label is not
                // exactly "Add", and the product is available. Any other case gets the plain
                // style.
                setAddButtonStyle(
                    itemView.add_button_cart,
                    viewModel.isLoggedIn && addButtonText != "Add" && viewModel.isAvailable(product)
                )

                // The whole row reports a tap with the item and both search terms taken from the
                // view model at the time of the tap.
                itemView.setOnClickListener {
                    onProductsClick(item, viewModel.partialSearchTerm, viewModel.searchTerm)
                }

                // Lazy, so the view model is asked for this text only when it is read. That
                // happens in populatePromo, or on a logged-out tap in the rewards branch.
                val promoText: String by lazy { viewModel.getPromoDetailText(product) }

                // Computed once per bind. It is reused for the promo ranking, the sticker, and the
                // analytics sent on add or remove.
                val bannerViewType = getBannerViewType(product)
                // This runs before the promo is applied. For future-availability items it hides
                // the sticker, and populatePromo below leaves the sticker hidden.
                populateFutureText(
                    product,
                    itemView.future_text,
                    itemView.promo_sticker,
                    itemView.future_text_group,
                    itemView.price_per_uom,
                    itemView.progress
                )
                // A ranking of "rewards" shows the rewards badge with the plain price and skips
                // the sticker setup in populatePromo. Any other value goes through populatePromo
                // with the banner type.
                val promoType: String = getPromoTypeByRanking(product, bannerViewType)
                if (promoType == "rewards") {
                    setupAsdaRewards(product, itemView)
                    itemView.product_price.text = product.price
                } else {
                    populatePromo(
                        bannerViewType,
                        item,
                        itemView.promo_sticker,
                        promoText,
                        itemView.product_price,
                        itemView.price_per_uom, itemView
                    )
                }

                // Every row starts enabled. A free sample may then be disabled below.
                itemView.add_button_cart.isEnabled = true
                // Only free samples change here: their unit price is hidden. If the cart already
                // holds a free sample with a different skuId, the button is disabled and its
                // progress view made invisible. With no sample in the cart, the button stays
                // enabled.
                if (AsdaSearchConfig.productManager
                        .isFreeSampleOrBrandPoweredDiscountItem(product.samplePromoType)
                ) {
                    if (AsdaSearchConfig.productManager
                            .isFreeSampleItem(product.samplePromoType)
                    ) {
                        itemView.price_per_uom.gone()
                        AsdaProductsConfig.productManager.getFreeSampleIdFromCart()?.let {
                            if (it != product.skuId) {
                                itemView.add_button_cart.isEnabled = false
                                itemView.progress.invisible()
                            }
                        }
                    }
                } else {
                    itemView.add_button_cart.isEnabled = true
                }

                // Clothing rows never show a unit price, even if one was set above.
                if (product.isClothingProduct.orFalse()) {
                    itemView.price_per_uom.gone()
                }

                // The deposit-info check runs on every tap, before the login check and the cart
                // logic.
                itemView.add_button_cart.setOnClickListener {
                    showSdrsOneTimeModal(itemView.context, product)

                    if (viewModel.isLoggedIn) {
                        // With nothing in the cart for this sku and sales unit, a single unit is
                        // added directly, with no pop-up.
                        if (viewModel.isNoItemAddedInCart(product.skuId, product.salesUnit)) {
                            applySelectedQuantity(
                                BigDecimal.ONE,
                                product,
                                itemView.progress,
                                itemView.add_button_cart,
                                itemView.promo_sticker.getPromoText(),
                                adapterPosition,
                                bannerViewType,
                                itemView.context
                            )
                        } else {
                            // The pop-up needs a maximum quantity. When maxQty is null, no
                            // controller is built and the tap does nothing further.
                            val quantityController =
                                product.maxQty?.let { maxQty ->
                                    KotlinAddItemQtyController(
                                        poundStringToBigDecimal(product.price),
                                        product.avgWeight,
                                        product.salesUnit,
                                        maxQty.toFloat(),
                                        allowZeroQty = true
                                    )
                                }
                            // it is the tapped button. Zero and partial quantities are allowed, so
                            // the pop-up can also remove the item or set a weighed amount.
                            quantityController?.showQtyPopUp(
                                itemView.context,
                                it,
                                allowPartialQty = true,
                                allowRemove = true
                            )
                            // Each change reads currentQuantity, skips null, and sends the target
                            // quantity through the same path as a first add.
                            quantityController?.setListener(object :
                                KotlinAddItemQtyController.Listener {
                                override fun onQuantityChanged() {
                                    quantityController.currentQuantity?.let { quantity ->
                                        applySelectedQuantity(
                                            quantity,
                                            product,
                                            itemView.progress,
                                            itemView.add_button_cart,
                                            itemView.promo_sticker.getPromoText(),
                                            adapterPosition,
                                            bannerViewType,
                                            itemView.context
                                        )
                                    }
                                }
                            })
                        }
                    } else {
                        // The promo analytics text is built from the lazy promoText and the banner
                        // type, the same inputs sendTrolleyChangeEvent uses.
                        val promoAnalytics =
                            viewModel.getPromoAnalyticsText(product, bannerViewType, promoText)
                        // adapterPosition + 1 turns the zero-based position into the one-based
                        // position used in analytics.
                        onUserLoggedOut(
                            product,
                            adapterPosition + 1, viewModel.partialSearchTerm, promoAnalytics
                        )
                    }
                }
                // The deposit icon and amount show only when the product is flagged and the
                // feature is enabled for this context. Both are hidden in every other case, so
                // recycled rows are reset.
                if(product.isSdrs.orFalse()){
                    if(AsdaSearchConfig.featureSettingManager.isSDRSEnabled(itemView.context)){
                        itemView.sdrsIcon.visible()
                        itemView.sdrs_refund_amount.visible()
                        itemView.sdrs_refund_amount.text = itemView.context.getString(R.string.sdrs_deposit_amount, product.sdrsDepositPrice)
                    } else {
                        itemView.sdrsIcon.gone()
                        itemView.sdrs_refund_amount.gone()
                    }
                } else {
                    itemView.sdrsIcon.gone()
                    itemView.sdrs_refund_amount.gone()
                }

            } ?: run {
                // A null item hides the row's layout instead of leaving old content in place.
                itemView.search_item_layout?.gone()
            }
    }
    
    /**
     * Runs only for flagged products when the feature is on and the one-time preference read here
     * is false. The preference is written before the context type is checked, so it is written
     * even when no dialog can be shown.
     */
    private fun showSdrsOneTimeModal(context: Context, item: AutoSuggestionItem) {
        if (item.isSdrs.orFalse() && AsdaSearchConfig.featureSettingManager
                .isSDRSEnabled(context) && !SharedPreferencesUtil.getOneTimeSdrsModalValue(context)
        ) {
            SharedPreferencesUtil.setOneTimeSdrsModalForATC(context, true)
            if (context is AppCompatActivity) {
                val sdrsInfoDialog = SDRSInfoDialog.newInstance()
                val fm: FragmentManager = context.supportFragmentManager
                sdrsInfoDialog.showIfSafe(fm, context)
            }
        }
    }


    /**
     * Uses the item's own scene7Host when present, otherwise the host from the site config. The
     * image path is appended directly, with no separator added.
     */
    private fun getImagePath(product: AutoSuggestionItem): String {
        return (product.scene7Host
            ?: AsdaSearchConfig.bootstrapManager.getSiteConfig().scene7Host) + product.getScene7ImagePath()
    }

    /**
     * Same format as the title shown in the row: brand, a space, then skuName.
     */
    private fun getProductTitle(item: AutoSuggestionItem) =
        if (item.brand != null) "${item.brand} ${item.skuName}" else item.skuName

    /**
     * For availability "C" with non-empty futureItemText, the future text is shown and the
     * sticker, price group, unit price and progress are made invisible, so they keep their layout
     * space. Otherwise the group and unit price are shown again, and later steps in bind may still
     * hide them.
     */
    private fun populateFutureText(
        product: AutoSuggestionItem,
        futureText: TextView,
        promoSticker: AsdaPromoBannerView,
        futureTextGroup: Group,
        pricePerUOM: TextView,
        progress: View,
    ) {
        product.apply {
            if (availability.equals("C") && !futureItemText.isNullOrEmpty()) {
                futureText.text = futureItemText
                futureText.visible()
                promoSticker.invisible()
                futureTextGroup.invisible()
                pricePerUOM.invisible()
                progress.invisible()
            } else {
                futureText.gone()
                futureTextGroup.visible()
                pricePerUOM.visible()
            }
        }
    }

    /**
     * Sets the sticker and the price text for one banner type. The sticker is shown only for a
     * defined type on a row that is not in the future-text state, and the rewards view is always
     * hidden here.
     */
    private fun populatePromo(
        asdaPromoType: AsdaPromoBannerView.PromoType,
        item: AutoSuggestionItem,
        promoSticker: AsdaPromoBannerView,
        promoText: String,
        productPrice: TextView,
        pricePerUOM: TextView,
        itemView: View
    ) {
        // The sticker click listener is set only for non-empty text. It is cleared otherwise, so
        // a recycled sticker never keeps an earlier item's listener.
        if (asdaPromoType != AsdaPromoBannerView.PromoType.PROMO_OFFER_UNDEFINED) {
            promoSticker.populatePromo(asdaPromoType, promoText)
            if (promoText.isNotEmpty()) {
                promoSticker.setOnClickListener {
                    onPromoClick(
                        item, promoText,
                        viewModel.partialSearchTerm, viewModel.searchTerm
                    )
                }
            } else {
                promoSticker.setOnClickListener(null)
                promoSticker.isClickable = false
            }
            // Same condition as populateFutureText, so a future-availability row keeps the sticker
            // that method hid.
            if (!(item.availability.equals("C") && !item.futureItemText.isNullOrEmpty())) {
                promoSticker.visible()
            }
        } else {
            promoSticker.invisible()
        }
        itemView.rewards_view.gone()

        // Price-drop and sale rows strike through the first item.price.length characters. Example:
        // price "£2.00" and salePrice "£1.50" give "£2.00 £1.50" with the first five characters
        // struck.
        when (asdaPromoType) {
            AsdaPromoBannerView.PromoType.PROMO_TYPE_FREE_SAMPLE -> {
                // A free sample always shows a fixed "FREE" instead of any price.
                productPrice.text = "FREE"
            }
            AsdaPromoBannerView.PromoType.PROMO_TYPE_BRAND_POWERED_DISCOUNT -> {
                productPrice.text = updatePriceInfoForBPD(item)
            }
            AsdaPromoBannerView.PromoType.PROMO_TYPE_PRICE_DROP -> {
                productPrice.setStrikethroughText("${item.price} ${item.salePrice}", 0, item.price!!.length)
            }
            AsdaPromoBannerView.PromoType.PROMO_TYPE_ROLLBACK -> {
                updatePriceInfoForRollback(item, productPrice, pricePerUOM)
            }
            AsdaPromoBannerView.PromoType.PROMO_TYPE_SALE -> {
                productPrice.setStrikethroughText("${item.price} ${item.salePrice}",0, item.price!!.length)
            }
            else -> {
                productPrice.text = item.price
            }
        }
    }

    /**
     * Returns the sale price when it is non-empty, otherwise the regular price. Either value may
     * be null.
     */
    private fun updatePriceInfoForBPD(item: AutoSuggestionItem): String? {
        return with(item) { if (salePrice.isNullOrEmpty()) price else salePrice }
    }

    /**
     * For any sales unit other than "Both" (case ignored), the price line shows "wasPrice price"
     * with wasPrice struck through, plus a spoken description. For "Both", the price is shown
     * plain and the strikethrough moves to the unit-price line.
     */
    private fun updatePriceInfoForRollback(
        item: AutoSuggestionItem,
        productPrice: TextView,
        pricePerUOM: TextView
    ) {
        if (!"Both".equals(item.salesUnit, ignoreCase = true)) {
            productPrice.contentDescription = productPrice.context.getString(
                R.string.search_eac_item_price_content_description,
                item.wasPrice,
                item.price
            )
            val strikethroughText = "${item.wasPrice} ${item.price}"
            productPrice.setStrikethroughText(strikethroughText, 0, item.wasPrice!!.length)
        } else {
            try {
                productPrice.text = item.price
                if (item.pricePerUOM != null && item.pricePerUOM.contains("/")) {
                    // The unit suffix runs from the first "/" to the end. Example: pricePerUOM
                    // "£1.20/kg" with wasPrice "£1.50" gives "£1.50/kg (£1.20/kg)" with the first
                    // eight characters struck.
                    val pricePerUnit = item.pricePerUOM.substring(item.pricePerUOM.indexOf("/"))
                    val wasPricePerUnit = "${item.wasPrice}$pricePerUnit"
                    if (pricePerUnit.isNotEmpty()) {
                        pricePerUOM.setStrikethroughText("$wasPricePerUnit (${item.pricePerUOM})", 0, wasPricePerUnit.length)
                    }
                }

            } catch (exception: Exception) {
                // Any exception is logged as a warning, and the row keeps whatever price text was
                // already set.
                Log.w("SearchResultAdapter", exception)
            }

        }
    }

    /**
     * Compares the chosen quantity with the cart's current quantity and calls the view model only
     * when they differ. The button is hidden behind the progress view until the callback runs.
     * Example: the cart holds 2 and the user picks 2, so nothing happens; the user picks 3, so "3"
     * is sent with itemAlreadyAdded true.
     */
    private fun applySelectedQuantity(
        selectedQuantity: BigDecimal,
        product: AutoSuggestionItem,
        progressBar: View,
        addToCartButton: Button,
        promoText: String,
        adapterPosition: Int,
        bannerViewType: AsdaPromoBannerView.PromoType,
        context: Context
    ) {
        val enteredQty = selectedQuantity
        val itemQtyInCart =
            viewModel.getItemQuantityInCXOCart(product.skuId, product.salesUnit)
        // Null, empty or "0" means nothing is in the cart. Any other value is parsed by
        // getCartQuantity.
        val oldQty =
            if (itemQtyInCart.isNullOrEmpty() || itemQtyInCart == "0") BigDecimal.ZERO
            else getCartQuantity(itemQtyInCart)

        // compareTo ignores scale, so 2 and 2.0 count as the same quantity and no call is made.
        if (selectedQuantity.compareTo(oldQty) != 0) {
            // A non-zero old quantity marks the call as an update to an existing cart line rather
            // than a first add.
            val itemAlreadyAdded = oldQty != BigDecimal.ZERO
            // The full target quantity is sent, not the difference from the old one.
            val quantityToBeAdded =
                if (selectedQuantity == BigDecimal.ZERO) BigDecimal.ZERO else selectedQuantity
            progressBar.visible()
            addToCartButton.invisible()
            viewModel.addItemsToTrolley(
                product.skuId, product.salesUnit, quantityToBeAdded.toString(),
                itemAlreadyAdded
            ) { responseCode: Int?,
                partialSearchTerm: String,
                itemQuantityInCart: String?,
                searchTerm: String ->
                progressBar.gone()
                // Only response code 0 updates the label, the style and the analytics. Any other
                // code, or null, just restores the button below.
                if (responseCode == 0) {
                    addToCartButton.text = viewModel.getAddButtonText(product)
                    // A cart quantity other than "0" after the call keeps the added style. An
                    // increase is reported with the full selected quantity and a decrease as a
                    // removal of the difference. A result of "0" is treated as a removal.
                    if (itemQuantityInCart != "0") {
                        setAddButtonStyle(
                            addToCartButton,
                            true
                        )
                        // Example: old 3 and entered 1 give -2; old 1 and entered 3 give 3.
                        val quantityChange =
                            if (enteredQty < oldQty) enteredQty.subtract(oldQty) else quantityToBeAdded
                        sendTrolleyChangeEvent(
                            adapterPosition,
                            product,
                            promoText,
                            quantityChange,
                            partialSearchTerm,
                            bannerViewType,
                            searchTerm
                        )
                        // The confirmation toast appears only on this branch, not when the cart
                        // line drops to "0".
                        Toast.makeText(
                            context,
                            context.getString(R.string.ally_search_item_added),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        setAddButtonStyle(
                            addToCartButton,
                            false
                        )
                        // Example: old 2 and entered 0 give -2, which sendTrolleyChangeEvent
                        // reports as a removal.
                        val quantityToBeRemoved = enteredQty.subtract(oldQty)
                        sendTrolleyChangeEvent(
                            adapterPosition,
                            product,
                            promoText,
                            quantityToBeRemoved,
                            partialSearchTerm,
                            bannerViewType,
                            searchTerm
                        )
                    }
                }
                // Runs for every response code, so the button is shown again whether or not the
                // call succeeded.
                addToCartButton.visible()
            }
        }
    }

    /**
     * Builds one EACItem and wraps it in an add event when the quantity is above zero, otherwise
     * in a remove event. The quantity string keeps its sign, so a decrease of two is sent as "-2".
     */
    private fun sendTrolleyChangeEvent(
        listPosition: Int,
        product: AutoSuggestionItem,
        promoText: String,
        selectedQuantity: BigDecimal,
        partialSearchTerm: String,
        bannerViewType: AsdaPromoBannerView.PromoType,
        searchTerm: String
    ) {
        var discountType: String? = null
        val addedToTrolley = selectedQuantity.compareTo(BigDecimal.ZERO) > 0
        val onOffer = true
        val promoAnalytics = viewModel.getPromoAnalyticsText(product, bannerViewType, promoText)
        // The item name is the brand and skuName, cut to at most 60 characters.
        val itemName = "${product.brand} ${product.skuName}".take(60)
        // Uses the sale price as given when onSale is true. Otherwise it uses the price with a
        // leading "£" removed, so "£1.50" becomes "1.50".
        val price =
            if (product.onSale == true) product.salePrice
            else product.price?.removePrefix("£")
        // Finds the cart line with the same cin and takes the loyalty type of its first catalog
        // promotion. Any missing link yields null, which is passed on as an empty string.
        val isRewardsEligibleCartItem =
            AsdaSearchCore.getCXOCartManager()?.cxoCart?.cartItems?.firstOrNull { it.catalogInfo?.catalogItem?.cin == product.cin }
                ?.catalogInfo?.catalogPromotion?.firstOrNull()?.starProduct?.loyaltyPromoType

        val isRewardsEligible =
            AsdaBaseCoreConfig.productManager.getIsAsdaRewardsProduct(isRewardsEligibleCartItem.orEmpty())

        val item = EACItem(
            listPosition + 1, itemName, promoAnalytics, product.cin, price,
            selectedQuantity.toPlainString(), product.isFreeSample, isRewardsEligible, onOffer
        )
        // Caret-separated fields: partial term, title, one-based position, skuId. Example:
        // "mil^Title^3^sku1".
        val searchPath = "$partialSearchTerm^${product.brand} ${product.skuName}^${listPosition + 1}^${product.skuId}"
        // The pattern has no explicit locale or time zone, so the time is formatted in the device
        // defaults, with a numeric offset such as +0000.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ")
        val timeStamp = simpleDateFormat.format(Date())
        val pageName = "Search Overlay"
        val sectionName: String
        // Brand-powered discount items get their own section name, discount type and value. The
        // value is the first space-separated word of bpdDescription, so "20% off" gives "20%".
        // Codes other than the two named ones leave discountType null.
        val clickedItemName =
            if (AsdaCMSConfig.productManager.isBrandPoweredDiscountItem(product.samplePromoType)) {
                sectionName = "$pageName > brand discount"
                val discAmt = product.bpdDescription?.split(" ")?.firstOrNull()
                if (product.samplePromoType == "BPD_AMOUNT_OFF") {
                    discountType = "Amount"
                } else if (product.samplePromoType == "BPD_PERCENT_OFF") {
                    discountType = "Percentage"
                }
                item.discountType = discountType
                item.discountValue = discAmt
                item.isBrandPowered = true
                "Brand Powered Discount"
            } else {
                sectionName = pageName
                null
            }

        // An add event also stores the item id in shared preferences. isFirstCartAdd is read for
        // this event and then set to false.
        val event = if (addedToTrolley) {
            item.itemId?.let { SharedPreferencesUtil.appendEacAddedItems(it) }
            TrolleyAddEACEvent(
                arrayOf(item), sectionName, timeStamp, partialSearchTerm,
                searchPath, isFirstCartAdd, searchTerm, "add to basket", pageName, clickedItemName
            ).also { isFirstCartAdd = false }
        } else {
            TrolleyRemoveEACEvent(
                arrayOf(item), sectionName, timeStamp, partialSearchTerm,
                searchPath, searchTerm, "remove from basket", pageName, clickedItemName
            )
        }
        // Free samples get extra fields on either event type, with the list, section and taxonomy
        // values fixed.
        if (AsdaSearchConfig.productManager.isFreeSampleItem(product.samplePromoType)) {
            event.putString("listName", "Personalised Sample")
            event.putString("section", "Search")
            event.putBoolean("isPersonalisedSample", true)
            event.putString(
                "categoryMerchandising",
                "$pageName > ${"Personalised Sample".lowercase(Locale.UK)}"
            )
            event.putString("isPageView", "false")
            event.putString("pageName", pageName)
            event.putString("taxonomyId", pageName)

        }
        // The event is passed to the callback after all fields are set; nothing else happens here.
        onTrolleyChange(event)
    }

    /**
     * Null, blank, or "No Promo" in any case counts as no promo.
     */
    private fun isPromoAvailable(promoType: String?): Boolean {
        return !promoType.isNullOrBlank() && !promoType.equals("No Promo", ignoreCase = true)
    }

    /**
     * The checks run in order: free sample, brand-powered discount, on sale, offer code, then
     * promoType text. The first match wins, so an on-sale item that also has an offer code shows
     * as a sale. A non-empty offer code that matches no constant gives undefined and does not fall
     * through to promoType.
     */
    fun getBannerViewType(item: AutoSuggestionItem): AsdaPromoBannerView.PromoType {
        return when {
            AsdaSearchConfig.productManager
                .isFreeSampleItem(item.samplePromoType) -> PromoType.PROMO_TYPE_FREE_SAMPLE
            AsdaSearchConfig.productManager
                .isBrandPoweredDiscountItem(item.samplePromoType) -> PromoType.PROMO_TYPE_BRAND_POWERED_DISCOUNT
            item.onSale == true -> PromoType.PROMO_TYPE_SALE
            !item.promoOfferTypeCode.isNullOrEmpty() -> when (item.promoOfferTypeCode) {
                PROMO_TYPE_11 -> PromoType.PROMO_OFFER_TYPE_11
                PROMO_TYPE_12 -> PromoType.PROMO_OFFER_TYPE_12
                PROMO_TYPE_15, PROMO_TYPE_6, PROMO_TYPE_1, PROMO_TYPE_8,
                PROMO_TYPE_5, PROMO_TYPE_2, PROMO_TYPE_14, PROMO_TYPE_13,
                PROMO_TYPE_3, PROMO_TYPE_4 -> PromoType.PROMO_OFFER_TYPE_15
                else -> PromoType.PROMO_OFFER_UNDEFINED
            }
            // Example: "Rollback" is lower-cased to "rollback" and maps to the rollback type.
            // Unknown texts give undefined.
            isPromoAvailable(item.promoType) -> when (item.promoType?.lowercase(Locale.UK)) {
                PROMO_ROLLBACK -> PromoType.PROMO_TYPE_ROLLBACK
                PROMO_NEW -> PromoType.PROMO_TYPE_NEW
                PROMO_ASDA_PRICE -> PromoType.PROMO_TYPE_ASDA_PRICE
                PROMO_PRICE_DROP -> PromoType.PROMO_TYPE_PRICE_DROP
                else -> PromoType.PROMO_OFFER_UNDEFINED
            }
            else -> PromoType.PROMO_OFFER_UNDEFINED
        }
    }

    /**
     * Replaces the whole list and redraws every row, including the view-all row, with no
     * item-level diffing.
     */
    fun submitList(itemList: List<AutoSuggestionItem>) {
        this.itemList.clear()
        this.itemList.addAll(itemList)
        notifyDataSetChanged()
    }

    /**
     * Returns null for any position outside the list, including the view-all row's position.
     */
    private fun getItem(position: Int): AutoSuggestionItem? {
        if (position < 0 || position >= itemList.size) return null
        return itemList[position]
    }

    /**
     * Super-star is checked before star, so a product that matches both gets the super-star view.
     */
    private fun setupAsdaRewards(item: AutoSuggestionItem, itemView: View) {
        when {
            isSuperStarProduct(item) -> {
                itemView.eacAsdaRewards.superStarProductView()
                setRewardsData(itemView, item)
            }
            isStarEACProduct(item) -> {
                itemView.eacAsdaRewards.starProductView()
                setRewardsData(itemView, item)
            }
            else -> {
                itemView.rewards_view.gone()
            }
        }
    }

    /**
     * Shows the rewards view and removes the promo sticker, then hides the rewards view again
     * unless the end date is at least one day away. A missing date is passed as an empty string,
     * and a null day count becomes zero.
     */
    private fun setRewardsData(itemView: View, item: AutoSuggestionItem) {
        itemView.rewards_view.visible()
        itemView.promo_sticker.gone()
        val daysToDeadline = StringUtils().getDaysFromDate(item.loyaltyInfoEndDate ?: "").orZero()
        if (daysToDeadline > 0) {
            itemView.rewards_deadline.text =
                itemView.context.getString(R.string.loyalty_offer_expiry, daysToDeadline)
        } else {
            itemView.rewards_view.gone()
        }
    }

    // Rows within itemList are products, the row after them is the "view all results" row.
    override fun getItemViewType(position: Int): Int {
        // Only the trailing row past the last product is the view-all row.
        return if (position < itemList.size)
            ITEM_EAC_SEARCH_LIST
        else
            ITEM_VIEW_ALL_RESULTS
    }

    /**
     * Shows the total result count as HTML from a string resource. A tap posts the partial search
     * term to viewAllResultsClicked. Every view is reached with a safe call, so a missing view is
     * skipped.
     */
    inner class EACViewAllResultsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(): Unit? {
            itemView.showing_results?.text = HtmlCompat.fromHtml(itemView.context.getString(R.string.showing_results,
                viewModel.totalEACSearchResults), HtmlCompat.FROM_HTML_MODE_LEGACY)
            itemView.view_all_results?.setOnClickListener {
                viewModel.viewAllResultsClicked.postValue(viewModel.partialSearchTerm)
            }
            // Returns null only when the layout view is absent.
            return itemView.view_all_results_item_layout?.visible()

        }
    }
}
