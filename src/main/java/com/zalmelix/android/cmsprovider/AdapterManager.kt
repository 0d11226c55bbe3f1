/*
 * Keeps an ordered list of adapter providers and picks an adapter for a CMS zone by asking each
 * provider in registration order. The first non-null adapter wins. Registering the same provider
 * twice adds it twice, and unRegister removes only its first occurrence.
 */
package com.zalmelix.android.cmsprovider

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.restapi.cms.model.Zone

class AdapterManager {
    val adapterProviderList: MutableList<IAdapterProvider> = ArrayList()

    fun register(viewProvider: IAdapterProvider) {
        adapterProviderList.add(viewProvider)
    }

    fun unRegister(viewProvider: IAdapterProvider) {
        adapterProviderList.remove(viewProvider)
    }

    fun clear() {
        adapterProviderList.clear()
    }

    fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String? = null,
        viewProvider: IViewProvider? = null,
        zone: Zone? = null,
        additionalInfo: Map<String, Any> = mutableMapOf(),
    ): RecyclerView.Adapter<out RecyclerView.ViewHolder>? {
        // With a null zone, no provider is consulted and the result is null.
        zone?.let {
            adapterProviderList.forEach {
                val adapter =
                    it.get(sourceFragment, context, sourcePage, viewProvider, zone, additionalInfo)
                if (adapter != null) {
                    // forEach is inline, so this return leaves get itself and skips the remaining
                    // providers.
                    return adapter
                }
            }
        }
        return null
    }

}
