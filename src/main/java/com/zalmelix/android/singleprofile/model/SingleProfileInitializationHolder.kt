/*
 * A mutable container that collects what the single-profile code needs at setup: service and
 * authentication interfaces, an Android Context, a subscription manager, a tracker, two URLs, a
 * consumer id and a dev flag.
 */
package com.zalmelix.android.singleprofile.model

import android.content.Context
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.ISubscriptionManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication

class SingleProfileInitializationHolder {
    /**
     * References start as null and strings as empty, so readers must check for these before use.
     */
    var asdaService: IAsdaService? = null
    var authentication: IAuthentication? = null
    var context: Context? = null
    var asdaWebUrl:String=""
    var subscriptionManager: ISubscriptionManager? = null
    var isDev:Boolean=false
    var baseUrl:String = ""
    var consumerId:String = ""
    var tracker: ITracker? = null
}
