/*
 * Stateless singleton card state: it holds no data, so any reference to it is the same instance.
 */
package com.zalmelix.android.cxo.viewmodel

object TrolleyRecipeLoadingCardState:
        TrolleyRecipeCardState()
