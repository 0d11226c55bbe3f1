/*
 * Holds a view state code, a postcode visibility flag and an error message.
 */
package com.zalmelix.android.singleprofile.features.tnc.model

data class TnCModel (val viewState: Int,
    val showPostCode: Boolean,
    val errorMessage: String)
