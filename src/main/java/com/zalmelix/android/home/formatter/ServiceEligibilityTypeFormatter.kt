/*
 * Maps a service-eligibility response to a ServiceEligibilityType from the fulfillment types
 * supported by the first eligibility entry. When that list is absent, it falls back to the first
 * error code.
 */
package com.zalmelix.android.home.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.home.constants.ServiceEligibilityType
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData

class ServiceEligibilityTypeFormatter : IFormatter<ServiceEligibilityData, ServiceEligibilityType> {
    /**
     * POPUP is required for any positive result. For example, [INSTOREPICKUP, DELIVERY] without
     * POPUP gives NONE.
     */
    override fun format(input: ServiceEligibilityData): ServiceEligibilityType {

        input?.data?.service_eligibility?.firstOrNull()?.supportedFulfillmentTypes?.let { fulfillmentTypes ->
            return when {
                // Checked first because the CC and HD tests below would also match a list holding
                // all three types.
                fulfillmentTypes.contains(FulfillmentTypes.POPUP.type) &&
                fulfillmentTypes.contains(FulfillmentTypes.INSTOREPICKUP.type) &&
                fulfillmentTypes.contains(FulfillmentTypes.DELIVERY.type) -> ServiceEligibilityType.ALL

                fulfillmentTypes.contains(FulfillmentTypes.POPUP.type) &&
                fulfillmentTypes.contains(FulfillmentTypes.INSTOREPICKUP.type) -> ServiceEligibilityType.CC

                fulfillmentTypes.contains(FulfillmentTypes.POPUP.type) &&
                fulfillmentTypes.contains(FulfillmentTypes.DELIVERY.type) -> ServiceEligibilityType.HD

                else -> ServiceEligibilityType.NONE
            }
        }
        // Reached only when there is no eligibility entry or its type list is null; an empty list
        // already returned NONE above. Only the exact code "90090" gives INVALID.
        val errorcode = input?.errors?.firstOrNull()?.code
        return if(errorcode == "90090") ServiceEligibilityType.INVALID else ServiceEligibilityType.NONE
    }
}
