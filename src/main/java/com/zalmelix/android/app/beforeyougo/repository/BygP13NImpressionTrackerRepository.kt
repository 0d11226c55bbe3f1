/*
 * Sends one personalization impression event for each page-view info entry that has products or
 * recipes, but only when the model is flagged as having personalized products. execute reports
 * whether any entry qualified, and any exception thrown during the loop yields false.
 */
package com.zalmelix.android.app.beforeyougo.repository

import androidx.annotation.VisibleForTesting
import com.zalmelix.android.analytics.events.P13NImpressionEvent
import com.zalmelix.android.analytics.info.BYGPageViewInfo
import com.zalmelix.android.app.beforeyougo.model.BygP13NInfoModel

class BygP13NImpressionTrackerRepository : BaseRepository() {

    fun execute(p13NInfoModel: BygP13NInfoModel): Boolean {
        return try {
            var tracked = false
            // A null list skips the loop, so the result stays false.
            p13NInfoModel.bygPageViewInfos?.forEach { info ->
                if (isValid(p13NInfoModel) && isValidEvent(info)) {
                    tracker?.trackEvent(
                        P13NImpressionEvent(
                            info,
                            "Checkout : Before You Go",
                            "Checkout",
                            null,
                            null,
                            null,
                            "Checkout"
                        )
                    )
                    // This is set whether or not a tracker was available to receive the event.
                    tracked = true
                }
            }
            tracked
        } catch (e: Exception) {
            false
        }
    }

    @VisibleForTesting
    fun isValid(p13NInfoModel: BygP13NInfoModel): Boolean {
        // Both the flag and a non-null list are required; the model fails this check if either is
        // missing.
        return p13NInfoModel.hasP13nProducts && p13NInfoModel.bygPageViewInfos != null
    }

    @VisibleForTesting
    fun isValidEvent(bygPageViewInfo: BYGPageViewInfo): Boolean =
        !bygPageViewInfo.p13nProducts.isNullOrEmpty() || !bygPageViewInfo.p13nRecipes.isNullOrEmpty()
}
