/*
 * Base cart event that carries an optional page event model.
 */
package com.zalmelix.android.app.cart.model

open class EventInfo(val eventModel: PageEventModel?): IEvent
