package com.zalmelix.android.cxo.view.activities

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.view.fragments.CXOBYGPagerFragment
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.Cart

/**
 * "Before you go": suggested and incomplete-offer items shown on the way to checkout. Continue
 * returns RESULT_OK, which tells the trolley to go on with checkout; back returns RESULT_CANCELED.
 */
class CXOBYGActivity : BaseAppCompatActivity() {

    override val fragmentContainer: Int = R.id.fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.before_you_go_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setResult(Activity.RESULT_CANCELED)

        findViewById<TextView>(R.id.order_total).text = intent.getStringExtra(EXTRA_TOTAL_VALUE_TEXT)
        // The total follows the trolley, so an Add or a quantity change here shows in it.
        CartManager.instance.updatedCart.observe(this, Observer { cart ->
            cart?.cartPriceSummary?.itemCost?.totalCost?.let {
                findViewById<TextView>(R.id.order_total).text = RestUtils.addPoundIfNecessary(it.toString())
            }
        })
        findViewById<View>(R.id.bottom_container).visibility = View.VISIBLE
        findViewById<View>(R.id.continue_button).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        if (savedInstanceState == null) {
            val items: ArrayList<Cart.CartItem>? = intent.getParcelableArrayListExtra(EXTRA_CART_ITEMS)
            push(CXOBYGPagerFragment.newInstance(items), false)
        }
    }

    companion object {
        const val EXTRA_TOTAL_VALUE_TEXT = "Total Value"
        const val EXTRA_CART_ITEMS = "Cart Items"
    }
}
