package com.zalmelix.android.app.model

import android.content.Context
import android.location.Address
import android.net.ConnectivityManager

/**
 * Outcome of a geocoder search: the first address found, or an error code
 * (1 no network, 2 the location service failed, 3 no address matched).
 */
class AddressSearchResult(context: Context, addresses: List<Address>?) {

    val address: Address? = addresses?.firstOrNull()

    // A null list means the look-up itself failed; an empty one means nothing matched.
    val error: Int = when {
        address != null -> 0
        addresses != null -> 3
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected != true -> 1
        else -> 2
    }

    fun hasAddress(): Boolean = address != null
}
