/*
 * Pairs a filter's name with its selected value for analytics.
 */
package com.zalmelix.android.analytics.info

class FilterAnalytics(val filterName: String, val filterSelected: String)
