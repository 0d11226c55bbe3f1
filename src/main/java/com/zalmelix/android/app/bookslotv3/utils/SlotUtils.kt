package com.zalmelix.android.app.bookslotv3.utils

import android.content.Context
import android.util.Log

import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.UserViewResponse
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.slots.bookslot.model.PeakSeasonConfig
import com.fasterxml.jackson.databind.ObjectMapper

class SlotUtils {

    companion object {
        const val TAG = "SlotUtils"
        const val PRIORITY_PASS = "priority pass"
    }

    fun updateMinOrderValueAndDeliverySurcharge(
        serviceEligibilityDataResponse: ServiceEligibilityData?,
        cartManager: CartManager
    ) {
        serviceEligibilityDataResponse?.data?.service_eligibility?.let {
            // Only the first service eligibility entry is used; an empty list, a null list or a
            // null response leaves the cart manager untouched.
            it.firstOrNull()?.let { serviceEligibility ->
                //  Set HD values in the cart manager
                if (!serviceEligibility.accesspoint_list.isNullOrEmpty()) {
                    // Only the first access point is used for the home delivery values; a missing
                    // minimum or charge leaves the previous cart manager value in place.
                    val serviceEligibilityAccessPoint = serviceEligibility.accesspoint_list!![0]
                    serviceEligibilityAccessPoint.minimum_purchase?.let { minimumPurchase ->
                        cartManager.hdMinOrderValue = minimumPurchase.toString()
                    }
                    serviceEligibilityAccessPoint.minimum_purchase_charge?.let { minimumPurchaseCharge ->
                        cartManager.hdDeliverySurchargeValue = minimumPurchaseCharge.toString()
                    }
                }
                //  Set CNC values in the cart manager
                if (serviceEligibility.nearest_collection_point != null) {
                    serviceEligibility.nearest_collection_point?.let { nearestCollectionPoint ->
                        nearestCollectionPoint.minimum_purchase?.let { minimumPurchase ->
                            cartManager.cncMinOrderValue = minimumPurchase.toString()
                        }
                    }
                    serviceEligibility.nearest_collection_point?.let { nearestCollectionPoint ->
                        nearestCollectionPoint.minimum_purchase_charge?.let { minimumPurchaseCharge ->
                            cartManager.cncDeliverySurchargeValue = minimumPurchaseCharge.toString()
                        }
                    }
                }
                //  Set min order value in the cart manager based on the fulfillment type
                if (cartManager.cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.fulfillmentType.isNullOrEmpty()) {
                    cartManager.minOrderValue = cartManager.hdMinOrderValue
                } else {
                    val fulfillmentType =
                        cartManager.cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.fulfillmentType
                    if (fulfillmentType != null && fulfillmentType == FulfillmentTypes.DELIVERY.type) {
                        cartManager.minOrderValue = cartManager.hdMinOrderValue
                    } else {
                        cartManager.minOrderValue = cartManager.cncMinOrderValue
                    }
                }
                // Refreshing happens after minOrderValue is chosen, so views read the final value
                // rather than a mix of old and new.
                cartManager.refreshViews()
            }
        }
    }

    fun updateMinOrderValueAndDeliverySurcharge(
        serviceEligibilityDataResponse: ServiceEligibilityData?,
        cartManager: com.zalmelix.android.service.base.CartManager,
    ) {
        serviceEligibilityDataResponse?.data?.service_eligibility?.let {
            // Only the first service eligibility entry is read; an empty list, a null list or a
            // null response skips the whole update.
            it.firstOrNull()?.let { serviceEligibility ->
                // As in the overload above, a cart with no fulfillment type counts as home delivery.
                val isCollectionCart = !cartManager.cart?.fulfillmentType.isNullOrEmpty() &&
                        cartManager.cart?.fulfillmentType != FulfillmentTypes.DELIVERY.type
                //  Set HD values in the cart
                if (!serviceEligibility.accesspoint_list.isNullOrEmpty()) {
                    val serviceEligibilityAccessPoint = serviceEligibility.accesspoint_list!![0]
                    serviceEligibilityAccessPoint.minimum_purchase?.let { minimumPurchase ->
                        if (!isCollectionCart) cartManager.cart?.minOrderValue = minimumPurchase.toString()
                        cartManager.cart?.deliverySurchargeExtraInfo?.homeDelivery?.minOrderValue =
                            minimumPurchase.toString()
                    }
                    serviceEligibilityAccessPoint.minimum_purchase_charge?.let { minimumPurchaseCharge ->
                        if (!isCollectionCart) cartManager.cart?.deliverySurcharge = minimumPurchaseCharge.toString()
                        cartManager.cart?.deliverySurchargeExtraInfo?.homeDelivery?.surcharge =
                            minimumPurchaseCharge.toString()
                    }
                }
                //  Set CNC values in the cart
                if (serviceEligibility.nearest_collection_point != null) {
                    // minOrderValue and deliverySurcharge on the cart are shared with the home
                    // delivery block, so only a collection cart takes the collection values there.
                    serviceEligibility.nearest_collection_point?.minimum_purchase?.let { minimumPurchase ->
                        if (isCollectionCart) cartManager.cart?.minOrderValue = minimumPurchase.toString()
                        cartManager.cart?.deliverySurchargeExtraInfo?.clickAndCollect?.minOrderValue =
                            minimumPurchase.toString()
                    }
                    serviceEligibility.nearest_collection_point?.minimum_purchase_charge?.let { minimumPurchaseCharge ->
                        if (isCollectionCart) cartManager.cart?.deliverySurcharge = minimumPurchaseCharge.toString()
                        cartManager.cart?.deliverySurchargeExtraInfo?.clickAndCollect?.surcharge =
                            minimumPurchaseCharge.toString()
                    }
                }
            }
        }
    }

