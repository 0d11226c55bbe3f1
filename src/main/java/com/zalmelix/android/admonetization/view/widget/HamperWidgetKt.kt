/*
 * Holds the tag string HamperWidget sets on itself.
 */
package com.zalmelix.android.admonetization.view.widget

internal const val HAMPER_TAG = "${'$'} Hamper widget ${'$'}"
