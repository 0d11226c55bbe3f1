/*
 * Extends AsdaResponse with an optional array of delivery pass promotions.
 */
package com.zalmelix.android.restapi.service.data

class DeliveryPassList : AsdaResponse() {
	var deliveryPassPromotions : Array<DeliveryPass>? = null
}
