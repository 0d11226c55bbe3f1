/*
 * Generic factory that builds a service of a given class from an optional network library
 * instance; the result may be null.
 */
package com.zalmelix.android.restapi.service.base.network

public interface INetworkServiceCreator<T> {

    fun <S : Any?> create(
        networkLib: T?, serviceClass: Class<S>
    ): S?;

}
