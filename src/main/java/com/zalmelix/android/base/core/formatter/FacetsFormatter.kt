/*
 * Converts search facets and site sort settings into FilterGroup lists for the filter screen, and
 * turns those groups back into query maps. The two facet formatters build one FilterGroup per
 * facet that has items, numbering its attributes by position. formatSortFilters builds the single
 * sort_by group from the site config. The query builders then walk the groups by title: sort_by
 * becomes a sort string, nutritional_info becomes a list of selected values, and every other title
 * is joined into one filter string. Titles link both directions, so the literal group names must
 * match on each side.
 */
package com.zalmelix.android.base.core.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.restapi.app.product.model.FilterAttribute
import com.zalmelix.android.restapi.app.product.model.FilterGroup
import com.zalmelix.android.restapi.cms.model.Facet
import com.zalmelix.android.restapi.service.data.bootstrap.SiteConfig
import com.zalmelix.android.restapi.service.data.bootstrap.SortOptions

class FacetsFormatter : IFormatter<Any?, Any> {

    /**
     * Unchecked cast: a non-null argument that is not a List throws ClassCastException, while null
     * yields an empty list.
     */
    override fun format(o: Any?): Any {
        return format(o as List<Facet>?)
    }

    /**
     * Takes the search facets and transforms them into filter groups
     */
    fun format(facets: List<Facet>?): MutableList<FilterGroup> {
        val filters = mutableListOf<FilterGroup>()

        // The index restarts at zero for every facet, so attribute ids such as "0", "1", "2" are
        // unique only within their own group.
        facets?.forEach { facet ->
            var index = 0
            val attributes = mutableListOf<FilterAttribute>()

            facet.items?.forEach { facetItem ->
                attributes.add(
                    FilterAttribute(
                        id = index++.toString(),
                        value = facetItem.facet,
                        description = facetItem.facet,
                        count = facetItem.count,
                        isSelected = false
                    )
                )
            }

            // Facets with null or empty items produce no group at all.
            if (attributes.isNotEmpty()) {
                // nutritional_info gets a fixed label and type 2. Any other facet is type 1 and is
                // labelled with its first item's description, or "" when that is missing.
                val filterGroup = FilterGroup(
                    title = facet.name,
                    isExpandable = false,
                    isCollapsed = false,
                    sortOrderAscending = false,
                    description = if (facet.name == "nutritional_info") "Dietary & Lifestyle" else getFilterLabel(
                        facet
                    ),
                    type = if (facet.name == "nutritional_info") 2 else 1,
                    attributes = attributes
                )
                filters.add(filterGroup)
            }
        }

        return filters
    }

    /**
     * Formatter function for Recipes Search
     */
    fun formatRecipeFilters(facets: List<Facet>?): MutableList<FilterGroup> {
        val filters = mutableListOf<FilterGroup>()

        facets?.forEach { facet ->
            var index = 0
            val attributes = mutableListOf<FilterAttribute>()

            // Same shape as format, but each attribute's description comes from the item's
            // description rather than its facet value.
            facet.items?.forEach { facetItem ->
                attributes.add(
                    FilterAttribute(
                        id = index++.toString(),
                        value = facetItem.facet,
                        description = facetItem.description,
                        count = facetItem.count,
                        isSelected = false
                    )
                )
            }

            if (attributes.isNotEmpty()) {
                // The label is built from the facet name, e.g. "cuisine" gives "Filter by
                // Cuisine". Only sort_by is type 1; all other facets are type 2.
                val filterGroup = FilterGroup(
                    title = facet.name,
                    isExpandable = false,
                    isCollapsed = false,
                    sortOrderAscending = false,
                    description = "Filter by ${facet.name.capitalize()}",
                    type = if (facet.name == "sort_by") 1 else 2,
                    attributes = attributes
                )
                filters.add(filterGroup)
            }
        }

        return filters
    }

    fun formatSortFilters(
        siteConfg: SiteConfig,
        sortBy: String,
        isRecipeFilters: Boolean = false
    ): FilterGroup {
        val attributes = mutableListOf<FilterAttribute>()
        // The option whose id equals the config's defaultOption is pre-selected. With a null
        // default, only options whose raw id is also null match.
        val selectedId = getSortOptions(siteConfg, isRecipeFilters)?.defaultOption

        // Null ids and display names become empty strings. With no sort options, the group is
        // still returned, with an empty attribute list.
        getSortOptions(siteConfg, isRecipeFilters)?.options?.forEach { sortOption ->
            val attribute = FilterAttribute(
                id = sortOption.id ?: "",
                value = sortOption.displayName ?: "",
                description = null,
                count = null,
                isSelected = selectedId == sortOption.id
            )
            attributes.add(attribute)
        }
        // The title must stay "sort_by" for the query builders to treat this group as the sort.
        // The caller's sortBy text becomes the description.
        return FilterGroup(
            title = "sort_by",
            isExpandable = false,
            isCollapsed = false,
            sortOrderAscending = false,
            description = sortBy,
            type = 1,
            attributes = attributes
        )
    }

