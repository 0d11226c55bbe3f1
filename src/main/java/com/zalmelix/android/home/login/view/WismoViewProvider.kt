/*
 * Builds a home-page intro view for a CMS zone and, for a logged-in user, fills a tracker
 * container with that customer's latest order. get inflates the layouts and calls loadWismo.
 * loadWismo creates an OrdersRepository, attaches an observer to its oldResponse LiveData, builds
 * query parameters from the authentication identifier and executes the request. When the success
 * state arrives, the first order goes to wismoManager.setUpWismo together with the container.
 * loadWismoReturnOrderData does the same, and also stores a slot label in slotTypeText and reports
 * the order id and slot date through a callback; getSlotTypeTextFromOrder reads that stored label.
 */
package com.zalmelix.android.home.login.view

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.zalmelix.android.base.core.constants.HomeConstant
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orTrue
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.home.R
import com.zalmelix.android.home.repository.OrdersRepository
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.LatestOrderQueryParameters
import com.zalmelix.android.restapi.service.data.Payload
import com.zalmelix.android.restapi.service.data.QueryWithCustomerId
import com.zalmelix.android.restapi.service.data.QueryWithSingleProfileId
import com.zalmelix.android.restapi.service.data.ViewOrderResponse

class WismoViewProvider : IViewProvider() {

