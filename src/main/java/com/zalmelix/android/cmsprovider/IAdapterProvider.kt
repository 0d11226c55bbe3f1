/*
 * Contract for a provider that builds an adapter for a CMS zone, or returns null so AdapterManager
 * moves on to the next provider.
 */
package com.zalmelix.android.cmsprovider

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.restapi.cms.model.Zone

interface IAdapterProvider {
    /**
     * Overrides cannot redeclare these defaults, so callers through the interface get them.
     */
    fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String? = null,
        viewProvider: IViewProvider? = null,
        zone: Zone? = null,
        additionalInfo: Map<String, Any> = mutableMapOf(),

    ): RecyclerView.Adapter<out RecyclerView.ViewHolder>?
}
