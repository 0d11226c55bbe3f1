/*
 * Creates the `SingleProfileService` through `ServiceGenerator` from `SingleProfile`'s `baseUrl`
 * and `consumerId`. If the generator returns null, it throws `InvalidModuleException` instead, so
 * callers always get a non-null service.
 */
package com.zalmelix.android.singleprofile.base

import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.singleprofile.api.service.SingleProfileService

import kotlin.reflect.jvm.internal.impl.descriptors.InvalidModuleException

object SingleProfileImpl {

    @JvmStatic
    fun get(): SingleProfileService {
        return ServiceGenerator.createService(
            SingleProfile.baseUrl,
            SingleProfile.consumerId,
            SingleProfileService::class.java
        ) ?: throw InvalidModuleException("Single profile has not been initialized")
    }
}
