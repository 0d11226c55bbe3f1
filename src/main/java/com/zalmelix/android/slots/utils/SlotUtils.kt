/*
 * SlotUtils keeps process-wide flags for express, flex and unattended slots, read from service
 * eligibility responses, along with helpers used around slot booking. The eligibility data flows
 * two ways: one path copies minimum order and surcharge values into CartManager and refreshes its
 * views, and the other sets the flags. The private-set flags change only through
 * setServiceEligibilityFlags, so they hold whatever its last call left. The other helpers are
 * independent of each other: they pick postcodes from the single profile, parse JSON configs
 * stored in shared preferences, format frequency labels and HTML, and send the recurring-slot
 * customer type to analytics.
 */
package com.zalmelix.android.slots.utils

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Log
import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.ISO8601Duration
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.UserViewResponse
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.restapi.service.data.recurringslots.CustomerType
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.singleprofile.AsdaSingleProfileConfig
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.R
import com.zalmelix.android.slots.bookslot.model.APIKeysConfig
import com.zalmelix.android.slots.bookslot.model.PeakSeasonConfig
import com.zalmelix.android.slots.recurringslot.repository.SlotSubscriptionRepository
import com.fasterxml.jackson.databind.ObjectMapper
import io.reactivex.observers.ResourceSingleObserver
import java.util.Locale
import kotlin.math.roundToInt

object SlotUtils {
    /**
     * Unlike the other flags this one has a public setter; setServiceEligibilityFlags turns it on
     * when either channel's express flag is on and clears it only when the eligibility list is
     * null.
     */
    @JvmStatic
    var expressFlag = false
    var expressFlagCNC = false
        private set

    var expressFlagHD = false
        private set

    @JvmStatic
    fun updateMinOrderValueAndDeliverySurcharge(
        serviceEligibilityDataResponse: ServiceEligibilityData,
        cartManager: CartManager
    ) {
        // Only the first eligibility entry is read; when the list is null no cart field changes
        // and refreshViews is not called.
        serviceEligibilityDataResponse.data?.service_eligibility?.let { serviceEligibilityList ->
            val serviceEligibility = serviceEligibilityList.firstOrNull()
            // Home delivery values come from the first access point only, and a missing value
            // leaves the cart's earlier value in place.
            if (serviceEligibility?.accesspoint_list?.isNotEmpty() == true) {
                val accessPoint = serviceEligibility.accesspoint_list?.firstOrNull()
                accessPoint?.minimum_purchase?.let {
                    cartManager.hdMinOrderValue = it.toString()
                }
                accessPoint?.minimum_purchase_charge?.let {
                    cartManager.hdDeliverySurchargeValue = it.toString()
                }
            }
            serviceEligibility?.nearest_collection_point?.let { nearestCollectionPoint ->
                nearestCollectionPoint.minimum_purchase?.let { minimumPurchase ->
                    cartManager.cncMinOrderValue = minimumPurchase.toString()
                }
                nearestCollectionPoint.minimum_purchase_charge?.let { minimum_purchase_charge ->
                    cartManager.cncDeliverySurchargeValue =
                        minimum_purchase_charge.toString()
                }
            }
            val cartInfo = cartManager.cartResponse?.data?.cart;
            // A non-empty fulfillment type other than DELIVERY, such as a collection slot, takes
            // the collection minimum; an empty type, DELIVERY or no slot info falls back to the
            // home delivery minimum. valueOf throws for a name that is not a FulfillmentTypes
            // constant.
            cartInfo?.fulfillmentDetails?.slotInfo?.fulfillmentType?.let { fulfillmentType ->
                if(fulfillmentType.isNotEmpty() && FulfillmentTypes.valueOf(fulfillmentType)!=FulfillmentTypes.DELIVERY){
                    cartManager.minOrderValue = cartManager.cncMinOrderValue
                }else {
                    cartManager.minOrderValue = cartManager.hdMinOrderValue
                }
            } ?: run {
                cartManager.minOrderValue = cartManager.hdMinOrderValue
            }
            // Called after every value is written so the views see one consistent set.
            cartManager.refreshViews()

        }
    }

