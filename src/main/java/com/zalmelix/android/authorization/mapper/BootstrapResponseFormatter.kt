package com.zalmelix.android.authorization.mapper

import android.content.Context
import com.zalmelix.android.authorization.AsdaBootStrapConfig
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.restapi.utils.AsdaSegmentUtils

/**
 * Hands a fresh bootstrap response on to the app: the user segments and store groups go to the
 * service (they shape every catalogue request), the cart to the cart manager.
 */
class BootstrapResponseFormatter {

    fun format(context: Context) {
        val bootstrap = BootstrapManager.getBootstrapResponse()?.data?.bootstrap ?: return
        val loginStatus = if (BootstrapManager.getProfileId() != null) "existing" else "anonymous"
        val segments = bootstrap.segments?.ids.orEmpty() + AsdaSegmentUtils.getSegmentArray()
        val storeGroupIds = if (loginStatus == "existing") BootstrapManager.getStoreGroupIds() else null
        AsdaBootStrapConfig.service?.updateSegments(loginStatus, arrayOf<String?>(*segments.distinct().toTypedArray()),
            storeGroupIds?.let { arrayOf<String?>(*it) })
        bootstrap.cart?.let { AsdaBootStrapConfig.cxoCartManager?.setBffCartResponse(it) }
    }

    /** Adds the experiments that arrived after the bootstrap to the user segments. */
    fun updateUserSegExperiment() {
        AsdaBootStrapConfig.service?.appendExperimentToUserSegs()
        AsdaBootStrapConfig.service?.appendP13nSearchExperiment()
    }
}
