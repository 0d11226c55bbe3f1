/*
 * Holds process-wide references to the services the checkout code reads, such as the logger,
 * bootstrap manager, service client and managers, as one singleton. Every property is lateinit, so
 * each must be assigned before its first read; reading one earlier throws
 * UninitializedPropertyAccessException. CXOUtils reads asdaLogger, bootstrapManager and
 * asdaService from here.
 */
package com.zalmelix.android.cxo

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.IBookSlotHelper
import com.zalmelix.android.base.interfaces.IOrdersManager
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.base.interfaces.ITaxonomyManager
import com.zalmelix.android.restapi.config.IBootStrapManager
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.base.interfaces.InterfaceProfileIdEmitter

object AsdaCXOConfig {
    lateinit var asdaLogger: IAsdaLogger
    lateinit var bootstrapManager: IBootStrapManager
    /**
     * The getter is renamed on the JVM so it does not clash with the explicit getAuthentication()
     * below, which would otherwise have the same JVM signature; the same pattern repeats for the
     * next five properties.
     */
    @get:JvmName("authenticationProperty")
    lateinit var authentication: IAuthentication
    fun getAuthentication() = authentication
    @get:JvmName("trackerProperty")
    lateinit var tracker: ITracker
    fun getTracker() = tracker
    @get:JvmName("asdaServiceProperty")
    lateinit var asdaService: IAsdaService
    fun getAsdaService() = asdaService
    @get:JvmName("featureSettingManagerProperty")
    lateinit var featureSettingManager: IFeatureSettingManager
    fun getFeatureSettingManager() = featureSettingManager
    @get:JvmName("productManagerProperty")
    lateinit var productManager: IProductManager
    fun getProductManager() = productManager
    @get:JvmName("taxonomyManagerProperty")
    lateinit var taxonomyManager: ITaxonomyManager
    fun getTaxonomyManager() = taxonomyManager
    /**
     * These last three have no renamed getter or explicit accessor, so Java callers see the
     * default generated getters.
     */
    lateinit var odsManager: IOrdersManager
    lateinit var slotHelper: IBookSlotHelper
    lateinit var interfaceProfileIdEmitter: InterfaceProfileIdEmitter
}
