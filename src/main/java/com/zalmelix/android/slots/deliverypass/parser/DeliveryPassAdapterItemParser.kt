/*
 * Turns the delivery pass promotions in a DeliveryPassList into list items, pairing a one-time
 * variant and a monthly instalment variant of the same pass into one DeliveryPassItemModel. parse
 * walks the promotions in order and works out each one's instalment count and total months. It
 * then uses findSimilar to look for an item already built with the same duration, minimum spend,
 * mid-week flag, mid-week days and plus flag. A new item is created when none matches; otherwise
 * updateExistingModelData fills the empty slot of the match. A promotion that throws while being
 * parsed is logged and skipped, so one bad entry does not drop the whole list.
 */
package com.zalmelix.android.slots.deliverypass.parser

import android.util.Log
import com.zalmelix.android.base.core.utils.ISO8601Duration
import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.DeliveryPass
import com.zalmelix.android.restapi.service.data.DeliveryPassList
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.deliverypass.model.DeliveryPassItemModel

class DeliveryPassAdapterItemParser : IParser<DeliveryPassList?, Array<DeliveryPassItemModel>?> {

    companion object {
        const val TAG: String = "DPAdapterItemFormatter"
    }


    /**
     * Returns null when the list or its promotions are null, and an empty array when there are no
     * promotions. The user's free-trial eligibility is read up front and combined with each pass's
     * own eligibility.
     */
    override fun parse(input: DeliveryPassList?): Array<DeliveryPassItemModel>? {
        if (input?.deliveryPassPromotions == null)
            return null

        val dps = ArrayList<DeliveryPassItemModel>()
        val showFreeTrial: Boolean = authentication.isDPFreeTrialEligible()
        for (dp in input.deliveryPassPromotions!!) {
            try {
                // A non-numeric totalInstallments makes toInt throw here, and the catch below
                // skips just this promotion.
                val installment: Int = getInstallments(dp)
                // Example: a P1M pass with 12 instalments gives 12 months, and a P12M pass with no
                // instalments also gives 12. Both land in the same item if the other matched
                // fields agree.
                val durationMonths: Int = getDurationInMonths(dp, installment)
                val similar = findSimilar(dps, durationMonths, dp)
                if (similar == null)
                    createDeliveryPassItemModel(dps, dp, durationMonths, showFreeTrial)
                else
                    updateExistingModelData(dps, dp, durationMonths, installment, showFreeTrial, similar)
            } catch (e: Exception) {
                Log.w(TAG, "Error parsing DP", e)
            }
        }
        return dps.toTypedArray()
    }

    /**
     * Fills the monthly slot for an instalment pass or the one-time slot for a non-instalment
     * pass, but only when that slot of the matched item is still empty. If the slot is already
     * taken, the promotion becomes a separate new item. Because findSimilar always returns the
     * first match, a later promotion of an already-filled kind keeps creating new items rather
     * than filling one of them.
     */
    private fun updateExistingModelData(dps: ArrayList<DeliveryPassItemModel>, dp: DeliveryPass, month: Int, installment: Int, userFreeTrialEligible: Boolean, deliveryPassItemModel: DeliveryPassItemModel) {
        if (installment > 0 && deliveryPassItemModel.monthlyId.isNullOrEmpty()) {
            deliveryPassItemModel.monthlyPrice = dp.price
            deliveryPassItemModel.monthlyId = dp.dpSkuId
            deliveryPassItemModel.isMonthlyFreeTrial = dp.isFreeTrialEligible && userFreeTrialEligible
            deliveryPassItemModel.monthlyFreeTrialPeriod = dp.freeTrialPeriod
            deliveryPassItemModel.isInstallmentType = true
            return
        }
        if (installment <= 0 && deliveryPassItemModel.oneTimeId.isNullOrEmpty()) {
            deliveryPassItemModel.oneTimePrice = dp.price
            deliveryPassItemModel.oneTimeId = dp.dpSkuId
            deliveryPassItemModel.oneTimeFreeTrialPeriod = dp.freeTrialPeriod
            deliveryPassItemModel.isOneTimeFreeTrial = dp.isFreeTrialEligible && userFreeTrialEligible
            deliveryPassItemModel.isInstallmentType = false
            return
        }
        createDeliveryPassItemModel(dps, dp, month, authentication.isDPFreeTrialEligible())
    }

