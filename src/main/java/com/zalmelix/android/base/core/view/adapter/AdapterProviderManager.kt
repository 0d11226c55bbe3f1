/*
 * Keeps one process-wide registry of view providers keyed by their type number and combines their
 * output into one item list.
 */
package com.zalmelix.android.base.core.view.adapter

import android.util.Log

object AdapterProviderManager {

    private val providers: MutableMap<Int, IGroupAdapterViewProvider> = mutableMapOf()

    fun registerProvider(provider: IGroupAdapterViewProvider) {
        // A second provider with the same type throws rather than replacing the first.
        if (providers.containsKey(provider.type)) throw IllegalArgumentException("type ${provider.type} is already registered")
        providers[provider.type] = provider
    }

    fun unRegisterProvider(provider: IGroupAdapterViewProvider) {
        if (!providers.containsKey(provider.type)) {
            Log.i(javaClass.name, "${provider.type} is not registered")
        } else {
            // Removal is by type, so it drops whatever provider holds that type, even another
            // instance.
            providers.remove(provider.type)
        }
    }

    fun clearProviders() {
        providers.clear()
    }

    fun getProviders() = providers.values


    fun getAdapterItems(items: List<Any>): List<IGroupAdapterData> {
        val list = mutableListOf<IGroupAdapterData>()
        // Items follow registration order, since mutableMapOf keeps insertion order; a provider
        // returning null adds nothing.
        providers.values.forEach { iGroupAdapterViewProvider ->
            iGroupAdapterViewProvider.getAdapterItems(items)?.apply {
                list.addAll(this)
            }
        }
        return list
    }

    fun getProviderByType(type: Int): IGroupAdapterViewProvider {
        return providers[type]
                ?: throw IllegalStateException("type $type is not registered, register provider in com.zalmelix.android.base.core.view.adapter.AdapterViewInfo.registerProvider")
    }
}
