/*
 * The profile success variant; the profile may be null, and loginResponse is -1 when omitted.
 */
package com.zalmelix.android.singleprofile.model

import com.zalmelix.android.restapi.singleprofile.ProfileResponse

data class ProfileLoadedState(val profileResponse: ProfileResponse?, val loginResponse: Int = -1): ProfileBaseState()
