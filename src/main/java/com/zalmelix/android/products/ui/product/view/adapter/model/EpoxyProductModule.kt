/*
 * Draws one product row in an Epoxy list. Epoxy sets the @EpoxyAttribute fields, and bind copies
 * them into the views that ProductViewHolder finds by id in epoxy_product_module_layout. Rows are
 * recycled, so each optional section is shown in one branch and hidden in the other. Several views
 * are set twice, so the later step wins: the link-save banner's visibility is overridden when its
 * text is empty, and the price is hidden when the bundle group is visible.
 */
package com.zalmelix.android.products.ui.product.view.adapter.model

import android.text.Spanned
import android.view.View
import android.view.View.OnClickListener
import android.widget.Button

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.base.core.view.ProgressBar
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.core.view.ui.setStrikethroughText
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.designlibrary.utils.gone
import com.zalmelix.android.designlibrary.view.asdarewards.AsdaRewardsPromoView
import com.zalmelix.android.designlibrary.view.sdrs.AsdaSDRSView
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView.PromoType
import com.zalmelix.android.products.ui.utils.setFtoTheme

abstract class EpoxyProductModule : EpoxyModelWithHolder<EpoxyProductModule.ProductViewHolder>() {

    @EpoxyAttribute
    var imageUrl: String? = null

    @EpoxyAttribute
    var title: String? = null

    @EpoxyAttribute
    var price: String? = null

    @EpoxyAttribute
    var qty: String? = null

    @EpoxyAttribute
    var qtyNeededForRecipe: Spanned? = null

    /**
     * Holds a View visibility constant, but bind forces the banner to GONE whenever
     * linkSaveBannerText is empty.
     */
    @EpoxyAttribute
    var linkSaveBannerVisibility: Int = View.GONE

    @EpoxyAttribute
    var rewardItem: Boolean = false

    @EpoxyAttribute
    var itemClickListener: OnClickListener? = null

    @EpoxyAttribute
    var recipeClickListener: OnClickListener? = null

    @EpoxyAttribute
    var qtyNeededForRecipeClickListener: OnClickListener? = null

    @EpoxyAttribute
    var qtyChangeListener: OnClickListener? = null

    @EpoxyAttribute
    var linkSaveLabelClickListener: OnClickListener? = null

    @EpoxyAttribute
    var linkSaveBannerText: String = ""

    @EpoxyAttribute
    var linkSaveTitleVisibility: Int = View.GONE

    /**
     * PROMO_OFFER_UNDEFINED makes bind call setPromoText with linkSavePromoDetails alone; any
     * other type goes through populatePromo.
     */
    @EpoxyAttribute
    var linkSavePromoType: PromoType = PromoType.PROMO_OFFER_UNDEFINED

    /**
     * Only PROMO_TYPE_BUNDLE shows promoView; every other value hides it.
     */
    @EpoxyAttribute
    var promos: PromoType = PromoType.PROMO_OFFER_UNDEFINED

    @EpoxyAttribute
    var linkSavePromoDetails: String = ""

    /**
     * Read only when rewardItem is true: "superstar" picks the superstar view, and any other
     * string, including the default, picks the star view.
     */
    @EpoxyAttribute
    var rewardsType: String = "star"

    /**
     * VISIBLE swaps the plain price for the bundle text, struck-through price and bundle price;
     * GONE or INVISIBLE keeps the plain price.
     */
    @EpoxyAttribute
    var bundlePromotionVisibility: Int = View.GONE

    @EpoxyAttribute
    var bundlePromotion: String? = ""

    @EpoxyAttribute
    var bundlePriceCut: String = ""

    @EpoxyAttribute
    var bundlePrice: String = ""

    /**
     * When true, the quantity shows as plain text with the FTO message instead of the tappable
     * quantity button.
     */
    @EpoxyAttribute
    var showAmendCutOff: Boolean = false

    @EpoxyAttribute
    var ftoItem: Boolean = false

    @EpoxyAttribute
    var sdrsIconVisibility: Int = View.GONE

    /**
     * Null hides the refund amount; any non-null value, even an empty string, shows it.
     */
    @EpoxyAttribute
    var sdrsPrice: String? = null

    override fun getDefaultLayout(): Int = R.layout.epoxy_product_module_layout

