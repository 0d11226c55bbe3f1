/*
 * Slot booking contract: reading slot state and dates from a cart, keeping the booked slot type,
 * mapping delivery options to Int slot types, checking expiry and postcodes, and running service
 * eligibility calls as Single results.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context

import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.restapi.service.data.cart.Cart

import io.reactivex.Single

interface IBookSlotHelper {
    fun getBookedUntilMessage(context: Context, cart: Cart): String
    /**
     * Slot state comes back as Int codes here and in hasSlot, not as BookedSlotType.
     */
    fun getSlotStatus(cart: Cart): Int
    fun hasSlot(): Int
    fun isUnattendedDelivery(): Boolean
    fun getSlotDate(context: Context, cart: Cart): String
    fun getBookedSlotType(): BookedSlotType
    fun setBookedSlotType(type:BookedSlotType)
    fun setSlot(slotType: Int)
    /**
     * Three mappings to an Int slot type: by fulfillment type, by delivery option string, or by an
     * order payload.
     */
    fun getSlotTypeByDeliveryOptionforODS(fulfillmentType: String?): Int
    fun getSlotTypeByDeliveryOption(deliveryOption: String?): Int
    fun getSlotTypeByDeliveryOption(payload: WismoOrderResponse.Payload): Int
    fun hasSlotExpired(slotExpired:Boolean?,bookedUntilTime:String?):Boolean
    fun isValidPostCode(postcode: String): Boolean
    /**
     * The two overloads differ only in the second argument, Boolean? or String, and pageName
     * defaults to null in both. For example, a call with a postcode and the string "x" picks the
     * apiKey form.
     */
    fun makeServiceEligibilityCall(postcode: String, includeAccessPointList: Boolean?, pageName: String? = null): Single<ServiceEligibilityData>
    fun makeServiceEligibilityCall(postcode: String, apiKey: String, pageName: String? = null): Single<ServiceEligibilityData>
    fun setServiceEligibilityFlags(serviceEligibilityData: ServiceEligibilityData)
    fun showUnattendedMaxLimitDialog(): Boolean
}
