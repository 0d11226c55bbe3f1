/*
 * Holds one store's identity, coordinates, check-in state and pickup layout; every property
 * defaults to null, so a no-argument construction works and data-class equality compares all ten
 * fields.
 */
package com.zalmelix.android.lastmile.model

import com.miroro.checkinsdk.model.store.AccessPoint
import com.miroro.checkinsdk.model.store.WorkHours

data class Store(
        var id: String? = null,
        var name: String? = null,
        var address: String? = null,
        var lat: Double? = null,
        var lon: Double? = null,
        var checkInStatus: String? =  null,
        var accessPoints: List<AccessPoint>? = null,
        var locationTypes: List<String>? = null,
        var pickupAreaMap: String? = null,
        var workHours: WorkHours? = null
)
