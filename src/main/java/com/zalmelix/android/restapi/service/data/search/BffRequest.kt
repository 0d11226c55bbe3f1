/*
 * Holds a file-private name for the auto-suggest contract path.
 */
package com.zalmelix.android.restapi.service.data.search

/**
 * Same text that EACRequest assigns to contract.
 */
private const val EAC_CONTRACT = "mobile/auto-suggest/auto-suggest"
