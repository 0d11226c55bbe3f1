package com.zalmelix.android.home.model

/**
 * used as common interface for home upstream event
 */
interface HomeEvent
