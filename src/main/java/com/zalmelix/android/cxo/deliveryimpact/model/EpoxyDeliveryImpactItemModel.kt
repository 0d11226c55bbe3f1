/*
 * Renders one product row of a delivery-impact list as an Epoxy model. Callers set the public
 * properties, and bind copies each one onto views that ItemViewHolder looked up once in bindView.
 * Epoxy inflates the default layout, calls bindView on a new holder, and only then calls bind, so
 * the views exist before any property is applied. Most visibility properties start as GONE, so a
 * row shows only the badges a caller turns on.
 */
package com.zalmelix.android.cxo.deliveryimpact.model

import android.text.Spanned
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.cxo.R
import com.zalmelix.android.designlibrary.view.sdrs.AsdaSDRSView
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest

/**
 * The properties are plain mutable fields read only inside bind, so changes after binding show up
 * only when the row is bound again.
 */
abstract class EpoxyDeliveryImpactItemModel :
    EpoxyModelWithHolder<EpoxyDeliveryImpactItemModel.ItemViewHolder>() {

    var title: String? = null
    var imageUrl: String? = null

    var productInfoText: String? = null
    /**
     * Each visibility field holds one of View's visibility constants and is passed unchanged to
     * setVisibility.
     */
    var restrictedItemLayoutVisibility = View.GONE
    var seeAlternativeVisibility = View.GONE
    var seeAlternativeOnClickListener: View.OnClickListener? = null
    /**
     * A non-null value both shows the out-of-stock view and supplies its text. An empty string
     * still makes the view visible, just blank.
     */
    var unavailableOutOfStockText: String? = null
    var priceDecreaseTextVisibility = View.GONE
    var offerTextChangedVisibility = View.GONE
    var priceIncreaseTextVisibility = View.GONE
    var productTitleViewVisibility = View.GONE
    var productNameAndAmountVisibility = View.GONE
    var productNameAndAmountText: Spanned? = null
    var priceInfoVisibility = View.GONE
    /**
     * Defaults to an empty string rather than null, and it is written to the view even while
     * priceInfoVisibility keeps that view hidden.
     */
    var priceInfoText = ""
    /**
     * One value drives both the refund icon and its amount text, so the two are always shown or
     * hidden together.
     */
    var sdrsVisibility = View.GONE
    var sdrsPriceInfo: String? = null

    override fun getDefaultLayout(): Int {
        return R.layout.delivery_impact_item_layout
    }

    /**
     * Holders are recycled across rows, so each view state is assigned on every bind rather than
     * only when it differs from the default.
     */
    override fun bind(holder: ItemViewHolder) {

        // The title text is always set, but it stays hidden unless productTitleViewVisibility is
        // later set to VISIBLE.
        holder.productTitleView.text = title

        // An empty URL shows the placeholder only; a null URL leaves the image untouched
        imageUrl?.let {
            // An empty URL loads the placeholder drawable itself as the image. Any other URL shows
            // that drawable only while the real image loads.
            if (it.isEmpty())
                ImageLoader.load(
                    holder.productImageView.context,
                    holder.productImageView,
                    ImageLoaderRequest.Builder().path(R.drawable.product_place_holder).build()
                )
            else
                ImageLoader.load(
                    holder.productImageView.context,
                    holder.productImageView,
                    ImageLoaderRequest.Builder().path(it).placeHolder(R.drawable.product_place_holder)
                        .build()
                )
        }

        holder.restrictedItemText.visibility = restrictedItemLayoutVisibility
        holder.seeAlternativeView.visibility = seeAlternativeVisibility
        // Passing a null listener replaces whatever listener a previous row left on this view.
        holder.seeAlternativeView.setOnClickListener(seeAlternativeOnClickListener)

        // For example, the text "Out of stock" shows that label, while null hides the view without
        // clearing its old text.
        if (unavailableOutOfStockText != null) {
            holder.outOfStockText.visibility = View.VISIBLE
            holder.outOfStockText.text = unavailableOutOfStockText
        } else {
            holder.outOfStockText.visibility = View.GONE
        }

        holder.priceDecreaseText.visibility = priceDecreaseTextVisibility
        holder.offerChangedText.visibility = offerTextChangedVisibility
        holder.priceIncreaseText.visibility = priceIncreaseTextVisibility
        holder.productTitleView.visibility = productTitleViewVisibility
        holder.productNameAndAmount.text = productNameAndAmountText
        holder.productInfo.text = productInfoText
        holder.priceInfo.visibility = priceInfoVisibility
        holder.priceInfo.text = priceInfoText
        holder.productNameAndAmount.visibility = productNameAndAmountVisibility
        holder.sdrsView.visibility = sdrsVisibility
        holder.sdrsText.visibility = sdrsVisibility
        // Assigned even when null so a reused view does not keep a previous row's refund amount
        holder.sdrsText.text = sdrsPriceInfo
    }

    /**
     * Every field is lateinit, so reading one before bindView has assigned it throws.
     */
    class ItemViewHolder : EpoxyHolder() {

        lateinit var container: View
        lateinit var productImageView: AppCompatImageView
        lateinit var productTitleView: AppCompatTextView
        lateinit var productNameAndAmount: AppCompatTextView
        lateinit var restrictedItemText: AppCompatTextView
        lateinit var seeAlternativeView: AppCompatImageView
        lateinit var outOfStockText: AppCompatTextView
        lateinit var productInfo: AppCompatTextView
        lateinit var priceDecreaseText: AppCompatTextView
        lateinit var offerChangedText: AppCompatTextView
        lateinit var priceIncreaseText: AppCompatTextView
        lateinit var priceInfo: AppCompatTextView
        lateinit var sdrsView: AsdaSDRSView
        lateinit var delistedItemsAmount: AppCompatTextView
        lateinit var sdrsText: AppCompatTextView

        override fun bindView(itemView: View) {
            // Every later lookup searches only inside this container, not the whole item view.
            container = itemView.findViewById<ConstraintLayout>(R.id.product_shelf_item_layout)
            productImageView = container.findViewById(R.id.item_image)
            productTitleView = container.findViewById(R.id.item_title)
            productNameAndAmount = container.findViewById(R.id.item_name_and_amount)
            restrictedItemText = container.findViewById(R.id.restricted_text)
            seeAlternativeView = container.findViewById(R.id.see_alternative_image)
            outOfStockText = container.findViewById(R.id.out_of_stock_text)
            productInfo = container.findViewById(R.id.product_info)
            priceDecreaseText = container.findViewById(R.id.price_decrease_text)
            offerChangedText = container.findViewById(R.id.offer_changed_text)
            priceIncreaseText = container.findViewById(R.id.price_increase_text)
            priceInfo = container.findViewById(R.id.item_price)
            sdrsView = container.findViewById(R.id.sdrsIcon)
            sdrsText = container.findViewById(R.id.sdrs_refund_amount)
        }
    }
}
