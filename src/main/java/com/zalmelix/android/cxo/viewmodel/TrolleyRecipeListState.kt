/*
 * Sealed base for recipe list states, so a `when` over its subtypes can be exhaustive.
 */
package com.zalmelix.android.cxo.viewmodel

sealed class TrolleyRecipeListState
