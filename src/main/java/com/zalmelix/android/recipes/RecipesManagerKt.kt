/*
 * Holds the log tag constant, exposed to Java as RecipesManagerKt.
 */
@file:JvmName("RecipesManagerKt")

package com.zalmelix.android.recipes

const val TAG = "RecipesManager"
