/*
 * Supplies the favourites listing view for CMS zones of the favourites type and forwards events to
 * the shared CMS view manager.
 */
package com.zalmelix.android.favourites.features.favorites.view

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone

internal class FavoritesListingViewProvider(
) : IViewProvider() {

    /**
     * Passes every event straight to AsdaCMSConfig.viewManager without filtering.
     */
    override fun onEvent(event: Event) {
        AsdaCMSConfig.viewManager.publishEvent(event)
    }

    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String, Any?>
    ): View? {
        // Zone types other than FAVORITES yield null rather than a view.
        return if (ZoneType.get(zone?.type) == ZoneType.FAVORITES) {
            val categoriesListingView = FavoritesListingView(context)
            // The view is still returned when the zone, its configs or the fragment is null, only
            // without setUp being called.
            if (zone != null) {
                zone.configs?.let { categoryConfig ->
                    if (sourceFragment != null) {
                        categoriesListingView.setUp(sourceFragment, categoryConfig, this, additionalInfo as MutableMap<String, Any?>)
                    }
                }
            }
            categoriesListingView
        } else {
            null
        }

    }
}
