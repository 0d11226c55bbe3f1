/*
 * Holds a loyalty summary read from a Bundle and exposes its applied vouchers and a checkout
 * pricing error flag as LiveData. setRewards has to run before generateRewardVouchers, because the
 * voucher list comes from the rewards it stores.
 */
package com.zalmelix.android.cxo.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalmelix.android.cxo.constants.CXOErrors
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder

class RewardsViewModel : ViewModel() {
    var rewards: PurchaseOrder.LoyaltySummary? = null
    var rewardsList = MutableLiveData<List<PurchaseOrder.AppliedVoucher>?>()
    fun generateRewardVouchers() {
        // A null or empty voucher list posts null. Null entries are dropped, so a list holding
        // only nulls posts an empty list.
        if (rewards?.appliedVouchers?.isNotEmpty() == true) {
            rewardsList.value = rewards?.appliedVouchers?.filterNotNull()
        } else {
            rewardsList.value = null
        }
    }

    fun setRewards(bundle: Bundle?) {
        // The flag is only ever set to true here and is never cleared.
        if (bundle?.getString("ERROR_CODE") == CXOErrors.CHECKOUT_PRICING_EE_FAILURE.code) {
            _showError.value = true
        }
        rewards = bundle?.getParcelable("REWARDS")
    }

    /**
     * Starts false, so hasError reports false until setRewards sees the failure code.
     */
    var _showError = MutableLiveData<Boolean>(false)
    val showError: LiveData<Boolean>
        get() = _showError

    fun hasError(): Boolean {
        return _showError.value ?: false
    }
}
