/*
 * Acts as a process-wide holder for the taxonomy module's collaborators. Code outside this module
 * is expected to assign these fields before taxonomy code runs. Because each field lives in an
 * object, every caller shares the same instances.
 */
package com.zalmelix.android.taxonomy

import com.zalmelix.android.abtestingframework.implementation.sitespect.SitespectAbTestingEngine
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.IAdManager
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.base.interfaces.ISearchManager
import com.zalmelix.android.base.interfaces.ITaxonomyManager
import com.zalmelix.android.base.interfaces.InterfaceHeaderUpdate
import com.zalmelix.android.restapi.config.IBootStrapManager
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication

object AsdaTaxonomyConfig {

    /**
     * This is the only nullable field, so callers must handle it being unset.
     */
    var cxoCartManager: ICXOCartManager? = null
    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException, so setup has to finish before first use.
     */
    lateinit var authentication: IAuthentication
    lateinit var sitespectAbTestingEngine: SitespectAbTestingEngine
    lateinit var tracker: ITracker
    lateinit var asdaService: IAsdaService
    lateinit var featureSettingManager: IFeatureSettingManager
    lateinit var headerUpdate : InterfaceHeaderUpdate
    lateinit var searchManager: ISearchManager
    lateinit var productManager: IProductManager
    lateinit var bootstrapManager: IBootStrapManager
    lateinit var adManager: IAdManager
    lateinit var taxonomyManager: ITaxonomyManager
}
