/*
 * Singleton card state with no data, marking an action in progress.
 */
package com.zalmelix.android.recipes.viewmodel

object TrolleyRecipeLoadingCardState : TrolleyRecipeCardState()
