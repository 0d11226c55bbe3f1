/*
 * Converts and rounds map coordinates, and geocodes free-text searches into an AddressSearchResult
 * using a UK-locale Geocoder.
 */
package com.zalmelix.android.utils

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.util.Log
import com.zalmelix.android.app.model.AddressSearchResult
import com.google.android.gms.maps.model.LatLng
import java.io.IOException
import java.util.Locale

object LocationUtils {
    @JvmStatic
    fun locationToCoordinates(location: Location): LatLng {
        return LatLng(location.latitude, location.longitude)
    }

    @JvmStatic
    fun getRoundedCoordinates(
        coordinates: LatLng,
        latModulo: Double,
        longModulo: Double
    ): LatLng {
        val lat = coordinates.latitude
        val lon = coordinates.longitude
        // Subtracting the remainder truncates toward zero because % keeps the dividend's sign:
        // 51.537 with 0.01 gives 51.53, and -0.127 gives -0.12.
        val latR = lat - lat % latModulo
        val lonR = lon - lon % longModulo
        return LatLng(latR, lonR)
    }

    @JvmStatic
    fun getAddress(context: Context, searchString: String?): AddressSearchResult {
        val geocoder = Geocoder(context, Locale.UK)
        val addresses = getAddress(geocoder, searchString)
        return AddressSearchResult(context, addresses)
    }

    /**
     * Asks for at most five matches; a null search string or an IOException yields null, which the
     * Context overload passes on to AddressSearchResult.
     */
    fun getAddress(geoCoder: Geocoder, searchString: String?): List<Address>? {
        var addresses: List<Address>? = null
        if (null != searchString) {
            try {
                addresses = geoCoder.getFromLocationName(searchString, 5)
            } catch (e: IOException) {
                Log.w("LocationUtils", e)
            }
        }
        return addresses
    }
}
