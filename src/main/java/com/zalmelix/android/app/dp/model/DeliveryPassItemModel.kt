/*
 * Holds one delivery pass plan in mutable, defaulted fields and is Parcelable, so it can travel in
 * Android bundles and intents.
 */
package com.zalmelix.android.app.dp.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * isMidWeekDp is text, and the sorter parses it as a boolean, while isDPPlus and the free-trial
 * and installment flags are real Booleans.
 */
@Parcelize
data class DeliveryPassItemModel(
        var name: String? = null,
        var dpMinSpendAmt: String?  = null,
        var desc: String? = null,
        var oneTimeId: String?  = null,
        var monthlyId: String?  = null,
        var oneTimePrice: String?  = null,
        var monthlyPrice: String?  = null,
        var durationMonths: Int = 0,
        var weekUsage: String?  = null,
        var isMidWeekDp: String?  = null,
        var midWeekDPDays: String?  = null,
        var isInstallmentType: Boolean = false,
        var isMonthlyFreeTrial: Boolean = false,
        var isOneTimeFreeTrial: Boolean = false,
        var isDPPlus: Boolean = false
) : Parcelable
