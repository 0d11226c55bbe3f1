/*
 * Contract for payment screens and data. It covers the gift card dialog, navigation to account and
 * card editing, card scanning with a camera permission check, and card type lookup. It also builds
 * the payment card list from up to three optional responses.
 */
package com.zalmelix.android.base.interfaces

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.CheckoutResponse
import com.zalmelix.android.restapi.service.data.CreditCardsListResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.WismoOrderResponse

interface IPaymentManager {
    fun launchGiftCardDialog(context: Context, giftCards: List<WismoOrderResponse.GiftCardPayment>)
    fun launchAccount(source: Fragment?)
    /**
     * selectedPayload defaults to null but comes before selectedCard, which has no default.
     * Callers who rely on that default must pass selectedCard and fragmentManager by name.
     */
    fun navigateToEditCard(activity: Activity, orderStatus: Int, orderId: String?, totalOrderCost: Double?,
                           selectedPayload: WismoOrderResponse.Payload? = null, selectedCard: String?,
                           fragmentManager: FragmentManager)
    fun startCardIOActivity(activity: Activity, cardIoRequestCode: Int, view: View)
    fun isCameraPermissionGranted(activity: Context): Boolean
    fun getCardType(type: String?): CreditCardsListResponse.CreditCardType?
    fun getPaymentCardList(creditCardsInfo: PaymentDetailsResponse?,
                           checkoutResponse: CheckoutResponse?,
                           checkoutDeliveryPassResponse: CheckoutDeliveryPassResponse?): MutableList<PaymentDetailsResponse.PaymentCards>
}