    /**
     * Recipe search and product search read separate sort settings from the site config, and
     * either may be null.
     */
    fun getSortOptions(config: SiteConfig, isRecipeFilters: Boolean): SortOptions? {
        return if (isRecipeFilters) {
            config.recipeSortOptions
        } else {
            config.sortOptions
        }
    }

    /**
     * Formatter to convert filter groups object back into a query object
     */
    fun formatToFilterQuery(groups: ArrayList<FilterGroup>): Map<String, Any> {
        var filter = ""
        var sort = ""
        val nutrition = ArrayList<String>()

        groups.forEach { group ->
            if (group.title == "sort_by") {
                // Only the first attribute is read, so the group needs at least one, or this
                // throws IndexOutOfBoundsException.
                val attribute = group.attributes[0]

                // Price ids are checked first. Any other id has its dashes turned into colons,
                // e.g. "name-asc" becomes "name:asc".
                sort = when {
                    attribute.id.contains("price-asc") -> "store_price:asc"
                    attribute.id.contains("price-desc") -> "store_price:desc"
                    else -> attribute.id.replace("-", ":")
                }
            } else if (group.title == "nutritional_info") {
                group.attributes.forEach { selectableFacetAttribute ->
                    if (selectableFacetAttribute.isSelected) {
                        nutrition.add(selectableFacetAttribute.value)
                    }
                }
            } else {
                var attribute = group.attributes[0]
                // Each group adds title:description:value plus a dash. For example, title brand,
                // description Brand and value X give "brand:Brand:X-". The final dash is stripped
                // on return.
                filter += "${group.title}:${group.description}:${attribute.value}-"
            }
        }

        // All three keys are always present. Sort and filter stay empty strings when no matching
        // group exists.
        return mapOf(
            "sort" to sort,
            "filter" to filter.removeSuffix("-"),
            "nutrition" to nutrition
        )
    }

    /**
     * Multi-select variant: the sort id goes through getSortQuery, and every attribute of a plain
     * group is added, not just the first.
     */
    fun formatMultiSelectGroupsToFilterQuery(groups: ArrayList<FilterGroup>): Map<String, Any> {
        var filter = ""
        var sort = ""
        val nutrition = ArrayList<String>()

        groups.forEach { group ->
            when (group.title) {
                "sort_by" -> {
                    sort = getSortQuery(group.attributes[0], group)
                }
                "nutritional_info" -> {
                    group.attributes.forEach { facetAttribute ->
                        if (facetAttribute.isSelected) {
                            nutrition.add(facetAttribute.value)
                        }
                    }
                }
                else -> {
                    group.attributes.forEach {
                        // A "brand" group with values A and B adds "brand:A,brand:B,", and the
                        // trailing comma is removed on return.
                        filter += "${group.title}:${it.value},"
                    }
                }
            }
        }

        return mapOf(
            "sort" to sort,
            "filter" to filter.removeSuffix(","),
            "nutrition" to nutrition
        )
    }

    /**
     * Builds the sort query; ids without a dash get the group's sort order appended
     */
    fun getSortQuery(
        attribute: FilterAttribute,
        filterGroup: FilterGroup
    ): String {
        // The price cases must come before the dash case, because "price-asc" contains a dash and
        // would otherwise become "price:asc".
        return when {
            attribute.id.contains("price-asc") -> {
                "store_price:asc"
            }
            attribute.id.contains("price-desc") -> {
                "store_price:desc"
            }
            attribute.id.contains("-") -> {
                attribute.id.replace("-", ":")
            }
            else -> {
                // For example, id "relevance" in a group with sortOrderAscending false gives
                // "relevance:desc".
                val order = if (filterGroup.sortOrderAscending) "asc" else "desc"
                attribute.id + ":" + order
            }
        }
    }

    /**
     * Returns the first item's description, or "" when there are no items or that description is
     * null.
     */
    private fun getFilterLabel(facet: Facet): String {
        return if (facet.items?.firstOrNull() != null) {
            return facet.items?.firstOrNull()?.description ?: ""
        } else {
            ""
        }
    }
}
