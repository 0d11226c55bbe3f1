/*
 * Process-wide registry of the services and flags that the ad code reads directly. Each lateinit
 * property must be assigned before its first read, because reading an unassigned one throws
 * UninitializedPropertyAccessException. The Boolean flags stay false until something sets them.
 */
package com.zalmelix.android.admonetization

import com.zalmelix.android.abtestingframework.implementation.sitespect.SitespectAbTestingEngine
import com.zalmelix.android.base.interfaces.IAdManager
import com.zalmelix.android.base.interfaces.IAdMonetizationInitalizer
import com.zalmelix.android.base.interfaces.IBookSlotHelper
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.base.interfaces.ITaxonomyManager
import com.zalmelix.android.base.interfaces.ShopContext
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication

object AdConfig {
    lateinit var slotHelper: IBookSlotHelper
    lateinit var asdaService: IAsdaService
    lateinit var adBannerManager: IAdManager
    lateinit var sitespectAbTestingEngine: SitespectAbTestingEngine

    lateinit var adMonInitializer: IAdMonetizationInitalizer
    lateinit var featureSettingsManager: IFeatureSettingManager
    lateinit var productShopContext: ShopContext
    lateinit var taxonomyManager: ITaxonomyManager
    var isDebug: Boolean = false
    var isTablet: Boolean = false
    lateinit var productManager: IProductManager
    lateinit var authentication: IAuthentication
    lateinit var cxoCartManager: ICXOCartManager
    var isNewCMSBannerClickEnabled: Boolean = false

    /**
     * Reads productShopContext, so it throws the same way if that property was never assigned.
     */
    fun shopContext(): ShopContext = productShopContext
}
