/*
 * Holds an access point's pickup status reply, with its times as raw strings.
 */
package com.miroro.checkinsdk.rest.pegasus.model.accesspoint

data class AccessPointPickupTimeStatus(
    var id: String,
    var name: String?,
    var status: PickUpStatus,
    var startTime: String,
    var endTime: String
)
