/*
 * Stateless singleton list state, the data-free counterpart of the loaded list state.
 */
package com.zalmelix.android.cxo.viewmodel

object TrolleyRecipeLoadingListState:
        TrolleyRecipeListState()
