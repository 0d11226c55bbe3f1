/*
 * Turns a web-view event into the name of a screen to close, or into a logout signal, and returns
 * null when the event matches neither.
 */
package com.zalmelix.android.singleprofile.features.account.parser

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.web.datasource.WebEventCallback
import com.zalmelix.android.base.core.web.model.WebViewEventModel
import com.zalmelix.android.base.interfaces.IParser

class FragmentRemoveParser: IParser<BaseStateResponse<WebViewEventModel>,String?> {

    private val personalDetailsPageName = "personal_details"
    private val permissionCenterPageName = "permission_centre"
    private val signInDetails = "signin_details"

    override fun parse(input: BaseStateResponse<WebViewEventModel>): String? {
        val data = input.data
        // Only events with state 2 and eventOwner 2 are considered; a null data or any other state
        // or owner yields null.
        if (data != null && input.state == 2 && data.eventOwner == 2) {
            // Both the web page name and the screen-style name give the same result, for example
            // "personal_details" returns "PersonalDetailsFragment".
            if (data.action == "cancel"){
                (data.pageName).let { pageName ->
                    if (pageName == personalDetailsPageName || pageName == "PersonalDetailsFragment")
                        return "PersonalDetailsFragment"
                    if (pageName == permissionCenterPageName || pageName == "account_permission_center")
                        return  "account_permission_center"
                }
            }
            // Checked whatever the action is, including cancel, so any sign-in-details event posts
            // its action to WebEventCallback.logout and returns that action.
            if (data.pageName==signInDetails) {
                WebEventCallback.logout.postValue(data.action)
                return data.action
            }
        }
        return null
    }
}
