/*
 * Loads orders page by page from OdsManager as OrderRowState rows for the Paging library, using
 * the page index as key and index times PAGE_SIZE as the request offset. loadInitial fetches page
 * 0, loadAfter and loadBefore fetch the pages next to it, and each passes the response through
 * mapPayloadToOrder before handing rows to the callback. Every load posts to the shared
 * pagingStatus LiveData: true once the last page is reached, false otherwise, or the error on
 * failure. Load subscriptions are collected in gc, which invalidate clears.
 */
package com.zalmelix.android.orders.orders.datasource

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.orders.OdsManager
import com.zalmelix.android.orders.orders.model.OrderRowState
import com.zalmelix.android.orders.utils.convertStatus
import com.zalmelix.android.orders.utils.mapSlotType
import com.zalmelix.android.restapi.service.data.OdsOrderModel
import io.reactivex.disposables.CompositeDisposable
import java.math.BigDecimal

/**
 * When odsManager is null, no request is made and the callback is never called, so the page stays
 * unloaded.
 */
class OrdersDataSource(
    private val pagingStatus: MutableLiveData<BaseStateResponse<Boolean>>,
    private val odsManager: OdsManager? = OdsManager.instance
) : PageKeyedDataSource<Int, OrderRowState>() {

    /**
     * Holds every load subscription so that invalidate can dispose of requests still in flight.
     */
    private val gc = CompositeDisposable()

    companion object {
        const val PAGE_SIZE = 10
        const val FIRST_PAGE_OFFSET = 0
        const val FIRST_PAGE_INDEX = 0
    }

    init {
        // Posts a state built from 1 as soon as the source is created, before any page is
        // requested.
        pagingStatus.postValue(BaseStateResponse<Boolean>(1))
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, OrderRowState>
    ) {

        // On error only the failure state is posted and the callback is not called.
        val disposable = odsManager?.getOrders("", PAGE_SIZE, FIRST_PAGE_OFFSET)
            ?.subscribe({
                val orderList = mapPayloadToOrder(it)
                val totalCount = it.header?.headerAttributes?.totalCount ?: Int.MAX_VALUE
                // A missing totalCount becomes Int.MAX_VALUE, so more pages are always assumed.
                // With totalCount 8, 10 >= 8 gives no next key; with 25, the next key is 1.
                val lastItemReached = PAGE_SIZE >= totalCount
                pagingStatus.postValue(BaseStateResponse(lastItemReached))
                if (lastItemReached)
                    callback.onResult(orderList, null, null)
                else
                    callback.onResult(orderList, null, 1)
            }, {
                //Failure state
                pagingStatus.postValue(BaseStateResponse(it))
            })
        disposable?.let { gc.add(it) }
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, OrderRowState>
    ) {
        // Page 0 comes from loadInitial, so key 1 passes no previous key and backward paging stops
        // there; this path always posts false.
        val disposable = odsManager?.getOrders("", PAGE_SIZE, params.key * PAGE_SIZE)
            ?.subscribe({
                val orderList = mapPayloadToOrder(it)
                pagingStatus.postValue(BaseStateResponse(false))
                if (params.key > 1)
                    callback.onResult(orderList, params.key - 1)
                else
                    callback.onResult(orderList, null)
            }, {
                //Failure state
                pagingStatus.postValue(BaseStateResponse(it))
            })
        disposable?.let { gc.add(it) }
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, OrderRowState>
    ) {
        val disposable = odsManager?.getOrders("", PAGE_SIZE, params.key * PAGE_SIZE)
            ?.subscribe({
                val orderList = mapPayloadToOrder(it)
                val totalCount = it.header?.headerAttributes?.totalCount ?: Int.MAX_VALUE
                // With totalCount 25, key 1 gives 20 < 25 and key 2 follows; key 2 gives 30 >= 25,
                // so no next key is passed.
                val lastItemReached = ((params.key + 1) * PAGE_SIZE) >= totalCount
                pagingStatus.postValue(BaseStateResponse(lastItemReached))
                if (lastItemReached)
                    callback.onResult(orderList, null)
                else
                    callback.onResult(orderList, params.key + 1)
            }, {
                //Failure state
                pagingStatus.postValue(BaseStateResponse(it))
            })
        disposable?.let { gc.add(it) }
    }

    /**
     * Makes one row per payload entry, null entries included, which get empty text and a zero
     * total; a null payload list gives an empty list.
     */
    internal fun mapPayloadToOrder(odsOrderModel: OdsOrderModel): List<OrderRowState> {
        val orderList = mutableListOf<OrderRowState>()
        odsOrderModel.payload?.forEach { payload ->
            val orderDate = payload?.orderDate?.convertToFormat(
                "yyyy-MM-dd'T'kk:mm:ss.SSSZ",
                "EEEE, dd MMMM yyyy"
            )

            // Only the first delivery reservation entry is used. An empty list gives no entry.
            val deliveryOrReservationModel = payload?.deliveryReservationDetails?.firstOrNull()
            // Writes the joined slot text into the first reservation model itself, starting from
            // the reformatted order date.
            deliveryOrReservationModel?.let { temp ->
                // Shift time reformatting to 'EEEE, dd MMMM yyyy, h:mmaa-h:mmaa'
                temp._slotDateFull = orderDate
                // A missing start or end time is left out of the joined slot string.
                if (!TextUtils.isEmpty(temp.startTime)) {
                    // A start of 14:30 becomes 2:30PM under h:mmaa in an English locale.
                    temp._slotDateFull =
                        temp._slotDateFull + ", " + temp.startTime?.convertToFormat("HH:mm", "h:mmaa")
                }
                if (!TextUtils.isEmpty(temp.endTime)) {
                    temp._slotDateFull =
                        temp._slotDateFull + "-" + temp.endTime?.convertToFormat("HH:mm", "h:mmaa")
                }
            }

            // Shift/ Reservation date
            val date = deliveryOrReservationModel?._slotDateFull ?: ""

            // Order  No
            val id = payload?.orderNo ?: ""
            // Shift/ Reservation Type
            val slotTypeKey =
                payload?.deliveryReservationDetails?.firstOrNull()?.dispenseType ?: ""
            val slotType = mapSlotType(slotTypeKey)
            // Order Status
            val orderStatusKeyName = payload?.status ?: ""
            val fulfillmentType =
                payload?.orderLines?.firstOrNull()?.fulfillmentType ?: ""
            // A null status from convertStatus becomes an empty string.
            val orderStatus = convertStatus(orderStatusKeyName, fulfillmentType)
                ?: ""
            //Order Total
            val orderTotal =
                payload?.orderSummary?.totalAmount?.currencyAmount
                    ?: BigDecimal(0.0)

            // A missing amount falls back to zero before being formatted.
            val orderTotalValue = AsdaBaseUtils.addPound(orderTotal)
            val order = OrderRowState(date, id, slotType, orderStatus, orderTotalValue)
            orderList.add(order)
        }
        return orderList
    }

    /**
     * Disposing of pending requests stops late responses from reaching the callbacks of a
     * discarded source.
     */
    override fun invalidate() {
        super.invalidate()
        gc.clear()
    }
}
