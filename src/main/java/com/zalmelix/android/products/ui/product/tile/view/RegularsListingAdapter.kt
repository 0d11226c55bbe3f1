/*
 * Binds catalog items to horizontal product tiles that have a selection checkbox, a quantity
 * button, availability labels and a promo badge. Each bind goes through populateProductTileInfo,
 * which fills the tile from the item at that position and attaches its click listeners. Selection
 * is held in two places that checkCheckBox keeps in step: the item's own isChecked flag and the
 * inherited selectedItems map keyed by itemId, which is then published through areItemsSelected. A
 * quantity change starts in a popup controller, returns through applySelectedQuantity, writes the
 * new quantity into the item, selects the item and rebinds the row.
 */
package com.zalmelix.android.products.ui.product.tile.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.utils.fromDoubleToInt
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.adapter.RegularsAdapter
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.invisible
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.IQuantityController
import com.zalmelix.android.designlibrary.constants.PromoType
import com.zalmelix.android.designlibrary.model.PromoTypeInfoModel
import com.zalmelix.android.designlibrary.view.promo.AsdaPromoView
import com.zalmelix.android.designlibrary.view.sdrs.AsdaSDRSView
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.product.formatter.PriceFormatter
import com.zalmelix.android.products.ui.product.formatter.WeightFormatter
import com.zalmelix.android.products.ui.product.validator.AvailabilityInfoValidator
import com.zalmelix.android.products.ui.utils.ProductUtils
import com.zalmelix.android.products.ui.utils.view.getQuantityInTrolley
import com.zalmelix.android.products.ui.utils.view.loadImage
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

import java.math.BigDecimal

