/*
 * Separator characters and lowercase taxonomy type names shared by this package's formatters.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.formatter

const val separator = ">"
const val spaceSeparator = " "

const val TYPE_CATEGORY = "category"
const val TYPE_AISLE = "aisle"
const val TYPE_SHELF = "shelf"
const val TYPE_DEPARTMENT = "department"
