/*
 * Hosts a single RecipeDetailsFragment for one recipe, with the bottom navigation bar hidden.
 * onCreate copies six optional extras into fields and passes them unchanged to the fragment's
 * factory. The fragment is added only on first creation, so a recreated activity keeps the
 * restored one instead of stacking a second. SuggestionsActivity.loadRecipeDetails starts this
 * screen with only the recipe id set, leaving the other values null or false.
 */
package com.zalmelix.android.recipes.view.activities

import android.os.Bundle
import android.view.View
import com.zalmelix.android.base.core.view.actitivies.AppCompatActivity
import com.zalmelix.android.base.core.view.fragments.getASDAFragmentTransaction
import com.zalmelix.android.designlibrary.view.bottomNavigation.AsdaBottomNavigationView
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.model.P13NRecipeInfo
import com.zalmelix.android.recipes.view.fragments.RecipeDetailsFragment

class RecipeDetailsActivity : AppCompatActivity() {

    private var recipeId:String? =null
    /**
     * The false default is replaced in onCreate: getBoolean gives false for a missing key, and the
     * safe calls give null when there is no extras bundle.
     */
    private var customize:Boolean? =false
    private var servingSize: String?=null
    private var searchTerm: String?=null
    private var searchResults: String?=null
    private var personalizationRecipeInfo:P13NRecipeInfo?=null

    override val fragmentContainer: Int
        get() = R.id.fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_recipe)
        val bottomNavBar = findViewById<AsdaBottomNavigationView>(R.id.bottom_nav_bar)
        // Hidden so the details screen shows without the bottom navigation.
        bottomNavBar?.visibility = View.GONE

        recipeId = intent?.extras?.getString(EXTRA_RECIPE_ID)
        customize =intent?.extras?.getBoolean(EXTRA_CUSTOMIZE)
        servingSize = intent?.extras?.getString(EXTRA_SERVING_SIZE)
        searchTerm = intent?.extras?.getString(EXTRA_SEARCH_TERM)
        searchResults = intent?.extras?.getString(EXTRA_SEARCH_RESULTS)
        // Null when the extra is absent; the fragment receives it as it is.
        personalizationRecipeInfo = intent?.extras?.getParcelable(EXTRA_P13N)

        // Adds to the back stack, so the first back press pops the fragment and leaves an empty
        // container before the activity closes. On recreation the fragment manager restores the
        // fragment and its back stack entry.
        if (savedInstanceState == null) {
            supportFragmentManager.getASDAFragmentTransaction()
                    .add(R.id.fragment_container, RecipeDetailsFragment.newInstance(recipeId,customize,servingSize,searchTerm,searchResults,personalizationRecipeInfo))
                    .addToBackStack("RecipeViewResponse Details")
                    .commit()
        }
    }

    companion object {
        /**
         * Callers must set extras under these keys for onCreate to find them.
         */
        const val EXTRA_CUSTOMIZE = "EXTRA_CUSTOMIZE"
        const val EXTRA_SERVING_SIZE = "EXTRA_SERVING_SIZE"
        const val EXTRA_SEARCH_TERM = "EXTRA_SEARCH_TERM"
        const val EXTRA_SEARCH_RESULTS = "EXTRA_SEARCH_RESULTS"
        const val EXTRA_P13N = "EXTRA_P13N"
        const val EXTRA_RECIPE_ID = "EXTRA_RECIPE_ID"
    }
}
