/*
 * Extra key under which callers pass SuggestionsActivity the previous page name.
 */
@file:JvmName("SuggestionsActivityKt")

package com.zalmelix.android.recipes.view.activities

const val PREVIOUS_PAGE = "PREVIOUS_PAGE"
