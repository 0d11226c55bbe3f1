/*
 * Fragment tags and an event name; `GetFragmentTitleDataSource` maps the two tags to screen
 * titles.
 */
package com.zalmelix.android.singleprofile.constants

object ViewConstants {

    const val PERMISSION_CENTER_FRAGMENT_TAG: String = "account_permission_center"
    const val SIGN_IN_DETAILS_FRAGMENT_TAG: String = "account_sign_in_details"

    const val HOME_ADDRESS_CHANGED: String = "HomeAddressChanged"
}
