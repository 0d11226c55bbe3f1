package com.zalmelix.android.recipes.viewmodel

import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse

/**
 * Model representing the various states possible for a recipe action response
 * and the data associated with a state.
 *
 */
sealed class RecipeActionState {

    /**
     * State to deliver a valid successful response from the API.
     */
    data class RecipeActionStateLoaded(val response: RecipeResponse): RecipeActionState()

    /**
     * State to deliver a loading message to the receiver.
     */
    object RecipeActionStateLoading : RecipeActionState()

    /**
     * State to deliver an error response from the API.
     */
    data class RecipeActionStateError(val error: Throwable) : RecipeActionState()
}
