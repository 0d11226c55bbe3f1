/*
 * Maps a fragment tag to its screen title from string resources. It returns null when the context
 * or tag is null, or when the tag matches none of the three known values.
 */
package com.zalmelix.android.app.account.datasource

import android.content.Context
import com.zalmelix.android.R

class GetFragmentTitleDataSource {
    fun execute(context: Context?, tag: String?): String? {
        var url: String? = null
        if (context == null || tag == null) return url
        when(tag) {
            "account_sign_in_details" -> url = context.getString(R.string.account_setting_sign_in_detail)
            "PersonalDetailsFragment" -> url = context.getString(R.string.account_setting_personal_detail)
            "account_permission_center" -> url = context.getString(R.string.account_setting_permission_center);
        }
        return url;
    }

}
