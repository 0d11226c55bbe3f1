/*
 * Sealed root of the recipe card outcomes the trolley view model emits.
 */
package com.zalmelix.android.cxo.viewmodel

sealed class TrolleyRecipeCardState
