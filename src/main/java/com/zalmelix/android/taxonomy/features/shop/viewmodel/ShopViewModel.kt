/*
 * ShopViewModel sets the taxonomy type, level and menu type used for the super-department screen,
 * and rewrites a CMS page's zone list so the taxonomy menu appears next to a banner. setShopZones
 * finds the first menu-listing zone and removes it. It builds a banner zone from that zone's first
 * additional content, then passes the taxonomy zone's refinements to setZones. setZones inserts
 * the menu and banner at the removed zone's index, and uses setRefinementsBasedOnZones to split
 * the menu into two zones when the banner goes in the middle. The caller's zones list is changed
 * in place.
 */
package com.zalmelix.android.taxonomy.features.shop.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.TaxonomyType
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.FullTaxonomyResponse
import com.zalmelix.android.restapi.cms.model.TempoCmsContent
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.taxonomy.features.taxonomy.constants.Constants.TAXONOMY_SUPER_CATEGORY
import com.zalmelix.android.taxonomy.features.taxonomy.viewmodel.BaseTaxonomyViewModel

class ShopViewModel(application: Application) : BaseTaxonomyViewModel(application) {

    override fun getTaxonomyType() = TAXONOMY_SUPER_CATEGORY

    override fun getTaxonomyLevel() = "Super Department"


    override fun getPageContent(
        shelfPageVariables: CMSShelfVariablesV2,
        contract: String
    ) {
        // Sets the pageMetaInfo flag on the payload before the base implementation runs. A null
        // payload is passed on unchanged.
        shelfPageVariables.payload?.pageMetaInfo = true
        super.getPageContent(shelfPageVariables, contract)
    }


    fun getUserSegment() =
        asdaService.getUserSegments(null, null)


    /**
     * This value is also the menu type passed to the taxonomy manager in setShopZones.
     */
    override fun getTaxonomyMenuType(): String  = TaxonomyType.SUPER_DEPARTMENT.value

    fun setShopZones(cmsContent: TempoCmsContent) {
        var zones: MutableList<Zone>? = cmsContent.zones
        // indexOfFirst gives -1 when no zone is a menu listing, and the safe call gives null when
        // zones is null; both cases leave the page untouched.
        val indexOfFirst = zones?.indexOfFirst { it.type == ZoneType.MENU_LISTING.value }
        if (indexOfFirst != null && indexOfFirst != -1) {
            val zone = zones?.get(indexOfFirst)
            zones?.let { zones ->
                val taxonomyManager =
                    AsdaCMSConfig.taxonomyMenuManager
                // When the manager returns null for this hierarchy id, the zones list is not
                // modified.
                taxonomyManager.getTaxonomyItems(
                    cmsContent.pageMetaInfo?.hierarchyId.orEmpty(),
                    getTaxonomyMenuType()
                )?.let { taxonomyZone ->
                    zones.removeAt(indexOfFirst)
                    val index = indexOfFirst.orZero()
                    // The banner takes its configs from the first additional content of the
                    // removed menu zone, or null configs when there is none.
                    var configs =
                        zone?.configs?.additionalContents?.firstOrNull()?.configs?.toConfigs()
                    val bannerZone = Zone(
                        type = ZoneType.BANNER.value,
                        configs = configs
                    )
                    taxonomyZone.configs?.refinements?.let {
                        setZones(zone, it, taxonomyZone, zones, index, bannerZone)
                    }
                }
            }
        }
    }

    // Places the banner zone at the split point of the menu refinements; tablets do not split
    fun setZones(
        zone: Zone?,
        refinements: List<Any?>,
        it: Zone,
        zones: MutableList<Zone>,
        index: Int,
        bannerZone: Zone
    ) {
        // On tablets, position -1 falls to the last branch (menu then banner). On phones it is
        // half the refinement count: 7 refinements give 3, 2 or 3 give 1, and 0 or 1 give 0.
        val position = if(AsdaBaseUtils.isTablet(getApplication<Application>()))-1 else refinements.size / 2

        // size / 2 never exceeds size, so on phones any position above 1 splits the menu around
        // the banner.
        if (position > 1 && position <= refinements.size) {
            val pairZones =
                setRefinementsBasedOnZones(refinements, position, it)
            zones.add(index, pairZones.first)
            zones.add(index + 1, bannerZone)
            zones.add(index + 2, pairZones.second)
        } else if (position == 1) {
            // With position 1 the banner goes before the whole, unsplit menu zone.
            zones.add(index, bannerZone)
            zones.add(index + 1, it)
        } else {
            zones.add(index, it)
            zones.add(index + 1, bannerZone)
        }
    }

    fun setRefinementsBasedOnZones(
        refinements: List<Any?>,
        position: Int,
        it: Zone
    ): Pair<Zone, Zone> {
        // The split point is position - 1, so with 7 refinements (position 3) the first zone holds
        // 2 and the second holds 5. subList returns views backed by the refinements list, not
        // copies.
        val firstRefinements = refinements.subList(0, position - 1)
        val secondRefinements = refinements.subList(position - 1, refinements.size)
        val firstZone = Zone()
        firstZone.configs = Configs()
        firstZone.configs?.refinements = firstRefinements
        // Both halves copy only the type from the source zone; other config fields of the source
        // are not carried over.
        firstZone.type = it.type
        val secondZone = Zone()
        secondZone.configs = Configs()
        secondZone.configs?.refinements = secondRefinements
        secondZone.type = it.type
        return Pair(firstZone, secondZone)
    }

    /**
     * Returns the repository's LiveData directly, so observers see every taxonomy menu response
     * the repository posts.
     */
    fun observeCmsRepoTaxonomyResp(): LiveData<FullTaxonomyResponse> =
        AsdaCMSConfig.cmsRepository.getTaxonomyMenuLiveData()
}
