package com.zalmelix.android.network

import okhttp3.Interceptor

/**
* Custom interface for applying custom configurations. Enables identify
* interceptor to be added as a network interceptor
*
*
*/
interface AsdaInterceptor : Interceptor {

    /**
     * When true, AsdaNetwork adds this interceptor as a network interceptor instead of an
     * application interceptor.
     */
    val isNetworkInterceptor: Boolean
}
