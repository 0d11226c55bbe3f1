/*
 * Builds the delivery pass list shown to users from the subscription plans response. If the
 * response has errors, the list carries only those, converted by a new error parser. Otherwise
 * each plan that needs payment becomes a DeliveryPass. Its prices are formatted in pounds, pass
 * type comes from the payment strategy, and fallbacks are applied for missing attributes.
 */
package com.zalmelix.android.slots.subscriptionparser

import android.util.Log
import com.zalmelix.android.base.core.utils.ISO8601Duration
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.restapi.service.data.DeliveryPass
import com.zalmelix.android.restapi.service.data.DeliveryPassList
import com.zalmelix.android.slots.subscription.model.PaymentStrategyType
import com.zalmelix.android.slots.subscription.model.subscriptionplans.SubscriptionPlan
import com.zalmelix.android.slots.subscription.model.subscriptionplans.SubscriptionPlans
import java.text.DecimalFormat

private const val TAG = "SubscriptionDelivery"

class SubscriptionDeliveryPassListParser : IParser<SubscriptionPlans, DeliveryPassList> {

    override fun parse(input: SubscriptionPlans): DeliveryPassList {
        if (!input.subscriptionErrors.isNullOrEmpty()) {
            val errorDeliveryPassList = DeliveryPassList()
            errorDeliveryPassList.errors = errorParser.parse(input.subscriptionErrors)
            return errorDeliveryPassList
        }
        val deliveryPassList = DeliveryPassList()
        // Plans whose strategy is NO_PAYMENT_REQUIRED are dropped. A null plan list leaves
        // deliveryPassPromotions null, not an empty array.
        val pass: Array<DeliveryPass>? = input.subscription?.filter {
            PaymentStrategyType.get(it.paymentStrategy) != PaymentStrategyType.NO_PAYMENT_REQUIRED
        }?.map { plan ->
            DeliveryPass().apply {
                description = plan.planDescription.orEmpty()
                dpMinSpendAmt = getDpMinSpendAmountWithCurrency(plan)
                dpSkuId = plan.planId
                // toBoolean is true only for "true", ignoring case. Any other text or a missing
                // value gives false.
                isDPPlus = plan.customAttributes?.dpPlus?.toBoolean() ?: false
                isFreeTrialEligible = plan.freeTrialEnabled ?: false
                // If the trial period cannot be parsed as an ISO 8601 duration, freeTrialPeriod
                // keeps whatever DeliveryPass set by default, and only a warning is logged.
                try {
                    freeTrialPeriod =
                        ISO8601Duration(plan.freeTrialPeriod).days.toInt().toString()
                } catch (e: Exception) {
                    Log.w(TAG, "Unable to parse free trial period")
                }
                // Kept as the text "false" rather than a Boolean when the attribute is missing.
                isMidWeekDP = plan.customAttributes?.midWeekDp ?: "false"
                midWeekDPDays = plan.customAttributes?.midWeekDays.orEmpty()
                name = plan.planName.orEmpty()
                // The installment period wins over the plan period when both exist.
                passDuration = plan.installmentPeriod ?: plan.planPeriod
                passType = getPassType(plan)
                // Shows up to four decimals and drops trailing zeros. 7.50 becomes "£7.5", 10
                // becomes "£10", and a null price becomes "£0".
                val decimalFormat = DecimalFormat("0.####")
                price = "£" + decimalFormat.format(plan.planPrice.orZero())
                totalInstallments = plan.numberOfInstallments
            }
        }?.toTypedArray()
        deliveryPassList.deliveryPassPromotions = pass
        return deliveryPassList
    }

    /**
     * Only INSTALLMENT gives "Installment". Every other strategy, including an unrecognised one,
     * gives "Regular".
     */
    private fun getPassType(subscriptionPlan: SubscriptionPlan): String {
        return if (PaymentStrategyType.get(subscriptionPlan.paymentStrategy) ==
            PaymentStrategyType.INSTALLMENT
        ) "Installment" else "Regular"
    }

    private fun getDpMinSpendAmountWithCurrency(subscriptionPlan: SubscriptionPlan): String {
        return "£${getDpMinSpendAmount(subscriptionPlan)}"
    }

    private fun getDpMinSpendAmount(subscriptionPlan: SubscriptionPlan): String {
        // Falls back to "40.00" when the plan has no dpMinSpend attribute, so the result is never
        // just "£".
        return subscriptionPlan.customAttributes?.dpMinSpend ?: "40.00"
    }

    /**
     * Unlike the other parsers, this one builds a new SubscriptionErrorParser on each read instead
     * of using the shared instance.
     */
    val errorParser: SubscriptionErrorParser
        get() = SubscriptionErrorParser()
}
