/*
 * Draws a route on the map from a route response. When the routes list is non-empty, it zooms to
 * level 13 and adds the first route's overview polyline in blue. A null list is only logged in
 * debug builds, and an empty list changes nothing. Being a ResourceObserver, it can be disposed by
 * the caller.
 */
package com.zalmelix.android.app.lastmile

import android.graphics.Color
import android.util.Log
import com.zalmelix.android.restapi.service.data.mobilecheckin.RouteInfo
import com.zalmelix.android.utils.Utils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.PolyUtil
import io.reactivex.observers.ResourceObserver

class DrawMapRouteInfoObserver(val map: GoogleMap) : ResourceObserver<RouteInfo>() {

    override fun onNext(routeInfo: RouteInfo) {
        val route = PolylineOptions()

        val routes = routeInfo.routes
        routes
            ?.let {
                if (it.size > 0) {
                    // Only the zoom level changes, and the camera target stays where it was.
                    map.animateCamera(CameraUpdateFactory.zoomTo(13f))
                    val overviewPolyline = it[0].overviewPolyline
                    // A missing polyline or points string decodes as an empty string, which yields
                    // an empty point list and so an empty polyline.
                    route.addAll(PolyUtil.decode(overviewPolyline?.points.orEmpty()))
                    // Only the first route is drawn, and later routes in the list are ignored.
                    map.addPolyline(route.color(Color.BLUE))
                }
            } ?: run {
            if (Utils.isDebug())
                Log.e("LMDetailsActivity", "No routes available in routeInfo")
        }
    }

    override fun onError(e: Throwable) {
        if (Utils.isDebug())
            Log.e("LMDetailsActivity", "error in getting route information: ${e.message}")
    }
    override fun onComplete() {

    }
}
