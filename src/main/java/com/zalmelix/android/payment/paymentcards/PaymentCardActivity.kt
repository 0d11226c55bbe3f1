/*
 * Hosts the card selection and add-card screens, started for result through one of the two
 * companion starters. Each starter packs a fragment type and either checkout or order data into
 * the Intent. onCreate reads those extras into fields, sets the action bar title, then pushes a
 * fragment chosen by type. Types 13 and 15 show SelectCardFragment and 14 shows
 * ManagePaymentCardFragment in adding mode; any other type pushes nothing.
 */
package com.zalmelix.android.payment.paymentcards

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.payment.managecard.view.ManagePaymentCardFragment
import com.zalmelix.android.payment.paymentcards.selectcard.view.SelectCardFragment
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.singleprofile.R

class PaymentCardActivity : BaseAppCompatActivity() {

    private var checkoutResponse: CheckoutResponse? = null
    /**
     * -1 marks that no type was passed; launchFragment then matches no branch and the container
     * stays empty.
     */
    private var mFragmentType = -1
    private var orderID : String? = ""
    /**
     * Replaced in getArguments; it stays 0.0 for types 13 and 14, whose starter sends no order
     * total.
     */
    private var orderTotal : Double? = 0.0
    private var orderData: WismoOrderResponse.Payload? = null
    /**
     * Card passed by the edit flow; never null because getArguments applies orEmpty.
     */
    private var selectedCard= ""

    override val fragmentContainer: Int = R.id.fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)
        // Must run before setTitle and launchFragment, which read the fields it fills.
        getArguments()
        setTitle()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        launchFragment(mFragmentType)
    }

    private fun setTitle() {
        // Uses the activity's current title when it is non-null, otherwise the add_new_address
        // string.
        title?.let {
            supportActionBar?.setTitle(it)
        } ?: run {
            supportActionBar?.setTitle(getString(R.string.add_new_address))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun launchFragment(mFragmentType: Int) {
        when (mFragmentType) {
            // Type 13 preselects the first credit card found in the checkout data, via
            // getSelectedCard.
            13 -> {
                setTitleAndBackArrow(R.string.select_card_title)
                push(
                    SelectCardFragment.newInstance(mFragmentType,getSelectedCard()) as BaseFragment
                )
            }
            // Type 14 opens the card form for adding with single use enabled for a basket
            // purchase; orderID is null and orderTotal 0.0 here because the type 14 starter sends
            // no order extras.
            14 -> {
                setTitleAndBackArrow(com.zalmelix.android.payment.R.string.new_payment_card)
                push(
                    ManagePaymentCardFragment.newInstance(
                        paymentCard = null,
                        isAdding = true,
                        enableSingleUse = true,
                        purchaseType = "basket",
                        type = mFragmentType,
                        orderId = orderID,
                        orderTotal = orderTotal
                    ) as BaseFragment
                )
            }
            // Type 15 comes only from startPaymentCardActivityForEditCard and forwards the order
            // and the caller's selected card instead of checkout data.
            15 -> {
                setTitleAndBackArrow(R.string.select_card_title)
                push(
                    SelectCardFragment.newInstance(
                        mFragmentType,
                        orderID,
                        orderTotal,
                        orderData,
                        selectedCard
                    ) as BaseFragment
                )
            }
        }
    }

    /**
     * Returns the display number of the first payment entry whose type equals CREDITCARD ignoring
     * case and whose number is non-null. It returns an empty string when the checkout data, its
     * order or the payment list is missing or empty, or when no entry matches. For example,
     * entries [GIFTCARD, creditcard with number X, CREDITCARD with number Y] yield X.
     */
    private fun getSelectedCard(): String {
        var creditCard = ""
        val paymentDetailsList = checkoutResponse?.data?.purchaseOrder?.paymentDetails
        if (checkoutResponse?.data != null && checkoutResponse?.data?.purchaseOrder != null
            && paymentDetailsList!=null && paymentDetailsList.isNotEmpty()
        ) {
            // The labelled run lets return@loop end forEach at the first match, so a later card
            // cannot overwrite it.
            run loop@{
                paymentDetailsList.forEach { paymentDetails ->
                    val cardDisplayNumber = paymentDetails.cardDisplayNumber
                    if(paymentDetails.paymentType.equals(CREDITCARD, ignoreCase = true) && cardDisplayNumber!=null){
                        creditCard = cardDisplayNumber
                        return@loop
                    }
                }
            }
        }
        return creditCard
    }
    private fun getArguments() {
        val intent = intent
        if (null != intent) {
            checkoutResponse =
                intent.getParcelableExtra(EXTRA_CHECKOUT_DATA)
            mFragmentType = intent.getIntExtra(EXTRA_FRAGMENT_TYPE, -1)
            orderID= intent.getStringExtra(KEY_ORDER_ID)
            // Yields 0.0 when the extra is absent, as for types 13 and 14 or when the edit caller
            // passed a null total.
            orderTotal = intent.getDoubleExtra(ORDER_TOTAL, 0.0)
            orderData = intent.getParcelableExtra(KEY_ORDER_DATA)
            // orEmpty keeps selectedCard non-null when the extra is missing or was put as null.
            selectedCard = intent.getStringExtra(KEY_SELECTED_CARD).orEmpty()
        }
    }

    companion object {
        @JvmField
        val EXTRA_CHECKOUT_DATA = "EXTRA_CHECKOUT_DATA"

        @JvmField
        val EXTRA_FRAGMENT_TYPE = "EXTRA_FRAGMENT_TYPE"

        private const val KEY_ORDER_ID = "order_id"
        private const val ORDER_TOTAL = "order_total"
        private const val KEY_ORDER_DATA = "order_data"
        private const val KEY_SELECTED_CARD = "selected_card"

        /**
         * Starts the screen only for types 13 and 14 and sends the checkout data; any other type
         * returns without starting anything.
         */
        fun startPaymentCardActivity(
            activity: Activity?,
            fragmentType: Int,
            checkoutResponse: CheckoutResponse?
        ) {
            val intent = Intent(activity, PaymentCardActivity::class.java)
            when (fragmentType) {
                13, 14 -> {
                    intent.putExtra(EXTRA_CHECKOUT_DATA, checkoutResponse)
                    intent.putExtra(
                        EXTRA_FRAGMENT_TYPE,
                        fragmentType
                    )
                    // Request code 40 is also used by the edit starter, so the caller's
                    // onActivityResult receives both flows under the same code.
                    activity?.startActivityForResult(
                        intent, 40
                    )
                }
                else -> {}
            }
        }

        /**
         * Starts type 15 only and sends no checkout data, so getSelectedCard is not used on this
         * path.
         */
        fun startPaymentCardActivityForEditCard(
            activity: Activity?,
            fragmentType: Int,
            orderID:String?,
            orderTotal:Double?,
            order: WismoOrderResponse.Payload? = null,
            selectedCard: String?
        ) {
            val intent = Intent(activity, PaymentCardActivity::class.java)
            when (fragmentType) {
                15 -> {
                    intent.putExtra(EXTRA_FRAGMENT_TYPE, fragmentType)
                    intent.putExtra(KEY_ORDER_ID, orderID)
                    // A null total is not put, so getArguments falls back to 0.0.
                    orderTotal?.let { intent.putExtra(ORDER_TOTAL, it) }
                    intent.putExtra(KEY_ORDER_DATA, order)
                    intent.putExtra(KEY_SELECTED_CARD, selectedCard)
                    activity?.startActivityForResult(
                        intent, 40
                    )
                }
                else -> {}
            }
        }
    }
}