    /**
     * Label chosen from the most recently loaded order. It stays null until
     * loadWismoReturnOrderData's observer has received a non-empty order list, and it is shared by
     * every call on the same instance.
     */
    private var slotTypeText:String? = null

    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String, Any?>,
    ): View? {
        // A non-Activity context, such as the application context, produces no view.
        if (context !is Activity) return null
        zone?.let {
            // Only the FMO_HOME_PAGE_PLACEHOLDER type produces a view; any other type returns
            // null, and a null zone falls through to the final return null.
            when (ZoneType.get(it.type)) {
                ZoneType.FMO_HOME_PAGE_PLACEHOLDER -> {
                    val homeIntroView =
                        LayoutInflater.from(context)
                            .inflate(R.layout.intro_container, null)
                    val introContainer =
                        homeIntroView.findViewById<LinearLayout>(R.id.intro_container)
                    // A logged-out user gets the intro container with no tracker inside it.
                    if (AsdaHomeConfig.authentication.isLoggedIn()) {
                        val wismoAndTIILayout = LayoutInflater.from(context)
                            .inflate(R.layout.wismo_tracker_container, null) as ViewGroup
                        // The request is asynchronous, so the layout is added to the intro
                        // container straight away and is filled in later, when the observer fires.
                        loadWismo(wismoAndTIILayout, context)

                        introContainer.addView(wismoAndTIILayout)
                    }
                    return homeIntroView

                }

                else -> return null
            }
        }
        return null
    }

    fun loadWismo(container: ViewGroup, context: Context) {
        val wismoRepository = OrdersRepository(SchedulerProvider())
        // Only state 2, the success state, is handled; any other state leaves the container as it
        // was inflated. Of a non-empty order list, only the first order is shown.
        val wismoObserver = Observer<BaseStateResponse<ViewOrderResponse>> { orderData ->
            when (orderData.currentState) {
                // success state
                2 -> {
                    orderData.currentData?.orders?.let { orders ->
                        if(orders?.isNotEmpty() == true) {
                            AsdaHomeConfig.wismoManager.setUpWismo(
                                orderModel = null,
                                order = orders[0],
                                widgetView = container
                            )
                        }
                    }
                }
            }
        }
        // observeForever registers the observer without a lifecycle owner, so it receives results
        // whatever state the hosting fragment is in.
        wismoRepository.oldResponse.observeForever(wismoObserver)
        val orderParams = LatestOrderQueryParameters().apply {
            // The pair holds the identifier type and its value. A null pair gives a null type and
            // an empty value, which selects a customer-id query with an empty id.
            val identifierAndProfileId = AsdaHomeConfig.authentication.identifierAndProfileId
            val type = identifierAndProfileId?.first
            val value = identifierAndProfileId?.second.orEmpty()

            // Only the exact string "single_profile_id" selects a profile-id query; any other
            // type, including null, selects a customer-id query.
            if (type == "single_profile_id") {
                this.query = QueryWithSingleProfileId(value)
            } else {
                this.query = QueryWithCustomerId(value)
            }
            // The status filter is set after the branch, so it applies to whichever query object
            // was assigned.
            query.status_code = HomeConstant.orderStatus
        }
        wismoRepository.execute(orderParams)
    }

    /**
     * Sends the same request as loadWismo. The callback runs only on success with a non-empty
     * order list, and receives Pair(orderId, slotDate), with empty strings in place of nulls.
     */
    fun loadWismoReturnOrderData(
        container: ViewGroup,
        context: Context,
        orderIdCallback: (Pair<String, String>) -> Unit) {
        val wismoRepository = OrdersRepository(SchedulerProvider())
        val wismoObserver = Observer<BaseStateResponse<ViewOrderResponse>> { orderData ->
            when (orderData.currentState) {
                // success state
                2 -> {
                    orderData.currentData?.orders?.let { orders ->
                        if(orders?.isNotEmpty() == true) {
                            AsdaHomeConfig.wismoManager.setUpWismo(
                                orderModel = null,
                                order = orders.firstOrNull(),
                                widgetView = container
                            )

                            // The label is stored before the callback runs, so a callback that
                            // calls getSlotTypeTextFromOrder sees the label for this order.
                            setSlotTypeTextFrom(orders.firstOrNull(), context)

                            orderIdCallback(Pair(orders.firstOrNull()?.orderId.orEmpty(), orders.firstOrNull()?.slotDate.orEmpty()))
                        }
                    }
                }
            }
        }
        wismoRepository.oldResponse.observeForever(wismoObserver)
        val orderParams = LatestOrderQueryParameters().apply {
            val identifierAndProfileId = AsdaHomeConfig.authentication.identifierAndProfileId
            val type = identifierAndProfileId?.first
            val value = identifierAndProfileId?.second.orEmpty()

            if (type == "single_profile_id") {
                this.query = QueryWithSingleProfileId(value)
            } else {
                this.query = QueryWithCustomerId(value)
            }
            query.status_code = HomeConstant.orderStatus
        }
        wismoRepository.execute(orderParams)
    }

    /**
     * Before any order has set a label, this returns the standard home-delivery string.
     */
    fun getSlotTypeTextFromOrder(context: Context) : String {
       return slotTypeText.let {
            it ?: context.getString(R.string.standard_slot_hd)
        }
    }

    private fun setSlotTypeTextFromOrder(order : Payload?, context : Context) {
        order.run {
            // Uses the first reservation detail. A null order or an empty detail list makes it
            // null; the recurringSlot check then gives true through orTrue, so the label becomes
            // recurring_delivery.
            this?.deliveryReservationDetails?.firstOrNull().let {
                slotTypeText = if (it?.dispenseType == DELIVERY && this?.isExpressOrder.orTrue()) context.getString(R.string.express_slot_hd)
                else if (it?.dispenseType == DELIVERY && this?.isExpressOrder.orFalse()) context.getString(R.string.standard_slot_hd)
                else if (it?.dispenseType == DELIVERY && it.isUnattendedSlot == true) context.getString(R.string.unattended_slot_hd)
                else if (it?.recurringSlot.orTrue()) context.getString(R.string.recurring_delivery)
                else if (it?.dispenseType != DELIVERY && this?.isExpressOrder.orTrue()) context.getString(R.string.express_slot_cnc)
                else context.getString(R.string.standard_slot_cnc)
            }
        }
    }

    private fun setSlotTypeTextFrom(order : ViewOrderResponse.Order?, context : Context) {
        // Worked case: for a null order, fulfillmentType is null and not HD, a null
        // isRecurringSlot gives false, and a null isExpressOrder gives true through orTrue, so the
        // label is express_slot_cnc. A non-HD order with isExpressOrder false gets
        // standard_slot_cnc.
        order.run {
            // Branch order matters. With fulfillmentType HD and isExpressOrder true or false, the
            // first two branches decide, so the unattended branch is reached only when
            // isExpressOrder is null. A null isRecurringSlot does not count as
            // recurring (orFalse).
            slotTypeText = if (this?.fulfillmentType == HD && this?.isExpressOrder == true) context.getString(R.string.express_slot_hd)
            else if (this?.fulfillmentType == HD && this?.isExpressOrder == false) context.getString(R.string.standard_slot_hd)
            else if (this?.fulfillmentType == HD && this?.isUnattendedSlot == true) context.getString(R.string.unattended_slot_hd)
            else if (this?.isRecurringSlot.orFalse()) context.getString(R.string.recurring_delivery)
            else if (this?.fulfillmentType != HD && this?.isExpressOrder.orTrue()) context.getString(R.string.express_slot_cnc)
            else context.getString(R.string.standard_slot_cnc)
        }
    }

    /**
     * Every event is passed unchanged to the CMS view manager.
     */
    override fun onEvent(event: Event) {
        AsdaCMSConfig.viewManager.publishEvent(event)
    }

    companion object {
        const val TAG = "WismoViewProvider"
        /**
         * HD is compared with Order.fulfillmentType, while DELIVERY is compared with the
         * dispenseType of a reservation detail.
         */
        private const val HD = "HD"
        private const val DELIVERY = "DELIVERY"
    }
}
