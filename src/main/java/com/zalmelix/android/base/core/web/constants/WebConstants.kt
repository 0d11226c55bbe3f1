/*
 * String keys used by the web view code: action names, the bridge object, the source name and an
 * argument key.
 */
package com.zalmelix.android.base.core.web.constants

object WebConstants {

    const val ACTION_OPEN_URL = "action_open_url"
    const val ACTION_CANCEL = "cancel"

    const val JAVASCRIPT_OBJ = "javascript_obj"
    const val SOURCE_NAME = "source_name"
    const val CHAT_BOT_JAVASCRIPT = "MobileBridge"

    const val ARG_PARAM1 = "param1"

}
