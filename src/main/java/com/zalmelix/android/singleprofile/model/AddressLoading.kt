/*
 * A data-free AddressUiState variant; being an object, it has one shared instance.
 */
package com.zalmelix.android.singleprofile.model

object AddressLoading : AddressUiState()
