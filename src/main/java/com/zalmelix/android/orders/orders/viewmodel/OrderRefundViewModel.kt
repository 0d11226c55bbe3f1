/*
 * Exposes two refund API calls and turns a refund order response into the view model used by the
 * refund screens. One `RefundApi` service is built when the view model is created and shared by
 * both call methods, which return unsubscribed `Single`s for the caller to run.
 * `mapRefundOrderResponse` is separate from the calls: it copies order-level fields, then builds
 * one `RefundItem` per returned item, including its status message, its reason options and a
 * quantity picker list.
 */
package com.zalmelix.android.orders.orders.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.RefundApi
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.ViewRefundsResponse
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse
import com.zalmelix.android.restapi.service.data.refund.RefundRequestParameters
import com.zalmelix.android.restapi.service.data.refund.RefundResponse
import io.reactivex.Single

class OrderRefundViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built once per view model; both call methods go through it and return null instead of a
     * request when it is null.
     */
    val serviceGenerator = ServiceGenerator.createService(
        AsdaServiceSettings.BASE_URL,
        "",
        RefundApi::class.java
    )

    /**
     * The returned `Single` does nothing until the caller subscribes to it.
     */
    fun makeRefundOrderCall(orderId: String?): Single<RefundOrderResponse>? {
        return serviceGenerator?.getRefundOrder(orderId)
    }

    fun makeRefundCall(refunds: RefundRequestParameters?): Single<RefundResponse>? {
        return serviceGenerator?.getRefund(refunds)
    }

    /**
     * A null response maps to null; otherwise a new `ViewRefundsResponse` is always returned, even
     * when the refund data is missing.
     */
    fun mapRefundOrderResponse(refundOrderResponse: RefundOrderResponse?): ViewRefundsResponse? {
        if (refundOrderResponse == null) return null
        return ViewRefundsResponse().apply {
            selfservice = ViewRefundsResponse.SelfService().apply {
                orderId = refundOrderResponse.data?.refund?.orderId
                deliveryDate = refundOrderResponse.data?.refund?.deliveryDate
            }
            // Falls back to 0 when data, refund or items is null, so the loop below never runs and
            // `selfservice.items` is left unassigned rather than set to an empty array.
            val itemsCount = refundOrderResponse.data?.refund?.items?.size ?: 0
            val refundItems = arrayOfNulls<ViewRefundsResponse.RefundItem>(itemsCount)
            (0 until itemsCount).forEach { index ->
                val item = refundOrderResponse.data?.refund?.items!![index]
                val commerceItemId: String? = null // a refund item carries no commerce item id
                val itemId = item.itemId
                val productCode = item.productCode
                val productName = item.productName
                val quantity = item.orderedQuantity
                val uom = item.uom
                val weight = item.weight
                val refundable = item.canRefund
                val imageUrl = item.imageUrl
                val qtyToRefundArrayCount = item.refundEligibleQuantity
                val summary = item.refundSummary
                val reasonKeyValueArray = item.refundReasons

                //prepare the refund item object
                val refundItem = ViewRefundsResponse.RefundItem().apply {
                    this.productCode = productCode
                    this.productName = productName
                    this.imageUrl = imageUrl
                    // `commerceItemId` is always null here, so the item id is what ends up in both
                    // fields.
                    this.commerceItemId = commerceItemId ?: itemId
                    this.itemId = itemId
                    this.quantity = quantity.toString()
                    // Stored inverted as text: `canRefund` true gives "false" and false gives
                    // "true".
                    this.refundFlag = (!refundable).toString()
                    this.uom = uom
                    this.weight = weight
                    // only the first matching status keyword decides which message field is filled
                    val refundMessage = summary?.refundMessage
                    // Matching ignores case and follows branch order, so "Approved, refund in
                    // progress" fills the processed field, not the progress one; a message
                    // matching no keyword is dropped.
                    when {
                        refundMessage == null -> Unit
                        refundMessage.contains("processed", true) -> this.refundMsgProcessed = refundMessage
                        refundMessage.contains("Approved", true) -> this.refundMsgProcessed = refundMessage
                        refundMessage.contains("progress", true) -> this.refundMsgProgress = refundMessage
                        refundMessage.contains("cancelled", true) -> this.refundMsgCancelled = refundMessage
                        refundMessage.contains("rejected", true) -> this.refundMsgCancelled = refundMessage
                    }
                    this.qtyToRefundProcessed = summary?.quantity?.let { it.toString() }

                    val refundReasons = arrayListOf<ViewRefundsResponse.RefundOption>()
                    if (reasonKeyValueArray != null) {
                        reasonKeyValueArray.forEach {
                            val key = it.reasonCode
                            val value = it.reasonDescription

                            val refundOption = ViewRefundsResponse.RefundOption().apply {
                                this.optionValue = key
                                this.optionMessage = value
                            }
                            refundReasons += refundOption
                        }
                    }
                    // The reasons array is only assigned when at least one reason exists,
                    // otherwise it keeps its default.
                    if (refundReasons.size > 0)
                        this.refundMsgReasonsArray = refundReasons.toTypedArray()

                    // One slot more than the eligible quantity: index 0 is a "0" entry with an
                    // empty label, then 1..n, so an eligible quantity of 3 gives values "0", "1",
                    // "2", "3".
                    val refundOptions =
                        arrayOfNulls<ViewRefundsResponse.RefundOption>(qtyToRefundArrayCount + 1)
                    refundOptions[0] = ViewRefundsResponse.RefundOption().apply {
                        this.optionValue = "0"
                        this.optionMessage = ""
                    };
                    (1..qtyToRefundArrayCount).forEach { j ->
                        run {
                            refundOptions[j] = ViewRefundsResponse.RefundOption().apply {
                                this.optionValue = j.toString()
                                this.optionMessage = j.toString()
                            }
                        }
                    }
                    this.qtyToRefundArray = refundOptions
                }
                refundItems[index] = refundItem
                // Reassigns the same array on every pass; after the last item it holds every
                // mapped item.
                selfservice!!.items = refundItems
            }
        }
    }
}
