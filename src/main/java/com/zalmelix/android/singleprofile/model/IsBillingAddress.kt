/*
 * A data-free AddressUiState variant held as a single object, so equality is by identity.
 */
package com.zalmelix.android.singleprofile.model

object IsBillingAddress : AddressUiState()
