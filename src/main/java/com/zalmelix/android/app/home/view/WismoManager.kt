/*
 * Adds an order status card to a given container, but only when the order's store ID is in the
 * comma-separated eligible-store list saved in shared preferences, or that list contains "all".
 * setUpWismo links the click LiveData to the card model's handleCheckIn and fetches order state
 * for orders that are not legacy check-in orders. It also posts the order ID to the overlay
 * LiveData, inflates the card bound to the model, and repeats the fetch on every OrderManager
 * success event. getOrderState posts fetched statuses into checkInOrderStatus. Clicks only reach a
 * card once setUpWismo has registered an observer, so setCheckInClickValue must come after it.
 */
package com.zalmelix.android.app.home.view

import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.zalmelix.android.R
import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.app.model.WismoCardModel
import com.zalmelix.android.base.core.lifecycleOwner
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.IWismoManager
import com.zalmelix.android.databinding.HomeCardWismoNewBinding
import com.zalmelix.android.lastmile.ASDALastMileCheckinManager
import com.zalmelix.android.lastmile.model.OrderStatus
import com.zalmelix.android.restapi.service.data.OdsOrderModel
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.service.base.OrderManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class WismoManager : IWismoManager {

    /**
     * Receives the order ID (or an empty string) whenever a check-in overlay should be considered,
     * and is exposed as getCheckInOverlayLiveData.
     */
    private val checkInLiveData = SingleEventMediator<String>()
    /**
     * Holds the latest order status text posted by getOrderState, and is exposed as
     * getCheckInOrderStatus.
     */
    private val checkInOrderStatus = SingleEventMediator<String>()
    /**
     * Order IDs sent through setCheckInClickValue pass through here to every observer registered
     * by setUpWismo.
     */
    private var checkInClickLiveData = SingleEventMediator<String>()
    /**
     * Kept so the next call without a lifecycle owner can remove the previous forever-observer
     * before adding a new one.
     */
    private var clickForeverObserver: Observer<String>? = null

    override fun setUpWismo(order: OdsOrderModel?, oldOrder: ViewOrderResponse.Order?,
                            widgetView: ViewGroup?) {
        // A null container ends the call before any observer is registered or any fetch is
        // started.
        val container = widgetView ?: return

        // Each entry is lowercased and trimmed, so a saved value of "S1, All" becomes ["s1",
        // "all"].
        val eligibleStoresIds: List<String> =
            SharedPreferencesUtil.getEligibleStores(container.context).split(",").map { it.toLowerCase().trim() }

        // the wismo card is only shown for eligible stores, or for all stores when "all" is listed
        if (!eligibleStoresIds.contains(oldOrder?.storeID) && !eligibleStoresIds.contains("all".toLowerCase())) {
            return
        }

        // A new model is built on each call and captured by the observers below, so clicks act on
        // the card from this call.
        val wismoCardModel = WismoCardModel(container.context, oldOrder)

        // With a lifecycle owner the click observer stops with that owner; without one it observes
        // forever, replacing the one registered by the previous call.
        container.context.lifecycleOwner()?.let {
            checkInClickLiveData.observe(it, Observer<String> { orderId ->
                if (!orderId.isNullOrEmpty()) {
                    wismoCardModel.handleCheckIn(orderId)
                }
            })
        } ?: run {
            clickForeverObserver?.let { checkInClickLiveData.removeObserver(it) }
            clickForeverObserver = Observer<String> { orderId ->
                if (!orderId.isNullOrEmpty()) {
                    wismoCardModel.handleCheckIn(orderId)
                }
            }.also { checkInClickLiveData.observeForever(it) }
        }

        val orderManager = OrderManager.get()
        //need to fetch only for non legacy checkin orders
        if (!orderManager.isLegacyCheckinOrder(oldOrder?.orderId)) {
            // The second element of the identifier pair serves as the customer ID and may be null;
            // it is passed on unchecked.
            val customerId = Authentication.getInstance().identifierAndProfileId?.second
            wismoCardModel.getOrderState(oldOrder,customerId,AsdaApplication.getInstance())
            // A null order or order ID posts an empty string. postValue hands the value to the
            // main thread later, not during this call.
            checkInLiveData.postValue(oldOrder?.orderId?:"")
        }

        // attachToRoot is true, so the card is added to the container straight away and each
        // successful call adds another card.
        val binding: ViewDataBinding = DataBindingUtil
            .inflate(LayoutInflater.from(container.context),
                R.layout.home_card_wismo_new, container, true)

        // The model is bound, and success events are observed, only when the inflated binding is
        // this card's binding type.
        if (binding is HomeCardWismoNewBinding) {
            binding.viewModel = wismoCardModel

            container.context.lifecycleOwner()?.let {
                // On each success event for a non-legacy order, this shows the check-in button and
                // its progress bar and fetches the state twice: once through the model and once
                // through getOrderState, which feeds checkInOrderStatus.
                OrderManager.get().getPegasusSuccessLiveData().observe(it,
                    Observer {
                        val orderManager = OrderManager.get()
                        //need to fetch only for non legacy checkin orders
                        if (!orderManager.isLegacyCheckinOrder(oldOrder?.orderId)) {
                           binding.iAmOnMyWay.visible()
                            binding.progressBarCheckInButton.visible()
                            val customerId = Authentication.getInstance().identifierAndProfileId?.second
                            wismoCardModel.getOrderState(oldOrder,customerId,AsdaApplication.getInstance())
                            val customerId1 = Authentication.getInstance().identifierAndProfileId?.second
                            getOrderState(oldOrder,customerId1,AsdaApplication.getInstance())
                            checkInLiveData.postValue(oldOrder?.orderId?:"")
                        }
                    })
            }
        }
    }

    /**
     * Does nothing unless all three arguments are non-null. The fetch runs on the IO scheduler and
     * results are handled on the main thread. The subscription is not kept, so it cannot be
     * cancelled from here.
     */
    fun getOrderState(oldOrder: ViewOrderResponse.Order?, customerId: String?, asdaApplication: AsdaApplication?) {
        if(customerId!=null && oldOrder!=null && asdaApplication!=null) {
            ASDALastMileCheckinManager.getInstance(asdaApplication as Application)
                ?.getOrderState(customerId, oldOrder)
                ?.subscribeOn(
                    Schedulers.io() )
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnNext(Consumer { result ->
                        if(result is OrderStatus) {
                            // Only emissions that are OrderStatus instances are forwarded, and any
                            // other type is dropped.
                            checkInOrderStatus.postValue(result.orderStatus)
                        }})
                ?.subscribe()

        }
    }

    override fun getCheckInOverlayLiveData(): LiveData<String> {
        return checkInLiveData
    }

    override fun getCheckInClickLiveData(): LiveData<String> {
        return checkInClickLiveData
    }

    override fun setCheckInClickValue(value: String) {
        // Uses setValue rather than postValue, so this must be called on the main thread; active
        // observers receive the value during the call.
        checkInClickLiveData.value = value
    }

    override fun getCheckInOrderStatus(): LiveData<String> {
        return checkInOrderStatus
    }
}
