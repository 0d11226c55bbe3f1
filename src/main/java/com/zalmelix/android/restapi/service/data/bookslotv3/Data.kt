/*
 * Declares string constants that only code in this same file can see.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

private const val SLOT_FULL = "FULL"
private const val RESTRICTED_ITEM = "RI"
private const val EXPRESS_NO_ITEM = "EXPRESS_NO_ITEM"
private const val UNATTENDED_SLOT_QTY_LIMIT_EXCEEDED = "UNATTENDED_SLOT_QTY_LIMIT_EXCEEDED"
