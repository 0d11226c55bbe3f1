/*
 * Models one entry whose type field holds one of the DynamicFilterConstants view types: category,
 * filter item, nutrition item, sort item, recipe facet or recipe sort order. Each constructor maps
 * a different source onto the same fields and picks the type. The sources are a plain name, a
 * Refinement, raw strings, a recipe Facet or a ViewListResponse.Facet. Collapse and selection
 * state live in mutable fields that callers change. The class is Parcelable, and equality goes by
 * name alone.
 */
package com.zalmelix.android.products.ui.filters.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import com.zalmelix.android.products.ui.filters.constants.DynamicFilterConstants
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.ViewListResponse
import com.zalmelix.android.restapi.service.data.cms.Refinement
import com.zalmelix.android.restapi.service.data.recipes.Facet

class AsdaFilter : Parcelable {
    @JvmField
    var name: String? = null
    @JvmField
    var refinement: Refinement? = null
    /**
     * Defaults to 0, which equals VIEW_TYPE_CATEGORY, so any constructor that never sets it yields
     * a category type.
     */
    @JvmField
    var type = 0
    var isActive = true
    var isVisible = true
    @JvmField
    var singleDimensionId: String? = null
    @JvmField
    var isCollapsed = false
    @JvmField
    var category: String? = null
    @JvmField
    var isSelected = false
    var isSpecialOffer = false

    /**
     * Builds a category entry whose name and category are the same string.
     */
    constructor(name: String) {
        this.name = name
        category = name
        type = DynamicFilterConstants.VIEW_TYPE_CATEGORY
    }

    /**
     * A null refinement leaves name and category null and gives the plain filter item type.
     */
    constructor(refinement: Refinement?) {
        var excludeNutrition = false
        if (refinement != null) {
            name = refinement.label?.toString() ?: ""
            // For example, an N value of "100 200" splits into ["100", "200"], and
            // singleDimensionId becomes "200".
            val dimensionParameterRegex = getDimensionParameterRegex(refinement.dimensionId, "N", " ")
            // An empty array comes back when the N value is empty or all spaces, because trailing
            // empty parts are dropped; in that case the whole dimensionId is kept.
            singleDimensionId = if (dimensionParameterRegex != null && dimensionParameterRegex.isNotEmpty()) {
                dimensionParameterRegex[dimensionParameterRegex.size - 1]
            } else {
                refinement.dimensionId
            }
            category = refinement.category
            excludeNutrition = DynamicFilterConstants.NUTRITION_FACET == category
        }
        this.refinement = refinement
        type = if (excludeNutrition) DynamicFilterConstants.VIEW_TYPE_FILTER_ITEM_NUTRITION else DynamicFilterConstants.VIEW_TYPE_FILTER_ITEM
    }

    /**
     * Builds a sort or filter item straight from strings. The value becomes singleDimensionId, and
     * no refinement is set.
     */
    constructor(category: String?, name: String?, value: String?, isSort: Boolean) {
        type = if (isSort) DynamicFilterConstants.VIEW_TYPE_SORT_ITEM else DynamicFilterConstants.VIEW_TYPE_FILTER_ITEM
        this.category = category
        this.name = name
        this.singleDimensionId = value
    }

    /**
     * With false, type stays 0, the category view type, and every other field keeps its default.
     */
    constructor(isRecipeMode: Boolean) {
        if (isRecipeMode) {
            type = DynamicFilterConstants.VIEW_TYPE_RECIPE_SORT_ORDER
        }
    }

