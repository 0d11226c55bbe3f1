package com.zalmelix.android.app.payment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.R
import com.zalmelix.android.app.model.CardCheckoutModel
import com.zalmelix.android.app.orders.EditPaymentCardFragment
import com.zalmelix.android.app.shop.view.MerchandisingHandler
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.FragmentUtils
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.base.interfaces.IPaymentManager
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.giftcard.view.GiftCardDetailsListAdapter
import com.zalmelix.android.payment.paymentcards.PaymentCardActivity
import com.zalmelix.android.payment.paymentcards.PaymentHelper
import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.CheckoutResponse
import com.zalmelix.android.restapi.service.data.CreditCardsListResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.android.utils.view.Permissions
import com.zalmelix.android.utils.view.ViewUtils

import io.card.payment.CardIOActivity

const val TAG = "PaymentManager"

/**
 * Implementation of {@link IPaymentManager}.
 */
object PaymentManager : IPaymentManager {

    /**
     * @param source The fragment from which the navigation call is made
     */
    override fun launchAccount(source: Fragment?) {
        // A null source, or one not attached to an activity, makes this a silent no-op.
        source?.apply {
            activity?.let { activity ->
                MerchandisingHandler.handleCmsMerchandisingEvent(
                        activity, null, null, "account_home", null, null, false, null, null, null)
            }
        }
    }

    /**
     * @param creditCardResponse
     * @param checkoutResponse
     * @param checkoutDeliveryPassResponse
     * @return List of [PaymentDetailsResponse.PaymentCards] from response
     */
    override fun getPaymentCardList(creditCardResponse: PaymentDetailsResponse?,
                                    checkoutResponse: CheckoutResponse?,
                                    checkoutDeliveryPassResponse: CheckoutDeliveryPassResponse?): MutableList<PaymentDetailsResponse.PaymentCards> {
        // All three responses may be null; extraction and any fallback between them are left to
        // CardCheckoutModel.
        return CardCheckoutModel(creditCardResponse, checkoutResponse, checkoutDeliveryPassResponse).getPaymentCardsList()
    }

    /**
     * @param context [Context]
     * @return If camera permission is granted or not
     */
    override fun isCameraPermissionGranted(context: Context): Boolean {
        return Permissions.isCameraPermissionGranted(context)
    }

    /**
     * @param activity Base [Activity] from which the call is made
     * @param requestCode
     * @param view
     */
    override fun startCardIOActivity(activity: Activity, requestCode: Int, view: View) {
        // Scanner is configured to require and scan the expiry, skip its own confirmation and
        // manual entry screens, hide its logo and keep the app theme, so the result returns
        // straight to requestCode.
        val intent = Intent(activity, CardIOActivity::class.java)
        intent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        intent.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, true);
        intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true);
        intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        intent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        intent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);
        ViewUtils.startActivityForResult(activity, intent, requestCode, view)
    }


    /**
     * @param context current activity context [Context]
     * @param giftCards List of [WismoOrderResponse.GiftCardPayment] giftCard details
     */
    override fun launchGiftCardDialog(context: Context, giftCards: List<WismoOrderResponse.GiftCardPayment>) {
        // The Done button only dismisses; the dialog carries no result back to the caller.
        val giftCardDetailsDialog: Dialog = DialogFactory.createAlertDialog(R.layout.order_history_gift_card_details,
                R.string.gift_card_details_header, context.getString(R.string.done),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }, context)
        // The dialog is shown before the list is looked up, because findViewById on a Dialog only
        // resolves once its content view exists.
        giftCardDetailsDialog.showIfSafe(context)

        //Data population
        val giftCardListView: RecyclerView = giftCardDetailsDialog.findViewById(R.id.giftCard_details_listview)
        giftCardListView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = GiftCardDetailsListAdapter(context, giftCards)
        }

    }

    /**
     * @param cardType Card type in [String]
     * @return Credit card type [CreditCardsListResponse.CreditCardType]
     */
    override fun getCardType(cardType: String?): CreditCardsListResponse.CreditCardType? {
        return PaymentHelper().getCardTypeFromString(cardType)
    }

    /**
     * @param activity The activity from which the operation to navigate to a new card is triggered.
     * @param type [Int] passed on to [PaymentCardActivity]
     * @param orderId [String] orderId of the order
     * @param totalOrderCost orderCost
     * @param wismoOrderResponse  [WismoOrderResponse.Payload] Order details payload
     * @param selectedCard The currently selected card.
     * @param fragmentManager The current [FragmentManager] used to push the edit card screen.
     */
    override fun navigateToEditCard(
            activity: Activity,
            type: Int,
            orderId: String?,
            totalOrderCost: Double?,
            wismoOrderResponse: WismoOrderResponse.Payload?,
            selectedCard: String?,
            fragmentManager: FragmentManager
    ) {
        // Only an explicit true enables the new flow; a null feature manager or false falls back
        // to the fragment.
        if (OrdersConfig.iFeatureSettingManager?.isNewPaymentEnabled(activity) == true) {
            // The new flow takes the masked number from the order payload, so the selectedCard
            // argument is not used on either branch.
            val cardNumber = wismoOrderResponse?.payment?.maskedCardNumber
            PaymentCardActivity.startPaymentCardActivityForEditCard(
                    activity,
                    type,
                    orderId,
                    totalOrderCost,
                    wismoOrderResponse,
                    cardNumber
            )
        } else {
            // The legacy fragment receives no card number and no type; only the order id, cost and
            // payload are passed.
            FragmentUtils.push(
                    fragmentManager,
                    null,
                    EditPaymentCardFragment.newInstanceCXO(orderId, totalOrderCost, wismoOrderResponse),
                    true,
                    true,
                    null,
                    true
            )
        }
    }
}