    /**
     * Total months covered is the month part of the ISO 8601 pass duration times the instalment
     * count, with zero instalments treated as one.
     */
    private fun getDurationInMonths(dp: DeliveryPass?, installment: Int): Int {
        val durationInMonths = ISO8601Duration(dp?.passDuration)
        return (durationInMonths.months * (if (installment == 0) 1 else installment)).toInt()
    }

    /**
     * A null or empty totalInstallments means a one-off pass and returns 0.
     */
    private fun getInstallments(dp: DeliveryPass?): Int {
        val installment: String? = dp?.totalInstallments
        if (installment.isNullOrEmpty())
            return 0
        return installment.toInt()
    }

    /**
     * String fields are compared ignoring case, and two nulls count as equal. The duration and the
     * plus flag must be exactly equal.
     */
    fun findSimilar(dps: ArrayList<DeliveryPassItemModel>, durationMonths: Int, dp: DeliveryPass): DeliveryPassItemModel? {

        return if(dps.isEmpty()) null
        else dps.firstOrNull { it: DeliveryPassItemModel ->
            it.durationMonths == durationMonths &&
                    it.dpMinSpendAmt.equals(dp.dpMinSpendAmt, true) &&
                    it.isMidWeekDp.equals(dp.isMidWeekDP, true) &&
                    it.isDPPlus == dp.isDPPlus &&
                    it.midWeekDPDays.equals(dp.midWeekDPDays, true)
        }
    }

    /**
     * A pass counts as instalment type only when totalInstallments parses to a number above zero.
     * Its price, trial data and SKU then go into the monthly fields; otherwise they go into the
     * one-time fields. Mid-week passes get a readable day range as weekUsage, and all others get
     * an empty string.
     */
    fun createDeliveryPassItemModel(dps: ArrayList<DeliveryPassItemModel>, dp: DeliveryPass, durationMonths: Int, isUserFreeTrialEligible: Boolean) {
        val model = DeliveryPassItemModel()

        model.name = getNameForDP(dp)
        model.dpMinSpendAmt = dp.dpMinSpendAmt
        model.isMidWeekDp = dp.isMidWeekDP
        model.midWeekDPDays = dp.midWeekDPDays
        model.isDPPlus = dp.isDPPlus
        model.durationMonths = durationMonths

        if ("true".equals(dp.isMidWeekDP, ignoreCase = true)) {
            model.weekUsage = convertToUserFriendlyMidWeek(dp.midWeekDPDays)
        } else {
            model.weekUsage = ""
        }

        val installment: String? = dp.totalInstallments
        model.isInstallmentType = !installment.isNullOrEmpty() && installment.toInt() > 0

        if (model.isInstallmentType) {
            model.monthlyPrice = dp.price
            model.isMonthlyFreeTrial = isUserFreeTrialEligible && dp.isFreeTrialEligible
            model.monthlyFreeTrialPeriod = dp.freeTrialPeriod
            model.monthlyId = dp.dpSkuId
        } else {
            model.oneTimePrice = dp.price
            model.isOneTimeFreeTrial = isUserFreeTrialEligible && dp.isFreeTrialEligible
            model.oneTimeFreeTrialPeriod = dp.freeTrialPeriod
            model.oneTimeId = dp.dpSkuId
        }
        dps.add(model)
    }

    /**
     * A null name returns null before the plus check. Plus passes are always named Delivery Pass
     * Plus. Other names are replaced when they contain Anytime or Midweek (case-sensitive) and are
     * kept as sent otherwise.
     */
    fun getNameForDP(dp: DeliveryPass): String? {
        var name: String? = dp.name ?: return null
        name = if (dp.isDPPlus) "Delivery Pass Plus" else if (name!!.contains("Anytime")) "Anytime Pass" else if (name!!.contains("Midweek")) "Mid-week Pass" else dp.name
        return name
    }

    /**
     * Only the exact string TUE,WED,THU is rewritten; any other day list, including null, is
     * returned unchanged.
     */
    fun convertToUserFriendlyMidWeek(midWeekDPDays: String?): String? {
        return if ("TUE,WED,THU" == midWeekDPDays) "(Tues-Thur)" else midWeekDPDays
    }

    /**
     * Read from AsdaSlotsConfig on every access rather than cached.
     */
    val authentication: IAuthentication get() = AsdaSlotsConfig.authentication
}
