package com.zalmelix.android.cxo.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.view.fragments.OrderSummaryFragment
import com.zalmelix.android.cxo.viewmodel.CheckoutViewModel
import com.zalmelix.android.cxo.viewmodel.EXTRA_CHECKOUT_RESPONSE
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse

/**
 * Checks the trolley out (a purchase order for the trolley) and shows its order summary, where
 * the order is paid for and placed.
 */
class CheckoutActivity : BaseAppCompatActivity() {

    override val fragmentContainer: Int = R.id.fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)
        supportActionBar?.title = getString(R.string.checkout)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val viewModel = ViewModelProvider(this).get(CheckoutViewModel::class.java)
        viewModel.getCheckoutResponse().observe(this, Observer {
            // 2: purchase order ready (read again: handed to the summary shown), 3: checkout failed
            when (it.currentState) {
                2 -> summary()?.onActivityResult(REQUEST_CHECKOUT, RESULT_OK, Intent().putExtra(EXTRA_CHECKOUT_RESPONSE, it.currentData))
                    ?: push(OrderSummaryFragment.newInstance(Bundle().apply {
                        putParcelable(EXTRA_CHECKOUT_RESPONSE, it.currentData)
                    }), false)
                3 -> {
                    val dialog = AsdaAlertDialog.newInstance("", getString(R.string.okay), getString(R.string.something_went_wrong))
                    dialog.onRightButtonClick {
                        dialog.dismiss()
                        finish()
                    }
                    dialog.show(supportFragmentManager, TAG)
                }
            }
        })
        if (savedInstanceState == null) {
            // An order handed on (a gift card applied from the summary) is shown as it is.
            val order: CheckoutResponse? = intent.getParcelableExtra(EXTRA_CHECKOUT_RESPONSE)
            if (order != null) {
                push(OrderSummaryFragment.newInstance(Bundle().apply { putParcelable(EXTRA_CHECKOUT_RESPONSE, order) }), false)
            } else {
                viewModel.checkout(intent.getBooleanExtra(EXTRA_DELIVERY_IMPACT, false))
            }
        }
    }

    /**
     * The summary starts the card, voucher and contact screens from this activity and reads the updated order from
     * their result. The card list gives none when it closes without a change: the order is read again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data?.hasExtra(EXTRA_CHECKOUT_RESPONSE) == true) {
            summary()?.onActivityResult(requestCode, resultCode, data)
        } else if (requestCode == REQUEST_SELECT_CARD || requestCode == REQUEST_PAYMENT_CARD) {
            ViewModelProvider(this).get(CheckoutViewModel::class.java).checkout(intent.getBooleanExtra(EXTRA_DELIVERY_IMPACT, false))
        }
    }

    private fun summary(): OrderSummaryFragment? =
        supportFragmentManager.fragments.firstOrNull { it is OrderSummaryFragment && it.isAdded } as OrderSummaryFragment?

    companion object {
        private const val TAG = "CheckoutActivity"
        private const val EXTRA_DELIVERY_IMPACT = "EXTRA_DELIVERY_IMPACT"
        private const val REQUEST_CHECKOUT = 0
        /** The summary's card screens: the card list (OrderApplyItemsActivity) and the new payment cards. */
        private const val REQUEST_SELECT_CARD = 40
        private const val REQUEST_PAYMENT_CARD = 13

        @JvmStatic
        fun newIntent(context: Context?, deliveryImpact: Boolean): Intent =
            Intent(context, CheckoutActivity::class.java).putExtra(EXTRA_DELIVERY_IMPACT, deliveryImpact)

        /** Checkout showing an order that another screen has updated (e.g. a gift card applied). */
        @JvmStatic
        fun newIntent(context: Context?, order: CheckoutResponse?): Intent =
            Intent(context, CheckoutActivity::class.java).putExtra(EXTRA_CHECKOUT_RESPONSE, order)
    }
}
