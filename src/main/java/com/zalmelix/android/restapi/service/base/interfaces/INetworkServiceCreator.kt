package com.zalmelix.android.restapi.service.base.interfaces

/**
 * Generic network service creator to use with service API
 */
interface INetworkServiceCreator<T> {

    /**
     * Implementations may return null, such as when networkLib is null.
     */
    fun <S> create(networkLib: T?, serviceClass: Class<S>): S?

}
