/*
 * Shows a shelf of alternate items that the CMS view manager builds from zones passed in the
 * fragment arguments, and reacts to clicks reported on a shared event stream. newInstance stores
 * the zone list in the arguments, and onViewCreated reads it back, adds the manager's view to the
 * shelf container, and observes the shared event LiveData. An event is handled only if
 * isValidEvent passes, after which onHandleEvent may launch link-save and the event is stamped
 * state 4.
 */
package com.zalmelix.android.cxo.deliveryimpact.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.Zone

/**
 * Key that newInstance and onViewCreated both use for the zone list in the arguments bundle.
 */
const val ZONE_OBJECT = "Zone"

/**
 * Fragment controller for the Alternate Items screen. It shows the
 * alternate items shelf built from the CMS zones passed in its arguments.
 */
class CXOAlternateItemsFragment : BaseFragment() {

    /**
     * Starts empty and is replaced from the arguments in onViewCreated, so it stays empty if the
     * fragment has no arguments.
     */
    private var zone = arrayListOf<Zone>()

    companion object {
        const val TAG = "AlternateItemsFragment"

        /**
         * Function used to pass data to this fragment.
         *
         * @return instance of CXOAlternateItemsFragment
         */
        @JvmStatic
        fun newInstance(items: ArrayList<Zone>): CXOAlternateItemsFragment {
            return CXOAlternateItemsFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ZONE_OBJECT, items)
                }
            }
        }
    }

    /**
     * @see Fragment#onCreateView
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.cxo_alternate_items, container, false)
    }

    /**
     * @see Fragment#onViewCreated
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // Throws if the arguments exist but hold no list under ZONE_OBJECT.
            zone = it.getParcelableArrayList(ZONE_OBJECT)!!
        }

        // The shelf view is added only when a context is attached and the view manager returns a
        // non-null view.
        context?.let { ctx ->
            AsdaCMSConfig.viewManager[this, ctx, TAG, zone]?.let {
                requireView().findViewById<LinearLayout>(R.id.alternate_shelf_item_container).addView(it)
            }
        }

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
        ViewProviderEventListener.event.observe(this.viewLifecycleOwner) { event ->
            if (isValidEvent(event)) {
                onHandleEvent(event.data)
                // mark the event as handled
                event.state = 4
            }
        }
    }

    private fun onHandleEvent(it: Event?) {
        if (it?.eventType == EventType.CLICK) {
            // Only CLICK events tagged "linkSave" act; a non-string eventValue or description
            // makes its cast throw.
            if (it.eventInfo?.get("tag") == "linkSave") {
                val context = context ?: return
                CartManager.instance.productManager.launchLinkSave(
                    context,
                    getCurrentFragmentManager(),
                    transitionListener,
                    it.eventInfo?.get("eventValue") as String?,
                    it.eventInfo?.get("description") as String?
                )
            }
        }
    }

    /**
     * To validate event object: only unhandled events (state 2) whose
     * source view belongs to this fragment are valid.
     *
     * @return true if event is valid.
     */
    private fun isValidEvent(event: BaseStateResponse<Event>) = try {

        // Yields false when the state is not 2, data is null, or no view in the container carries
        // sourcePageId as its tag; any exception also gives false.
        event.let { it.state == 2 }
            .takeIf { it }
            ?.let { event.data }
            ?.let { getView(it.sourcePageId) != null }
            ?: false
    } catch (exp: Exception) {
        false
    }

    /**
     * Searches only inside the shelf container, so events from views elsewhere fail validation.
     */
    private fun getView(tag: String?) = requireView().findViewById<LinearLayout>(R.id.alternate_shelf_item_container).findViewWithTag<View>(tag)

    override fun getInternalTag(): String {
        return TAG
    }
}
