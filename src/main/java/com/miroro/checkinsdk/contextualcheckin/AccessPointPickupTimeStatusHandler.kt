/*
 * Callback that receives an access point's pickup time status or an error.
 */
package com.miroro.checkinsdk.contextualcheckin

import com.miroro.checkinsdk.commom.BaseHandler
import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.AccessPointPickupTimeStatus

interface AccessPointPickupTimeStatusHandler : BaseHandler<AccessPointPickupTimeStatus>
