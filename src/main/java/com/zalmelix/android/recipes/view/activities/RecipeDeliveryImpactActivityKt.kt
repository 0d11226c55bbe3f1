/*
 * Intent extra key and values that pick RecipeDeliveryImpactActivity's screen.
 */
@file:JvmName("RecipeDeliveryImpactActivityKt")

package com.zalmelix.android.recipes.view.activities

const val SCREEN = "SCREEN"
const val UNAVAILABLE_RECIPES = "UnavailableRecipes"
const val IMPACTED_RECIPES = "ImpactedRecipes"
