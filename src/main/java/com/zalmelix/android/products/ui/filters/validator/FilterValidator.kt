/*
 * Decides whether two lists of filter groups match, where both lists are passed together as one
 * list of two. validate catches any exception from the comparison and answers false. A pair with
 * fewer than two entries, or a group with no attributes, is therefore treated as different. Groups
 * are matched first by title and then by the first attribute's value, selection state, count and
 * description.
 */
package com.zalmelix.android.products.ui.filters.validator

import com.zalmelix.android.base.interfaces.IValidator
import com.zalmelix.android.restapi.app.product.model.FilterAttribute
import com.zalmelix.android.restapi.app.product.model.FilterGroup

class FilterValidator : IValidator<Any?> {

    override fun validate(t: Any?): Boolean {
        return validate(t = t as List<List<FilterGroup>>)
    }

    fun checkFilterGroupsAreSame(groups: List<FilterGroup>, lastSelectedFilterGroups: List<FilterGroup>): Boolean {
        var result = false

        // #1. both lists are of equal size
        if (groups.size != lastSelectedFilterGroups.size) {
            return false
        }

        // #2. check filter name
        groups.forEachIndexed { index, filterRaw ->
            for (filterLast in lastSelectedFilterGroups) {
                if (filterLast.title == filterRaw.title) {

                    // #3. compare the first attribute of both groups
                    if (areFilterAttributesSame(filterRaw.attributes[0], filterLast.attributes[0])) {
                        result = true
                        break
                    }
                }
            }
            if (!result)
                return false
            // Reset after each matched group, this is true only once the last index has matched:
            // with two groups it is false after index 0 and true after index 1.
            result = index == groups.size - 1
        }

        return result
    }

    fun areFilterAttributesSame(it: FilterAttribute, last: FilterAttribute): Boolean {
        return it.value == last.value && it.isSelected == last.isSelected && it.count == last.count && it.description == last.description
    }

    fun validate(t: List<List<FilterGroup>>): Boolean {
        return try {
            checkFilterGroupsAreSame(t[0], t[1])
        } catch (e: Exception) {
            false
        }
    }
}
