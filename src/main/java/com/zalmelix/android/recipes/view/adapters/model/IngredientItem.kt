/*
 * Epoxy model for one ingredient row: Epoxy fills the attributes, then bind writes them onto the
 * holder's text, image, swap, quantity and label views before choosing how to show promotions. The
 * promo part is an ordered chain with early returns. An on-sale flag wins outright, a price-drop
 * type uses the second banner, and an offer code of 13 with an id and detail uses the main banner.
 * The remaining cases, including a price drop that passes its three checks, derive the main banner
 * from the type and code. Each bind hides the second banner first, so recycled rows start from a
 * known state there.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.designlibrary.constants.PromoOfferType
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipeUtils

@EpoxyModelClass
abstract class IngredientItem : EpoxyModelWithHolder<IngredientViewHolder>() {

    @EpoxyAttribute
    var itemClickListener: View.OnClickListener? = null

    @EpoxyAttribute
    var labelText: String? = null

    @EpoxyAttribute
    var labelBackground: Drawable? = null

    @EpoxyAttribute
    var labelTextColor: Int? = null

    @EpoxyAttribute
    var labelVisibility: Int? = null

    @EpoxyAttribute
    var qtyVisibility: Int? = null

    @EpoxyAttribute
    var swapVisibility: Int? = null

    @EpoxyAttribute
    var swapClickListener: View.OnClickListener? = null

    @EpoxyAttribute
    var qty: String? = null

    @EpoxyAttribute
    var qtyChangeListener: View.OnClickListener? = null

    @EpoxyAttribute
    var title: String? = null

    @EpoxyAttribute
    var imageUrl: String? = null

    @EpoxyAttribute
    var ingredientPrice: String? = null

    @EpoxyAttribute
    var sale_price: String? = null

    @EpoxyAttribute
    var ingredientDiscount: String? = null

    @EpoxyAttribute
    var on_sale:Boolean? = null

    @EpoxyAttribute
    var promoType: String? = null

    @EpoxyAttribute
    var promoIconResourceId: Int? = null

    @EpoxyAttribute
    var promoId: String? = null

    @EpoxyAttribute
    var useSwapHint: Boolean? = null

    @EpoxyAttribute
    var promoDetail: String? = null

    @EpoxyAttribute
    var promoOfferTypeCode: String? = null

    @EpoxyAttribute
    var onPromoClickListener: View.OnClickListener? = null

    @EpoxyAttribute
    var promoDetailFull: String? = null

    @EpoxyAttribute
    var weight: String? = null

    @EpoxyAttribute
    var requiredForRecipe: String? = null

    override fun getDefaultLayout(): Int = R.layout.ingredient_list_row_item

    override fun bind(holder: IngredientViewHolder) {
        holder.ingredientTitleView.text = title
        holder.forRecipeView.text = requiredForRecipe
        holder.priceView.text = ingredientPrice
        holder.discountView.text = ingredientDiscount
        // The was-price line shows only with a was-price (a sale or price drop below gives it one).
        holder.discountView.visibility = if (ingredientDiscount.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The strike-through flag is set on every bind, so any text the promo branches below put
        // in this view is drawn crossed out.
        holder.discountView.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        holder.wtView.text = weight

        // No image is loaded when the url is missing altogether
        val imageUrl = this.imageUrl
        if (imageUrl != null) {
            // An empty url loads the no-photo drawable directly instead of requesting an empty
            // path.
            if (imageUrl.isEmpty()) {
                ImageLoader.load(
                    holder.ingredientImageView.context,
                    holder.ingredientImageView,
                    ImageLoaderRequest.Builder().path(R.drawable.icn_nophoto).build()
                )
            } else {
                ImageLoader.load(
                    holder.ingredientImageView.context,
                    holder.ingredientImageView,
                    ImageLoaderRequest.Builder().path(imageUrl).placeHolder(R.drawable.icn_nophoto).build()
                )
            }
        }

        // Only an explicit true picks the indicator icon; null and false both use the plain swap
        // icon.
        if(useSwapHint == true){
            holder.swapButton.setImageDrawable(ContextCompat.getDrawable(holder.swapButton.context, R.drawable.ic_swap_with_indicator))
        }else{
            holder.swapButton.setImageDrawable(ContextCompat.getDrawable(holder.swapButton.context, R.drawable.ic_swap))
        }
        // A null visibility hides the swap button, while a null quantity visibility further down
        // leaves the quantity container shown.
        holder.swapButton.setVisibility(swapVisibility ?: View.GONE)
        holder.swapButton.setOnClickListener(swapClickListener)

        holder.addQty.setText(qty)

        //To check for Add or Select Button
        if(qty == "Add" || qty == "Select"){
            // Only exact, case-sensitive matches on Add or Select get the style call with false;
            // any other text, such as a number, gets true.
            ItemQuantityController.setAddButtonStyle(holder.addQty,false)

        }else{
            ItemQuantityController.setAddButtonStyle(holder.addQty,true)
        }

        holder.addQty.setOnClickListener(qtyChangeListener)

        holder.forRecipeView.setText(requiredForRecipe)

        holder.label.setVisibility(labelVisibility ?: View.GONE)
        holder.label.setText(labelText)
        holder.label.background = labelBackground
        // A null color leaves the label's current text color unchanged.
        labelTextColor?.let {
            holder.label.setTextColor(it)
        }

        holder.qtyContainer.setVisibility(qtyVisibility ?: View.VISIBLE)

        holder.container.setOnClickListener(itemClickListener)

        // Hidden first so that only the price-drop branch can reveal the second banner.
        holder.promoBannerView2.setVisibility(View.GONE)

        // Copied into a local so the price-drop branch can clear it without changing the
        // attribute.
        var bannerPromoType = this.promoType

        // On sale overrides every promo: the regular price moves to the struck-through view, the
        // sale price becomes the main price, and the banner is made non-clickable. Returning here
        // skips the listener set at the end.
        if(on_sale == true){
            holder.promoBannerView.setVisibility(View.VISIBLE)
            holder.promoBannerView.populatePromo(AsdaPromoBannerView.PromoType.PROMO_TYPE_SALE,"")
            holder.promoBannerView.setOnClickListener(null)
            holder.promoBannerView.setClickableView(false)
            holder.discountView.text = ingredientPrice
            holder.discountView.visibility = View.VISIBLE
            holder.priceView.text = sale_price
            return
        }else if(bannerPromoType.equals("price drop",ignoreCase = true)) {
            holder.promoBannerView.setVisibility(View.GONE)
            holder.promoBannerView2.setVisibility(View.VISIBLE)
            holder.promoBannerView2.populatePromo(AsdaPromoBannerView.PromoType.PROMO_TYPE_PRICE_DROP,"")
            // The span adds a strike-through over the whole price text on top of the paint flag
            // set above.
            val spannable = SpannableString(ingredientPrice)
            spannable.setSpan(StrikethroughSpan(),0,spannable.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            holder.discountView.text = spannable
            holder.discountView.visibility = View.VISIBLE
            holder.priceView.text = sale_price
           // Without a known offer type, promo id and detail, only the price drop banner is shown
           // and the main banner stays hidden.
           if(PromoOfferType[promoOfferTypeCode?.toIntOrNull().orZero()] == null){
                return
            }
            if(promoId.isNullOrEmpty()){
                return
            }
            if(promoDetail.isNullOrEmpty()){
                return
            }
            // The price drop is shown on the second banner; the main banner is resolved from the offer code only
            bannerPromoType = null

        }else{
                // Only the exact string 13 qualifies, and a null code never equals it; with an id
                // and detail present, the main banner shows promoDetail as text, is clickable, and
                // the chain ends.
                if (!promoId.isNullOrEmpty() && !promoDetail.isNullOrEmpty() && promoOfferTypeCode.equals("13")) {
                    var promoBannerType = RecipeUtils.getBannerViewType("13", promoOfferTypeCode)
                    holder.promoBannerView.setVisibility(View.VISIBLE)
                    holder.promoBannerView.populatePromo(promoBannerType, promoDetail!!)
                    holder.promoBannerView.setOnClickListener(onPromoClickListener)
                    holder.promoBannerView.setClickableView(!promoId.isNullOrEmpty())
                    return
                }
            }

            // Reached by the non-13 else path and by a price drop that passed all three checks;
            // clickability depends only on whether a promo id exists.
            holder.promoBannerView.setClickableView(!promoId.isNullOrEmpty())

            var value = RecipeUtils.getBannerViewType(bannerPromoType, promoOfferTypeCode)

            if (value != AsdaPromoBannerView.PromoType.PROMO_OFFER_UNDEFINED) {
                var promoOfferType = PromoOfferType[promoOfferTypeCode?.toIntOrNull().orZero()]

                // True when the offer code is known and at least one of promo id or detail is
                // non-empty; for example, a known code with an id and no detail gives true.
                var isPromoOfferByPromoId = ((promoOfferType != null) && !(promoId.isNullOrEmpty() && promoDetail.isNullOrEmpty()))

                // Any resolved type is shown unless the offer is identified by promo id and the
                // type is rollback, new or bundle. In that case this branch leaves the banner's
                // visibility untouched.
                if ((!isPromoOfferByPromoId) || (value != AsdaPromoBannerView.PromoType.PROMO_TYPE_ROLLBACK && value != AsdaPromoBannerView.PromoType.PROMO_TYPE_NEW && value != AsdaPromoBannerView.PromoType.PROMO_TYPE_BUNDLE)){
                    holder.promoBannerView.setVisibility(View.VISIBLE)
                    holder.promoBannerView.populatePromo(value, "")
                }

            } else {
                // With no resolved type, fall back to the short detail text, then to the full
                // detail, and otherwise use INVISIBLE, which unlike GONE keeps the banner's space
                // in the layout.
                if (!promoDetail.isNullOrBlank()) {
                    holder.promoBannerView.setVisibility(View.VISIBLE)
                    holder.promoBannerView.setPromoText(promoDetail!!)
                } else if(!promoDetailFull.isNullOrBlank()){
                    holder.promoBannerView.setVisibility(View.VISIBLE)
                    holder.promoBannerView.setPromoText(promoDetailFull!!)
                }else {
                    holder.promoBannerView.setVisibility(View.INVISIBLE)
                }
            }
            // Reached only when no branch returned above; the on-sale path sets a null listener
            // instead, and the early price-drop returns set none.
            holder.promoBannerView.setOnClickListener(onPromoClickListener)

    }
}
