/*
 * Builds a DeliveryPass from the first active promotion in the bootstrap's subscription block, and
 * reads the free-trial flag from the same block.
 */
package com.zalmelix.android.authorization.mapper

import com.zalmelix.android.restapi.service.data.DeliveryPass
import com.zalmelix.android.restapi.service.data.bootstrap.BootstrapResponse

/**
 * Reads the delivery pass state out of the bootstrap's subscription block.
 */
class BootStrapToDeliveryPassMapper {

    /** The user's first active delivery pass, or null when there is none. */
    fun getFirstDeliveryPass(response: BootstrapResponse?): DeliveryPass? {
        // A missing link anywhere from response to subscription, or an empty or missing promotion
        // list, gives null rather than an empty pass.
        val subscription = response?.data?.bootstrap?.subscription ?: return null
        val promotion = subscription.activeDpPromotionsInProfile?.firstOrNull() ?: return null
        return DeliveryPass().apply {
            dpSkuId = promotion.dpPromotionId
            name = promotion.name
            price = promotion.price
            dpStartDate = promotion.startDate
            expirationDateISO = promotion.endDate
            dpMinSpendAmt = promotion.dpMinSpendAmount
            // These flags and the instalment count are stored as text, produced by toString.
            orderQualifiedForDP = promotion.orderQualifiedforDp.toString()
            isMidWeekDP = promotion.isMidWeekDp.toString()
            midWeekDPDays = promotion.midWeekDpDays
            isUnattendedDP = promotion.isUnattendedDp.toString()
            unattendedDPType = promotion.unattendedDPType
            userAutoRenewOption = promotion.userAutoRenewOption.toString()
            totalInstallments = promotion.totalInstallments.toString()
            passType = promotion.passType
            passDuration = promotion.passDuration
            // The free-trial flag comes from the subscription, not the promotion, so it is the
            // same whichever promotion comes first.
            isFreeTrialEligible = subscription.isFreeTrialEligible
        }
    }

    fun isUserDpFreeTrialEligible(response: BootstrapResponse?): Boolean {
        // False when the response or any block on the way to the flag is missing.
        return response?.data?.bootstrap?.subscription?.isFreeTrialEligible ?: false
    }
}
