/*
 * Shares one recipe's shop data between screens: plain fields for partial ingredient matches, and
 * LiveData for the response, meal price, add-button text, serving size and login state.
 */
package com.zalmelix.android.recipes.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

class SharedShopRecipeViewModel : ViewModel()  {

    /**
     * Null until assigned, so "not yet known" stays distinct from false.
     */
    var hasPartialIngredients: Boolean? = null
    var partialIngredients: List<RecipeViewResponse.IngredientMatch> = arrayListOf()

    val updatedMealPrice = MutableLiveData<String>()
    val updateAddButtonText = MutableLiveData<String>()
    val updatedServingSize = MutableLiveData<String>()
    val recipeViewResponse = MutableLiveData<RecipeViewResponse>()

    private var isLoggedIn: MutableLiveData<Boolean> = MutableLiveData()

    fun isLoggedIn(): MutableLiveData<Boolean> {
        return isLoggedIn
    }

    /**
     * Replaces the LiveData object itself, so observers still attached to the old one get no later
     * values.
     */
    fun setLoggedIn(isLoggedIn: MutableLiveData<Boolean>) {
        this.isLoggedIn = isLoggedIn
    }
}