    /**
     * Function for fetching the post code of the default delivery address, or an empty string if there is none.
     */
    fun getDefaultPostCodeFromSingleProfile(): String {
        // Returns an empty string when there is no profile, no address list, or no qualifying
        // address.
        return getSingleProfileDefaultDeliveryAddress(SingleProfile.getProfileResponse()?.addresses)?.postCode ?: ""
    }

    /**
     * Function for finding the default delivery address.
     */
    fun getSingleProfileDefaultDeliveryAddress(singleProfileAddresses: Array<AddressBookResponse.Address>?): AddressBookResponse.Address? {
        var defaultDeliveryAddress: AddressBookResponse.Address? = null
        if (singleProfileAddresses != null) {
            // The loop does not stop at the first match, so if several addresses qualify the last
            // one in the array is returned.
            for (singleProfileAddress in singleProfileAddresses) {
                if (singleProfileAddress.isDefault &&
                    (FulfillmentTypes.DELIVERY.type == singleProfileAddress.type || FulfillmentTypes.SHIPTO.type == singleProfileAddress.type) &&
                    singleProfileAddress.line1 != "DUMMY" &&
                    singleProfileAddress.city != "DUMMY"
                ) {
                    defaultDeliveryAddress = singleProfileAddress
                }
            }
        }
        return defaultDeliveryAddress
    }

    fun getPostCodeForServiceEligibility():String{
        val addresses = ArrayList<AddressBookResponse.Address>()
        SingleProfile.getProfileResponse()?.addresses?.let {
            for (address in it)
            {
                // A collection address takes priority; the first one in profile order supplies the
                // postcode.
                if(address.type == FulfillmentTypes.CNC.type)
                {
                    addresses.add(address)
                }
            }
            if(addresses.isNotEmpty())
            {
                return addresses[0].postCode
            }else{
                val defaultPostCodeAddress = ArrayList<AddressBookResponse.Address>()
                // With no collection address, the first default address of any type is used, which
                // may differ from the delivery-only default above.
                for (address in it)
                    if(address.isDefault)
                    {
                        defaultPostCodeAddress.add(address)
                    }
                if(defaultPostCodeAddress.isNotEmpty())
                    return defaultPostCodeAddress[0].postCode
            }

        }
        // Reached when there is no profile or address list, or when none of the addresses is a
        // collection address or a default.
        return ""
    }

    /**
     * Method for retrieving the peak season configuration.
     */
    fun getPeakSeasonConfig(context: Context): PeakSeasonConfig? {
        val peakConfig = SharedPreferencesUtil.getRecurringSlotPeakSeasonConfig(context)
        // Null, empty and whitespace-only stored values are treated as having no configuration, so
        // parsing is never attempted on them.
        if (peakConfig != null && peakConfig.isNotEmpty() && !peakConfig.isBlank()) {
            try {
                ObjectMapper().readValue(
                    peakConfig, PeakSeasonConfig::class.java
                )?.run {
                    return this
                }
            } catch (e: Exception) {
                Log.e(TAG, "Unable to parse peak config information.")
            }
        }
        return null
    }

    /**
     * Method for determining if the customer is a Priority Pass Customer
     * @param userViewResponse User View Response from the API
     * @return true if a priority pass, false if not
     */
    fun isPriorityPassCustomer(userViewResponse: UserViewResponse?): Boolean {
        userViewResponse?.deliveryPass?.activeDPPromotionsInProfile?.let {
            // Only the first active promotion is checked; a priority pass in any later position
            // returns false.
            if (it.isNotEmpty()) {
                val priorityPass = it[0]
                // The name is compared ignoring case, and a null entry or null name does not
                // match.
                if (priorityPass?.name.equals(PRIORITY_PASS, true)) {
                    return true
                }
            }
        }
        return false
    }
}
