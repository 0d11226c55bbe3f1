/*
 * Maps a fragment tag to its localized title from the module's string resources.
 */
package com.zalmelix.android.singleprofile.features.account.datasource

import android.content.Context

import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.constants.ViewConstants

class GetFragmentTitleDataSource {
    fun execute(context: Context?, tag: String?): String? {
        // With no context, no resource lookup is possible, so the result is null whatever the tag.
        if (context == null) return null
        // A null or unknown tag falls to `else` and gives null. "PersonalDetailsFragment" is
        // matched as a literal rather than through `ViewConstants`.
        return when (tag) {
            ViewConstants.PERMISSION_CENTER_FRAGMENT_TAG -> context.getString(R.string.account_setting_permission_center)
            ViewConstants.SIGN_IN_DETAILS_FRAGMENT_TAG -> context.getString(R.string.account_setting_sign_in_detail)
            "PersonalDetailsFragment" -> context.getString(R.string.account_setting_personal_detail)
            else -> null
        }
    }
}
