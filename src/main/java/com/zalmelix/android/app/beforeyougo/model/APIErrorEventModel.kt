/*
 * Holds an optional endpoint, error code and message as event info.
 */
package com.zalmelix.android.app.beforeyougo.model

data class APIErrorEventModel(val apiEndPoint: String? = null, val errorCode: String? = null, val errorMessage: String? = null) : BygEventInfo
