/*
 * Decides express visibility: false when the access point or its service_info is missing,
 * otherwise enable_express as stored.
 */
package com.zalmelix.android.restapi.app.cnc.model

import com.zalmelix.android.restapi.service.data.bookslotv3.AccessPoint

class SelectCNCModel {
    companion object {
        fun getExpressVisibility(accessPoint: AccessPoint?): Boolean? {
            return if(accessPoint?.service_info == null) false else accessPoint?.service_info?.enable_express
        }



    }
}
