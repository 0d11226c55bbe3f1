/*
 * Shows the checkout rewards section, choosing between an error screen, a list of applied reward
 * vouchers, and a CMS banner section. The fragment arguments, which carry a loyalty summary and an
 * error code, are handed to RewardsViewModel. The view model's voucher list and error flag are
 * observed here, as is the TempoCMSViewModel response, so each part of the layout is shown once
 * its data arrives. The observers are attached before the arguments are handed over. The binding
 * exists only between onCreateView and onDestroyView.
 */
package com.zalmelix.android.cxo.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cxo.CXOUtils
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.databinding.CxoRewardVoucherItemBinding
import com.zalmelix.android.cxo.databinding.CxoVoucherRewardsBinding
import com.zalmelix.android.cxo.utils.onPageResponseChanged
import com.zalmelix.android.cxo.viewmodel.RewardsViewModel
import com.zalmelix.android.cxo.viewmodel.TempoCMSViewModel
import com.zalmelix.android.designlibrary.utils.gone
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

class RewardsFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through ?. and does
     * nothing once the view is gone.
     */
    private var binding: CxoVoucherRewardsBinding? = null
    private val rewardsViewModel: RewardsViewModel by viewModels()
    private val tempoViewModel: TempoCMSViewModel by viewModels()

    companion object {
        const val TAG = "RewardsFragment"

        /**
         * New instance of RewardsFragment
         * @param rewards PurchaseOrder.LoyaltySummary?
         * @param errorCode String?
         * @return RewardsFragment
         */
        fun newInstance(rewards: PurchaseOrder.LoyaltySummary?, errorCode: String?): RewardsFragment {
            val fragment = RewardsFragment()
            val bundle = Bundle()
            // RewardsViewModel.setRewards receives this whole bundle, so these keys must match
            // what it reads; null rewards or error code are stored as null.
            bundle.putParcelable("REWARDS", rewards)
            bundle.putString("ERROR_CODE", errorCode)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CxoVoucherRewardsBinding.inflate(inflater, container, false)
        // Lets LiveData-backed expressions in the layout update with the fragment's lifecycle.
        binding?.lifecycleOwner = this
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRewards()
        initListeners()
    }

    private fun initListeners() {
        binding?.textTermsConditions?.setSafeOnClickListener {
            ViewUtil.openWebPage(SharedPreferencesUtil.getRewardsVoucherTCUrl(requireContext()), requireContext(), TAG)
        }
    }

    private fun initRewards() {
        observeRewardsVoucherChanges()
        // hasError is checked right after this, so it depends on the state this call leaves
        // behind.
        rewardsViewModel.setRewards(arguments)

        // On error nothing is shown here; the error screen comes from the showError observer.
        if (!rewardsViewModel.hasError()) {
            val rewards: PurchaseOrder.LoyaltySummary? = rewardsViewModel.rewards
            // Only a summary with at least one applied voucher takes the voucher branch; a null
            // summary, a null list or an empty list falls through to the CMS banner section.
            if (rewards != null && rewards.appliedVouchers != null && !rewards.appliedVouchers.isNullOrEmpty()) {
                binding?.let {
                    it.textRewardsHeading.visible()
                    it.textRewardsSub.visible()
                    it.horizontalLine1.visible()
                    it.groupRewardVouchers.visible()
                }

                //display ERM Rewards One
                rewardsViewModel.generateRewardVouchers()

            } else {
                //Display Tempo section
                binding?.rewardsTempoLayout?.visible()
                // This only starts the request; the banners are rendered by the response observer
                // in observeRewardsVoucherChanges.
                getRewardsTempoBanners()

            }
        }
    }

    private fun observeRewardsVoucherChanges() {
        // Each emission clears the container before adding rows, so repeated emissions never stack
        // duplicate vouchers; a null list leaves the container empty.
        rewardsViewModel.rewardsList.observe(viewLifecycleOwner, { rewardsList ->
            requireView().findViewById<LinearLayout>(R.id.rewardsContainer)?.removeAllViews()

            rewardsList?.forEach { voucher: PurchaseOrder.AppliedVoucher ->
                generateRewardsVouchers(voucher)
            }
        })

        // A successful page also reveals the heading, while an empty or failed response hides both
        // the heading and the banner layout.
        tempoViewModel.tempoCMSRepository.response.observe(viewLifecycleOwner, {
            onPageResponseChanged("Checkout : Your eVouchers", requireContext(), it,
                binding?.rewardsTempoLayout, tag = getInternalTag(), onSuccess = {
                    binding?.textRewardsHeading?.visible()
                }, onTempoEmptyOrError = { hideTempoViews() })
        })

        rewardsViewModel.showError.observe(viewLifecycleOwner, {
            if (it) {
                showErrorScreen()
            }
        })
    }

    private fun showErrorScreen() {
        binding?.let {
            it.rewardsErrorLayout.visible()
            it.textRewardsHeading.visible()
            it.textRewardsSub.visible()
            it.horizontalLine1.visible()
            it.horizontalLine3.visible()
        }
    }

    private fun getRewardsTempoBanners() {
        // Uses the "app_summary" shelf with an optional "previewDate" argument; newInstance never
        // sets that key, so the value is null unless the arguments were filled another way.
        val cmsShelfVariable = tempoViewModel.getCMSShelfVariable("app_summary", arguments?.getString("previewDate"))

        tempoViewModel.getEVoucherBannerContent(cmsShelfVariable)
    }

    internal fun hideTempoViews() {
        binding?.textRewardsHeading?.gone()
        binding?.rewardsTempoLayout?.gone()
    }

    private fun generateRewardsVouchers(appliedVoucher: PurchaseOrder.AppliedVoucher?) {
        if (appliedVoucher != null) {
            // Inflated without a parent and then attached to rewardsContainer; a null voucher adds
            // no row.
            val cxoRewardVoucherItemBinding = CxoRewardVoucherItemBinding.inflate(layoutInflater)
            cxoRewardVoucherItemBinding.let {
                it.textAmount.text = CXOUtils.generateRewardsValue(appliedVoucher.discountAmount)
                // The expiry line is always this fixed string, whatever the voucher holds.
                it.textExpiry.text = getString(R.string.check_the_rewards_app_for_expiry_date)
                requireView().findViewById<LinearLayout>(R.id.rewardsContainer)?.addView(it.root)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getInternalTag(): String = TAG
}
