/*
 * Container fragment that, once its view exists, pushes either the order list or one order's
 * details, depending on whether an order id was passed in its dynamic arguments. With the
 * new-order feature on, it navigates to the redesigned screens through OrdersConfig; otherwise it
 * pushes the older list or presenter. Back presses pop the current child back stack, first sending
 * a tracking event when the redesigned details fragment is present.
 */
package com.zalmelix.android.app.orders

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.FragmentManager

import com.zalmelix.android.app.settings.FeatureSettingManager
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.orders.orders.helper.OrdersHelper
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.service.base.OrderManager

class OrderFragment : FeaturedFragment() {

    companion object {
        const val TAG = "OrderFragment"
        const val ORDER_FRAGMENT_TAG = "OrderFragment"
        const val ORDER_ID_KEY = "order_id_key"
        const val FILTER_DP_ORDERS_KEY = "filter_dp_orders_key"
        const val IS_LEGACY_CHECKIN_ORDER = "is_legacy_order"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val orderId = orderIdParameter
        // Only the older details branch uses this value, and it passes it inverted to newInstance.
        val isLegacyCheckinOrder = OrderManager.get().isLegacyCheckinOrder(orderId)
        // A null context counts as the feature being off and takes the older branch.
        if (context?.let { FeatureSettingManager.isNewOrderEnabled(it) } == true) {
            // Both branches treat null and "" alike, opening the list instead of details.
            if (orderId.isNullOrEmpty()) {
                OrdersConfig.orderUtilManger?.navigateToOrderListFragmentModified(this, filterDpOrdersValue)
            } else {
                OrdersConfig.orderUtilManger?.navigateToOrderDetailsRedesignFragment(this, orderId)
            }
        } else {
            if (TextUtils.isEmpty(orderId)) {
                pushNoAnimation(OrderListFragment.newInstance(filterDpOrdersValue), false)
            } else {
                pushNoAnimation(
                    OrderDetailsPresenter.newInstance(orderId, isLegacyCheckinOrder.not()),
                    false
                )
            }
        }
    }

    override fun onBackPressed(): Boolean {
        val currentFragmentManager = this@OrderFragment.getCurrentFragmentManager()
        // orZero makes a null manager count as zero entries, so the method returns false.
        if (currentFragmentManager?.backStackEntryCount.orZero() > 0) {
            // Tracking runs before the pop so the details fragment can still be found by tag. An
            // IllegalStateException from popBackStackImmediate yields false, leaving the back
            // press to the caller.
            return try {
                triggerOrderDetailsBackClick(currentFragmentManager)
                currentFragmentManager?.popBackStackImmediate()
                true
            } catch (e: IllegalStateException) {
                false
            }
        }
        return false
    }

    /**
     * Reads the order id from the "orderId" argument, using an empty string when it is missing.
     * Any exception is swallowed so tracking can never block back navigation.
     */
    private fun triggerOrderDetailsBackClick(currentFragManager: FragmentManager?) {
        if (null != currentFragManager) {
            try {
                val currentFragment =
                    currentFragManager.findFragmentByTag("OrderDetailsRedesignFragment")
                if (null != currentFragment) {
                    val orderId = currentFragment.arguments?.getString("orderId", "").orEmpty()
                    OrdersHelper.trackOrderDetailsButtonClickEvent(orderId, "link_orderdetails_backtoorderdetails")
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * False when dynamicArguments is null or the key is absent.
     */
    private val filterDpOrdersValue: Boolean
        get() = dynamicArguments?.getBoolean(FILTER_DP_ORDERS_KEY) ?: false

    /**
     * Retrieves parameter required to present view.
     *
     * @return String of parameter required to present view.
     */
    private val orderIdParameter: String?
        get() = dynamicArguments?.getString(ORDER_ID_KEY)

    override fun getInternalTag() = TAG

    override fun isParentFragment() = true
}
