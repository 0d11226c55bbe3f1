/*
 * Shows the gift card items passed in through `newInstance` as a list. The items go into the
 * arguments bundle under `DATA`, and `onViewCreated` reads them back. `updateView` then wraps them
 * in an Epoxy controller, attaches it to the inflated list and closes the host activity when
 * continue is tapped.
 */
package com.zalmelix.android.cxo.deliveryimpact.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.airbnb.epoxy.EpoxyRecyclerView
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.deliveryimpact.view.controllers.CXOGiftCardRestrictedItemsController
import com.zalmelix.android.cxo.model.CXOGiftCardData

const val TAG = "Gift Card Fragment"
const val DATA = "DATA"

/**
* Fragment showing the gift card items that were restricted and deleted.
*/
class CXOGIftCardRestrictedItemsFragment : FeaturedFragment() {

    /**
     * Stays null when the fragment has no arguments or no `DATA` entry, and is passed to the
     * controller unchanged in either case.
     */
    private var giftCardItems: ArrayList<CXOGiftCardData.ResultItem>? = null
    private var recyclerViewController: CXOGiftCardRestrictedItemsController? = null
    companion object {
        fun newInstance(items: ArrayList<CXOGiftCardData.ResultItem>): CXOGIftCardRestrictedItemsFragment {

            return CXOGIftCardRestrictedItemsFragment().apply {
                arguments = bundleOf(
                    DATA to items
                )
            }
        }
    }
    override fun getInternalTag(): String {
           return TAG
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
          return inflater.inflate(R.layout.delivery_impact_listview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        giftCardItems = arguments?.getParcelableArrayList(DATA)

        updateView()

        }

    private fun updateView() {
        // A new controller is built each time the view is created; `requireView` throws if this
        // runs before `onCreateView` has returned a view.
        recyclerViewController = CXOGiftCardRestrictedItemsController(context, giftCardItems)
        // The `!!` cannot fail here because the controller was assigned on the line above.
        requireView().findViewById<EpoxyRecyclerView>(R.id.delivery_impact_list).setController(recyclerViewController!!)
        recyclerViewController?.requestModelBuild()

        // on continue clicked.
        recyclerViewController?.setOnContinueClicked {
                // Continue finishes the whole host activity rather than popping only this
                // fragment.
                activity?.finish()
        }
    }
}
