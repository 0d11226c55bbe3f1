/*
 * Click handler that opens the clothing size guide as an overlay for the item's size guide page,
 * then reports an overlay analytics event titled from the localized size guide string.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.content.Intent
import android.view.View
import com.zalmelix.android.analytics.events.OverlayEvent
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.utils.PDPUtils
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import java.lang.ref.WeakReference

class SizeGuideClickHandler(
    val weakRefContext: WeakReference<Context>,
    val item: IroProductDetailsPdp.Items
) : (View) -> Unit {
    override fun invoke(p1: View) {
        // If the context has already been collected, neither the activity nor the analytics event
        // fires.
        weakRefContext.get()?.run {
            val context = this@run
            val item = item
            val clothingIntent = Intent(context, ClothingSizeGuideActivity::class.java)
            clothingIntent.putExtra("page_type", "overlay")
            // A missing clothingEssentials puts a null pageId extra, and the activity is still
            // started.
            clothingIntent.putExtra("pageId", item.item?.clothingEssentials?.sizeGuideDep)
            context.startActivity(clothingIntent)
            var clothingGuideTitle = PDPUtils().buildClothingGuideTitleForAnalytics(context.getString(R.string.size_guide))
            with(AsdaProductsConfig.tracker)
            {
                this.trackEvent(OverlayEvent(clothingGuideTitle, null, clothingGuideTitle, "", null, ""))
            }
        }
    }
}
