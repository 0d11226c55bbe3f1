package com.zalmelix.android.admonetization.network.datasource

/**
 * Matches the separator used for keyword cache keys in CriteoRepository.
 */
private const val CACHE_KEY_SEPARATOR = "~::~"
