/*
 * Holds process-wide shared services as assignable properties on one object, so code can read them
 * without taking them as constructor parameters. Every property is lateinit, so each must be
 * assigned before its first read; reading an unassigned one throws
 * UninitializedPropertyAccessException. A later assignment replaces the instance for every reader.
 */
package com.zalmelix.android.favourites.features

import android.content.Context

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.IAdManager
import com.zalmelix.android.base.interfaces.IAdMonManager
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.ICXOHelper
import com.zalmelix.android.base.interfaces.IHomeManager
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.base.interfaces.ITaxonomyManager
import com.zalmelix.android.base.interfaces.InterfaceAdapterProvider
import com.zalmelix.android.base.interfaces.InterfaceColumnFinder
import com.zalmelix.android.restapi.config.IBootStrapManager
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.interfaces.IRmpDisplayAdManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication

// Central GLOBAL dependency injection store
object AsdaFavoritesConfig {
    /**
     * No field has a default value or an initialization check, and assigning a property again
     * overwrites the earlier value without any error.
     */
    lateinit var tracker: ITracker
    lateinit var taxonomyManager: ITaxonomyManager
    lateinit var authentication: IAuthentication
    lateinit var asdaService: IAsdaService
    lateinit var bootstrapManager: IBootStrapManager
    lateinit var cxoHelper: ICXOHelper
    lateinit var cartManager: ICXOCartManager
    lateinit var rmpManager: IRmpDisplayAdManager
    lateinit var featureSettings: IFeatureSettingManager
    lateinit var favColumnFinder: InterfaceColumnFinder
    lateinit var productAdapterProvider: InterfaceAdapterProvider
    /**
     * The assigned Context stays referenced for as long as this object lives, until it is
     * replaced.
     */
    lateinit var context: Context
    lateinit var adManager: IAdManager
    lateinit var productManager: IProductManager
    lateinit var admonManager:IAdMonManager
    lateinit var homeManager:IHomeManager
}
