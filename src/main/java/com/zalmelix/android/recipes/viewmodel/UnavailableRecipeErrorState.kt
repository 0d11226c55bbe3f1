/*
 * Error case of the unavailable-recipe states, holding an optional failure.
 */
package com.zalmelix.android.recipes.viewmodel

import com.zalmelix.android.restapi.service.base.RxFailure

data class UnavailableRecipeErrorState(val error: RxFailure? = null) : UnavailableRecipeState()
