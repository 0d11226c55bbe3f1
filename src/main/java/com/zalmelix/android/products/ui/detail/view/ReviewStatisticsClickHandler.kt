/*
 * Click handler for review statistics. It opens the product reviews screen through the shared
 * product manager, passing the item, the composer's image url, whether all reviews were requested
 * and the statistics, then records a button interaction event.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.view.View
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse

class ReviewStatisticsClickHandler(
    private val context: Context,
    private val item: IroProductDetailsPdp.Items,
    private val composer: PdpUIComposer
) : (ReviewsResponse.Includes.Product.ReviewStatistics?, Boolean, View) -> Unit {
    override fun invoke(
        reviewStatistic: ReviewsResponse.Includes.Product.ReviewStatistics?,
        allReviews: Boolean,
        view: View
    ) {
        with(AsdaProductsConfig) {
            productManager.launchProductReviews(context, item, composer.getImageUrl(), allReviews, reviewStatistic, view)
            // The same engagement label is tracked whatever the allReviews flag is.
            tracker.trackEvent(AsdaAnalyticsEvent("buttonInteraction")
                .putString("engagementReport", "reviews : see all reviews"))
        }
    }
}
