package com.zalmelix.android.app.recurringslot

/**
 * ISO 8601 period strings: one week and two weeks.
 */
private const val WEEK_FREQ = "P1W"
private const val FORTNIGHTLY_FREQ = "P2W"
