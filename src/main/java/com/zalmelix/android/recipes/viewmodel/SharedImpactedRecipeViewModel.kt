/*
 * Holds shared state: a list of impacted recipes that starts empty, and an observable enableCta
 * flag.
 */
package com.zalmelix.android.recipes.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalmelix.android.restapi.service.data.recipes.ImpactedRecipes

class SharedImpactedRecipeViewModel : ViewModel() {

    lateinit var impactedRecipes : List<ImpactedRecipes>
    lateinit var enableCta: MutableLiveData<Boolean>

    /**
     * Both lateinit fields are set at construction, so reading them never throws.
     */
    init {
        impactedRecipes = arrayListOf()
        enableCta = MutableLiveData()
    }
}
