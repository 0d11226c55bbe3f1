/*
 * Shows a pricing-information dialog over a transparent window and fills its first body paragraph
 * from a string resource passed through RestUtils.fromHtml. onCreateView inflates the layout and
 * wires the two buttons. onViewCreated then captures the context and sets the body text. The
 * button handlers read safeContext only when tapped, which is after onViewCreated has assigned it.
 */
package com.zalmelix.android.orders.orderdetails.view.fragment.dialogfragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.databinding.LayoutLearnMoreAboutBinding
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

class LearnMoreInfoDialogFragment : DialogFragment() {
    private lateinit var mBinding: LayoutLearnMoreAboutBinding
    lateinit var safeContext: Context


    companion object {

        fun newInstance(): LearnMoreInfoDialogFragment {
            return LearnMoreInfoDialogFragment()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Replaces the default dialog window background with a transparent one, so only the
        // inflated layout paints the visible area.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mBinding = LayoutLearnMoreAboutBinding.inflate(
                inflater, container, false
        )
        // Exposes this fragment to the layout's data-binding expressions.
        mBinding.fragment = this
        mBinding.aboutPricingDone.setSafeOnClickListener {
            this@LearnMoreInfoDialogFragment.dismissIfSafe(safeContext)
        }
        // Opens the terms URL stored in shared preferences and passes the screen label along to
        // the web-page helper.
        mBinding.aboutPricingTerms.setSafeOnClickListener {
            safeContext.apply{
                ViewUtil.openWebPage(SharedPreferencesUtil.getTermsAndConditionsUrl(this),
                        this, "OrderDetailsScreen")

            }
        }
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        context?.let {
            safeContext = it
        }
        // The string goes through RestUtils.fromHtml before display, so the view shows that
        // helper's result rather than the raw resource text.
        mBinding.tvAboutBodyOne.text = RestUtils.fromHtml(safeContext.getString(R.string.about_our_pricing_body))
    }
}
