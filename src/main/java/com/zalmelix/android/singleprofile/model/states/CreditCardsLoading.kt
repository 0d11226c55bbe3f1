/*
 * Data-free singleton credit card UI state, so every use shares one instance.
 */
package com.zalmelix.android.singleprofile.model.states

object CreditCardsLoading : CreditCardsUiState()
