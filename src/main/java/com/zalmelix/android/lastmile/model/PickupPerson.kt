package com.zalmelix.android.lastmile.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A person named on the order to collect it.
 */
class PickupPerson {

    @SerializedName("name")
    @Expose
    var name: String? = null
}
