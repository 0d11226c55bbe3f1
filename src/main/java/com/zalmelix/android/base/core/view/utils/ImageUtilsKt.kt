/*
 * Negative sentinels for image sizing, so they never collide with a real pixel size.
 */
package com.zalmelix.android.base.core.view.utils

const val TYPE_MATCH_CONSTRAINT = -1
const val TYPE_ASPECT_RATIO = -2
