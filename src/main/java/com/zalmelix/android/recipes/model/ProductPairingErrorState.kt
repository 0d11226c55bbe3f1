/*
 * Error state of product pairing, holding the optional RxFailure behind it.
 */
package com.zalmelix.android.recipes.model

import com.zalmelix.android.restapi.service.base.RxFailure

data class ProductPairingErrorState(
        val error: RxFailure? = null) : ProductPairingState()
