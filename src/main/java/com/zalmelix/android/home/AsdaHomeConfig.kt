/*
 * Holds the home feature's shared dependencies and settings as one process-wide object that the
 * rest of the app assigns at startup. Every lateinit field must be set before its first read, or
 * Kotlin throws UninitializedPropertyAccessException. asdaLogger and cxoCartManager are nullable,
 * so readers must handle their absence. orderState is the only member this object builds itself.
 */
package com.zalmelix.android.home

import android.app.Application
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.interfaces.IAdManager
import com.zalmelix.android.base.interfaces.IAuthenticationManager
import com.zalmelix.android.base.interfaces.IBookSlotHelper
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.IHomeManager
import com.zalmelix.android.base.interfaces.IMessageCenterController
import com.zalmelix.android.base.interfaces.IOrderUtilsManager
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.base.interfaces.IRegularsHelper
import com.zalmelix.android.base.interfaces.IRichTextClickHandler
import com.zalmelix.android.base.interfaces.ITaxonomyManager
import com.zalmelix.android.base.interfaces.IWismoManager
import com.zalmelix.android.restapi.config.IBootStrapManager
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.base.interfaces.InterfaceProfileIdEmitter

object AsdaHomeConfig {

    lateinit var application: Application
    lateinit var asdaService: IAsdaService
    /**
     * Nullable with a null default, unlike the lateinit services, so code can run without a
     * logger.
     */
    var asdaLogger: IAsdaLogger? = null
    var cxoCartManager: ICXOCartManager? = null
    lateinit var adManager: IAdManager
    lateinit var tracker: ITracker
    lateinit var bootstrapManager: IBootStrapManager
    lateinit var authenticationManager: IAuthenticationManager
    lateinit var homeManager: IHomeManager
    lateinit var productManager: IProductManager
    lateinit var regularsHelper: IRegularsHelper
    lateinit var interfaceProfileIdEmitter: InterfaceProfileIdEmitter
    lateinit var orderUtilsManager: IOrderUtilsManager
    lateinit var bookSlotHelper: IBookSlotHelper
    lateinit var messageCenterController: IMessageCenterController
    lateinit var richTextClickHandler: IRichTextClickHandler
    lateinit var wismoManager: IWismoManager
    lateinit var taxonomyManager: ITaxonomyManager
    lateinit var featureSettingsManager: IFeatureSettingManager
    /**
     * Stays false unless something sets it.
     */
    var singleProfileIdCheckinEnabled: Boolean = false

    /**
     * Kept as a String, with "0" until it is assigned.
     */
    var unattendedSlotMaxCount = "0"

    lateinit var authentication: IAuthentication
    /**
     * Created once with the object and never reassignable. Anyone holding it keeps the same
     * instance.
     */
    val orderState = SingleEventMediator<String>()
}
