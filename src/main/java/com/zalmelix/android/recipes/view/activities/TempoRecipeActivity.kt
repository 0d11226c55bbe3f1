package com.zalmelix.android.recipes.view.activities

import android.os.Bundle
import android.view.View
import com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity
import com.zalmelix.android.designlibrary.view.bottomNavigation.AsdaBottomNavigationView
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.fragments.RecipeFragment

/**
 * Recipes home, started from the home page, merchandising links ("recipes_home") and the
 * regulars/P13N recipe strips: hosts the non-curated recipe page, from which the recipe screens
 * are pushed.
 */
open class TempoRecipeActivity : BaseAppCompatActivity() {

    override val fragmentContainer: Int
        get() = R.id.fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe)
        findViewById<AsdaBottomNavigationView>(R.id.bottom_nav_bar)?.visibility = View.GONE
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.recipes)
        // On recreation the fragment manager restores the page already shown.
        if (savedInstanceState == null) {
            push(RecipeFragment.newInstance(facets = null), false)
        }
    }
}
