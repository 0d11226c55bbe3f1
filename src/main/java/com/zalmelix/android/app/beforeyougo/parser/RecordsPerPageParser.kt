/*
 * Picks the records-per-page value from personalization data, preferring a count set for the
 * current device class over the general value.
 */
package com.zalmelix.android.app.beforeyougo.parser

import android.app.Application

import androidx.annotation.VisibleForTesting

import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.restapi.service.data.cms.Personalization

class RecordsPerPageParser {

    fun parse(input: Personalization?, application: Application): String? {
        val deviceName = getDeviceName(application)
        // Null input gives null; no matching entry or a null count falls back to recordsPerPage.
        return input?.let { per ->
            // The first entry matching the device decides; its count may still be null
            per.recipeProductcount?.firstOrNull { product ->
                product?.name?.contains(deviceName, true) == true
            }?.productCount
            ?: per.recordsPerPage
        }
    }

    /**
     * Only tablet detection chooses the text to match; parse ignores case, so a name like
     * mobileGrid matches Mobile.
     */
    @VisibleForTesting
    fun getDeviceName(application: Application) = if (AsdaBaseUtils.isTablet(application)) "Tablet" else "Mobile"
}
