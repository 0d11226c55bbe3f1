package com.zalmelix.android.payment.threeds

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.ICXOHelper
import com.zalmelix.android.base.interfaces.ICheckOutRepository
import com.zalmelix.android.base.interfaces.IOrderSummaryDataSource
import com.zalmelix.android.base.interfaces.IPaymentHelper
import com.zalmelix.android.base.interfaces.IPaymentManager
import com.zalmelix.android.base.interfaces.IUtils
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAuthentication

/**
 * Process-wide holder of payment dependencies; every lateinit must be assigned before its first
 * read, or access throws UninitializedPropertyAccessException.
 */
object AsdaPaymentServiceConfig {
    /**
     * This is the only property with a default, false until set.
     */
    var isLocationEnabled: Boolean = false
    lateinit var tracker : ITracker
    lateinit var authentication: IAuthentication
    lateinit var utils : IUtils
    lateinit var checkOutRepository: ICheckOutRepository
    lateinit var cartManager: ICXOCartManager
    lateinit var cxoHelper: ICXOHelper
    lateinit var orderSummaryDataSource: IOrderSummaryDataSource
    lateinit var featureSettingsManager: IFeatureSettingManager
    lateinit var paymentmanager: IPaymentManager
    lateinit var paymentHelper: IPaymentHelper

}
