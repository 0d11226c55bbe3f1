/*
 * Cart event that CartRepository.execute routes to impression tracking.
 */
package com.zalmelix.android.app.cart.model

class P13NInfoModel(eventModel: PageEventModel?) : EventInfo(eventModel)
