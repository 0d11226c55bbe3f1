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
            // 2: purchase order ready, 3: checkout failed
            when (it.currentState) {
                2 -> push(OrderSummaryFragment.newInstance(Bundle().apply {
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
            viewModel.checkout(intent.getBooleanExtra(EXTRA_DELIVERY_IMPACT, false))
        }
    }

    companion object {
        private const val TAG = "CheckoutActivity"
        private const val EXTRA_DELIVERY_IMPACT = "EXTRA_DELIVERY_IMPACT"

        @JvmStatic
        fun newIntent(context: Context?, deliveryImpact: Boolean): Intent =
            Intent(context, CheckoutActivity::class.java).putExtra(EXTRA_DELIVERY_IMPACT, deliveryImpact)
    }
}
