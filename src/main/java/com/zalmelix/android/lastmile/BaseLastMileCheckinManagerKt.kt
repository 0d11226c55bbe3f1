/*
 * Holds only a log tag, private to this file.
 */
package com.zalmelix.android.lastmile

/**
 * Being private, it does not clash with other package-level TAG constants.
 */
private const val TAG = "BaseLMCheckinManager"
