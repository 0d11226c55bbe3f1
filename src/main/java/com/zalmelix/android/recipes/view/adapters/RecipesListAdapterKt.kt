/*
 * Intent extra key that names the page the user came from.
 */
package com.zalmelix.android.recipes.view.adapters

const val PREVIOUS_PAGE = "PREVIOUS_PAGE"
