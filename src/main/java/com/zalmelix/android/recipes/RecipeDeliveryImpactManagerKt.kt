/*
 * Defines the intent extra key under which the DeliveryImpact reaches the impact activity.
 */
@file:JvmName("RecipeDeliveryImpactManagerKt")

package com.zalmelix.android.recipes

const val DATA = "data"
