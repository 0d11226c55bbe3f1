/*
 * Envelope that maps the JSON key payload onto one Payload.
 */
package com.zalmelix.android.lastmile.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class User(
    @Expose
    @SerializedName("payload")
    val payload: Payload
)
