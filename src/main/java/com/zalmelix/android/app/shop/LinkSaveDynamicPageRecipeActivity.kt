/*
 * Opens a link-save page from a deep link. onCreate reads the promo_id query parameter from the
 * intent's data URI, clears the action bar title and shows an up arrow, then pushes the fragment
 * that ProductManager builds for that id into R.id.fragment_container. getArguments must run
 * before the fragment lookup, which reads mPromoId. A null, empty or blank id pushes nothing.
 */
package com.zalmelix.android.app.shop

import android.net.Uri
import android.os.Bundle
import com.zalmelix.android.R
import com.zalmelix.android.app.shop.productdetail.view.ProductManager
import com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity
import com.zalmelix.android.base.core.view.fragments.BaseFragment

class LinkSaveDynamicPageRecipeActivity : BaseAppCompatActivity() {

    private var mPromoId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_container)
        getArguments()
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        getLinkSaveFragment()?.let { push(it) }
    }

    /**
     * Get LinkSave Fragment
     */
    private fun getLinkSaveFragment(): BaseFragment? {
        return if (!mPromoId.isNullOrBlank()) ProductManager.getLinkSaveFragment(this, mPromoId)
        else null
    }

    /**
     * Extract Arguments
     */
    private fun getArguments() {
        intent?.let {
            val uri: Uri? = it.data
            // Only the query parameter named by PROMO_ID is read; an intent without data leaves
            // mPromoId null.
            uri?.let { mPromoId = it.getQueryParameter(PROMO_ID) }
        }
    }

    override val fragmentContainer: Int
        get() = R.id.fragment_container


    companion object {
        const val PROMO_ID = "promo_id"
    }
}
