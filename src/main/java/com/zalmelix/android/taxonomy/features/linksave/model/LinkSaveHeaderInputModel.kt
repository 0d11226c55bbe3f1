/*
 * Immutable value with an optional name and an optional Long start date, both null unless given.
 */
package com.zalmelix.android.taxonomy.features.linksave.model

data class LinkSaveHeaderInputModel(
    val name: String? = null,
    val startDate: Long? = null
)
