/*
 * Process-wide singleton holding the dependencies that the REST API layer reads. Every lateinit
 * property must be assigned before its first read, or Kotlin throws
 * UninitializedPropertyAccessException. Only the SiteSpect listener is nullable and may stay
 * unset.
 */
package com.zalmelix.android.restapi.config

import android.content.Context
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.interfaces.IConnectivityManager
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAuthentication

/**
 * Holds all the required initialization values
 */
object AsdaRestApiConfig {

    lateinit var authentication: IAuthentication
    lateinit var featureSettingManager: IFeatureSettingManager
    lateinit var bootstrapManager: IBootStrapManager
    lateinit var connectivityManager : IConnectivityManager
    lateinit var asdaLogger: IAsdaLogger
    lateinit var context: Context

    var sitespectManager: ISiteSpectManager? = null

}
