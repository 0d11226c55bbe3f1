/*
 * Builds the recipe list view for zones whose type maps to RECIPE_SPOTLIGHT or RECIPE_LISTING, and
 * returns null for a null zone or any other type. Before building, get records a recipeImpression
 * analytics event with the zone's recipe ids and page name. It then creates RdP13NRecipeLayout or
 * P13NRecipeLayout, depending on the reDesignRecipeSpotlightModule flag in additionalInfo. The
 * chosen layout is initialised with this provider and the view manager's id, tagged, and loaded
 * with the zone's configured recipes. onEvent forwards events from the layouts to the shared view
 * manager.
 */
package com.zalmelix.android.recipes.view

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.recipes.AsdaRecipeConfig
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewBasicResponse

/**
 * Provides view to show list recipes as they come from a zone
 */
class RecipeSpotLightViewProvider : IViewProvider() {

    override fun get(sourceFragment: Fragment?, context: Context, sourcePage: String?, zone: Zone?, additionalInfo: Map<String, Any?>): View? {
        @Suppress("UNCHECKED_CAST") val additionalInfo = additionalInfo as Map<String, Any>
        if (zone == null || !(
                    ZoneType.RECIPE_SPOTLIGHT == ZoneType.get(
                        zone.type
                    ) || ZoneType.RECIPE_LISTING == ZoneType.get(zone.type))
        ) {
            return null
        } else {
            // Runs on every get call for a matching zone, so building the view again records
            // another impression.
            trackRecipeEvent(zone, additionalInfo)

            val rootViewId = AsdaCMSConfig.viewManager.id

            // Only a value equal to Boolean true selects the redesigned layout; a missing key or
            // any other value falls back to P13NRecipeLayout.
            if (additionalInfo.containsKey("reDesignRecipeSpotlightModule") &&
                additionalInfo["reDesignRecipeSpotlightModule"] == true
            ) {
                val rdP13NRecipeLayout = RdP13NRecipeLayout(context)
                rdP13NRecipeLayout.init(
                    sourceFragment,
                    zone,
                    this,
                    additionalInfo,
                    rootViewId
                )
                rdP13NRecipeLayout.tag = "\$ recipes_spotlight_layout \$"
                // The response is built from zone.configs, so null configs gives null recipes, and
                // REPLACE swaps out whatever the layout held.
                rdP13NRecipeLayout.onUpdate(
                    RecipeViewBasicResponse(
                        recipes = zone.configs?.recipes
                    ), UpdateType.REPLACE
                )
                return rdP13NRecipeLayout
            } else {
                val mP13NRecipeLayout = P13NRecipeLayout(context)
                mP13NRecipeLayout.init(sourceFragment, zone, this, additionalInfo, rootViewId)
                mP13NRecipeLayout.tag = "\$ recipes_spotlight_layout \$"
                mP13NRecipeLayout.onUpdate(
                    RecipeViewBasicResponse(
                        recipes = zone.configs?.recipes
                    ), UpdateType.REPLACE
                )
                return mP13NRecipeLayout
            }
        }
    }

    override fun onEvent(event: Event) {
        AsdaCMSConfig.viewManager.publishEvent(event)
    }

    private fun trackRecipeEvent(zone: Zone, additionalInfo: Map<String, Any>) {
        val recipesZoneConfig = zone.configs
        // Stays null when the zone has no configs or no recipe list, and that null is sent under
        // "recipes".
        var recipeIds: String? = null
        recipesZoneConfig?.recipes?.let {
            // Recipes with a null recipeId are skipped; for example, ids a, null, c join to "a,c",
            // and an empty list gives an empty string.
            val recipeIdList = arrayListOf<String>().apply {
                it.forEach {
                    it.recipeId?.let {
                        add(it)
                    }
                }
            }
            recipeIds = recipeIdList.joinToString(",")
        }
        val event = AsdaAnalyticsEvent("recipeImpression")
        // A missing or non-String pageName is reported as an empty string.
        val pageName = if (additionalInfo["pageName"] is String) {
            additionalInfo["pageName"] as String
        } else {
            ""
        }
        event.putString("recipes", recipeIds)
        event.putString("pageName", pageName)
        AsdaRecipeConfig.tracker.trackEvent(event)
    }
}
