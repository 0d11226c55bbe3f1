/*
 * Hosting activity for the product details screen: launch puts a ProductDetailsExtraInfo into the
 * intent, and onCreate sets the layout and action bar and then pushes a ProductDetailsFragment
 * built from that extra. Activity results are relayed to the attached fragments.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.detail.model.ProductDetailsExtraInfo

class ProductDetailsActivityNew : BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, finish only marks the activity to close, and the rest of onCreate
        // still runs. The fragment push below is skipped because the extra reads back as null.
        if(intent == null || !intent.hasExtra("pdp_extra_info")) {
            finish()
        }
        setContentView(R.layout.activity_product_details_new)
        supportActionBar?.setTitle(getString(R.string.product_details))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        pushProductFragment()
    }

    override val fragmentContainer: Int
        get() = R.id.fragment_container

    private fun pushProductFragment() {
        val info: ProductDetailsExtraInfo? = intent.getParcelableExtra("pdp_extra_info")
        info?.let {
            push(ProductDetailsFragment.newInstance(info), false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each fragment the manager holds gets the result, so a fragment that started an activity
        // receives its outcome.
        for (fragment : Fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * The key must match the one read in pushProductFragment.
         */
        fun launch(context: Context, productDetailsExtraInfo: ProductDetailsExtraInfo) {
            val intent = Intent(context, ProductDetailsActivityNew::class.java)
            intent.putExtra("pdp_extra_info", productDetailsExtraInfo)
            context.startActivity(intent)
        }
    }
}
