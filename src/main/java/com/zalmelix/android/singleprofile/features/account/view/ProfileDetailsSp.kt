/*
 * Checks on the shared profile that report whether contact details or a usable card are missing.
 * isContactInfoMissing refreshes the file-level profileResponse, which isPrimaryContactMissing
 * then reads. Calling isPrimaryContactMissing on its own therefore uses whatever value was stored
 * last, which is null at first.
 */
package com.zalmelix.android.singleprofile.features.account.view

import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.singleprofile.base.SingleProfile

var profileResponse: ProfileResponse? = null

/**
 * True unless title, first name and last name are all set, over18 is not "n" in any case, and a
 * default PHONE contact exists. A null over18 passes, and a null profile or additionalInfo gives
 * true.
 */
fun isContactInfoMissing(): Boolean {
    profileResponse = SingleProfile.getProfileResponse()
    if (profileResponse != null && profileResponse!!.additionalInfo != null) {
        val additionalInfo = profileResponse?.additionalInfo
        return if (additionalInfo?.title != null
            && additionalInfo.firstName != null
            && additionalInfo.lastName != null
            && !profileResponse?.additionalInfo?.over18.equals("n", true)
            && !isPrimaryContactMissing()) {
            false
        } else true
    } else return true
}

fun isPrimaryContactMissing(): Boolean {
    profileResponse?.let {
        it.contacts?.forEach {
            if (it.contactType == "PHONE" && it.isDefault) {
                return false
            }
        }
    }
   return true
}

/**
 * Only the first card is checked, so an expired first card gives false even if a later one is
 * valid. A null or empty list also gives false.
 */
fun isValidCardAdded() : Boolean {
    SingleProfile.getProfileResponse()?.let {
        it.cards?.let { cards ->
            if (cards.isNotEmpty()) {
                return !cards[0].isExpired
            }
        }
    }
    return false
}
