/*
 * Event payload describing a failed API call, with its endpoint, error code, message and
 * placement.
 */
package com.zalmelix.android.app.cart.model

class APIErrorEventModel(
        eventModel: PageEventModel?,
        val apiEndPoint:String? = null,
        val errorCode:String?=null,
        val errorMessage:String? = null,
        val placement: String? = null
): EventInfo(eventModel)
