/*
 * Groups a Context, postcode validity, profile id, and an optional postcode and Tnc into one
 * value.
 */
package com.zalmelix.android.singleprofile.features.tnc.model

import android.content.Context

import com.zalmelix.android.restapi.singleprofile.Tnc

data class TnCRequest(val context: Context, val postCodeValid: Boolean, val profileId: String,
                      val postCode: String?, val tnc: Tnc?)
