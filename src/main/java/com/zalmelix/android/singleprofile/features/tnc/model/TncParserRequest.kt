/*
 * Pairs an optional service id with an optional profile response.
 */
package com.zalmelix.android.singleprofile.features.tnc.model

import com.zalmelix.android.restapi.singleprofile.ProfileResponse

data class TncParserRequest(val serviceId: String?, val profileResponse: ProfileResponse?)
