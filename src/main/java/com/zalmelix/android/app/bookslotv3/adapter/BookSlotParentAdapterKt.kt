/*
 * Fixed tab positions that match the order of the adapter's child fragments.
 */
package com.zalmelix.android.app.bookslotv3.adapter

const val HOME_DELIVERY = 0
const val CLICK_COLLECT = 1
const val YOUR_SLOTS = 2
