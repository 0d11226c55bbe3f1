/*
 * Opens RecipeDeliveryImpactActivity as a new task, passing a DeliveryImpact under the DATA key
 * and a SCREEN extra chosen from its contents. deliveryImpactShown reads the companion's
 * deliveryImpactResult, which all instances share, and writes to the property are discarded.
 */
package com.zalmelix.android.recipes.view

import android.content.Context
import android.content.Intent

import com.zalmelix.android.base.interfaces.IRecipesDeliveryImpactManager
import com.zalmelix.android.recipes.view.activities.RecipeDeliveryImpactActivity
import com.zalmelix.android.restapi.service.data.bookslotv3.DeliveryImpact

class RecipeDeliveryImpactManager(val context: Context) : IRecipesDeliveryImpactManager {
    companion object {
        /**
         * Value reported by [getDeliveryImpactShown]
         */
        var deliveryImpactResult: Boolean = false
    }

    /**
     * The setter does not store the value, so the getter only reflects the companion field.
     */
    override var deliveryImpactShown: Boolean
        get() = deliveryImpactResult
        set(value) {
        }

    override fun showDeliveryImpact(deliveryImpact: DeliveryImpact) {
        val intent = Intent(context, RecipeDeliveryImpactActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK allows starting the activity from a context that is not an
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(DATA, deliveryImpact)
        // Unavailable recipes take precedence over recipes with unavailable ingredients; when both
        // lists are null or empty, no SCREEN extra is added.
        if(!deliveryImpact.unavailableRecipes.isNullOrEmpty()) {
            intent.putExtra("SCREEN", "UnavailableRecipes")
        }
        else if(!deliveryImpact.ingredientsUnavailableRecipes.isNullOrEmpty()) {
            intent.putExtra("SCREEN", "ImpactedRecipes")
        }
        context.startActivity(intent)

    }
}
