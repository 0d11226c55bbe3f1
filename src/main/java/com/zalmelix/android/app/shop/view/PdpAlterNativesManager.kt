/*
 * Opens alternatives from a product page. When the fragment is a BaseFragment, it shows the
 * fetching dialog and asks a new AlternativeItemsFragment to load replacement details, titled with
 * the product_details string. Other fragment types are ignored, and itemId is not used.
 */
package com.zalmelix.android.app.shop.view

import androidx.fragment.app.Fragment

import com.zalmelix.android.R
import com.zalmelix.android.app.shop.AlternativeItemsFragment
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.interfaces.IPDPAlternativesManager

class PdpAlterNativesManager: IPDPAlternativesManager {

    companion object {
        /**
         * Dialog id passed to BaseFragment.showDialog before the fetch starts.
         */
        private const val DIALOG_FETCHING_SIMILAR = 100
    }

    override fun alterNativesClick(itemId: String, availableReplacements: String?, deptId: String?, primaryShelf: String?, fragment: Fragment) {
        if(fragment is BaseFragment){
            var baseFragment = fragment
            var alternativeFragment = AlternativeItemsFragment()
            baseFragment.showDialog(DIALOG_FETCHING_SIMILAR)
            alternativeFragment.getIroProductDetails(availableReplacements,deptId,primaryShelf,baseFragment,baseFragment.getString(
                R.string.product_details))
        }
    }
}
