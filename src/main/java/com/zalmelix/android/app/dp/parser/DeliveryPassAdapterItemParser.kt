/*
 * Turns a delivery pass list into an array of list items, merging passes that share a key into one
 * item that holds both an installment option and a one-time option. The key is total months,
 * minimum spend, mid-week flag, mid-week days and plus flag. Each pass is handled in order: its
 * installment count and total months are derived, findSimilar looks for an earlier item with the
 * same key, and then either a new item is added or the free slot of the match is filled. A pass
 * that throws is logged and skipped, so the remaining passes still parse.
 */
package com.zalmelix.android.app.dp.parser

import android.util.Log
import androidx.annotation.VisibleForTesting
import com.zalmelix.android.app.dp.model.DeliveryPassItemModel
import com.zalmelix.android.base.core.parser.IParser
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.DeliveryPass
import com.zalmelix.android.restapi.service.data.DeliveryPassList
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.utils.ISO8601Duration

class DeliveryPassAdapterItemParser : IParser<DeliveryPassList?, Array<DeliveryPassItemModel>?>  {

    companion object { const val TAG = "DPAdapterItemFormatter" }

    override fun parse(input: DeliveryPassList?): Array<DeliveryPassItemModel>? {
        // Null input or null promotions give null; an empty promotions list gives an empty array.
        return input?.let {deliveryPassList->
            deliveryPassList.deliveryPassPromotions?.let {deliveryPasses->
                val deliveryPassItemModelList = ArrayList<DeliveryPassItemModel>()
                // Read once per parse and used for the free-trial flags of new and merged items.
                val userFreeTrialEligible = getAuthentication().isDPFreeTrialEligible()
                for(deliveryPass in deliveryPasses) {
                    try {
                        // Installments must come first because the month count is multiplied by
                        // them; a non-numeric totalInstallments throws here and is caught below.
                        val installments = getInstallments(deliveryPass)
                        val durationInMonths = getDurationInMonths(deliveryPass, installments)
                        // Only items added by earlier passes can match, so the first pass of a
                        // group sets the item's name and description.
                        val similarModel = findSimilar(deliveryPassItemModelList, durationInMonths, deliveryPass)
                        if(similarModel == null) {
                            createDeliveryPassItemModel(deliveryPassItemModelList, deliveryPass, durationInMonths, userFreeTrialEligible)
                        }else{
                            updateExistingModelData(
                                deliveryPassItemModelList,
                                deliveryPass,
                                durationInMonths,
                                installments,
                                userFreeTrialEligible,
                                similarModel
                            )
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "Error parsing DP", e)
                    }
                }
                // Items keep the order in which the first pass of each group appeared.
                deliveryPassItemModelList.toTypedArray()
            }
        }
    }

    /**
     * There are very similar DP results so we want to combine them so we can show them together in one item
     * I am expecting for one of the DPs to be installment type and one of the same type we are adding to be non-installment type
     *   otherwise we will just add the second similar DP as the unique item in the list
     * Ex)
     * Anytime Pass 6 mo Installment
     * Anytime Pass 6 mo One-Time
     *   becomes one item with BOTH options
     *   Anytime Pass 6 mo [x] Installment [ ] One-Time
     */
    private fun updateExistingModelData(
        deliveryPassItemModelList: ArrayList<DeliveryPassItemModel>,
        deliveryPass: DeliveryPass,
        durationInMonths: Int,
        installments: Int,
        userFreeTrialEligible: Boolean,
        similarModel: DeliveryPassItemModel
    ) {
        // An installment pass fills the monthly slot only while it is empty; for example, an
        // earlier P6M one-time item takes a P1M pass with 6 installments, since both give 6
        // months.
        if( (installments > 0) && (similarModel.monthlyId.isNullOrEmpty()) ) {
            //Monthly
            similarModel.monthlyPrice = deliveryPass.price
            similarModel.monthlyId = deliveryPass.dpSkuId
            // Unlike a newly created item, a merged slot also requires isDPFreeTrialSku for this
            // SKU.
            similarModel.isMonthlyFreeTrial = deliveryPass.isFreeTrialEligible && userFreeTrialEligible && getAuthentication().isDPFreeTrialSku(deliveryPass.dpSkuId)
            // After a merge, isInstallmentType reflects the pass merged last.
            similarModel.isInstallmentType = true
        }else if( (installments <= 0) && (similarModel.oneTimeId.isNullOrEmpty()) ) {
            //OneTime
            similarModel.oneTimePrice = deliveryPass.price
            similarModel.oneTimeId = deliveryPass.dpSkuId
            similarModel.isOneTimeFreeTrial = deliveryPass.isFreeTrialEligible && userFreeTrialEligible && getAuthentication().isDPFreeTrialSku(deliveryPass.dpSkuId)
            similarModel.isInstallmentType = false
        }else{
            // The matching slot is already taken, so this pass becomes its own item, and passing
            // false makes its free-trial flag false.
            createDeliveryPassItemModel(deliveryPassItemModelList, deliveryPass, durationInMonths, false)
        }
    }

