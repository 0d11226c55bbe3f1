/*
 * Renders a header for a link-save promotion: a formatted promotion title and a status row showing
 * either offer complete or how many items are still missing. init stores the zone, provider and
 * extra data, then fills both parts. Later onUpdate calls refresh only the status row. init must
 * run before any onUpdate, because the lateinit fields it sets are read there.
 */
package com.zalmelix.android.taxonomy.features.linksave.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.annotation.DrawableRes

import com.zalmelix.android.base.core.model.linksave.LinkSaveHeaderEventModel
import com.zalmelix.android.base.core.model.linksave.LinkSaveHeaderInputModel
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.linksave.formatter.LinkSaveHeaderFormatter
import kotlinx.android.synthetic.main.item_linksave_header.view.*

class LinkSaveHeaderLayout : FrameLayout, OnUpdateListener<LinkSaveHeaderEventModel> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private lateinit var viewProvider: IViewProvider
    private lateinit var zone: Zone
    private lateinit var additionalInfo: Map<String, Any?>

    private var promoId: String? = null
    private var productId: String? = null

    init {
        initView()
    }

    companion object {
        const val ELEVEN = "11"
        const val TWELVE = "12"
    }

    private fun initView() {
        inflate(context, R.layout.item_linksave_header, this)
    }

    // The cartUpdate flag decides whether a stored count of zero is shown as complete. A width
    // entry that is not an Int is ignored.
    fun init(zone: Zone, viewProvider: IViewProvider, additionalInfo: Map<String, Any?>) {
        this.zone = zone
        this.viewProvider = viewProvider
        this.additionalInfo = additionalInfo
        updateHeader()
        updateMissingCount(
            LinkSaveHeaderEventModel(
                isCartUpdated = (additionalInfo["cartUpdate"] as? Boolean) ?: false
            )
        )
        (additionalInfo["width"] as? Int)?.let { width_ ->
            product_missing_container.layoutParams.width = width_
        }
        tag = "tag_link_save_header"
    }

    private fun updateHeader() {
        val formattedString = LinkSaveHeaderFormatter(context).format(
            LinkSaveHeaderInputModel(
                name = zone.configs?.promoDisplayName, startDate = zone.configs?.promoStartDate, promoOfferTypeCode = zone.configs?.promoOfferTypeCode
            )
        )
        // The title row is hidden first, so a null result from the formatter leaves it hidden.
        multisave_container.gone()
        formattedString?.let {
            multisave_header_text.text = formattedString
            multisave_container.visible()
        }
    }

    // A non-String value under either key leaves the stored id unchanged.
    private fun updateMissingCount(missingCount: LinkSaveHeaderEventModel) {
        // A missing key clears the previously stored id
        additionalInfo["link_save_id"].let {
            if (it is String?) promoId = it
        }
        additionalInfo["product_id"].let {
            if (it is String?) productId = it
        }
        // The event's productId is used when it is non-empty; otherwise the id from additionalInfo
        // is used.
        val targetProductId = if (missingCount.productId.isNullOrEmpty()) {
            productId
        } else {
            missingCount.productId
        }
        val missingCountFromStore = AsdaTaxonomyConfig.productManager.getPromoMissingCount(promoId, targetProductId)
        // A store count of zero counts only after a cart update. For example, store 0 with
        // isCartUpdated false gives -1 and hides the row, while store 0 with isCartUpdated true
        // gives 0 and shows the complete state.
        val missingCountResult =
            if (missingCountFromStore > 0 || missingCount.isCartUpdated) missingCountFromStore else -1

        product_missing_container.gone()
        // The row was just hidden, so returning here leaves it hidden when there is no promo id
        // and no positive count.
        if (promoId.isNullOrEmpty() && missingCountResult <= 0) return
        if (missingCountResult >= 0) {
            val bgm: Int
            @DrawableRes val imageRes: Int
            val text: String
            if (missingCountResult == 0) {
                bgm = 0x4078BE20
                imageRes = R.drawable.icn_checkmark_multisave
                text = context.getString(R.string.offer_complete)
            } else {
                bgm = 0x40FFB533
                imageRes = R.drawable.icn_alert_multisave
                text = getMessage(promoId)
            }
            product_missing_container.visible()
            product_missing_container.setBackgroundColor(bgm)
            product_missing_image.setImageResource(imageRes)
            product_missing_text.text = text
        }
    }

    // Builds the missing-items text from the cart items whose first catalog promotion has this
    // promoId. A null promoMissingCount also passes the != 0 filter.
    private fun getMessage(promoId: String?): String {
        val promoItems = AsdaProductsConfig.cxoCartManager.cartItems?.filter {
            it.catalogInfo?.catalogPromotion?.firstOrNull()?.linksave?.promoId == promoId
        }
        var itemCount = promoItems?.filter {
            it.itemPromoDetails?.promoMissingCount != 0
        }
        val promoOfferTypeCode = promoItems?.firstOrNull()?.catalogInfo?.catalogPromotion?.firstOrNull()?.linksave?.promoOfferType
        // For offer type ELEVEN or TWELVE, the value is 1 if any matching item still has items
        // missing, else 0. For other types, it is the first such item's missing count, or zero.
        // For example, type "05" with the first item missing 2 gives promo_missing_count with 2.
        val promoGroupType = if (((promoOfferTypeCode == ELEVEN) || (promoOfferTypeCode == TWELVE)))
            (if (!itemCount.isNullOrEmpty()) 1 else 0) else itemCount?.firstOrNull()?.itemPromoDetails?.promoMissingCount.orZero()
        if (((promoOfferTypeCode == ELEVEN) || (promoOfferTypeCode == TWELVE)) && promoGroupType == 1) {
            return context.getString(R.string.promo_missing_some_items)
        } else {
            return context.getString(R.string.promo_missing_count, promoGroupType)
        }
    }

    // Only the status row is refreshed; the title text stays as set in init.
    override fun onUpdate(items: LinkSaveHeaderEventModel, type: UpdateType) {
        updateMissingCount(items)
    }
}
