package com.zalmelix.android.base.core.utils

import android.app.Application
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.view.adapter.AdapterProviderManager
import com.zalmelix.android.base.interfaces.IAdManager
import com.zalmelix.android.base.interfaces.IAsdaViewHelper
import com.zalmelix.android.base.interfaces.IBookSlotHelper
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.IChatBotManager
import com.zalmelix.android.base.interfaces.IDrawerManager
import com.zalmelix.android.base.interfaces.IFavoritesRecipesManager
import com.zalmelix.android.base.interfaces.IMainController
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.base.interfaces.ISearchableHelperProvider
import com.zalmelix.android.base.interfaces.InterfaceAdapterProvider
import com.zalmelix.android.restapi.config.IBootStrapManager
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.interfaces.IConnectivityManager
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication

/**
 * Object that hold all the configurations for the base core module.
 * */
object AsdaBaseCoreConfig {
    /**
     * Application instance. Used to get the application context from where required in control flow or view layer.
     * */
    lateinit var application: Application

    /**
     * Implementation of IAsdaLogger. Used in the entire application to log the information.
     * */
    lateinit var asdaLogger: IAsdaLogger

    /**
     * Implementation of IChatBotManager. Used in the entire application to control application behaviour
     * */
    lateinit var chatBotManager: IChatBotManager

    /**
     * Implementation of IFeatureSettingManager. Used in the entire application to control application
     * behaviour and look and feel based on configuration API.
     * */
    lateinit var featureSettingManager: IFeatureSettingManager

    /**
     * Implementation of IFavoritesRecipesManager. Used in the entire application to control application behaviour.
     * */
    lateinit var favoritesRecipesManager: IFavoritesRecipesManager

    /**
     * Implementation of IAsdaService. Interface to provide async services.
     * */
    lateinit var asdaService: IAsdaService

    /**
     * Provider for searchable helper.
     * */
    lateinit var searchableHelperProvider: ISearchableHelperProvider

    /**
     * Implementation of IConnectivityManager. Utility class to get the connection status in the app.
     * */
    lateinit var connectivityManager: IConnectivityManager

    /**
     * Implementation of ICXOCartManager. Used for maintaining the state across the app for cart.
     * */
    lateinit var cartManager: ICXOCartManager

    /**
     * Implementation of IProductManager. Used for maintaining the state across the app for specific products.
     * */
    lateinit var productManager: IProductManager

    /**
     * Implementation of IAsdaViewHelper. Used for getting some basic common views need to be the part of the application.
     * */
    lateinit var asdaViewHelper: IAsdaViewHelper

    /**
     * Implementation of IAuthentication.
     * */
    lateinit var authentication: IAuthentication

    /**
     * Implementation of IBootStrapManager.
     * */
    lateinit var bootstrapManager: IBootStrapManager

    /**
     * Implementation of IDrawerManager. Used for the drawer management.
     * */
    lateinit var drawerManager: IDrawerManager

    /**
     * Main module controller.
     * */
    lateinit var mainController: IMainController

    /**
     * Slot booking helper.
     * */
    lateinit var slotHelper: IBookSlotHelper

    /**
     * IAdManager handles the Ad placement and reusing it.
     * */
    lateinit var adManager: IAdManager

    /**
     * IAdapterProvider to be used as a Custom Binder for Group Adapter Items
     * */
    lateinit var productAdapterProvider: InterfaceAdapterProvider

    /**
     * This manager is responsible for providing the Group Adapter the provider
     * */
    val groupAdapterManager = AdapterProviderManager

    /**
     * Analytics tracker, null until set.
     */
    var tracker: ITracker? = null

    /**
     * Whether featureSettingManager has been set.
     * */
    val isFeatureSettingManagerInitialized: Boolean
        get() = ::featureSettingManager.isInitialized
}
