package com.zalmelix.android.app.bookslotv3.view.activity

/**
 * Result key under which an order is passed back; callers must read it with this same key.
 */
const val RESULT_ORDER = "RESULT_ORDER"