class RegularsListingAdapter(mList: MutableList<IroProductDetailsPlp.Items>, sourceFragment: Fragment) :
    RegularsAdapter(mList, sourceFragment) {

    /**
     * The formatters and validator are built once per adapter from the global context and shared
     * by every row.
     */
    private val weightFormatter = WeightFormatter(AsdaRestApiConfig.context)
    private val priceFormatter = PriceFormatter(AsdaRestApiConfig.context)
    private val availabilityInfoValidator = AvailabilityInfoValidator()
    
    /**
     * viewType is ignored, so every row inflates the same tile layout without attaching it to the
     * parent yet.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(com.zalmelix.android.product.ui.R.layout.horizontal_product_tile_layout, parent, false)

        return ViewHolder(view)
    }

    /**
     * Each item goes through checkCheckBox, so unavailable items stay unselected and the selection
     * is published and the list refreshed once per item.
     */
    override fun selectAll() {
        var i = 0
        val size = mList.size
        while (i < size) {
            val product = mList[i]
            checkCheckBox(i, true, product)
            i++
        }
    }

    /**
     * The explicit remove also drops items that checkCheckBox skips because they are unavailable,
     * so no unavailable entry stays in the map.
     */
    override fun unselectAll() {
        var i = 0
        val size = mList.size
        while (i < size) {
            val product = mList[i]
            checkCheckBox(i, false, product)
            selectedItems.remove(mList[i].itemId)
            i++
        }
        areItemsSelected.value = selectedItems
        notifyDataSetChanged()
    }

    /**
     * Clears the whole map first, then unchecks items from orignalList rather than mList;
     * checkCheckBox does not read its position argument, so these indices are not matched to rows.
     */
    override fun clearAll() {
        selectedItems.clear()
        var i = 0
        val size = orignalList.size
        while (i < size) {
            val product = orignalList[i]
            checkCheckBox(i, false, product)
            i++
        }
        areItemsSelected.value = selectedItems
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder is ViewHolder)
            populateProductTileInfo(holder, position, holder)
    }

    override fun setList(newList: List<IroProductDetailsPlp.Items>) {
        // Stores a mutable copy of the new list; orignalList is not touched here, so clearAll
        // still walks the list the base class holds.
        mList = newList.toMutableList()
        notifyDataSetChanged()
    }

    private fun populateProductTileInfo(
        tileHolder: ViewHolder,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        val item = mList[position]
        loadImage(
            item,
            false,
            AsdaRestApiConfig.context,
            tileHolder.productImage,
            mutableMapOf("pageName" to "Your Regulars")
        )
        // Recycled views keep their last checkbox state, so the state is restored from the item on
        // every bind.
        tileHolder.productChecked.isChecked = mList[position].isChecked
        setProductDetails(tileHolder, item)
        setProductCheckedListener(tileHolder, item, holder as ViewHolder)
        // Runs before setQuantityText, and the quantity button's visibility is set here, so an
        // unavailable row still has its text set but stays gone.
        updateUIForUnavailableItems(tileHolder, item)
        setTileClickListener(holder, item)
        setQuantityText(tileHolder, item)
        setQuantityButtonListener(tileHolder, item, holder)
        updateItemInTrolleyText(tileHolder, item)

        // The promo view is reset inside setUpPromoView, so a recycled row never keeps the
        // previous item's badge.
        setUpPromoView(item, tileHolder.promoView)
    }

    /**
     * Fills the title, the weight line (raw weight, a comma, then the formatted weight text), the
     * price and the deposit row.
     */
    private fun setProductDetails(tileHolder: ViewHolder, item: IroProductDetailsPlp.Items) {
        tileHolder.productTitleTv.text = item.item?.name
        tileHolder.wtPricePerUomTv.text =
            "${item.item?.extendedItemInfo?.weight}, ${weightFormatter.format(item)}"

        tileHolder.priceTv.text = priceFormatter.format(item)

        // For brand powered discount items the formatted price is replaced by the raw salePrice
        // string, but only when that sale price is not near zero.
        if (AsdaProductsConfig.productManager.isBrandPoweredDiscountItem(item.item?.samplePromoType)) {
            if (RestUtils.isPriceNearerToZero(item.price?.priceInfo?.salePrice).not())
                tileHolder.priceTv.text = item.price?.priceInfo?.salePrice
        }

        // The deposit icon and text appear only when the feature is enabled and the price marks
        // the item as an SDRS item; a null flag counts as false.
        if (AsdaProductsConfig.featureSettingsManager.isSDRSEnabled(AsdaRestApiConfig.context) && (item.price?.isSDRSItem.orFalse())) {
            visible(tileHolder.ivSdrsYrIcon)
            visible(tileHolder.tvSdrsYrDeposit)
            tileHolder.tvSdrsYrDeposit.text =
                AsdaRestApiConfig.context.getString(R.string.sdrs_deposit_amount, item.price?.priceInfo?.sdrsDepositPrice)
        } else {
            // Hidden explicitly so a recycled row does not keep the deposit shown for an earlier
            // item.
            gone(tileHolder.ivSdrsYrIcon)
            gone(tileHolder.tvSdrsYrDeposit)
        }
    }

    private fun updateItemInTrolleyText(tileHolder: ViewHolder, item: IroProductDetailsPlp.Items) {
        tileHolder.qtyInTrolleyTv.text = getQuantityTrolleyText(getQuantityInTrolley(item), item)
        // getQuantityTrolleyText returns an empty string for a zero quantity, which hides the
        // label.
        if (tileHolder.qtyInTrolleyTv.text.isBlank()) {
            gone(tileHolder.qtyInTrolleyTv)
        } else {
            visible(tileHolder.qtyInTrolleyTv)
        }
    }

    /**
     * Returns an empty string for zero; otherwise it formats the trolley quantity as an integer,
     * or as a double for weighted or unit-less items.
     */
    fun getQuantityTrolleyText(qty: Double, item: IroProductDetailsPlp.Items): String {
        return if (qty != 0.0) {
            // Only a non-null sales unit other than "Weighted" takes the integer path, and this
            // match is case-sensitive. For example, 2.0 with unit "Each" formats 2, and 2.9 would
            // also format 2 because toInt truncates. A null unit falls to the double branch.
            if (item.price?.priceInfo?.salesUnit != null && !item.price?.priceInfo?.salesUnit.equals(
                    "Weighted",
                    false
                )
            ) {
                AsdaRestApiConfig.context.resources.getString(R.string.product_quantity_in_trolley)
                    .format(qty.toInt())
            } else {
                AsdaRestApiConfig.context.resources.getString(R.string.product_quantity_in_trolley)
                    .format(qty)
            }
        } else {
            ""
        }
    }

    private fun setQuantityButtonListener(
        tileHolder: ViewHolder,
        item: IroProductDetailsPlp.Items,
        holder: RecyclerView.ViewHolder
    ) {
        // A new quantity controller is built on every tap from the item's current price, average
        // weight, sales unit and max quantity.
        tileHolder.quantityButton.setOnClickListener { view: View? ->
            val itemQuantityController = ItemQuantityController(
                RestUtils.poundStringToBigDecimal(item.price?.priceInfo?.price),
                item.price?.priceInfo?.avgWeight.toString(),
                item.price?.priceInfo?.salesUnit.toString(),
                item.inventory?.availabilityInfo?.maxQuantity!!.toFloat(),
                false
            )
            // Building the BigDecimal from the Double's string keeps the decimal form, so 1.5
            // becomes exactly 1.5 rather than a binary expansion.
            itemQuantityController.setCurrentQty(BigDecimal(item.quantity!!.toString()))
            itemQuantityController.showQtyPopup(
                AsdaRestApiConfig.context,
                tileHolder.quantityButton,
                true
            )
            // The listener passes the holder rather than the bound position, so
            // applySelectedQuantity reads the row's position at the moment the quantity changes.
            itemQuantityController.setListener(object : IQuantityController.Listener {
                override fun onQuantityChanged() {
                    applySelectedQuantity(itemQuantityController, holder as ViewHolder)
                }
            })
        }
    }

    private fun setQuantityText(tileHolder: ViewHolder, item: IroProductDetailsPlp.Items) {
        val qty = item.quantity.toString()
        // The match against "Weighted" ignores case here.
        val isWeightedItem =
            item.price?.priceInfo?.salesUnit != null && item.price?.priceInfo?.salesUnit.equals(
                "Weighted",
                true
            )
        // A weighted quantity of 0.5 shows as "0.5 kg". A non-weighted quantity goes through
        // fromDoubleToInt, and a null quantity shows as empty text.
        tileHolder.quantityButton.text =
            if (isWeightedItem) qty + " kg" else item.quantity?.fromDoubleToInt()?.toString().orEmpty()
    }

    private fun setTileClickListener(holder: RecyclerView.ViewHolder, item: IroProductDetailsPlp.Items) {
        // Tapping anywhere on the row opens the product detail for this item from the source
        // fragment.
        holder.itemView.setSafeOnClickListener {
            AsdaProductsConfig.productManager.launchProductDetail(
                sourceFragment,
                AsdaRestApiConfig.context,
                item,
                false,
                false,
                false,
                false,
                null,
                null,
                null,
                false
            )
        }
    }

    private fun updateUIForUnavailableItems(
        tileHolder: ViewHolder,
        item: IroProductDetailsPlp.Items
    ) {
        // The checkbox becomes invisible rather than gone, so it keeps its space in the layout
        // while the quantity button is removed.
        if (availabilityInfoValidator.isUnavailable(item.inventory?.availabilityInfo)) {
            gone(tileHolder.quantityButton)
            invisible(tileHolder.productChecked)
        } else {
            visible(tileHolder.quantityButton)
            visible(tileHolder.productChecked)
        }
        val availability = availabilityInfoValidator.getAvailability(item.inventory?.availabilityInfo)
        // A near-zero price takes precedence over every availability code and always shows the
        // unavailable label on the light grey background.
        if (ProductUtils().checkIfItemPriceIsNearToZero(
                item.price?.priceInfo?.salePrice,
                item.price?.priceInfo?.price,
                item.price?.isOnSale,
                ""
            )
        ) {
            tileHolder.unAvailableText.visibility = View.VISIBLE
            tileHolder.unAvailableText.text =
                AsdaRestApiConfig.context.getString(R.string.product_shelf_item_unavailable)
            tileHolder.unAvailableText.setBackgroundResource(R.drawable.round_light_grey)
            // The colours captured when the holder was created are restored, because the
            // coming-soon branch sets white text.
            tileHolder.unAvailableText.setTextColor(tileHolder.defaultUnavailableTextColors)
            tileHolder.unAvailableText.contentDescription =
                (item.item?.name ?: "") + AsdaRestApiConfig.context.getString(R.string.product_shelf_item_unavailable)
        } else {
            // Availability codes are only checked when the price is not near zero; the unavailable
            // check is evaluated before code 1.
            when {
                availabilityInfoValidator.isUnavailable(item.inventory?.availabilityInfo) -> {

                    visible(tileHolder.unAvailableText)
                    tileHolder.unAvailableText.setTextColor(tileHolder.defaultUnavailableTextColors)
                    // Resets the background because a previous bind may have left the grey or blue
                    // drawable on this recycled view.
                    tileHolder.unAvailableText.background = tileHolder.defaultUnavailableBackground
                    // Code 3 shows the out-of-stock text; code 2 shows the unavailable text with a
                    // grey background; any other code shows the unavailable text on the default
                    // background.
                    when (availability) {
                        3 -> {
                            tileHolder.unAvailableText.text =
                                AsdaRestApiConfig.context.getString(R.string.out_of_stock)
                            tileHolder.unAvailableText.contentDescription = (item.item?.name
                                ?: "") + AsdaRestApiConfig.context.getString(R.string.out_of_stock)
                        }
                        2 -> {
                            tileHolder.unAvailableText.text =
                                AsdaRestApiConfig.context.getString(R.string.product_shelf_item_unavailable)
                            tileHolder.unAvailableText.contentDescription =
                                (item.item?.name ?: "") + AsdaRestApiConfig.context.getString(R.string.product_shelf_item_unavailable)
                            tileHolder.unAvailableText.setBackgroundResource(R.drawable.round_light_grey)
                        }
                        else -> {
                            tileHolder.unAvailableText.text =
                                AsdaRestApiConfig.context.getString(R.string.product_shelf_item_unavailable)
                            tileHolder.unAvailableText.contentDescription =
                                (item.item?.name ?: "") + AsdaRestApiConfig.context.getString(R.string.product_shelf_item_unavailable)
                        }
                    }
                }
                // Code 1 on an item that is not unavailable shows white coming-soon text on a blue
                // drawable; the text is built twice, once for display and once for the content
                // description.
                availability == 1 -> {
                    visible(tileHolder.unAvailableText)
                    tileHolder.unAvailableText.setBackgroundResource(R.drawable.round_blue)
                    tileHolder.unAvailableText.setTextColor(Color.WHITE)
                    tileHolder.unAvailableText.text = ProductUtils().getItemComingSoonText(
                        item.inventory,
                        AsdaRestApiConfig.context
                    )
                    tileHolder.unAvailableText.contentDescription =
                        (item.item?.name
                            ?: "") + ProductUtils().getItemComingSoonText(
                            item.inventory,
                            AsdaRestApiConfig.context
                        )
                }
                else -> {
                    // Every other case hides the label so no stale text remains from a recycled
                    // row.
                    gone(tileHolder.unAvailableText)
                }
            }
        }

        tileHolder.alternativeBtn.text =
            AsdaRestApiConfig.context.getString(R.string.see_alternative)
        // The alternatives button appears only when hasAlternates is exactly true; null counts as
        // false.
        tileHolder.alternativeBtn.visibility =
            if (item.inventory?.availabilityInfo?.hasAlternates != true) View.GONE else View.VISIBLE
        setAlternativesClickListener(tileHolder, item)
    }

    private fun setAlternativesClickListener(tileHolder: ViewHolder, item: IroProductDetailsPlp.Items) {
        // The alternatives screen opens only when the item id, replacement ids, department id and
        // primary shelf are all present. Otherwise the tap does nothing.
        tileHolder.alternativeBtn.setOnClickListener {
            var itemId = item.itemId
            var alternativesIds = item.inventory?.availableReplacements
            var deptId = item.item?.taxonomyInfo?.deptId
            var shelfName = item.item?.taxonomyInfo?.primaryShelf
            if (itemId != null && alternativesIds != null && deptId != null && shelfName != null) {
                AsdaProductsConfig.productManager.launchAlternativesFragment(
                    itemId,
                    alternativesIds.joinToString(","),
                    deptId,
                    shelfName,
                    sourceFragment
                )
            }
        }
    }

    private fun setProductCheckedListener(
        tileHolder: ViewHolder,
        item: IroProductDetailsPlp.Items,
        viewHolder: ViewHolder
    ) {
        tileHolder.productChecked.setOnClickListener {
            // The position is read at click time because rows can move after binding; a negative
            // value means the holder is no longer tied to a row, so the click is ignored.
            if (viewHolder.adapterPosition < 0)
                return@setOnClickListener

            // The new state is the inverse of the list entry's flag at the current position, but
            // the item captured at bind time is the one updated.
            val product = mList[viewHolder.adapterPosition]
            checkCheckBox(
                viewHolder.adapterPosition,
                !product.isChecked,
                item
            )
        }
    }

    private fun setUpPromoView(
        item: IroProductDetailsPlp.Items,
        bundleView: AsdaPromoView
    ) {
        // Starts hidden with no click listener, so only a matching promo below makes the view
        // visible or clickable.
        gone(bundleView)
        bundleView.setOnClickListener(null)
        // Free sample items show the localized free-sample text; other brand powered discount
        // items show the item's bpdDescription.
        if (AsdaProductsConfig.productManager.isFreeSampleOrBrandPoweredDiscountItem(item.item?.samplePromoType)) {
            val promoTypeInfoModel =
                if (AsdaProductsConfig.productManager.isFreeSampleItem(item.item?.samplePromoType)) PromoTypeInfoModel(
                    PromoType.FREE_SAMPLE,
                    null,
                    AsdaRestApiConfig.context.getString(R.string.free_sample)
                ) else PromoTypeInfoModel(
                    PromoType.BPD,
                    null,
                    item.item?.bpdDescription
                )
            visible(bundleView)
            bundleView.setPromoTypeInfo(promoTypeInfoModel)
        } else {
            val promoTypeInfoModels = AsdaProductsConfig.productManager.parseProductPromoInfo(item)
            // Parsed models are used only if every element is a PromoTypeInfoModel; a null result
            // leaves the view hidden.
            if (promoTypeInfoModels != null && promoTypeInfoModels.all { it is PromoTypeInfoModel }) {
                // Every model is applied to the same view in turn, so the last one stays
                // displayed. A link-save listener set by an earlier model stays in place even if
                // later models are not link-save.
                for (model in promoTypeInfoModels) {
                    model as PromoTypeInfoModel
                    model.smallPromoSize = true
                    visible(bundleView)
                    bundleView.setPromoTypeInfo(model)
                    if (model.promoType == PromoType.LINK_SAVE) {
                        bundleView.setOnClickListener {
                            AsdaProductsConfig.productManager.launchLinkSave(
                                AsdaRestApiConfig.context,
                                sourceFragment,
                                null,
                                model.id,
                                model.description
                            )
                        }
                    }
                }
            }
        }
    }

    fun checkCheckBox(
        position: Int,
        value: Boolean,
        item: IroProductDetailsPlp.Items
    ) {
        // Unavailable items are never selected or unselected, and no notification is sent for
        // them.
        if (availabilityInfoValidator.isUnavailable(item.inventory?.availabilityInfo)) return
        if (value) {
            item.isChecked = true
            // Selecting requires a non-null itemId or this throws; unselecting a null id just
            // removes nothing.
            selectedItems[item.itemId!!] = item
        } else {
            item.isChecked = false
            selectedItems.remove(item.itemId)
        }
        // The same map is published after every change, and the whole list is rebound so every
        // checkbox reflects the new state.
        areItemsSelected.value = selectedItems
        notifyDataSetChanged()
    }

    fun applySelectedQuantity(
        itemQuantityController: ItemQuantityController,
        viewHolder: ViewHolder
    ) {
        // Skips the update when the holder has already left the list, because the popup can
        // outlive the row.
        if (viewHolder.adapterPosition < 0) return
        val selectedQuantity = itemQuantityController.getCurrentQuantity()
        // A null quantity from the controller leaves the item's quantity null.
        mList[viewHolder.adapterPosition].quantity = selectedQuantity?.toDouble()
        // Changing the quantity also selects the item, unless it is unavailable.
        checkCheckBox(viewHolder.adapterPosition, true,  mList[viewHolder.adapterPosition])
        // Runs after checkCheckBox has already refreshed the whole list, and rebinds this row
        // again.
        notifyItemChanged(viewHolder.adapterPosition)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Looks up every tile view once per holder, so binds reuse these references instead of
     * searching the layout again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val productTitleTv = itemView.findViewById<AppCompatTextView>(R.id.product_title_tv)
        val productImage = itemView.findViewById<AppCompatImageView>(R.id.product_iv)
        val wtPricePerUomTv = itemView.findViewById<AppCompatTextView>(R.id.wt_price_tv)
        val priceTv = itemView.findViewById<AppCompatTextView>(R.id.price_tv)
        val tvSdrsYrDeposit = itemView.findViewById<AppCompatTextView>(R.id.tvSdrsYrDeposit)
        val ivSdrsYrIcon = itemView.findViewById<AsdaSDRSView>(R.id.ivSdrsYrIcon)
        val productChecked =
            itemView.findViewById<AppCompatCheckBox>(R.id.selectedCheckBox)
        val quantityButton =
            itemView.findViewById<AppCompatButton>(R.id.add_button)
        val qtyInTrolleyTv =
            itemView.findViewById<AppCompatTextView>(R.id.qty_in_trolley_tv)
        val unAvailableText =
            itemView.findViewById<AppCompatTextView>(R.id.unavailable_label_overlay)
        /**
         * Captured when the holder is created, before any bind changes the label, so these are the
         * layout's own colours and background that later binds restore.
         */
        val defaultUnavailableTextColors = unAvailableText.textColors
        val defaultUnavailableBackground = unAvailableText.background
        val alternativeBtn =
            itemView.findViewById<AppCompatButton>(R.id.shop_alternatives)

        val promoView = itemView.findViewById<AsdaPromoView>(R.id.promoView)
    }
}
