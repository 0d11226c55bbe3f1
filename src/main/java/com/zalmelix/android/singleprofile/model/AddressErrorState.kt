/*
 * The failure variant of AddressUiState, carrying the non-null Throwable behind it.
 */
package com.zalmelix.android.singleprofile.model

data class AddressErrorState(val error: Throwable) : AddressUiState()