    private fun getDurationInMonths(deliveryPass: DeliveryPass?, installments: Int): Int {
         // Total months is the duration's months times the installment count, with zero
         // installments counted as one. For example, P1M with "12" installments gives 12, and P6M
         // with none gives 6. The product is truncated by toInt.
         return (ISO8601Duration(deliveryPass?.passDuration).months * (if (installments == 0) 1.0 else installments.toDouble())).toInt()
    }

    private fun getInstallments(deliveryPass: DeliveryPass?): Int  =
        if(null == deliveryPass?.totalInstallments || deliveryPass.totalInstallments!!.isEmpty()) 0 else deliveryPass.totalInstallments!!.toInt()

    @VisibleForTesting
    fun findSimilar(deliveryPassItemModelList: ArrayList<DeliveryPassItemModel>, durationInMonths: Int, deliveryPass: DeliveryPass): DeliveryPassItemModel? {
        // Returns the first item whose duration and plus flag are equal and whose minimum spend,
        // mid-week flag and mid-week days match ignoring case, or null if none does.
        var similarModel : DeliveryPassItemModel? = null
        if(deliveryPassItemModelList.isNotEmpty()) {
            for(model in deliveryPassItemModelList)
            {
                if(model.durationMonths == durationInMonths
                    && model.dpMinSpendAmt.equals(deliveryPass.dpMinSpendAmt, true)
                    && model.isMidWeekDp.equals(deliveryPass.isMidWeekDP, true)
                    && model.isDPPlus == deliveryPass.isDPPlus
                    && model.midWeekDPDays.equals(deliveryPass.midWeekDPDays, true)){
                    similarModel = model
                    break
                }
            }
        }
        return similarModel
    }

    @VisibleForTesting
    fun createDeliveryPassItemModel(deliveryPassItemModelList: ArrayList<DeliveryPassItemModel>, deliveryPass: DeliveryPass, durationInMonths: Int, userFreeTrialEligible: Boolean) {
        // Sets the same key fields that findSimilar compares for later passes, then fills either
        // the monthly slot or the one-time slot.
        val deliveryPassItemModel = DeliveryPassItemModel()
            deliveryPassItemModel.name = getNameForDP(deliveryPass)
            deliveryPassItemModel.desc = deliveryPass.description
            //Delivery Pass Offer Model
            deliveryPassItemModel.dpMinSpendAmt = deliveryPass.dpMinSpendAmt
            deliveryPassItemModel.isMidWeekDp = deliveryPass.isMidWeekDP
            deliveryPassItemModel.midWeekDPDays = deliveryPass.midWeekDPDays
            deliveryPassItemModel.isDPPlus = deliveryPass.isDPPlus
            deliveryPassItemModel.durationMonths = durationInMonths
            // weekUsage uses the days only when the mid-week flag reads "true" ignoring case;
            // otherwise it is empty.
            deliveryPassItemModel.weekUsage = if("true".equals(deliveryPass.isMidWeekDP, true)) convertToUserFriendlyMidWeek(deliveryPass.midWeekDPDays) else ""
            // This matches installments > 0 from getInstallments, so a new item fills the same
            // slot the merge logic would pick.
            deliveryPassItemModel.isInstallmentType = deliveryPass.totalInstallments?.let { it.isNotEmpty() && it.toInt() > 0 } ?: false
            if((deliveryPassItemModel.isInstallmentType)){
                deliveryPassItemModel.monthlyPrice = deliveryPass.price 
                // For a new item, the free-trial flag checks only the user's and the pass's
                // eligibility, not isDPFreeTrialSku.
                deliveryPassItemModel.isMonthlyFreeTrial = userFreeTrialEligible && deliveryPass.isFreeTrialEligible
                deliveryPassItemModel.monthlyId = deliveryPass.dpSkuId
            }else{
                deliveryPassItemModel.oneTimePrice = deliveryPass.price
                deliveryPassItemModel.isOneTimeFreeTrial = userFreeTrialEligible && deliveryPass.isFreeTrialEligible
                deliveryPassItemModel.oneTimeId = deliveryPass.dpSkuId
            }
        deliveryPassItemModelList.add(deliveryPassItemModel)
    }

    @VisibleForTesting
    fun getNameForDP(deliveryPass: DeliveryPass): String? {
        // A null name stays null even for plus passes; otherwise the plus flag wins over the
        // case-sensitive Anytime and Midweek substring checks.
        return deliveryPass.name?.let {
            when {
                deliveryPass.isDPPlus -> "Delivery Pass Plus"
                deliveryPass.name!!.contains("Anytime") -> "Anytime Pass"
                deliveryPass.name!!.contains("Midweek") -> "Mid-week Pass"
                else -> deliveryPass.name
            }
        }
    }
    @VisibleForTesting
    fun convertToUserFriendlyMidWeek(midWeekDPDays: String?): String? {
        var userFriendlyMidWeekDays = midWeekDPDays
        // Only the exact string "TUE,WED,THU" is rewritten; any other value, including null, is
        // returned unchanged.
        if("TUE,WED,THU" == midWeekDPDays ){
            userFriendlyMidWeekDays ="(Tues-Thur)"
        }
        return userFriendlyMidWeekDays
    }
    /**
     * Every call returns Authentication.getInstance(); tests can override this through its
     * visibility.
     */
    @VisibleForTesting
    fun getAuthentication(): IAuthentication = Authentication.getInstance()
}
