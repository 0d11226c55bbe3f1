package com.zalmelix.android.recipes.view.fragments

/**
 * Key shared across the recipes fragments for passing the previous page name.
 */
const val PREVIOUS_PAGE = "PREVIOUS_PAGE"
