package com.zalmelix.android.search

import android.app.Application
import android.net.Uri

import com.zalmelix.android.abtestingframework.implementation.sitespect.SitespectAbTestingEngine
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.IAdManager
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.IMainController
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.base.interfaces.ISearchManager
import com.zalmelix.android.base.interfaces.ISearchableHelper
import com.zalmelix.android.base.interfaces.ITaxonomyManager
import com.zalmelix.android.cmsprovider.datasource.CMSRepository
import com.zalmelix.android.restapi.config.IBootStrapManager
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.base.interfaces.InterfaceProfileIdEmitter
import com.zalmelix.android.search.view.SearchableHelper

/**
 * Process-wide holder for the search module's collaborators. Every lateinit property must be
 * assigned before first read, or Kotlin throws UninitializedPropertyAccessException.
 */
object AsdaSearchConfig {

    /**
     * Development mode flag. [isDev]
     */
    var isDev: Boolean = true

    /**
     * Feature settings, bootstrap config and authority have no default and must be set during
     * startup.
     */
    lateinit var featureSettingManager: IFeatureSettingManager
    lateinit var bootstrapManager: IBootStrapManager
    lateinit var authority: String

    /**
     * [ITracker] analytics delegate.
     */
    lateinit var tracker: ITracker

    /**
     * Returns a new [SearchableHelper].
     */
    fun getSearchableHelper(): ISearchableHelper = SearchableHelper()

    /**
     * [ISearchManager] to perform search suggestion.
     */
    lateinit var searchManager: ISearchManager

    /**
     * [IProductManager] to know product state to manage add/remove item from cart or wishlist.
     */
    lateinit var productManager: IProductManager

    /**
     * [ITaxonomyManager] to perform operation on taxonomy to load product listing.
     */
    lateinit var taxonomyManager: ITaxonomyManager

    /**
     * [IAsdaService] to perform operation for rest api related functions.
     */
    lateinit var asdaService: IAsdaService

    /**
     * [SitespectAbTestingEngine] for configuring AB testing
     */
    lateinit var sitespectAbTestingEngine: SitespectAbTestingEngine

    /**
     * [IMainController] to perform operation from main module.
     */
    lateinit var mainController: IMainController

    /**
     * [IAuthentication] to provide authentication for api calls.
     */
    lateinit var authentication: IAuthentication

    /**
     * Created eagerly when the object is first touched, so it is never null and is never replaced
     * by the host.
     */
    val cmsRepository: CMSRepository = CMSRepository()

    /**
     * [IAdManager] to perform ad related operation.
     */
    lateinit var adManager: IAdManager

    /**
     * [allUrl] to load product listing page
     */
    lateinit var allUrl: Uri

    /**
     * [InterfaceProfileIdEmitter] to emit profileId.
     */
    lateinit var interfaceProfileIdEmitter: InterfaceProfileIdEmitter

    /**
     * [application] to access application context
     */
    lateinit var application: Application

    /**
     * Unlike the other collaborators this one has no doc; it must still be assigned before any
     * read.
     */
    lateinit var cartManager: ICXOCartManager
}
