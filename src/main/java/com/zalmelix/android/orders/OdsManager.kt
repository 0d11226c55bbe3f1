/*
 * Wraps order repository calls behind IOrdersManager, filling each query from the
 * identifier-and-profile-id pair supplied by authentication. Each call builds a fresh
 * OrderRepository. For the latest order, cancellation and BFF details, the repository's Single is
 * wrapped in Single.create, which forwards success only while the outer emitter is live and sends
 * errors through handleError. The companion holds shared state: one instance made by initialize, a
 * cached total order count written by updateTotalOrders and read by getTotalOrdersCount, and a
 * LiveData flag set after a successful cancellation. getTotalOrdersCount returns null until
 * updateTotalOrders has run and its request has succeeded.
 */
package com.zalmelix.android.orders

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.base.core.constants.HomeConstant
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.IOrdersManager
import com.zalmelix.android.orders.data.OrderRepository
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.BffOdsOrderModel
import com.zalmelix.android.restapi.service.data.BffQueryParams
import com.zalmelix.android.restapi.service.data.LatestOrderQueryParameters
import com.zalmelix.android.restapi.service.data.OdsOrderModel
import com.zalmelix.android.restapi.service.data.OrderDetailsParameters
import com.zalmelix.android.restapi.service.data.QueryWithCustomerId
import com.zalmelix.android.restapi.service.data.QueryWithSingleProfileId
import com.zalmelix.android.restapi.service.data.orders.CancelAction
import com.zalmelix.android.restapi.service.data.orders.OrderCancellationResponse
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.ResourceSingleObserver
import kotlin.jvm.JvmStatic

class OdsManager(
    val context: Application,
    val authentication: IAuthentication,
    val cxoCartManager: ICXOCartManager?

) : IOrdersManager {

    companion object {
        /**
         * Null until an updateTotalOrders request succeeds, and reset to null at the start of each
         * refresh, so readers see null while a request is in flight or after it fails.
         */
        var totalOrdersCount: Int? = null
        /**
         * Starts false and is only ever set to true, by cancelOrder; postValue lets it be set from
         * the repository's callback thread.
         */
        var orderCancelled = MutableLiveData<Boolean>(false)
        var instance: OdsManager? = null

        // Creates the shared instance on first call, otherwise returns the existing one
        @JvmStatic
        fun initialize(
            context: Application,
            authentication: IAuthentication,
            cxoCartManager: ICXOCartManager?
        ): OdsManager? {
            // Later calls return the first instance and ignore their arguments.
            return if (instance == null) {
                instance = OdsManager(context, authentication, cxoCartManager)
                instance
            } else
                instance
        }
    }

    /**
     * Tracks only the subscription from updateTotalOrders.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    override fun getOrders(
        customerId: String,
        pageSize: Int,
        offset: Int,
        applyRecencyFilter: Boolean?
    ): Single<OdsOrderModel> {

        // The pair's first value is the identifier kind and its second the profile id; a missing
        // value becomes an empty string. The customerId argument is not passed on.
        val profileIdentifierAndProfileId = authentication.identifierAndProfileId
        return getRepository().getOrders(
            profileIdentifierAndProfileId?.first ?: "",
            profileIdentifierAndProfileId?.second ?: "",
            pageSize = pageSize,
            offSet = offset,
            applyRecencyFilter = applyRecencyFilter
        )
    }

    override fun getNextOrderDetails(): Single<OdsOrderModel> {
        val queryParams = LatestOrderQueryParameters()
        val profileIdentifierAndProfileId = authentication.identifierAndProfileId
        // True only when the identifier kind equals "single_profile_id"; a null pair gives false
        // and selects the customer-id query.
        val isSingleProfile =
            if (profileIdentifierAndProfileId?.first == "single_profile_id")
                true
            else
                false

        if (isSingleProfile)
            queryParams.query = QueryWithSingleProfileId(
                profileIdentifierAndProfileId?.second ?: ""
            )
        else
            queryParams.query = QueryWithCustomerId(profileIdentifierAndProfileId?.second ?: "")

        // Applies the same status filter to both query kinds.
        queryParams.query.status_code = HomeConstant.orderStatus

        // The repository call runs at subscription time inside create, so each subscriber triggers
        // its own request.
        return Single.create {
            val result = getRepository().getNextOrderDetails(queryParams)
            result?.subscribe(object : ResourceSingleObserver<OdsOrderModel>() {
                override fun onSuccess(response: OdsOrderModel) {
                    if (!it.isDisposed)
                        it.onSuccess(response)

                }

                override fun onError(e: Throwable) {
                    handleError(it, e)
                }
            })
        }
    }

    override fun cancelOrder(orderId: String, action: CancelAction): Single<Boolean> {
        return Single.create {
            val result = getRepository().cancelOrder(
                orderId, action
            )
            result?.subscribe(object : ResourceSingleObserver<OrderCancellationResponse>() {
                override fun onSuccess(orderCancellationResponse: OrderCancellationResponse) {
                    if (!it.isDisposed)
                        it.onSuccess(true)
                    // Posted after success even if the caller has disposed, so observers of
                    // orderCancelled still learn of the cancellation.
                    orderCancelled.postValue(true)
                }

                override fun onError(e: Throwable) {
                    handleError(it, e)
                }

            })
        }
    }

    override fun getBffOrderDetails(orderId: String): Single<BffOdsOrderModel> {
        val profileId = authentication.identifierAndProfileId?.second
        val identifier = authentication.identifierAndProfileId?.first
        // A missing identifier defaults to "customer_id" and a missing profile id to an empty
        // string; the last three arguments are fixed.
        val queryParams = BffQueryParams(
            orderId,
            identifier ?: "customer_id",
            profileId ?: "",
            "2",
            0,
            1
        )

        return Single.create {
            val result = getRepository().getBffOrderDetails(
                params = OrderDetailsParameters(
                    queryParams
                )
            )
            result?.subscribe(object : ResourceSingleObserver<BffOdsOrderModel>() {
                override fun onSuccess(response: BffOdsOrderModel) {
                    if (!it.isDisposed)
                        it.onSuccess(response)

                }

                override fun onError(e: Throwable) {
                    handleError(it, e)
                }
            })
        }
    }

    /**
     * Creates a new repository with a new SchedulerProvider on every call; nothing is cached.
     */
    fun getRepository(): OrderRepository {
        return OrderRepository(SchedulerProvider())
    }

    /**
     * Error path shared by the create blocks: it forwards the error only to a live emitter and
     * logs, under TAG, any exception the emitter throws rather than letting it escape.
     */
    fun <T> handleError(emitter: SingleEmitter<T>, error: Throwable) {
        try {
            if (!emitter.isDisposed)
                emitter.onError(error)
        } catch (e: Exception) {
            Log.e(TAG, e.message ?: "")
        }
    }

    override fun updateTotalOrders(customerId: String, pageSize: Int, offset: Int) {
        // Drops any earlier count request before starting a new one, so at most one stays tracked.
        disposables.clear()
        totalOrdersCount = null

        getOrders(customerId, pageSize, offset)?.subscribe({
            // A null anywhere along the header chain stores null.
            totalOrdersCount = it?.header?.headerAttributes?.totalCount
        }, {
            // Failures are only logged, so the count stays null.
            AsdaBaseCoreConfig.asdaLogger.log("In app review ODSManager ${it.message}")
        })?.let {
            disposables.add(it)
        }
    }

    override fun getTotalOrdersCount(): Int? {
        return totalOrdersCount
    }


}
