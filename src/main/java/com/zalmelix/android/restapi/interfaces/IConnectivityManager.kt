/*
 * Lets callers check whether a network is available and get its type as a string.
 */
package com.zalmelix.android.restapi.interfaces

interface IConnectivityManager {
    fun isNetworkAvailable() : Boolean
    fun getNetworkType() : String
}
