/*
 * Gson model holding the "3p_delivery" flag; an absent key leaves it false.
 */
package com.zalmelix.android.lastmile.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderInfo {
    @SerializedName("3p_delivery")
    @Expose
    var thirdPersonDelivery: Boolean? = false
}
