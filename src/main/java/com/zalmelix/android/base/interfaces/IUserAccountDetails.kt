/*
 * Declares loading a user's cards as an Observable of GenericCardCheckoutModel; context and
 * dpSkuId are nullable.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context
import com.zalmelix.android.restapi.deliverypass.GenericCardCheckoutModel
import io.reactivex.Observable

interface IUserAccountDetails {
    fun getUserCreditCardsDP(context: Context?, dpSkuId: String?, isFreeTrial: Boolean):Observable<GenericCardCheckoutModel>
}
