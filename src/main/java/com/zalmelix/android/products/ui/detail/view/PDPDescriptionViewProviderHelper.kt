/*
 * Accepts a CMS zone only when its type maps, through ZoneType.get, to the PDP description
 * placeholder.
 */
package com.zalmelix.android.products.ui.detail.view

import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.Zone

class PDPDescriptionViewProviderHelper {
    fun isValidZone(zone: Zone?): Boolean {
        return ZoneType.get(zone?.type) == ZoneType.PDPDESCRIPTIONPLACEHOLDER
    }
}
