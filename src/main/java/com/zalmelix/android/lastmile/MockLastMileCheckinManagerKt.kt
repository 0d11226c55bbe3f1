/*
 * Declares a string constant TAG that is private to this file.
 */
package com.zalmelix.android.lastmile

private const val TAG = "MockLastMileCheManager"
