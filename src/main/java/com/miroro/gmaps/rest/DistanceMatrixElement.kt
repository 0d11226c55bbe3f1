/*
 * One matrix cell; a missing duration_in_traffic key deserializes as null.
 */
package com.miroro.gmaps.rest

import com.google.gson.annotations.SerializedName

data class DistanceMatrixElement(
  val distance: Displayable,
  val duration: Displayable,
  @SerializedName("duration_in_traffic") val durationInTraffic: Displayable?
)
