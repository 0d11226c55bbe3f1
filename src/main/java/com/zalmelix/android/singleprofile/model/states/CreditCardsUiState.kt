/*
 * Sealed root of the credit card UI states, so `when` checks over its subclasses can be
 * exhaustive.
 */
package com.zalmelix.android.singleprofile.model.states

sealed class CreditCardsUiState
