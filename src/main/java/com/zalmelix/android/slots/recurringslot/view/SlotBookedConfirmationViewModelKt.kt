/*
 * Holds the label that getLabels drops when isCustomerTypePAYG is true.
 */
package com.zalmelix.android.slots.recurringslot.view

const val TWO_WEEK_OPTION = "Every 2 weeks"
