/*
 * Draws the first route of a RouteInfo response on the map as a blue polyline and zooms the camera
 * to level 13. As a ResourceObserver, it can be disposed by whoever subscribes it. Errors are only
 * logged, and only in debug builds. Completion does nothing.
 */
package com.zalmelix.lastmile.details.view

import android.graphics.Color
import android.util.Log
import com.zalmelix.android.restapi.service.data.mobilecheckin.AccessPointInfo
import com.zalmelix.android.restapi.service.data.mobilecheckin.GeoPoint
import com.zalmelix.android.restapi.service.data.mobilecheckin.OverviewPolyline
import com.zalmelix.android.restapi.service.data.mobilecheckin.RouteInfo
import com.zalmelix.android.utils.Utils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.PolyUtil
import io.reactivex.observers.ResourceObserver

class RouteInfoObserver(private val map: GoogleMap, private val storeCoordinates: GeoPoint, private val curLat: Double, private val curLong: Double,
                        private val activity: LMDetailsActivity, private val accessPointInfo: AccessPointInfo?, private val latLng: LatLng) : ResourceObserver<RouteInfo>() {
    override fun onNext(routeInfo: RouteInfo) {
        val options = PolylineOptions()
        routeInfo.routes?.run {
            // An empty routes list draws nothing and logs nothing. Only a null list reaches the
            // debug log below.
            if (size > 0) {
                // zoomTo changes only the zoom level and keeps the current camera centre.
                map.animateCamera(CameraUpdateFactory.zoomTo(13.0f));
                // Only the first route is drawn. Any further routes are ignored.
                val poly: OverviewPolyline? = this[0].overviewPolyline
                // PolyUtil.decode expands the encoded polyline string into the LatLng points added
                // to the line.
                val list = PolyUtil.decode(poly?.points);
                options.addAll(list)
                val polyline = map.addPolyline(options.color(Color.BLUE));
            }
        } ?: if (Utils.isDebug()) Log.e("LMDetailsActivity", "No routes available in routeInfo") else Unit

    }

    override fun onError(e: Throwable) {
        if (Utils.isDebug())
            Log.e("LMDetailsActivity", "error in getting route information: " + e.message)
    }

    override fun onComplete() {
    }
}
