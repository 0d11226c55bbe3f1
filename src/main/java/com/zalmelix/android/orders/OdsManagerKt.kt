/*
 * Defines the log tag used by OdsManager's error handling.
 */
package com.zalmelix.android.orders

internal const val TAG = "ODSManager"
