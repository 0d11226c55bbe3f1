/*
 * Sealed root of the list states that loadItems emits for the trolley screen.
 */
package com.zalmelix.android.recipes.viewmodel

sealed class TrolleyRecipeListState
