/*
 * Card-level failure state; the optional RxFailure carries the cause when one is known.
 */
package com.zalmelix.android.cxo.viewmodel

import com.zalmelix.android.restapi.service.base.RxFailure

data class TrolleyRecipeErrorCardState(val error: RxFailure? = null) : TrolleyRecipeCardState()
