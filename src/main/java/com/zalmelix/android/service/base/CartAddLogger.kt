/*
 * Reports an add-to-cart event by requesting personalization placements built from the event's
 * cart contents. isValid accepts only events whose cmd is 0. postData takes the first listed
 * product id and a pipe-joined SKU string from getCartContent, then sends the request on the io
 * scheduler and observes it on mainThread.
 */
package com.zalmelix.android.service.base

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.zalmelix.android.restapi.service.base.AsdaServiceImpl
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse
import com.zalmelix.android.service.model.CartChangeLoggerInfo

import io.reactivex.Scheduler
import io.reactivex.observers.ResourceObserver

class CartAddLogger<T : CartChangeLoggerInfo>(
    val service: AsdaServiceImpl,
    val context: Context?,
    val io: Scheduler,
    val mainThread: Scheduler
) : BaseCartChangeInfoLogger<T>() {

    /**
     * The placement id and limit are sent as fixed strings with every request.
     */
    private val PLACEMENT_ID = "add_to_cart_page.minicart01"
    private val limit = "1"
    /**
     * Incoming ids are comma-separated, while the SKU list is sent joined with a pipe.
     */
    private val skuIDSeparator = "|"
    private val productIDSeparator = ","

    override fun isValid(data: T): Boolean {
        return data.cmd == 0
    }

    override fun postData(data: T): Boolean {
        // Only the first comma-separated id is used, so "a,b" gives "a"; null or empty ids give
        // "".
        val prod = if (data.ids.isNullOrEmpty()) {
            ""
        } else {
            data.ids!!.split(productIDSeparator)[0]
        }
        val sku = getCartContent(data)
        // success is set only from onNext, and postData returns whatever value it holds at the
        // moment it returns.
        var success = false
        service.getPersonalizationPlacements(
            PLACEMENT_ID, "", limit, sku, data.pageId, prod, "", "", false,
            Authentication.getInstance().loginResponse, data.isAmending ?: false, "", ""
        ).subscribeOn(io)
            .observeOn(mainThread)
            .subscribe(object : ResourceObserver<PersonalizationResponse>() {
                // The observer disposes itself on completion and on error.
                override fun onComplete() {
                    dispose()
                }

                override fun onNext(response: PersonalizationResponse) {
                    success = true
                }

                override fun onError(e: Throwable) {
                    dispose()
                }
            })
        return success
    }

    @VisibleForTesting
    fun getCartContent(data: T): String {
        // A set, so ids that appear both in cart groups and in ids are kept once, in first-seen
        // order. For example, groups "x","y" with ids "y,z" give "x|y|z".
        val cartContentArray = mutableSetOf<String>()

        if (data.cartItems != null) {
            for (cartGroupInfo in data.cartItems!!) {
                if (cartGroupInfo.id != null) {
                    cartContentArray.add(cartGroupInfo.id)
                }
            }
        }

        // An empty ids string splits into one empty element, and that element is added as well.
        if (data.ids != null) {
            for (productInfo in data.ids!!.split(productIDSeparator)) {
                cartContentArray.add(productInfo)
            }
        }

        return cartContentArray.joinToString(skuIDSeparator)
    }
}
