/*
 * Marker type for events passed to ICartDataSource.execute.
 */
package com.zalmelix.android.app.cart.model

interface IEvent
