/*
 * Process-wide holder for the CMS module's managers and services. Each lateinit field must be
 * assigned before its first read, or the read throws. After asdaService is set, initObservers
 * registers this object for store-id changes. Each change then triggers a full taxonomy fetch
 * through the shared repository.
 */
package com.zalmelix.android.cmsprovider

import android.app.Application
import android.util.Log
import com.zalmelix.android.base.interfaces.IAdManager
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.cmsprovider.datasource.CMSRepository
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.restapi.config.IBootStrapManager
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.interfaces.IRmpDisplayAdManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.base.interfaces.InterfaceProfileIdEmitter

object AsdaCMSConfig : IAsdaService.StoreIdChangeListener {
    lateinit var appContext: Application
    val viewManager = ViewManager()
    val adapterManager = AdapterManager()
    val cmsRepository: CMSRepository = CMSRepository()
    /**
     * Declared var so the menu manager can be replaced after start-up.
     */
    var taxonomyMenuManager :TaxonomyMenuManager = TaxonomyMenuManager()
    lateinit var bootstrapManager: IBootStrapManager
    lateinit var authentication: IAuthentication
    lateinit var adManager: IAdManager
    lateinit var featureSettingsManager: IFeatureSettingManager
    lateinit var productManager: IProductManager
    var asdaService: IAsdaService? = null
    lateinit var rmpDisplayAdManager: IRmpDisplayAdManager
    lateinit var interfaceProfileIdEmitter: InterfaceProfileIdEmitter

    fun initObservers() {
        // Without a service there is nothing to listen to, so a warning is logged and no listener
        // is added.
        if (asdaService == null) {
            Log.w(this.javaClass.name, "asdaService is null, not able to start observers")
            return
        }
        asdaService?.addStoreIdListener(this)
    }

    override fun onStoreIdUpdate(oldId: String, newId: String) {
        // The old and new ids are not used; the fetch always runs with freshly built default shelf
        // variables.
        repository.getFullTaxonomy(CMSShelfVariablesV2())
    }

    /**
     * Alias for cmsRepository; both names return the same instance.
     */
    val repository: CMSRepository
        get() = cmsRepository
}
