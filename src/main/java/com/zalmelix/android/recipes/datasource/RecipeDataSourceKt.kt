/*
 * Page size, as text, passed as pageSize in every favourites request.
 */
@file:JvmName("RecipeDataSourceKt")

package com.zalmelix.android.recipes.datasource

const val PAGE_SIZE = "30"
