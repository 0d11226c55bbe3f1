/*
 * The sealed root of the address states, so when-expressions over its variants can be exhaustive.
 */
package com.zalmelix.android.singleprofile.model

sealed class AddressUiState
