/*
 * Card state variant that carries a CartResponse, which is null when none is passed.
 */
package com.zalmelix.android.cxo.viewmodel

import com.zalmelix.android.restapi.service.data.cart.CartResponse

data class TrolleyRecipeSuccessCardState(val response: CartResponse? = null):
        TrolleyRecipeCardState()
