/*
 * Immutable value holding one flag saying whether the cart was updated, with data-class equality
 * and copy.
 */
package com.zalmelix.android.taxonomy.features.linksave.model

data class LinkSaveHeaderEventModel(
    val isCartUpdated: Boolean
)
