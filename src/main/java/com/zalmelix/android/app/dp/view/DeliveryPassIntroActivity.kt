/*
 * Runs a four-page Delivery Pass introduction in a ViewPager, locked to portrait on phones, and
 * stores the app version as the how-to-shown marker as soon as it is created. Page changes
 * recolour the dot indicators and relabel the two buttons: button1 skips on the first page and
 * goes back elsewhere, while button2 advances and is hidden on the last page. Skipping, or tapping
 * the join view on the last page, opens DeliveryPassPurchaseActivity unless the feature is
 * blocked. Either path then finishes this activity.
 */
package com.zalmelix.android.app.dp.view

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zalmelix.android.R
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.base.core.view.ui.BaseAppCompatActivity
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.utils.view.ViewUtils

import kotlinx.android.synthetic.main.dp_intro.*

class DeliveryPassIntroActivity : BaseAppCompatActivity(), ViewPager.OnPageChangeListener, View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setOrientation()
        setContentView(R.layout.dp_intro)
        setUpViews()
        // Stored when the screen opens, whether or not the user reaches the last page.
        SharedPreferencesUtil.setShownDPHowto(this, ViewUtils.getApplicationVersion(applicationContext))
    }

    private fun setUpViews() {
        pager.adapter = Adapter()
        pager.addOnPageChangeListener(this)
        button1.setOnClickListener(this)
        button2.setOnClickListener(this)
    }

    private fun setOrientation() {
        // Tablets keep any orientation; phones are forced to portrait.
        requestedOrientation =
                if (RestUtils.isTablet(this)) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onPageSelected(position: Int) {
        // Assumes one ImageView per page in page order; on position 2 of four, dot 2 turns green
        // and dots 0, 1 and 3 turn gray.
        val childCount = indicators.childCount
        for (i in 0 until childCount) {
            val iv = indicators.getChildAt(i) as ImageView
            iv.setImageResource(if (i == position) R.drawable.dot_on_green else R.drawable.dot_off_gray)
        }
        // The label doubles as state, because onClick compares it with the skip string to decide
        // between leaving and going back.
        if (position == 0) {
            button1.setText(R.string.skip)
        } else {
            button1.setText(R.string.previous)
        }
        // With four indicator dots, position 3 hides button2, since no next page exists.
        button2.visibility = if (position == indicators.childCount - 1) View.INVISIBLE else View.VISIBLE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.button1 -> {
                // Reads the displayed text, so before any page change the layout's initial label
                // decides this branch.
                if (getString(R.string.skip) == (v as TextView).text) {
                    if (!FeatureSettings.isDeliveryPassBlocked(applicationContext)) {
                        val i = Intent(this, DeliveryPassPurchaseActivity::class.java)
                        ViewUtils.startActivity(this, i, v)
                    }
                    finish()
                } else {
                    // Going back is guarded so the pager never moves below page 0.
                    if (pager.currentItem > 0) pager.currentItem = pager.currentItem - 1
                }
            }
            // The bound counts the pager's attached child views, not adapter pages; ViewPager
            // itself clamps currentItem to the last page.
            R.id.button2 -> if (pager.currentItem < pager.childCount) pager.currentItem = pager.currentItem + 1
        }
    }

    // Scroll callbacks are required by OnPageChangeListener but unused here.
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
    private inner class Adapter : PagerAdapter() {
        /**
         * The array order is the display order; the last entry gets the join handler and index 2
         * gets the min-spend copy.
         */
        internal val introPages = intArrayOf(R.layout.dp_intro_page_1, R.layout.dp_intro_page_2, R.layout.dp_intro_page_3, R.layout.dp_intro_page_4)
        private val mLayoutInflater: LayoutInflater

        override fun getCount(): Int {
            return introPages.size
        }

        /**
         * Inflates detached and then adds the view, so the returned view is both the page and the
         * key that isViewFromObject matches.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = mLayoutInflater.inflate(introPages[position], container, false)
            container.addView(view)
            val activity = this@DeliveryPassIntroActivity

            // Uses the same exit path as skip: open purchase unless blocked, then always finish.
            if (position == introPages.size - 1) {
                val joinButton = view.findViewById<View>(R.id.view_dps)
                joinButton.setOnClickListener { it: View ->
                    if (!FeatureSettings.isDeliveryPassBlocked(activity.applicationContext)) {
                        val i = Intent(activity, DeliveryPassPurchaseActivity::class.java)
                        ViewUtils.startActivity(activity, i, it)
                    }
                    activity.finish()
                }
            } else if (position == 2) {
                val text1 = view.findViewById<TextView>(R.id.details)
                text1.text = SharedPreferencesUtil.getDPMinSpendCopy(this@DeliveryPassIntroActivity)
            }
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        init {
            mLayoutInflater = LayoutInflater.from(this@DeliveryPassIntroActivity)
        }
    }

    companion object {
        /**
         * Starts the intro plainly, with no extras and no result expected.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, DeliveryPassIntroActivity::class.java))
        }
    }
}
