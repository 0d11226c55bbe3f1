/*
 * Turns a web view cancel event into the tag of the fragment to remove. It matches only when the
 * response has data, state 2, event owner 2 and action "cancel".
 */
package com.zalmelix.android.app.account.parser

import com.zalmelix.android.base.core.parser.IParser
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.web.model.WebViewEventModel

class FragmentRemoveParser : IParser<BaseStateResponse<WebViewEventModel>, String?> {
        private val personalDetailsPageName = "personal_details"
    private val permissionCenterPageName = "permission_centre"


    override fun parse(input: BaseStateResponse<WebViewEventModel>): String? {
        val data = input.data
        if (data != null &&
            input.state == 2 &&
            data.eventOwner == 2 &&
            data.action == "cancel") {
            val pageName = data.pageName
            // The web page name and the native tag map to the same result. For example,
            // "personal_details" and "PersonalDetailsFragment" both return
            // "PersonalDetailsFragment". Any other page returns null.
            if (pageName == personalDetailsPageName || pageName == "PersonalDetailsFragment") {
                return "PersonalDetailsFragment"
            } else if (pageName == permissionCenterPageName || pageName == "account_permission_center") {
                return "account_permission_center"
            }
        }
        return null
    }

    }
