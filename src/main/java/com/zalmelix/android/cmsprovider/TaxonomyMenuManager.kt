/*
 * Builds menu zones and breadcrumb refinement lists from the full taxonomy tree that the CMS
 * repository returns. Lookups walk the tree one level at a time. The category is matched by the
 * first segment of a dash-separated id, and each deeper node (department, aisle, shelf) is found
 * among its parent's children by matching a longer prefix of that id. Each deeper lookup therefore
 * repeats the shallower ones and calls getFullTaxonomy again. Matched TaxonomyInfo nodes become
 * Refinement entries through toRefinement, which takes its link data from getLinkInfo. Lookup
 * failures surface as null or as empty lists, not as exceptions.
 */
package com.zalmelix.android.cmsprovider

import androidx.lifecycle.LiveData
import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel
import com.zalmelix.android.base.core.parser.DeepLinkUrlParser
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.cmsprovider.constants.TaxonomyType
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cmsprovider.datasource.CMSRepository
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.cms.model.TaxonomyInfo
import com.zalmelix.android.restapi.cms.model.Zone

class TaxonomyMenuManager {

    /**
     * Returns null when the repository has no taxonomy. Otherwise it keeps only top-level entries
     * typed as super department and converts each into a refinement of the default category type.
     * A missing or empty category list still yields a Zone with no refinements.
     */
    fun getSuperDepartment(): Zone? {
        val response = getCMSRepository().getFullTaxonomy() ?: return null
        val refinements = ArrayList<Refinement>()
        response.data?.tempoTaxonomy?.categories?.filter {
            (TaxonomyType.SUPER_DEPARTMENT.value == it?.taxonomyType)
        }?.forEach {
            setRefinements(it, refinements)
        }
        return Zone(null, ZoneType.MENU_LISTING.value).apply {
            configs = Configs().apply {
                this.refinements = refinements
            }
        }
    }

    /**
     * Works like getSuperDepartment but keeps every top-level entry whatever its type, and it
     * passes both flags through to the repository.
     */
    fun getTaxonomy(isSpecialOffer: Boolean = false, isPageDataLoadFailed: Boolean = false): Zone? {
        val response = getCMSRepository().getFullTaxonomy(isSpecialOffer = isSpecialOffer, isPageDataLoadFailed = isPageDataLoadFailed) ?: return null
        val refinements = ArrayList<Refinement>()
        response.data?.tempoTaxonomy?.categories?.forEach {
            setRefinements(it, refinements)
        }
        return Zone(null, ZoneType.MENU_LISTING.value).apply {
            configs = Configs().apply {
                this.refinements = refinements
            }
        }
    }

    fun getLoadListenerOffersTaxonomyLiveData(): LiveData<Unit> =
        getCMSRepository().getLoadListenerOffersTaxonomyLiveData()


