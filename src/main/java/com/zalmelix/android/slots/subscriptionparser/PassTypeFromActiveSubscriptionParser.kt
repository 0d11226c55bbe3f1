/*
 * Derives a pass-type label from active subscription data by checking the unattended flag first,
 * then the plan type, and for regular plans the payment strategy.
 */
package com.zalmelix.android.slots.subscriptionparser

import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.slots.subscription.model.PaymentStrategyType
import com.zalmelix.android.slots.subscription.model.PlanTypeEnum
import com.zalmelix.android.slots.subscription.model.activesubscription.ActiveSubscriptionData

class PassTypeFromActiveSubscriptionParser : IParser<ActiveSubscriptionData?, String?> {

    override fun parse(input: ActiveSubscriptionData?): String? {
        // Branch order matters: a pass flagged unattended is labelled UNATTENDED_PASS even when
        // its plan type is goodwill or regular.
        return when {
            input?.isUnAttendedDp?.toBoolean().orFalse() -> {
                UNATTENDED_PASS
            }
            input?.planType == PlanTypeEnum.GOODWILL.value -> {
                GOODWILL
            }
            input?.planType == PlanTypeEnum.REGULAR.value -> {
                // A regular plan with the installment payment strategy gives Installment; any
                // other strategy, including none, gives Regular.
                if (input?.paymentStrategy == PaymentStrategyType.INSTALLMENT.value) {
                    INSTALLMENT
                } else REGULAR
            }
            else -> {
                // Any plan type other than goodwill or regular yields no label.
                null
            }
        }
    }

    companion object {
        private const val GOODWILL = "Goodwill"
        private const val INSTALLMENT = "Installment"
        private const val REGULAR = "Regular"
        private const val UNATTENDED_PASS = "UNATTENDED_PASS"
    }
}
