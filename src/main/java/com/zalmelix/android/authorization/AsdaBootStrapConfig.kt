package com.zalmelix.android.authorization

import android.content.Context
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.base.interfaces.ISingleProfile

/**
 * What the bootstrap module takes from the app, set by AppInitializer at start (the service again
 * on every reset).
 */
object AsdaBootStrapConfig {
    var service: IAsdaService? = null
    var singleProfile: ISingleProfile? = null
    var featureSettingsManager: IFeatureSettingManager? = null
    var context: Context? = null
    var cxoCartManager: ICXOCartManager? = null
}
