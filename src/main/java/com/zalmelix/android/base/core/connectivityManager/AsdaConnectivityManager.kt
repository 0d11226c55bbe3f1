/*
 * Reports connectivity for IConnectivityManager using the system ConnectivityManager obtained from
 * the application context held by AsdaBaseCoreConfig. getNetworkType labels the current connection
 * WIFI, MOBILE or UNKNOWN, and isNetworkAvailable answers whether a connection exists. Both
 * methods branch on API level, using NetworkCapabilities on newer releases and the older
 * NetworkInfo calls below that.
 */
package com.zalmelix.android.base.core.connectivityManager

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.restapi.interfaces.IConnectivityManager

object AsdaConnectivityManager: IConnectivityManager {

    private const val MOBILE = "MOBILE"
    private const val WIFI = "WIFI"
    private const val UNKNOWN = "UNKNOWN"


    override fun getNetworkType(): String {
        val connectivityManager = AsdaBaseCoreConfig.application.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE)
        var networkCapabilityType = UNKNOWN

        // If the system service is not a ConnectivityManager, the result stays UNKNOWN.
        if (connectivityManager is ConnectivityManager){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // No active network, or no capabilities for it, returns UNKNOWN.
                val networkCapability = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?:return networkCapabilityType
                // Wi-Fi is checked first, so a network with both Wi-Fi and cellular transports
                // reports WIFI. Other transports, such as Ethernet, stay UNKNOWN.
                if (networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                    networkCapabilityType = WIFI
                } else if(networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
                    networkCapabilityType = MOBILE
                }
                return networkCapabilityType
            } else {
                val networkCapabilityInfo = connectivityManager.activeNetworkInfo?:return networkCapabilityType
                // Below M, the legacy type field is mapped instead, and any type other than Wi-Fi
                // or mobile is UNKNOWN.
                return when (networkCapabilityInfo.type){
                    ConnectivityManager.TYPE_WIFI -> {
                        WIFI
                    }
                    ConnectivityManager.TYPE_MOBILE -> {
                        MOBILE
                    }
                    else -> {
                        UNKNOWN
                    }
                }
            }
        } else {
            return networkCapabilityType
        }
    }

    override fun isNetworkAvailable(): Boolean {
        val connectivityManager = AsdaBaseCoreConfig.application.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE)

        if (connectivityManager is ConnectivityManager){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                    ?: return false
                // From Q on, only the active network counts, and having the INTERNET capability is
                // enough. Validation of that network is not checked.
                return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            } else {
                // Before Q, any connected network among all known networks makes the result true,
                // even if it is not the active one.
                connectivityManager.allNetworks.forEach { network ->
                    val networkCapabilities = connectivityManager.getNetworkInfo(network)
                    if (networkCapabilities != null && networkCapabilities.isConnected){
                        return true
                    }
                }
            }
        }
        // Reached when the service is not a ConnectivityManager or, before Q, when no network
        // reports connected.
        return false
    }
}