    @JvmStatic
    fun setServiceEligibilityFlags(serviceEligibilityData: ServiceEligibilityData?) {
        val serviceEligibilityList = serviceEligibilityData?.data?.service_eligibility
        // A null response or list clears all five flags together.
        if (serviceEligibilityList == null) {
            expressFlag = false
            expressFlagCNC = false
            expressFlagHD = false
            flexSlotFlag = false
            flagUnattendedDelivery = false
            return
        }
        val nearestCollectionPoint =
            serviceEligibilityList.firstOrNull()?.nearest_collection_point
        val accessPointList =
            serviceEligibilityList.firstOrNull()?.accesspoint_list

        // The collection point sets the collection express flag and gives first values for the
        // flex and unattended flags; null fields keep the previous values.
        nearestCollectionPoint?.service_info?.let { serviceInfo ->
            serviceInfo.enable_express?.let { expressFlagCNC = it }
            serviceInfo.is_flex_slot?.let { flexSlotFlag = it }
            serviceInfo.is_unattended_slot?.let { flagUnattendedDelivery = it }
        }

        // The access points run after the collection point, so home delivery values win; for
        // example, collection is_flex_slot true followed by an access point with false leaves
        // flexSlotFlag false.
        if (accessPointList != null) {
            // Later access points override the values of earlier ones
            for (accessPoint in accessPointList) {
                // Access points without service_info are skipped and change nothing.
                val serviceInfo = accessPoint.service_info ?: continue
                serviceInfo.is_flex_slot?.let { flexSlotFlag = it }
                serviceInfo.enable_express?.let { expressFlagHD = it }
                serviceInfo.is_unattended_slot?.let { flagUnattendedDelivery = it }
            }
            // If both channel flags are false, expressFlag keeps its previous value.
            if (expressFlagCNC || expressFlagHD) {
                expressFlag = true
            }
        }
    }

    @JvmStatic
    fun getDefaultPostCodeFromSingleProfile(): String {
        // Returns an empty string when there is no profile, no addresses or no matching default
        // delivery address.
        return SlotUtils.getSingleProfileDefaultDeliveryAddress(SingleProfile.getProfileResponse()?.addresses)?.postCode ?: ""
    }

    /**
     * Returns the last address that is marked default, has DELIVERY or SHIPTO type, and has
     * neither line1 nor city equal to "DUMMY"; it returns null for a null array or when no address
     * matches.
     */
    fun getSingleProfileDefaultDeliveryAddress(singleProfileAddresses: Array<out AddressBookResponse.Address?>?): AddressBookResponse.Address? {
        var defaultAddress: AddressBookResponse.Address? = null
        if (singleProfileAddresses != null) {
            for (address in singleProfileAddresses) {
                if (address?.isDefault != null && address.isDefault) {
                    if (FulfillmentTypes.DELIVERY.type == address.type || FulfillmentTypes.SHIPTO.type == address.type) {
                        if ("DUMMY" != address.line1 && "DUMMY" != address.city) {
                            defaultAddress = address
                        }
                    }
                }
            }
        }

        return defaultAddress
    }

    @JvmStatic
    fun getPostCodeForServiceEligibility(): String {
        var profileResponse = SingleProfile.getProfileResponse()
        if (profileResponse != null) {
            var addresses = profileResponse.addresses
            if (addresses != null) {
                // Any CNC-type address wins, default or not; otherwise the first default address
                // of any type is used; failing both, an empty string is returned.
                addresses.filter { t -> t.type == FulfillmentTypes.CNC.type }.let {
                    if (it.isNotEmpty())
                        return it[0].postCode
                }
                addresses.filter { t -> t.isDefault }.let {
                    if (it.isNotEmpty())
                        return it[0].postCode
                }
            }
        }

        return ""
    }
    //SharedPreferences
    fun getPeakSeasonConfig(context: Context): PeakSeasonConfig? {
        val peakConfigInfo = SharedPreferencesUtil.getRecurringSlotPeakSeasonConfig(context)
        // An empty or blank stored value gives null, and JSON that cannot be mapped to
        // PeakSeasonConfig is logged and also gives null; a new ObjectMapper is built on every
        // call.
        return if (peakConfigInfo.isNotEmpty() && !peakConfigInfo.isBlank()) {
            try {
                ObjectMapper().readValue(peakConfigInfo, PeakSeasonConfig::class.java)
            } catch (exception: Exception) {
                Log.e(TAG, "Unable to parse peak config information.")
                null
            }
        } else {
            null
        }
    }

