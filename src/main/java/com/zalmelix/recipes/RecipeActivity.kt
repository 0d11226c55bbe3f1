package com.zalmelix.recipes

import com.zalmelix.android.recipes.view.activities.TempoRecipeActivity

/**
 * The recipes home under the name that the trolley tabs, home card and shop merchandising links
 * start; it is the same screen as TempoRecipeActivity.
 */
class RecipeActivity : TempoRecipeActivity()
