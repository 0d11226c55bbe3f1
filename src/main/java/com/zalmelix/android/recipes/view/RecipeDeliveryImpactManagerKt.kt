/*
 * Holds DATA, the intent extra key for the delivery impact payload.
 */
@file:JvmName("RecipeDeliveryImpactManagerKt")

package com.zalmelix.android.recipes.view

const val DATA = "data"
