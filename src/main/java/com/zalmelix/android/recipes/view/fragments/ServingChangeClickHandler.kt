/*
 * Passes only the serving count, possibly null, to the fragment's handleServingChangeClick.
 */
package com.zalmelix.android.recipes.view.fragments

import android.view.View

internal class ServingChangeClickHandler(
    private val fragment: IngredientsTabFragment,
) : (Int?, View?) -> Unit {
    override fun invoke(servings: Int?, view: View?) {
        fragment.handleServingChangeClick(servings)
    }
}
