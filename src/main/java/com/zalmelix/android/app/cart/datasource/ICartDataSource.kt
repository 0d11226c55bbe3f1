/*
 * Lets callers pass any cart event to a data source for handling.
 */
package com.zalmelix.android.app.cart.datasource

import com.zalmelix.android.app.cart.model.IEvent

interface ICartDataSource {
    fun execute(eventInfo : IEvent)
}
