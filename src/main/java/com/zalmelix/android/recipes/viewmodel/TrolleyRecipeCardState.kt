/*
 * Sealed root of the card states produced by the trolley view model's recipe actions.
 */
package com.zalmelix.android.recipes.viewmodel

sealed class TrolleyRecipeCardState
