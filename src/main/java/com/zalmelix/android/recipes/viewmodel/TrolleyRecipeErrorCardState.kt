/*
 * Card state for a failed action, with an optional failure that defaults to null.
 */
package com.zalmelix.android.recipes.viewmodel

import com.zalmelix.android.restapi.service.base.RxFailure

data class TrolleyRecipeErrorCardState(val error: RxFailure? = null) : TrolleyRecipeCardState()
