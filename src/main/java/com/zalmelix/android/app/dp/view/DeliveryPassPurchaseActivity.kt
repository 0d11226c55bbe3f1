/*
 * Hosts Delivery Pass fragments in one container and chooses the first fragment from the launch
 * extras. START_DETAILS opens the active pass tabs and START_DP_LIST opens the list. Otherwise,
 * the benefits fragment shows only while no how-to marker is stored. Routing runs on a fresh
 * create and again for each new intent delivered to an existing instance.
 */
package com.zalmelix.android.app.dp.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zalmelix.android.R
import com.zalmelix.android.base.core.view.actitivies.AsdaAppCompatActivity
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.utils.view.ViewUtils

class DeliveryPassPurchaseActivity : AsdaAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        setContentView(R.layout.container_fragment)
        handleSavedState(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        redirect(intent)
    }

    private fun handleSavedState(savedInstanceState: Bundle?) {
        // Skipped on recreation, since the fragment manager restores the previous stack and
        // pushing again would add a duplicate.
        if (savedInstanceState == null) {
            redirect(intent)
        }
    }

    private fun redirect(intent: Intent?) {
        when {
            intent == null -> handleDefaultLaunch()
            // The extra must exist and be true, so start(activity, false, v) falls through to the
            // default launch; when both extras are true, details wins by branch order.
            intent.hasExtra(START_DETAILS) && intent.getBooleanExtra(START_DETAILS, false) -> push(ActiveDPTabbedFragment.newInstance() as BaseFragment)
            intent.hasExtra(START_DP_LIST) && intent.getBooleanExtra(START_DP_LIST, false) -> push(DPListTabbedFragment() as BaseFragment)
            else -> handleDefaultLaunch()
        }
    }

    private fun handleDefaultLaunch() {
        if (!SharedPreferencesUtil.hasShownDPHowto(this)) {
            push(DeliveryPassBenefitsFragment() as FeaturedFragment, false)
        } else {
            push(DPListTabbedFragment() as BaseFragment)
        }
    }

    override val fragmentContainer: Int
        get() = R.id.fragment_container

    companion object {
        private const val TAG = "DeliveryPassPurchaseActivity"
        private const val START_DETAILS = "start_details"
        private const val START_DP_LIST = "start_dp_list"
        /**
         * Returns silently for a null activity. Request code 4 is shared with startDPList, so a
         * caller's onActivityResult cannot tell the two launches apart by code.
         */
        fun start(activity: Activity?, startDPDetails: Boolean, v: View?) {
            if (activity == null) return
            val intent = Intent(activity, DeliveryPassPurchaseActivity::class.java)
            intent.putExtra(START_DETAILS, startDPDetails)
            ViewUtils.startActivityForResult(activity, intent, 4, v)
        }

        fun startDPList(activity: Activity?, v: View?) {
            if (activity == null) return
            val intent = Intent(activity, DeliveryPassPurchaseActivity::class.java)
            intent.putExtra(START_DP_LIST, true)
            ViewUtils.startActivityForResult(activity, intent, 4, v)
        }
    }
}
