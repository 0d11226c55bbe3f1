/*
 * Helpers for launching the chatbot. They decide whether a redirect type is one that switches
 * fragments. They tag the chatbot page-view event with the screen it was opened from. They also
 * build the CHATBOT_ENTRY_POINT cookie, whose domain is chosen by isQAServer.
 */
package com.zalmelix.android.app.chatbot.utils

import android.content.Context
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import okhttp3.Cookie
import pangea.isQAServer

class ChatBotUtils {
    /**
     * Exact string match against five fixed types; anything else returns false.
     */
    fun isFragmentRedirection(type: String): Boolean {
        return type == "order_details" || type == "order_list" || type == "account_home" || type == "/refund/status/" || type == "dept"
    }

    fun trackPageView(source: String) {
        val pageViewEvent: PageViewEvent = PageViewEvent("Chatbot", "Chatbot", "Chatbot")

        // Sources other than the two known screens are tracked without a chatBotEntryPoint value.
        when (source) {
            ORDER_DETAILS_SCREEN -> pageViewEvent.putString(
                "chatBotEntryPoint",
                "Chatbot_android_launch_orderdetails"
            )

            ACCOUNT_HOME_SCREEN -> pageViewEvent.putString(
                "chatBotEntryPoint",
                "Chatbot_launch_accounttab"
            )
        }

        Tracker.get().trackPageView(pageViewEvent)
    }

    fun getChatBotEntryPointCookie(sourceName: String, context: Context): Cookie {
        // Every source except order details, including account home, gets "Android_Account_Tab".
        return if (sourceName == ORDER_DETAILS_SCREEN) getCookie("Android_Order_Details", context)
        else if (sourceName == ACCOUNT_HOME_SCREEN) getCookie("Android_Account_Tab", context)
        else getCookie("Android_Account_Tab", context)
    }

    private fun getCookie(pageName: String, context: Context): Cookie {
        // Expires 86,400,000 ms (24 hours) after it is built.
        return Cookie.Builder().expiresAt(System.currentTimeMillis() + 86400000)
            .name("CHATBOT_ENTRY_POINT")
            .value(pageName)
            .domain(if (isQAServer(context)) QA_DOMAIN else "groceries.shop.example")
            .path("/")
            .build()
    }

    /**
     * Always uses the QA domain, whatever server is active, with the caller's name and value.
     */
    fun getCookieQA(key: String, value: String): Cookie {
        return Cookie.Builder().expiresAt(System.currentTimeMillis() + 86400000)
            .name(key)
            .value(value)
            .domain(QA_DOMAIN)
            .path("/")
            .build()
    }
}
