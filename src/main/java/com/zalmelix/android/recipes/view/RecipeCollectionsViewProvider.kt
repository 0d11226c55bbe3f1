/*
 * Builds the recipe collections grid for a zone whose type maps to RECIPE_COLLECTIONS, and returns
 * null for a null zone or any other zone type. get inflates the layout, gives its RecyclerView a
 * grid layout manager sized by getLayoutManager, tags it with the view manager's id and fills a
 * RecipeCollectionsAdapter with the zone's configured collections. A tap on a collection becomes a
 * CLICK event carrying isCurated, searchTerm, title and facets. onEvent forwards that event to the
 * shared view manager, unless additionalInfo marks a mobile app preview.
 */
package com.zalmelix.android.recipes.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.RecipeCollectionsAdapter
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.RestUtils

/**
 * Collections view provider. Provides RecipeCollections components if zone type is collections
 */
class RecipeCollectionsViewProvider : IViewProvider() {

    /**
     * Set once to RECIPE_COLLECTIONS; get compares each zone's mapped type against it.
     */
    private val zoneTypeMenu: ZoneType?
    init {
        zoneTypeMenu = ZoneType.RECIPE_COLLECTIONS
    }

    override fun onEvent(event: Event) {
        AsdaCMSConfig.viewManager.publishEvent(event)
    }

    /**
     * Returns the recipe collections grid for a recipe collections zone, or null for any other zone.
     */
    override fun get(sourceFragment: Fragment?, context: Context, sourcePage: String?, zone: Zone?, additionalInfo: Map<String, Any?>): View? {
        // The cast is unchecked and removes no null values, so lookups below can still see null.
        @Suppress("UNCHECKED_CAST") val additionalInfo = additionalInfo as Map<String, Any>
        // zone?.let together with the trailing elvis return means a null zone yields no view.
        zone?.let {
            if (zoneTypeMenu != ZoneType.get(zone.type)) {
                return null
            }

            // Inflated without a parent, so the caller attaches the returned view itself.
            val v =
                LayoutInflater.from(context).inflate(R.layout.recipe_collections_provider, null)

            val layoutManager = getLayoutManager(context)

            val id  = AsdaCMSConfig.viewManager.id

            v.findViewById<RecyclerView>(R.id.recipe_collections_rv).layoutManager = layoutManager

            // The RecyclerView is tagged with the view manager's id read above.
            v.findViewById<RecyclerView>(R.id.recipe_collections_rv).tag = id

            // A missing key or a non-Boolean value still publishes the click; only a Boolean false
            // also publishes, so just Boolean true suppresses it.
            val adapter = RecipeCollectionsAdapter { isCurated, searchTerm, title, facets ->
                // Clicks are not published while the mobile app preview is shown
                if(additionalInfo["isMobileAppPreview"] == null || additionalInfo["isMobileAppPreview"] !is Boolean ||
                        additionalInfo["isMobileAppPreview"] == false) {
                    val clickEvent = Event(
                        eventType = EventType.CLICK,
                        eventInfo = mutableMapOf(
                            "isCurated" to isCurated,
                            "searchTerm" to searchTerm,
                            "title" to title,
                            "facets" to facets
                        ) as Map<String, Any>
                    )
                    onEvent(clickEvent)
                }
            }


            // Null configs or null recipeCollections passes null to swapData.
            adapter.swapData(zone.configs?.recipeCollections?.toMutableList())

            v.findViewById<RecyclerView>(R.id.recipe_collections_rv).adapter = adapter

            return v
        } ?: return null
    }

    /**
     * Three columns when RestUtils.isTablet reports a tablet, two otherwise; for example, six
     * collections fill two rows on a tablet and three rows on a phone.
     */
    private fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        val noOfColumns = if (RestUtils.isTablet(context)) {
            3
        } else {
            2
        }
        return GridLayoutManager(context, noOfColumns)
    }
}
