package com.zalmelix.android.app.bookslot

/**
 * Label text for the two-week recurring option.
 */
const val TWO_WEEK_OPTION = "Every 2 weeks"
