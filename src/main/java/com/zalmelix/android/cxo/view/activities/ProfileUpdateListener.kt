package com.zalmelix.android.cxo.view.activities

/**
 * Told when the contact details screen has saved the customer's contact details, so the caller
 * (the checkout) can go on.
 */
interface ProfileUpdateListener {
    fun onContactDetailsUpdated()
}