    /**
     * Sets every view on each call, with no reliance on the state a recycled holder had before.
     */
    override fun bind(holder: ProductViewHolder) {
        holder.productTitleView.setText(title)
        holder.productPriceView.setText(price)

        // A null or empty imageUrl loads the placeholder, so a recycled image view never keeps the
        // image it showed last.
        (imageUrl ?: "").let {
            if (it.isEmpty()) {
                ImageLoader.load(
                    holder.productImageView.context,
                    holder.productImageView, ImageLoaderRequest.Builder().path(R.drawable.product_place_holder).build()
                )
            } else {
                ImageLoader.load(
                    holder.productImageView.context,
                    holder.productImageView,
                    ImageLoaderRequest.Builder().path(it)
                        .placeHolder(R.drawable.product_place_holder).build()
                )
            }
        }

        holder.productQtyView.apply {
            text = qty
            // Builds the accessibility label from qty and title, so both must already be set when
            // bind runs.
            contentDescription =
                context.getString(R.string.qty_btn_ally, qty, title)

            setOnClickListener(qtyChangeListener)
            ItemQuantityController.setAddButtonStyle(this, true)
        }

        holder.container.setOnClickListener(itemClickListener)

        holder.recipeLabelView.apply {
            // Hides the label when the Spanned has only whitespace, not just when it is null or
            // empty.
            if (qtyNeededForRecipe.isNullOrBlank()) {
                gone()
            } else {
                visible()
                text = qtyNeededForRecipe
                setOnClickListener(qtyNeededForRecipeClickListener)
            }
        }

        // Visibility comes first and may be overridden below: VISIBLE with an empty
        // linkSaveBannerText still ends up GONE.
        holder.linkSaveBanner.visibility = linkSaveBannerVisibility
        holder.linkSaveTitle.visibility = linkSaveTitleVisibility
        holder.linkSaveTitle.setOnClickListener(linkSaveLabelClickListener)
        if (linkSavePromoType != PromoType.PROMO_OFFER_UNDEFINED) {
            holder.linkSaveTitle.populatePromo(linkSavePromoType, linkSavePromoDetails)
        } else {
            holder.linkSaveTitle.setPromoText(linkSavePromoDetails)
        }

        // An empty text leaves the old banner text in place, but the banner is hidden, so nothing
        // stale shows.
        if (linkSaveBannerText.length > 0) {
            holder.linkSaveBanner.text = linkSaveBannerText
        } else {
            holder.linkSaveBanner.visibility = View.GONE
        }
        holder.asdaRewardsView.apply {
            if (rewardItem) {
                visible()
                when (rewardsType) {
                    "superstar" -> superStarProductView()
                    else -> starProductView()
                }
            } else {
                gone()
            }
        }
        holder.promoView.apply {
            if (promos == PromoType.PROMO_TYPE_BUNDLE) {
                visible()
                populatePromo(promos, null)
            } else {
                gone()
            }
        }
        holder.groupBundles.apply {
            visibility = bundlePromotionVisibility
        }
        // Only exactly View.VISIBLE takes this branch; the price view is hidden here and shown
        // again in the else branch, so a recycled row never keeps it hidden.
        if (bundlePromotionVisibility == View.VISIBLE) {
            holder.productPriceView.apply {
                gone()
            }
            holder.bundlePromotion.text = bundlePromotion
            // Strikes the whole string from 0 to its length, e.g. "£3.00" gets the span over 0..5.
            holder.bundlePriceStrike.setStrikethroughText(bundlePriceCut, 0, bundlePriceCut.length)
            holder.bundlePrice.text = bundlePrice
        } else {
            holder.productPriceView.visible()
        }

        // The button and the text view are toggled together, so only one form of the quantity
        // shows at a time.
        if (showAmendCutOff) {
            holder.textFtoMessage.visible()
            holder.quantityText.visible()
            holder.productQtyView.gone()
            holder.quantityText.text = qty
        } else {
            holder.textFtoMessage.gone()
            holder.quantityText.gone()
            holder.productQtyView.visible()
        }

        // Applied after the visibility choice above, so the theme is set even when the button is
        // hidden.
        holder.productQtyView.setFtoTheme(ftoItem)

        holder.sdrsView.visibility = sdrsIconVisibility

        // The assignment makes the lambda return Unit, so let is never null here and the elvis
        // branch runs only when sdrsPrice is null.
        sdrsPrice?.let {
            holder.sdrsRefundAmount.visible()
            holder.sdrsRefundAmount.text = it
        } ?: holder.sdrsRefundAmount.gone()
    }

    /**
     * Declares the row's views by id for bind to use, one typed property per view in
     * epoxy_product_module_layout.
     */
    class ProductViewHolder : KotlinEpoxyHolder() {
        val container by bind<View>(R.id.product_row_item_layout)
        val productImageView by bind<AppCompatImageView>(R.id.product_image)
        val productTitleView by bind<AppCompatTextView>(R.id.product_title)
        val productPriceView by bind<AppCompatTextView>(R.id.product_price)
        val productQtyView by bind<Button>(R.id.product_qty)
        val progressIndicator by bind<ProgressBar>(R.id.progress_indicator)
        val recipeLabelView by bind<AppCompatTextView>(R.id.qty_needed_for_recipe)
        val linkSaveBanner by bind<AppCompatTextView>(R.id.link_save_banner)
        val linkSaveTitle by bind<AsdaPromoBannerView>(R.id.link_save_title)
        val asdaRewardsView by bind<AsdaRewardsPromoView>(R.id.plpAsdaRewards)
        val sdrsView by bind<AsdaSDRSView>(R.id.sdrsView)
        val sdrsRefundAmount by bind<AppCompatTextView>(R.id.sdrs_price)
        val bundlePromotion by bind<AppCompatTextView>(R.id.bundlePromotion)
        val bundlePriceStrike by bind<AppCompatTextView>(R.id.bundlePriceStrike)
        val bundlePrice by bind<AppCompatTextView>(R.id.bundlePrice)
        val promoView by bind<AsdaPromoBannerView>(R.id.productPromotion)
        val groupBundles by bind<Group>(R.id.groupBundles)
        val textFtoMessage by bind<AppCompatTextView>(R.id.textFtoMessage)
        val quantityText by bind<AppCompatTextView>(R.id.quantityText)
    }
}
