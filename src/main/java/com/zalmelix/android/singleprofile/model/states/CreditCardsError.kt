/*
 * Credit card UI state that holds a Throwable and, as a data class, compares by value.
 */
package com.zalmelix.android.singleprofile.model.states

data class CreditCardsError(val error: Throwable) : CreditCardsUiState()
