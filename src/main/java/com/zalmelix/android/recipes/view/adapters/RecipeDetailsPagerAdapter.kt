/*
 * Supplies a two-page pager for one recipe. Page 0 is an ingredients tab built from the recipe
 * response and p13NRecipeInfo, and any other position gets a details tab built from the response.
 * getCount is fixed at PAGES_COUNT, so only positions 0 and 1 are requested.
 */
package com.zalmelix.android.recipes.view.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.model.P13NRecipeInfo
import com.zalmelix.android.recipes.view.fragments.DetailsTabFragment
import com.zalmelix.android.recipes.view.fragments.IngredientsTabFragment
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

class RecipeDetailsPagerAdapter(
    val context: Context?,
    val fragmentManager: FragmentManager,
    private val recipeViewResponse: RecipeViewResponse?,
    private val p13NRecipeInfo: P13NRecipeInfo?
) : FragmentPagerAdapter(fragmentManager) {
    companion object {
        const val PAGES_COUNT = 2
    }

    private var ingredientTabFragment: IngredientsTabFragment? = null

    override fun getItem(position: Int): Fragment {
        return when (position) {
            // Each call builds a new fragment and stores it in ingredientTabFragment, replacing
            // any earlier one.
            0 -> IngredientsTabFragment.newInstance(recipeViewResponse, p13NRecipeInfo)
                .also { ingredientTabFragment = it }
            else -> DetailsTabFragment.newInstance(recipeViewResponse)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            // The ingredientMatch size fills the string's argument. If the response, the recipe or
            // the list is null, an empty string is passed instead. A null context gives a null
            // title.
            0 -> context?.getString(R.string.ingredients_suffix, (recipeViewResponse?.recipe?.ingredientMatch?.size ?: ""))
            1 -> "Details"
            else -> ""
        }
    }

    override fun getCount(): Int {
        return PAGES_COUNT
    }
}
