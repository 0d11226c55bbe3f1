/*
 * Lists the pickup states an access point status reply can report.
 */
package com.miroro.checkinsdk.rest.pegasus.model.accesspoint

enum class PickUpStatus {
    ACCESS_POINT_NORMAL_HOURS,
    ACCESS_POINT_OPEN_SOON,
    ACCESS_POINT_CLOSED,
    ACCESS_POINT_CLOSING_SOON
}
