/*
 * Holds a recommendations endpoint path with no leading slash, so it resolves relative to a base
 * URL.
 */
@file:JvmName("P13NConstantsKt")

package com.zalmelix.android.base.core.constants

const val P13N_V2_API_ENDPOINT = "p13nservice/v2/recommendations"
