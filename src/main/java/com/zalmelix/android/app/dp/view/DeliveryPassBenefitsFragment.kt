/*
 * Shows a Delivery Pass benefits screen under an action bar. The continue button pushes the
 * active-pass tabbed fragment. The terms and FAQ labels open web pages whose URLs are read from
 * shared preferences, and a FAQ tap also sends an analytics event.
 */
package com.zalmelix.android.app.dp.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

class DeliveryPassBenefitsFragment : FeaturedFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_delivery_pass_benefits, container, false)
    }

    /**
     * Returns null when the fragment has no context, such as before it is attached.
     */
    override fun getActionBarTitle() =
            context?.getString(R.string.delivery_pass)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<PrimaryButtonGreen>(R.id.continue_button).setOnClickListener {
            push(ActiveDPTabbedFragment.newInstance() as BaseFragment)
        }
        view.findViewById<AppCompatTextView>(R.id.tc_label).setOnClickListener {
            // A detached fragment has no context, so a late tap opens nothing instead of failing.
            context?.let {
                ViewUtil.openWebPage(SharedPreferencesUtil.getDPTermsAndConditionsUrl(it),
                                        it, "DPViewModel")
            }
        }
        // Inside onViewCreated, requireView() returns the same view passed in, so this matches the
        // lookups above.
        requireView().findViewById<AppCompatTextView>(R.id.faq_label).setOnClickListener {
            context?.let {
                ViewUtil.openWebPage(SharedPreferencesUtil.getDPFAQUrl(it), it, "DPViewModel")
                // The FAQ view is tracked only when a context exists, right after the page open
                // call.
                Tracker
                    .get()
                    .trackEvent(
                        AsdaAnalyticsEvent("deliveryPassFAQ")
                            .putString("engagementReport", "Delivery Pass : FAQ Views"))
            }
        }
    }

    override fun hasActionBar() = true
}
