/*
 * Hosts a single fragment built from the intent's page id and page type, placed in the fragment
 * container when the activity is created.
 */
package com.zalmelix.android.products.ui.detail.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalmelix.android.product.ui.R

class GenericTempoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tempo_rewards_info)
        supportActionBar?.title = getString(R.string.shop)
        push()
    }

    private fun push() {
        val articleNumber: String? = intent.getStringExtra("pageId")
        val pageType = intent.getStringExtra("page_type")

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, GenericTempoFragment.newInstance(articleNumber, pageType))
        // Commits even if state was already saved, accepting that the swap may not survive a
        // restore.
        transaction.commitAllowingStateLoss()
    }

}