    /**
     * Lists the children of the node named by id and pageType, tagging each child with the next
     * level down: category children become departments, department children become aisles, and
     * aisle children become shelves. Shelf children are also tagged as shelves. An unknown
     * pageType or a node that is not found gives a Zone with no refinements, while a thrown
     * exception gives null.
     */
    fun getTaxonomyItems(id: String, pageType: String, isSpecialOffer: Boolean = false): Zone? {
        try {
            val refinements = ArrayList<Refinement>()
            when (pageType) {
                TaxonomyType.SUPER_DEPARTMENT.value -> {
                    // The super department case ignores id and returns the whole top level.
                    // isPageDataLoadFailed is left at its default here.
                    return getTaxonomy(isSpecialOffer)
                }
                TaxonomyType.CATEGORY.value -> {
                    getCategoryMenu(id, isSpecialOffer)?.childTaxonomies?.forEach {
                        setRefinements(it, refinements, TaxonomyType.DEPARTMENT.value)
                    }
                }
                TaxonomyType.DEPARTMENT.value -> {
                    getDepartmentMenu(id, isSpecialOffer)?.childTaxonomies?.forEach {
                        setRefinements(it, refinements, TaxonomyType.AISLE.value)
                    }
                }
                TaxonomyType.AISLE.value -> {
                    getAisleMenu(id, isSpecialOffer)?.childTaxonomies?.forEach {
                        setRefinements(it, refinements, TaxonomyType.SHELF.value)
                    }
                }
                TaxonomyType.SHELF.value -> {
                    getShelfMenu(id, isSpecialOffer)?.childTaxonomies?.forEach {
                        setRefinements(it, refinements, TaxonomyType.SHELF.value)
                    }
                }
            }
            return Zone(null, ZoneType.MENU_LISTING.value).apply {
                configs = Configs().apply {
                    this.refinements = refinements
                }
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Builds a breadcrumb from the root down to the level named by pageType, adding one entry per
     * level that is found. For example, id "1-2-3" with the aisle type looks up category "1",
     * department "1-2" and aisle "1-2-3". A level that is not found is skipped. Null or empty
     * inputs and unknown types return an empty list, and exceptions are swallowed, keeping
     * whatever entries were already added.
     */
    fun getRefinements(id: String?, pageType: String?): List<Refinement> {
        val refinements = ArrayList<Refinement>()
        if (id.isNullOrEmpty() || pageType.isNullOrEmpty()) {
            return refinements
        }
        try {
            when (pageType) {
                TaxonomyType.CATEGORY.value, TaxonomyType.SUPER_DEPARTMENT.value -> {
                    toRefinement(getCategoryMenu(id), TaxonomyType.CATEGORY.value)?.let {
                        refinements.add(it)
                    }
                }
                TaxonomyType.DEPARTMENT.value -> {
                    toRefinement(getCategoryMenu(id), TaxonomyType.CATEGORY.value)?.let {
                        refinements.add(it)
                    }
                    // Levels below the category are tagged with the requested pageType, not with
                    // their own level. On an aisle page, for instance, both the department entry
                    // and the aisle entry carry the aisle type.
                    toRefinement(getDepartmentMenu(id), pageType)?.let {
                        refinements.add(it)
                    }
                }
                TaxonomyType.AISLE.value -> {
                    toRefinement(getCategoryMenu(id), TaxonomyType.CATEGORY.value)?.let {
                        refinements.add(it)
                    }
                    toRefinement(getDepartmentMenu(id), pageType)?.let {
                        refinements.add(it)
                    }
                    toRefinement(getAisleMenu(id), pageType)?.let {
                        refinements.add(it)
                    }
                }
                TaxonomyType.SHELF.value -> {
                    toRefinement(getCategoryMenu(id), TaxonomyType.CATEGORY.value)?.let {
                        refinements.add(it)
                    }
                    toRefinement(getDepartmentMenu(id), pageType)?.let {
                        refinements.add(it)
                    }
                    toRefinement(getAisleMenu(id), pageType)?.let {
                        refinements.add(it)
                    }
                    toRefinement(getShelfMenu(id), pageType)?.let {
                        refinements.add(it)
                    }
                }

            }
        } catch (e: Exception) {}
        return refinements
    }
    /**
     * @param [id] format is 1-0-0-0
     */
    fun getCategoryMenu(id: String, isSpecialOffer: Boolean = false): TaxonomyInfo? {
        // Only the first id segment is compared with a super-department entry's hierarchyId, so
        // "1-0-0-0" and "1" find the same node. The result is null when no tree is loaded or
        // nothing matches.
        var data: TaxonomyInfo? = null
        // loading full TaxonomyInfo tree
        val response = getCMSRepository().getFullTaxonomy(isSpecialOffer = isSpecialOffer)
        if (response != null) {
            val ids = id.split("-")
            data = response.data?.tempoTaxonomy?.categories?.find {
                (TaxonomyType.SUPER_DEPARTMENT.value == it?.taxonomyType)
                        && (it?.hierarchyId == ids.firstOrNull())
            }
        }
        return data
    }

    /**
     * Reads legislativeId from the department node, which is found by the first two id segments. A
     * null id or a department that is not found gives null.
     */
    fun getLegislativeId(id: String?, isSpecialOffer: Boolean = false): String? {
        if (id == null) {
            return null
        }
        val aisleMenu = getDepartmentMenu(id, isSpecialOffer)
        return aisleMenu?.let { it.legislativeId }
    }

    /**
     * Matches the department child whose hierarchyId equals the first two segments, so "1-2-5-9"
     * looks for "1-2". An id with fewer than two segments makes ids[1] throw, which is caught and
     * returns null.
     */
    fun getDepartmentMenu(id: String, isSpecialOffer: Boolean = false): TaxonomyInfo? {
        var data: TaxonomyInfo? = null
        try {
            val ids = id.split("-")
            data = getCategoryMenu(id, isSpecialOffer)?.childTaxonomies?.find {
                (TaxonomyType.DEPARTMENT.value == it?.taxonomyType)
                        && (it?.hierarchyId == "${ids[0]}-${ids[1]}")
            }
        } catch (e: Exception) {
            data = null
        }

        return data
    }

    /**
     * Looks under department "1-2" for the aisle whose hierarchyId is the first three segments, so
     * "1-2-5-9" looks for "1-2-5". Shorter ids end up as null through the catch.
     */
    fun getAisleMenu(id: String, isSpecialOffer: Boolean = false): TaxonomyInfo? {
        var data: TaxonomyInfo? = null
        try {
            val ids = id.split("-")
            data = getDepartmentMenu(id, isSpecialOffer)?.childTaxonomies?.find {
                (TaxonomyType.AISLE.value == it?.taxonomyType)
                        && (it?.hierarchyId == "${ids[0]}-${ids[1]}-${ids[2]}")
            }
        } catch (e: Exception) {
            data = null
        }
        return data
    }

    /**
     * The shelf must match all four segments, for example "1-2-5-9", and is searched for among the
     * children of aisle "1-2-5".
     */
    fun getShelfMenu(id: String, isSpecialOffer: Boolean = false): TaxonomyInfo? {
        var data: TaxonomyInfo? = null
        try {
            val ids = id.split("-")
            data = getAisleMenu(id, isSpecialOffer)?.childTaxonomies?.find {
                (TaxonomyType.SHELF.value == it?.taxonomyType)
                        && (it?.hierarchyId == "${ids[0]}-${ids[1]}-${ids[2]}-${ids[3]}")
            }
        } catch (e: Exception) {
            data = null
        }

        return data
    }

    /**
     * Appends to the caller's list in place. A null node, or a node that toRefinement cannot
     * convert, adds nothing.
     */
    fun setRefinements(taxonomyInfo: TaxonomyInfo?,
        refinements: MutableList<Refinement>,
        pageType: String = TaxonomyType.CATEGORY.value
    ) {
        taxonomyInfo?.run {
            toRefinement(this, pageType)?.let {
                refinements.add(it)
            }
        }
    }

    fun toRefinement(
        taxonomyInfo: TaxonomyInfo?,
        pageType: String = TaxonomyType.CATEGORY.value): Refinement? {
        if (taxonomyInfo == null) {
            return null
        }
        // Link data may be null, and in that case both linkType and url on the refinement are
        // null.
        val linkInfo = getLinkInfo(taxonomyInfo)
        return Refinement(
            name = taxonomyInfo.taxonomyName,
            hierarchyId = taxonomyInfo.hierarchyId,
            iconUrl = taxonomyInfo.mobileIconUrl,
            type = pageType,
            taxonomyId = getTaxonomyId(taxonomyInfo.hierarchyId ?: ""),
            linkType = linkInfo?.first,
            url = linkInfo?.second,
            productCount = taxonomyInfo.productCount?.toIntOrNull(),
            childCount = taxonomyInfo.childTaxonomies?.run {
                size.orZero()
            })
    }



    /**
     * Chooses link data in order of precedence. An explicit linkType wins and comes with no URL.
     * Next is the event page, which gives type "event" and a URL such as "/event/summer" for
     * eventPage "summer". Otherwise the deep-link parser classifies customUrl, and that URL is
     * returned with the parsed type. The result is null when the parser returns an empty type.
     */
    fun getLinkInfo(taxonomyInfo: TaxonomyInfo): Pair<String?, String?>? {
        if (!taxonomyInfo.linkType.isNullOrEmpty()) {
            return Pair(taxonomyInfo.linkType, null)
        } else if (!taxonomyInfo.eventPage.isNullOrEmpty()) {
            val customUrl = "/event/${taxonomyInfo.eventPage ?: ""}"
            return Pair("event", customUrl)
        } else {
            val linkType = DeepLinkUrlParser().parse(DeepLinkUrlParserInputModel(
                taxonomyInfo.customUrl, null))
            if (linkType.isNotEmpty()) {
                return Pair(linkType, taxonomyInfo.customUrl)
            }
            return null
        }
    }

    // last segment of the dash-separated hierarchy id
    fun getTaxonomyId(hierarchyId: String): String = hierarchyId.split("-").lastOrNull().orEmpty()

    /**
     * Reads the repository from the shared config on every call, so each lookup uses whatever
     * repository is set there at that moment.
     */
    fun getCMSRepository(): CMSRepository = AsdaCMSConfig.cmsRepository

}