    constructor(facet: Facet) {
        // A display name of exactly "Listing" is ignored. legibleDisplayName wins over
        // displayName, and if neither is usable the name stays null.
        name = if (facet.legibleDisplayName != null && "Listing" != facet.legibleDisplayName) {
            facet.legibleDisplayName
        } else if (facet.displayName != null && "Listing" != facet.displayName) {
            facet.displayName
        } else {
            null
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to
        // dimensionName.
        category = if (TextUtils.isEmpty(facet.name)) facet.dimensionName else facet.name
        isCollapsed = false
        isVisible = true
        // The refinement is built when either field is present; a null count leaves the
        // refinement's default count in place.
        if (facet.count != null || facet.dimensionName != null) {
            val refinement = Refinement()
            refinement.label = facet.dimensionName
            facet.count?.let { refinement.count = it }
            this.refinement = refinement
        }
        type = DynamicFilterConstants.VIEW_TYPE_FILTER_ITEM_RECIPES
        singleDimensionId = facet.value
    }

    constructor(facet: ViewListResponse.Facet) {
        // A category facet without a facetName sets nothing, leaving type at the default 0 but
        // name and category null.
        if (facet.isCategoryType) {
            if (facet.facetName != null) {
                type = DynamicFilterConstants.VIEW_TYPE_CATEGORY
                name = facet.facetName
                category = facet.facetName
            }
        } else {
            name = facet.displayName
            category = facet.facetName
            val sortType: Int
            val isNutritionFilter: Boolean = DynamicFilterConstants.NUTRITION_FACET == category
            singleDimensionId = facet.value
            // A sort option takes the sort type even when its category is the nutrition facet.
            sortType = if (facet.isSortOption) {
                DynamicFilterConstants.VIEW_TYPE_SORT_ITEM
            } else {
                if (isNutritionFilter) DynamicFilterConstants.VIEW_TYPE_FILTER_ITEM_NUTRITION else DynamicFilterConstants.VIEW_TYPE_FILTER_ITEM
            }
            isSpecialOffer = facet.isSpecialOffer
            // This branch always builds a refinement, which carries only the item count.
            val refinement = Refinement()
            refinement.count = facet.itemCount
            this.refinement = refinement
            type = sortType
        }
    }

    public fun collapse() {
        isCollapsed = true
    }

    public fun expand() {
        isCollapsed = false
    }

    public override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes seven fields in an order the Parcel constructor must mirror exactly. isVisible,
     * isSelected and isSpecialOffer are not written, so a copy read back holds true, false and
     * false for them. Booleans go as a single byte of 1 or 0.
     */
    public override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeParcelable(refinement, flags)
        dest.writeInt(type)
        dest.writeByte(if (isActive) 1.toByte() else 0.toByte())
        dest.writeString(singleDimensionId)
        dest.writeByte(if (isCollapsed) 1.toByte() else 0.toByte())
        dest.writeString(category)
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, and any nonzero byte counts as
     * true.
     */
    protected constructor(`in`: Parcel) : super() {
        isActive = true
        isVisible = true
        name = `in`.readString()
        // The Refinement class loader lets readParcelable locate that class when recreating it.
        refinement = `in`.readParcelable(Refinement::class.java.classLoader)
        type = `in`.readInt()
        isActive = `in`.readByte().toInt() != 0
        singleDimensionId = `in`.readString()
        isCollapsed = `in`.readByte().toInt() != 0
        category = `in`.readString()
    }

    /**
     * Equality depends on name only; a filter with a null name is equal only to itself. hashCode
     * follows the name to match.
     */
    public override fun equals(obj: Any?): Boolean {
        return if (obj !is AsdaFilter) {
            false
        } else {
            val filter: AsdaFilter = obj
            filter === this || (filter.name != null && filter.name == name)
        }
    }

    override fun hashCode(): Int {
        return name?.hashCode() ?: 0
    }

    /**
     * Reads dimensionId as the query string of a dummy localhost URI, adding "?" when it lacks
     * one, and splits the value of param on the regex. It returns null when any argument is null,
     * when param is absent, or when parsing throws, which is logged. A double space keeps an empty
     * middle part, for example "1  2" gives ["1", "", "2"].
     */
    private fun getDimensionParameterRegex(
        dimensionId: String?,
        param: String?,
        regex: String?
    ): Array<String>? {
        if (dimensionId != null && param != null && regex != null) {
            try {
                val uriParams: Map<String?, String?> = RestUtils.getUriParamValues(Uri.parse("http://localhost/" + if (!dimensionId.contains("?")) "?$dimensionId" else dimensionId))
                if (uriParams.containsKey(param)) {
                    // Split the parameter value and drop trailing empty parts
                    return uriParams[param]!!.split(regex.toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                }
            } catch (e: Exception) {
                Log.e("AsdaFilter", "Error parsing uri: ", e)
            }
        }
        return null
    }

    /**
     * Leaves every field at its declared default, including type 0.
     */
    constructor() : super() {}

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AsdaFilter> =
            object : Parcelable.Creator<AsdaFilter> {
                public override fun createFromParcel(source: Parcel): AsdaFilter {
                    return AsdaFilter(source)
                }

                public override fun newArray(size: Int): Array<AsdaFilter?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
