/*
 * Opens the recipe delivery impact screen for a DeliveryImpact and reports a shown flag.
 * getDeliveryImpactShown reads deliveryImpactResult from the companion, so every instance sees one
 * shared value.
 */
package com.zalmelix.android.recipes

import android.content.Context
import android.content.Intent
import com.zalmelix.android.base.interfaces.IRecipesDeliveryImpactManager
import com.zalmelix.android.recipes.view.activities.RecipeDeliveryImpactActivity
import com.zalmelix.android.restapi.service.data.bookslotv3.DeliveryImpact

class RecipeDeliveryImpactManager(
    val context: Context,
) : IRecipesDeliveryImpactManager {
    override fun setDeliveryImpactShown(value: Boolean) {
    }

    override fun getDeliveryImpactShown() : Boolean{
        return deliveryImpactResult
    }

    override fun showDeliveryImpact(deliveryImpact: DeliveryImpact) {


            val showImpact = Intent(context, RecipeDeliveryImpactActivity::class.java)
            // The new-task flag lets startActivity work when context is not an activity.
            showImpact.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            showImpact.putExtra(DATA, deliveryImpact)
            // Unavailable recipes take precedence over recipes with unavailable ingredients; when
            // both lists are empty, no SCREEN extra is sent.
            if(!deliveryImpact.unavailableRecipes.isNullOrEmpty())
                showImpact.putExtra("SCREEN", "UnavailableRecipes")
        else if(!deliveryImpact.ingredientsUnavailableRecipes.isNullOrEmpty())
                showImpact.putExtra("SCREEN", "ImpactedRecipes")
            context.startActivity(showImpact)

    }

    companion object {
        var deliveryImpactResult: Boolean = false

    }
}
