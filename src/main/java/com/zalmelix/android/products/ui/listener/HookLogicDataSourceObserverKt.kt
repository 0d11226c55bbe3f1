/*
 * Delimiters for splitting the ids string: comma when legacyHookLogic is set, otherwise pipe.
 */
package com.zalmelix.android.products.ui.listener

const val RMP_ID_DELIMITER = "|"

const val LEGACY_ID_DELIMITER = ","
