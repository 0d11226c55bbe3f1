/*
 * Means no fixed width, so GroupAdapter falls back to its own width.
 */
package com.zalmelix.android.base.core.view.adapter

const val WIDTH_NONE = -1
