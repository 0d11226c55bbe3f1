/*
 * Hook that receives zones and extra info as mutable collections, so implementations change them
 * in place rather than returning results.
 */
package com.zalmelix.android.cmsprovider

import android.content.Context
import androidx.fragment.app.Fragment
import com.zalmelix.android.restapi.cms.model.Zone

interface IZonePreProcessor {
    fun process(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String? = null,
        zones: MutableList<Zone>,
        additionalInfo: MutableMap<String, Any?>
    )
}
