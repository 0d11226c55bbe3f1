/*
 * Keeps one pass type and three trial or installment status strings as compile-time constants.
 */
package com.zalmelix.android.restapi.service.constants

object ViewDPConstants {

    const val PASS_TYPE_GOODWILL = "Goodwill"

    const val TRIAL_STATUS = "TRIAL"


    const val INSTALLMENT_CANCELLED_STATUS = "INSTALLMENT_CANCELLED"

    const val TRIAL_CANCELLED_STATUS = "TRIAL_CANCELLED"

}
