/*
 * Marks ingredient loading as failed; the failure defaults to null when omitted.
 */
package com.zalmelix.android.recipes.model

import com.zalmelix.android.restapi.service.base.RxFailure

data class RecipeIngredientsErrorState(val error: RxFailure? = null) : RecipeIngredientsState()
