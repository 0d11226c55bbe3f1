/*
 * Gson model of a distance-matrix response that exposes only the first origin, destination and
 * element through computed getters.
 */
package com.miroro.gmaps.rest

import com.google.gson.annotations.SerializedName

data class DistanceMatrix(
  @SerializedName("origin_addresses") private val origins: List<String> = listOf(),
  @SerializedName("destination_addresses") private val destinations: List<String> = listOf(),
  private val rows: List<Row>
) {
  constructor(rows: List<Row>) : this(listOf(), listOf(), rows)
  constructor(origins: List<String>, rows: List<Row>) : this(origins, listOf(), rows)

  // Setters store into backing fields, getters always read from the response data
  var origin: String? = null
    get() = origins?.firstOrNull()
  var destination: String? = null
    get() = destinations?.firstOrNull()

  /**
   * Uses the first element of the first row; empty rows or elements give null.
   */
  private fun getDistanceMatrix(): DistanceMatrixElement? {
    return rows.firstOrNull()?.elements?.firstOrNull()
  }


  /**
   * Example: rows [Row(elements [e])] yields e.distance, while empty rows yields null.
   */
  var distance: Displayable? = null
    get() = getDistanceMatrix()?.distance
  var duration: Displayable? = null
    get() = getDistanceMatrix()?.duration
  var durationInTraffic: Displayable? = null
    get() = getDistanceMatrix()?.durationInTraffic

}
