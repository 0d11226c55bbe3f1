/*
 * Returns the application component's service cast to AsdaServiceImpl; the cast throws if the
 * component holds another type.
 */
package com.zalmelix.android.service.base

import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.restapi.service.base.AsdaServiceImpl

object AsdaServiceFactory {

  @JvmStatic
 fun get(): AsdaServiceImpl {
    return AsdaApplication.getComponent().asdaService as AsdaServiceImpl
  }

}
