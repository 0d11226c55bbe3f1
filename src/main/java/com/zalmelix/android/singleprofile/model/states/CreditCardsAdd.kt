/*
 * Data-free singleton case of the sealed CreditCardsUiState hierarchy, shared as one instance.
 */
package com.zalmelix.android.singleprofile.model.states

object CreditCardsAdd: CreditCardsUiState()
