/*
 * Picks one screen from an integer type, read from the launch intent or, if the extra is missing,
 * from the static type last set by startCXOPresenter. Types 12 and 13 push a checkout presenter,
 * with 13 also passing a checkout response from the intent. Type 14 shows order details, type 15
 * shows order feedback, and any other type leaves the stack empty. startCXOPresenter builds the
 * intent and launches it for a result. onActivityResult maps some child results to result code 2,
 * or passes them through, before closing.
 */
package com.zalmelix.android.app.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import com.zalmelix.android.R
import com.zalmelix.android.app.account.view.FeedbackFragment
import com.zalmelix.android.app.checkout.view.CheckoutController
import com.zalmelix.android.app.orders.OrderDetailsPresenter
import com.zalmelix.android.app.view.AsdaFullScreenActivity
import com.zalmelix.android.app.view.WrapperPresenter
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.Presenter
import com.zalmelix.android.orders.orderdetails.view.fragment.OrderDetailsRedesignFragment
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.service.base.OrderManager
import com.zalmelix.android.utils.Utils

/**
 * Full screen container activity for the CXO presenters, the order details screen and the order feedback screen.
 * The screen shown is chosen by [mPresenterType], set in [startCXOPresenter].
 */
class OrderApplyItemsActivity : AsdaFullScreenActivity() {
    private var mStartPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showHeaderWithBackCarat()
        // For example, an intent with type 14 goes to handleOrderDetailsType, while one without
        // the extra uses whatever mPresenterType holds.
        when (intent.getIntExtra(EXTRA_PRESENTER_TYPE, mPresenterType)) {
            12 ->
                pushPresenter(CheckoutController.createCXOPresenter(this,  null, 12)!!, false)

            13 ->
                pushPresenter(CheckoutController.createCXOPresenter(this,  intent.getParcelableExtra<Parcelable>(EXTRA_CHECKOUT_DATA) as CheckoutResponse?, 13)!!, false)


            14->handleOrderDetailsType()

            15 ->{
                var orderId= intent.getStringExtra(EXTRA_ORDER_ID);
                // Defaults to -1 when the intent carries no tag id.
                var tagId=intent.getIntExtra(EXTRA_TAG_ID,-1);
                pushAndReplacePresenter(WrapperPresenter(this, FeedbackFragment.newInstance("order-confirmation", "asda_uk_grocery_mobile_order_confirmation", tagId, orderId)), true)
            }
            else -> {
            }
        }
    }

    /**
     * Does nothing for a missing or blank order id. The feature flag picks either the redesigned
     * fragment or the older presenter. Either one is cast to BaseFragment, and if the cast fails
     * nothing is shown.
     */
    private fun handleOrderDetailsType(){
        val orderId = intent.getStringExtra(EXTRA_ORDER_ID)
        if (orderId != null && !orderId.isBlank()) {
            var fragment: BaseFragment? = null
            if (AsdaBaseCoreConfig.featureSettingManager.isNewOrderEnabled(this)) {
                fragment = OrderDetailsRedesignFragment.newInstance(orderId) as? BaseFragment
            } else {
                val presenter =
                        OrderDetailsPresenter.newInstance(orderId, OrderManager.get().isEligibleForCNC(orderId))
                presenter.setTitleText(getString(R.string.review_your_order))
                fragment = presenter as? BaseFragment
            }
            if (fragment != null) {
                pushAndReplacePresenter(WrapperPresenter(this, fragment), true)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Utils.informAboutTooLargePayload(outState, TAG)
        // Stored after the payload check, so the check sees the state without this entry.
        outState.putInt(EXTRA_START_PAGE, mStartPage)
    }

    fun onAbortCheckout() {
        // Result code 2 is the same code that onActivityResult sets for a request-21, result-6
        // return.
        setResult(2)
        close()
    }




   /**
    * Only two request codes are acted on: 15 aborts whatever the result, and 21 aborts on result 6
    * or forwards result 7 with its data. For example, request 21 with result 5 leaves the activity
    * open.
    */
   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
       if(requestCode== 15)
           onAbortCheckout()
       else if(   requestCode== 21
                    && resultCode== 6){
        setResult(2)
        close()
       }else if(   requestCode== 21
                    && resultCode== 7){
           setResult(resultCode,data);
           close()
       }

  }

    /**
     * Skips the push when the inherited stack is null; pushAndReplacePresenter and popPresenter
     * below follow the same rule.
     */
    private fun pushPresenter(presenter: Presenter, is_animate: Boolean) {
        if (mPresenterStack != null) {
            mPresenterStack?.pushPresenter(presenter, is_animate)
        }
    }

    private fun pushAndReplacePresenter(presenter: Presenter, is_animate: Boolean) {
        if (mPresenterStack != null) {
            mPresenterStack?.pushAndReplacePresenter(presenter, is_animate)
        }
    }

    fun popPresenter() {
        if (mPresenterStack != null) {
            mPresenterStack?.popPresenter()
        }
    }
    companion object {

        var mPresenterType = 0

        private const val TAG = "CheckoutActivity"

        private const val EXTRA_START_PAGE = "EXTRA_START_PAGE"

        private const val EXTRA_CHECKOUT_DATA = "EXTRA_CHECKOUT_DATA"

        private const val EXTRA_ORDER_ID = "EXTRA_ORDER_ID"
        private const val EXTRA_TAG_ID = "EXTRA_TAG_ID"
        private const val EXTRA_PRESENTER_TYPE = "EXTRA_PRESENTER_TYPE"


        /**
         * Each type gets its own request code: 13 → 40, 12 → 42, 14 → 43 and 15 → 44. The order id
         * and tag id are put on the intent only for the types that read them. A null activity
         * starts nothing.
         */
        fun startCXOPresenter(activity: Activity?, type: Int, orderId: String?, tagId: Int, checkoutResponse: CheckoutResponse?) {
            // Static field read by onCreate when the intent carries no type, so it outlives this call and is shared by every
            // instance of the activity; an unknown type still overwrites it yet starts nothing.
            mPresenterType = type
            val intent = Intent(activity, OrderApplyItemsActivity::class.java)
            intent.putExtra(EXTRA_PRESENTER_TYPE, type)
            when (type) {

                13 -> {
                    mPresenterType = type
                    intent.putExtra(EXTRA_CHECKOUT_DATA, checkoutResponse)
                    activity?.startActivityForResult(intent, 40)
                }
                12 -> {
                    mPresenterType = type
                    activity?.startActivityForResult(intent, 42)
                }
                14 -> {
                    mPresenterType = type
                    intent.putExtra(EXTRA_ORDER_ID, orderId)
                    activity?.startActivityForResult(intent, 43)
                }
                15->{
                    mPresenterType = type
                    intent.putExtra(EXTRA_ORDER_ID, orderId)
                    intent.putExtra(EXTRA_TAG_ID, tagId)
                    activity?.startActivityForResult(intent, 44)
                }
                else -> {
                }
            }
        }
    }
}
