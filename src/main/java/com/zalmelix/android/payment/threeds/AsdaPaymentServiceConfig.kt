/*
 * Holds payment collaborators such as tracking, authentication, checkout, cart and payment
 * managers in one singleton. Outside code assigns them, and payment code reads them back. Each
 * lateinit value must be assigned before its first read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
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

object AsdaPaymentServiceConfig {
    /**
     * Stays false until some caller assigns it.
     */
    var isLocationEnabled: Boolean = false
    /**
     * Renaming the generated getter frees getTracker for the explicit function below. Without it,
     * both would have the same JVM signature. The same pattern repeats for the other paired
     * properties.
     */
    @get:JvmName("trackerProperty")
    lateinit var tracker : ITracker
    fun getTracker() = tracker
    @get:JvmName("authenticationProperty")
    lateinit var authentication: IAuthentication
    fun getAuthentication() = authentication
    @get:JvmName("utilsProperty")
    lateinit var utils : IUtils
    fun getUtils() = utils
    @get:JvmName("checkOutRepositoryProperty")
    lateinit var checkOutRepository: ICheckOutRepository
    fun getCheckOutRepository() = checkOutRepository
    @get:JvmName("cartManagerProperty")
    lateinit var cartManager: ICXOCartManager
    fun getCartManager() = cartManager
    /**
     * cxoHelper and paymentHelper keep their default getters, because no functions with the same
     * names exist.
     */
    lateinit var cxoHelper: ICXOHelper
    @get:JvmName("orderSummaryDataSourceProperty")
    lateinit var orderSummaryDataSource: IOrderSummaryDataSource
    fun getOrderSummaryDataSource() = orderSummaryDataSource
    @get:JvmName("featureSettingsManagerProperty")
    lateinit var featureSettingsManager: IFeatureSettingManager
    fun getFeatureSettingsManager() = featureSettingsManager
    @get:JvmName("paymentmanagerProperty")
    lateinit var paymentmanager: IPaymentManager
    fun getPaymentmanager() = paymentmanager
    lateinit var paymentHelper: IPaymentHelper

}
