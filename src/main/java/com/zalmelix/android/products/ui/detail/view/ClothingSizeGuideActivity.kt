/*
 * Shows a size guide as tabbed pages inside a ViewPager, with an up button that simply closes the
 * screen. The page type and page id come from the launching intent and are passed to the pager
 * adapter. Every tab selection or reselection sends an overlay analytics event named after the
 * tab's text.
 */
package com.zalmelix.android.products.ui.detail.view

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.zalmelix.android.analytics.events.OverlayEvent
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.product.ui.databinding.ClothingSizeGuideActivityBinding
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.detail.view.adapter.AsdaViewPagerAdapter
import com.zalmelix.android.products.ui.utils.PDPUtils
import com.google.android.material.tabs.TabLayout

class ClothingSizeGuideActivity : AppCompatActivity() {

    private lateinit var binding: ClothingSizeGuideActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ClothingSizeGuideActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.title = getString(R.string.size_guide_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setUpViewPager()
    }

    private fun setUpViewPager() {
        // Either extra may be absent, and both are passed on as nullable values.
        val pageType = intent.getStringExtra("page_type")
        val articleNumberString: String? = intent.getStringExtra("pageId")
        val adapter =
            AsdaViewPagerAdapter(this, pageType, articleNumberString?.toLowerCase(), supportFragmentManager)
        binding.viewPager.adapter = adapter
        // The true flag lets the tab layout follow later changes to the adapter's contents.
        binding.tabLayout.setupWithViewPager(binding.viewPager, true)
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                sendOverlayEventForTabs(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                sendOverlayEventForTabs(tab)
            }
        })
    }

    /**
     * Any menu item, not only home, is treated as back navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }

    fun sendOverlayEventForTabs(tab: TabLayout.Tab?) {
        // The title is built from the tab text, and a null tab passes the string "null".
        val pageName = PDPUtils().buildClothingGuideTitleForAnalytics(tab?.text.toString())
        val overlayEvent = OverlayEvent(
            pageName, null, pageName, "",
            null,
            ""
        )
        AsdaProductsConfig.tracker.trackEvent(overlayEvent)
    }
}
