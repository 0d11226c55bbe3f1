/*
 * Holds the slots module's shared dependencies as process-wide properties that other code reads
 * directly. Each lateinit property must be assigned before it is first read, or the read throws
 * UninitializedPropertyAccessException. The object has no initialization code of its own, so
 * nothing here sets them.
 */
package com.zalmelix.android.slots

import android.app.Application

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.IBookSlotHelper
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.ICartManager
import com.zalmelix.android.base.interfaces.IDeliveryPassManager
import com.zalmelix.android.base.interfaces.ISingleProfile
import com.zalmelix.android.base.interfaces.ISlotSubscriptionManager
import com.zalmelix.android.base.interfaces.IUserAccountDetails
import com.zalmelix.android.base.interfaces.IYREligibilityHelper
import com.zalmelix.android.restapi.config.IBootStrapManager
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.base.interfaces.InterfaceProfileIdEmitter
import com.zalmelix.android.restapi.service.data.ViewDPResponse

/**
 * Because this is an object, every reader shares the same instances, and reassigning a property
 * changes it for all callers.
 */
object AsdaSlotsConfig{
   lateinit var  interfaceProfileIdEmitter : InterfaceProfileIdEmitter
   lateinit var asdaService : IAsdaService
   lateinit var authentication : IAuthentication
   lateinit var tracker : ITracker
   lateinit var application : Application
   lateinit var userAccountDetails : IUserAccountDetails
   lateinit var slotSubscriptionManager: ISlotSubscriptionManager
   lateinit var featureSettingsManager: IFeatureSettingManager
   lateinit var cartManager : ICartManager
   lateinit var cxoCartManager: ICXOCartManager
   lateinit var deliveryPassManager : IDeliveryPassManager
   /**
    * This is the only property here that may stay unset: it starts as null, so readers must handle
    * the no-pass case.
    */
   var activeDeliveryPass : ViewDPResponse.DeliveryPassItem? = null
   lateinit var yrEligibilityHelper : IYREligibilityHelper
   lateinit var singleProfile : ISingleProfile
   lateinit var bootStrapManager : IBootStrapManager
   lateinit var bookSlotHelper : IBookSlotHelper


}
