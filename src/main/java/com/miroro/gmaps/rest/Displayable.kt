/*
 * Gson model pairing a readable text with its numeric value.
 */
package com.miroro.gmaps.rest

import com.google.gson.annotations.SerializedName

class Displayable(
  @SerializedName("text") val displayValue: String,
  val value: Int
)
