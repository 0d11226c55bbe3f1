/*
 * Declares taxonomy and offers navigation: building top-offers and offers-for-you fragments,
 * reading offers state from CMS zones, handling click events, launching shop or taxonomy screens,
 * and extracting dimension ids from CMS extensions. Both fragment builders return a nullable
 * Fragment, so callers must handle no fragment being built.
 */
package com.zalmelix.android.base.interfaces

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zalmelix.android.analytics.info.OffersForYouInfo
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.cms.model.Zone
import java.util.ArrayList

interface ITaxonomyManager {
    /**
     * Only context and pageVersionId are required; store number, screen config, source fragment,
     * refinement hierarchy and additional info default to null, and getOffersForYouFragment takes
     * the same parameters.
     */
    fun getTopOffersFragment(
        context: Context,
        storeNo: String? = null,
        screenConfigId: String? = null,
        pageVersionId: String,
        source: Fragment? = null,
        hierarchy: ArrayList<Refinement>? = null,
        additionalInfo: Map<String, String>? = null
    ): Fragment?
    fun getOffersForYouFragment(
        context: Context,
        storeNo: String? = null,
        screenConfigId: String? = null,
        pageVersionId: String,
        source: Fragment? = null,
        hierarchy: ArrayList<Refinement>? = null,
        additionalInfo: Map<String, String>? = null
    ): Fragment?

    fun getOffersForYouStateFromZones(
        zones: List<Zone>?
    ): OffersForYouInfo?

    fun handleClickEvent(
        activity: Activity?,
        fragmentManager: FragmentManager?,
        sourceFragment: Fragment,
        additionalInfo: Map<String, Any?>
    )

    /**
     * Receives a nullable Fragment, not a Context, despite the parameter name.
     */
    fun launchShop(
        context: Fragment?
    )
    /**
     * Returns a nullable list, so a null result and an empty list are separate outcomes for
     * callers.
     */
    fun getDimensionIds(cmsExtensions: Map<String, Any?>): List<String>?

    fun processArguments(
        fragment: Fragment?
    )

    /**
     * The hierarchy has no default and must be passed explicitly, even as null, while
     * additionalInfo defaults to null.
     */
    fun launchTaxonomy(
        source: Fragment?,
        hierarchy: ArrayList<Refinement>?,
        additionalInfo: Map<String, String>? = null
    )
}
