/*
 * An immutable snapshot that pairs a loading flag with an optional postcode check response.
 */
package com.zalmelix.android.singleprofile.model

import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse

data class AddressSuggestUiState(
    val isLoading: Boolean,
    val addressResponse: PostcodeCheckResponse?
)
