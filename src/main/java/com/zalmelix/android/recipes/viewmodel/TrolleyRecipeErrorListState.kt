/*
 * List state for a failed load, which loadItems emits with no failure attached.
 */
package com.zalmelix.android.recipes.viewmodel

import com.zalmelix.android.restapi.service.base.RxFailure

data class TrolleyRecipeErrorListState(val error: RxFailure? = null) : TrolleyRecipeListState()
