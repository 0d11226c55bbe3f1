/*
 * Holds the order module's collaborators as process-wide static references that the host
 * application assigns before the module's code uses them. Two properties are lateinit and throw
 * UninitializedPropertyAccessException if read before they are set; the rest are nullable and
 * start as null, so every reader has to handle a missing collaborator. reOrderLiveData is the only
 * member created here, and all observers share that one instance for the life of the process.
 */
package com.zalmelix.android.orders.utils

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.IAmendActionHelper
import com.zalmelix.android.base.interfaces.IBookSlotHelper
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.IHomeManager
import com.zalmelix.android.base.interfaces.IOrderStatusCall
import com.zalmelix.android.base.interfaces.IOrderUtilsManager
import com.zalmelix.android.base.interfaces.IPaymentManager
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.base.interfaces.ISingleProfileManager
import com.zalmelix.android.restapi.config.IBootStrapManager
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAuthentication

object OrdersConfig {

    /**
     * Must be assigned before first read; unlike the nullable fields there is no null check to
     * fall back on.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var productManager: IProductManager

    /**
     * The StaticFieldLeak lint check is suppressed on each field because the object keeps these
     * references for as long as the process runs.
     */
    @SuppressLint("StaticFieldLeak")
    var orderStatusInfo: IOrderStatusCall? = null

    @SuppressLint("StaticFieldLeak")
    var cxoCartManager: ICXOCartManager? = null

    /** Result of the last rebook (re-order) request made from order details. */
    val reOrderLiveData = MutableLiveData<Boolean>()

    @SuppressLint("StaticFieldLeak")
    var iFeatureSettingManager: IFeatureSettingManager? = null

    @SuppressLint("StaticFieldLeak")
    var authentication: IAuthentication? = null

    @SuppressLint("StaticFieldLeak")
    var asdaLogger: IAsdaLogger? = null

    @SuppressLint("StaticFieldLeak")
    var orderUtilManger: IOrderUtilsManager? = null

    @SuppressLint("StaticFieldLeak")
    var amendActionHelper: IAmendActionHelper? = null

    @SuppressLint("StaticFieldLeak")
    var homeConfig: IHomeManager? = null

    @SuppressLint("StaticFieldLeak")
    var tracker: ITracker? = null

    @SuppressLint("StaticFieldLeak")
    var bookSlotHelper: IBookSlotHelper? = null

    @SuppressLint("StaticFieldLeak")
    var bootStrapManager: IBootStrapManager? = null

    @SuppressLint("StaticFieldLeak")
    var paymentManager: IPaymentManager? = null

    @SuppressLint("StaticFieldLeak")
    var singleProfileManager: ISingleProfileManager? = null

    /**
     * Must be assigned before first read, like productManager.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var application: Application

}
