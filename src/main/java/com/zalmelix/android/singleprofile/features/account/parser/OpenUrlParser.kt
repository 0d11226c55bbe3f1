/*
 * Pulls the URL carried in the metadata of an open-url event from the permission centre page, and
 * returns null for any other event.
 */
package com.zalmelix.android.singleprofile.features.account.parser

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.web.model.WebViewEventModel
import com.zalmelix.android.base.interfaces.IParser

class OpenUrlParser: IParser<BaseStateResponse<WebViewEventModel>,String?> {
    override fun parse(input: BaseStateResponse<WebViewEventModel>): String? {
        val data = input.data
        // All four conditions must hold, including state 2; a null metadata also gives null.
        if (data != null && input.state == 2 && data.action == "action_open_url" && data.pageName == "account_permission_center") {
            (data.metadata)?.let { urlData ->
                return urlData
            }
        }
        return null
    }
}
