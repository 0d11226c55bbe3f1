/*
 * Converts an active-subscription API response into the ViewDPResponse model. Errors take
 * priority: a non-empty error list yields a response holding only the parsed errors. Otherwise the
 * subscription data is copied into a single DeliveryPassItem, turning string flags into booleans
 * and count strings into ints. The pass type is worked out by
 * PassTypeFromActiveSubscriptionParser. When neither errors nor data are present, the result is
 * null.
 */
package com.zalmelix.android.slots.subscriptionparser

import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.restapi.service.data.ViewDPResponse
import com.zalmelix.android.slots.subscription.model.activesubscription.ActiveSubscriptionResponse

class ActiveSubscriptionParser : IParser<ActiveSubscriptionResponse?, ViewDPResponse?> {

    override fun parse(input: ActiveSubscriptionResponse?): ViewDPResponse? {

        // A null input makes input?.errors null, which counts as empty, so it falls through to the
        // data check instead of returning errors.
        if (!input?.errors.isNullOrEmpty()) {
            return ViewDPResponse().apply {
                errors = getErrorParser().parse(input?.errors)
            }
        }

        input?.activeSubscriptionData?.let {
            return ViewDPResponse().apply {
                activeDpPromotions = arrayOf(
                    ViewDPResponse.DeliveryPassItem().apply {
                        status = it.status
                        dpStartDate = it.dpStartDate
                        dpEndDateISO = it.dpEndDateISO
                        dpCardType = it.dpCardType
                        dpCardNumber = it.dpCardNumber
                        dpAutorenewOrderId = it.deliveryPassId
                        name = it.name
                        renewalDate = it.renewalDate
                        renewableAfterTermExpiry = it.renewableAfterTermExpiry
                        renewalPrice = it.renewalPrice
                        isRecurringSlotsAvailable = it.isRecurringSlotsAvailable
                        // String.toBoolean is true only for "true" in any letter case; "yes", "1"
                        // or a missing value all give false.
                        isInstallmentActive = it.isInstallmentActive?.toBoolean() ?: false
                        nextPaymentDate = it.nextPaymentDate
                        totalInstallments = it.totalInstallments
                        nextInstallmentPrice = it.nextInstallmentPrice
                        termEndDate = it.termEndDate
                        // The installment period wins when present; otherwise the plan period is
                        // used.
                        passDuration = it.installmentPeriod ?: it.planPeriod
                        isDPPlus = it.isDPPlus?.toBoolean() ?: false
                        // Non-numeric text such as "n/a", or a missing value, becomes 0.
                        remainingTopupShops = it.remainingTopupShops?.toIntOrNull() ?: 0
                        totalTopupShopsUsed = it.totalTopupShopsUsed?.toIntOrNull() ?: 0
                        cancellationType = it.cancellationType
                        refundType = it.refundType
                        passType = getPassTypeParser().parse(it)
                        isCancellable = it.isCancellable?.toBoolean() ?: false


                        // The rewards and free-trial objects are always created, even when the
                        // source sections are null; their fields are then null.
                        rewards = ViewDPResponse.Rewards().apply {
                            noOfShops = it.subscriptionReward?.noOfShops
                            fullSavings = it.subscriptionReward?.fullSavings
                            costPresentTerm = it.subscriptionReward?.costPresentTerm
                        }
                        freeTrialDuration = ViewDPResponse.FreeTrialDuration().apply {
                            startDate = it.freeTrialDuration?.startDate
                            endDate = it.freeTrialDuration?.endDate
                        }
                    }
                )
            }
        }

        // Reached when there are no errors and no activeSubscriptionData, which includes a null
        // input.
        return null
    }

    fun getErrorParser() = SubscriptionParser.subscriptionErrorParser

    /**
     * Returns a new parser on each call.
     */
    fun getPassTypeParser() = PassTypeFromActiveSubscriptionParser()

}
