/*
 * List-level failure state; the view model emits it without a failure when the cart is incomplete.
 */
package com.zalmelix.android.cxo.viewmodel

import com.zalmelix.android.restapi.service.base.RxFailure

data class TrolleyRecipeErrorListState(val error: RxFailure? = null) : TrolleyRecipeListState()
