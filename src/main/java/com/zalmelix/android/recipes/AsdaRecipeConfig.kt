/*
 * Holds the shared services, managers and tracker that the recipes code reads through one
 * singleton. Each lateinit property must be assigned before its first read, or Kotlin throws
 * UninitializedPropertyAccessException. isDev stays false until something sets it.
 */
package com.zalmelix.android.recipes

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.IAdManager
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.restapi.config.IBootStrapManager
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication

object AsdaRecipeConfig {
    lateinit var asdaService: IAsdaService
    lateinit var authentication: IAuthentication
    lateinit var bootstrapManager: IBootStrapManager
    lateinit var cxoCartManager: ICXOCartManager
    lateinit var productManager: IProductManager
    lateinit var adManager: IAdManager
    lateinit var tracker: ITracker
    lateinit var featureSettingsManager: IFeatureSettingManager
    var isDev : Boolean = false
}