    fun getAPIKeys(context: Context): APIKeysConfig? {
        // The stored Google Maps key preference is parsed as APIKeysConfig JSON, with the same
        // null results for blank or unparsable input.
        val peakConfigInfo = SharedPreferencesUtil.getGoogleMapsApiKey(context)
        return if (peakConfigInfo.isNotEmpty() && !peakConfigInfo.isBlank()) {
            try {
                ObjectMapper().readValue(peakConfigInfo, APIKeysConfig::class.java)
            } catch (exception: Exception) {
                Log.e(TAG, "Unable to parse peak config information.")
                null
            }
        } else {
            null
        }
    }

    var flexSlotFlag = false
        private set
    fun isPriorityPassCustomer(userViewResponse: UserViewResponse?): Boolean {
        // Only the first active delivery pass promotion is checked, case-insensitively: "Priority
        // Pass" gives true, and a null name gives false.
        return if (userViewResponse != null && userViewResponse.deliveryPass?.activeDPPromotionsInProfile != null && userViewResponse.deliveryPass.activeDPPromotionsInProfile.isNotEmpty()) {
            userViewResponse.deliveryPass.activeDPPromotionsInProfile[0]?.name.equals(
                PRIORITY_PASS,
                ignoreCase = true
            )
        } else false
    }

    var flagUnattendedDelivery = false
        private set

    @JvmStatic
    fun isExpressEnabled(context: Context?): Boolean {
        return SharedPreferencesUtil.getExpressEnabledFlag(context)
    }
    const val TAG = "SlotUtils"
    const val PRIORITY_PASS = "priority pass"

    @JvmStatic
    fun fromHtml(source: String?): Spanned {
        // FROM_HTML_MODE_LEGACY on API 24 and later keeps the same parsing as the older
        // one-argument call.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(source)
        }
    }

    @JvmStatic
    fun getFrequencyLabel(context: Context, frequency: String?): String {
        var frequency = frequency
        if (frequency != null) {
            frequency = frequency.trim { it <= ' ' }
            try {
                val week: Int = if (frequency.endsWith("wk")) {
                    frequency.substring(0, frequency.indexOf("wk")).toInt()
                } else if (frequency.startsWith("P")) {
                    // roundToInt rounds half up, so 1.5 weeks becomes 2.
                    ISO8601Duration(frequency).weeks.roundToInt()
                } else {
                    frequency.toInt()
                }

                return context.resources.getQuantityString(
                    R.plurals.recurring_frequency_weeks,
                    week,
                    week
                )
            } catch (e: Exception) {
                Log.w(TAG, "unable to parse frequency", e)
            }
        }

        // A null frequency becomes the text "null" through the string concatenation.
        return "" + frequency
    }

    fun isUnattendedDeliveryEnabled(context: Context): Boolean {
        val activeDeliveryPass =
            AsdaSingleProfileConfig.authentication.getActiveDeliveryPass() ?: return false
        // All four checks must pass, and the three string comparisons are case-sensitive. The
        // feature setting is queried last, so only when the pass already qualifies; a missing
        // active pass returns false at once.
        return "true".equals(activeDeliveryPass.isUnattendedDP,false) && activeDeliveryPass.unattendedDPType.equals(
            SECURE_BOX,false
        ) && activeDeliveryPass.passType.equals(
            UNATTENDED_PASS,false
        ) && AsdaBaseCoreConfig.featureSettingManager.isUnattendedDeliveryEnabled(context)
    }

    private const val SECURE_BOX = "SECURE_BOX"
    private const val UNATTENDED_PASS = "UNATTENDED_PASS"

    @JvmStatic
    fun updateRsCustomerTypeForAnalytics() {
        val singleProfileId = AsdaSlotsConfig.interfaceProfileIdEmitter.profileId
        val repository = SlotSubscriptionRepository()
        repository.getCustomerType(singleProfileId)
            ?.subscribe(object : ResourceSingleObserver<CustomerType>() {
                override fun onSuccess(customerType: CustomerType) {
                    // The name is lowercased and then its first letter capitalised, so "WEEKLY"
                    // becomes "Weekly".
                    val name =
                        customerType.name.lowercase(Locale.getDefault()).replaceFirstChar {
                            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                        }
                    AnalyticsConfig.rsCustomerType = name
                }

                // On failure the analytics customer type keeps its previous value.
                override fun onError(e: Throwable) {
                    Log.e(TAG, "Unable to get customer type.")
                }
            })
    }
}
