/*
 * Carries the details of a failed API call as a HomeEvent; every field defaults to null.
 */
package com.zalmelix.android.home.model

data class HomeAPIErrorEventModel(val pageName: String? = null, val apiEndPoint: String? = null, val errorCode: String? = null, val errorMessage: String? = null, val placement: String? = null) : HomeEvent
