/*
 * Returns the event's metadata string only when the response holds data, the state is 2, the
 * action is "action_open_url" and the page is "account_permission_center". Every other input gives
 * null.
 */
package com.zalmelix.android.app.account.parser

import com.zalmelix.android.base.core.parser.IParser
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.web.model.WebViewEventModel

class OpenUrlParser : IParser<BaseStateResponse<WebViewEventModel>, String?> {
    override fun parse(input: BaseStateResponse<WebViewEventModel>): String? {
        var result: String? = null
        val data = input.data
        if (data != null) {
            if (input.state == 2) {
                if (data.action == "action_open_url") {
                    val pageName = data.pageName
                    if (pageName != null) {
                        if (pageName == "account_permission_center") {
                            result = data.metadata
                        }
                    }
                }
            }
        }
        return result
    }
}
