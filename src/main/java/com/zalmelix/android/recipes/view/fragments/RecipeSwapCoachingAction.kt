/*
 * Records one more showing of the swap coaching in shared preferences, up to a cap of 4, then asks
 * the fragment's ingredients controller to rebuild its models.
 */
package com.zalmelix.android.recipes.view.fragments

import com.zalmelix.android.recipes.view.controllers.RecipeIngredientsController
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

internal class RecipeSwapCoachingAction(
    private val controller: RecipeIngredientsController,
    private val fragment: IngredientsTabFragment,
) : () -> Unit {
    override fun invoke() {
        // Count swap coaching views, stopping once the count reaches 4
        if (SharedPreferencesUtil.getRecipeSwapCoachingCount(controller.context) < 4) {
            SharedPreferencesUtil.setRecipeSwapCoachingCount(
                controller.context,
                SharedPreferencesUtil.getRecipeSwapCoachingCount(controller.context) + 1,
            )
        }
        // This runs whether or not the count moved: a stored 3 becomes 4, and a stored 4 stays 4.
        fragment.recipeIngredientsController?.requestModelBuild()
    }
}
