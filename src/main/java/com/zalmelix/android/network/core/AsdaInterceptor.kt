package com.zalmelix.android.network.core

import okhttp3.Interceptor

/**
 * Asda Interceptor interface acts as an extension of the core interceptor interface,
 * adding functionality to define if interceptor is to be treated as a network interceptor
 * or an application interceptor.
 *
 * In most cases, user would implement [isNetworkInterceptor] and return false, unless the
 * execution is required in very deep layers of network layer
 */
interface AsdaInterceptor : Interceptor {
    /**
     * Value to indicate whether interceptor is an Application or a Network Interceptor.
     */
    fun isNetworkInterceptor(): Boolean
}
