package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/** The data of a checkout response: the purchase order. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Data(@JsonProperty("purchase_order") var purchaseOrder: PurchaseOrder? = null) : Parcelable
