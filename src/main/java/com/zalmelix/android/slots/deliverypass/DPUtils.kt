/*
 * Stateless helpers for delivery-pass checkout: one decides whether 3-D Secure 2.x applies to a
 * card type, the other whether a selected pass id qualifies for a free trial.
 */
package com.zalmelix.android.slots.deliverypass

import android.content.Context

import com.zalmelix.android.base.core.Base
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.deliverypass.model.DeliveryPassItemModel

object DPUtils {

    const val AMEX = "AMEX"

    fun isThreeDs2XEnabled(context: Context, cardType: String?): Boolean {
        val is3ds2IsEnabled = SharedPreferencesUtil.getThreeDSV2EnabledFlag(context, Base.isDevBuild())

        if (!is3ds2IsEnabled) return false

        // Once the stored flag is on, AMEX also needs its own feature toggle; any other card type,
        // null included, gets true.
        return when {
            AMEX == cardType -> AsdaSlotsConfig.featureSettingsManager.isThreedsEnabledAmex(context)
            else -> true
        }
    }

    fun isDeliveryPassEligibleForFreeTrial(dpId: String?, dpModel: DeliveryPassItemModel?): Boolean {
        var isEligibleForFreeTrial = false

        if (dpId != null && dpModel != null) {
            // An id matching neither monthlyId nor oneTimeId stays false.
            when (dpId) {
                dpModel.monthlyId -> {
                    isEligibleForFreeTrial = dpModel.isMonthlyFreeTrial
                }

                dpModel.oneTimeId -> {
                    isEligibleForFreeTrial = dpModel.isOneTimeFreeTrial
                }
            }
        }
        return isEligibleForFreeTrial
    }
}
