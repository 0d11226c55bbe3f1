/*
 * Integer codes for the load, view and click beacon events, numbered 1, 2 and 3.
 */
package com.zalmelix.android.admonetization.criteo.constants

const val TYPE_ON_LOAD = 1
const val TYPE_ON_VIEW = 2
const val TYPE_ON_CLICK = 3
