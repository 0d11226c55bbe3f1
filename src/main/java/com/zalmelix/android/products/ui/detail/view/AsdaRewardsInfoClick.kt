/*
 * Click handler that opens the generic tempo activity as an overlay showing rewards information,
 * choosing the page id from the product's rewards tier as judged by ProductUtils.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.content.Intent
import android.view.View
import com.zalmelix.android.products.ui.utils.ProductUtils
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import java.lang.ref.WeakReference

class AsdaRewardsInfoClick(
    private val weakRefContext: WeakReference<Context>,
    private val asdaRewards: IroProductDetailsPlp.AsdaRewards?
): (View) -> Unit {
    override fun invoke(p1: View) {
        weakRefContext.get()?.run {
            val context = this@run
            val tempoIntent = Intent(context, GenericTempoActivity::class.java)
            val productUtils = ProductUtils()
                // The superstar check runs first, so a product passing both checks gets the
                // superstar page; star products and products passing neither check both get the
                // same mobile info page.
                if (productUtils.isSuperStarProduct(asdaRewards, context)) {
                    tempoIntent.putExtra("pageId", "asdarewardssuperstarsinfo")
                } else if(productUtils.isStarProduct(asdaRewards, context)) {
                    tempoIntent.putExtra("pageId", "asdarewardsinfomobile")
                } else {
                    tempoIntent.putExtra("pageId", "asdarewardsinfomobile")
                }
                tempoIntent.putExtra("page_type", "overlay")
                startActivity(tempoIntent)
            }
    }
}
