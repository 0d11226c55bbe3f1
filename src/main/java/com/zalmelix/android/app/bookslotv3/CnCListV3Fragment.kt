/*
 * Shows click-and-collect access points in a RecyclerView and switches between loading, empty and
 * list states for the hosting SelectCNCLocationActivityV3. The activity is captured in onAttach
 * and released in onDetach. onCreateView builds the list and adapter, then calls
 * onListFragmentInit so the activity can start loading. After that the activity drives the screen
 * through showLoadingState, notifyDatasetChanged and onLocationFindFail. Each of these does
 * nothing until the views exist, and each row reads the selected id and the collection-type map
 * from the activity and reports taps back to it.
 */
package com.zalmelix.android.app.bookslotv3

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.R
import com.zalmelix.android.restapi.app.cnc.model.SelectCNCModel
import com.zalmelix.android.restapi.service.data.bookslotv3.AccessPoint
import com.zalmelix.android.slots.utils.SlotUtils

/**
 * This fragment shows a list of Click and Collect store list.
 *
 */
class CnCListV3Fragment : Fragment() {
    /** The Adapter. */
    private var mAdapter: Adapter? = null

    /** The Activity. */
    private var mActivity: SelectCNCLocationActivityV3? = null

    /** The Loading view. */
    private var mLoadingView: View? = null

    /** The Empty view. */
    private var mEmptyView: View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only this activity type is kept, so with any other host mActivity stays null and every
        // activity call, selection check and row click becomes a no-op.
        if (context is SelectCNCLocationActivityV3) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, rows that are still bound see a null activity, so their clicks and lookups
        // do nothing.
        mActivity = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.locations_list, container, false)
        val view_pager: RecyclerView = view.findViewById(R.id.locations_list)

        // mActivity is already set here, because onAttach runs before onCreateView.
        val layoutManager = LinearLayoutManager(mActivity)
        view_pager.layoutManager = layoutManager
        mAdapter = Adapter()
        view_pager.adapter = mAdapter
        mLoadingView = view.findViewById(R.id.loading)
        mEmptyView = view.findViewById(R.id.no_items_found_text)
        // This runs last so that the views and adapter exist by the time the activity reacts by
        // loading or pushing data.
        mActivity?.onListFragmentInit()
        return view
    }

    /**
     * Updates UI to display loading state.
     */
    fun showLoadingState() {
        // A null loading view means onCreateView has not run yet, so the call is ignored.
        if (mLoadingView != null) {
            mLoadingView?.visibility = View.VISIBLE
            mEmptyView?.visibility = View.GONE
        }
    }

    /**
     * When finding location by zip failed, request Stores for zip from cart.
     * Shows the empty view if that request could not be started.
     *
     * @return true if the views and the activity are available.
     */
    fun onLocationFindFail(): Boolean {
        if (mLoadingView != null && mActivity != null) {
            // When the fallback request does start, the loading view stays visible while it runs.
            // Only a failed start switches to the empty view.
            if (!mActivity!!.loadStoresForPostcodeFromCart()) {
                mLoadingView?.visibility = View.GONE
                mEmptyView?.visibility = View.VISIBLE
            }
            // This returns true even when the fallback could not start, because the result only
            // reports that the fragment and activity were ready.
            return true
        }
        return false
    }

    /**
     * Displays List of Click and Collect Services.
     *
     * @param cncLocations List of Click and Collect Services.
     */
    fun notifyDatasetChanged(cncLocations: ArrayList<AccessPoint>) {
        if (mLoadingView != null) {
            mLoadingView?.setVisibility(View.GONE)
            // An empty list still goes to the adapter, so the old rows are cleared while the empty
            // message shows.
            mEmptyView?.setVisibility(if (cncLocations.isEmpty()) View.VISIBLE else View.GONE)
            mAdapter?.setItems(cncLocations)
        }
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {
        /**
         * This is the adapter's own copy, which setItems refills, so later changes to the caller's
         * list are not shown until the next setItems call.
         */
        private val mItems = ArrayList<AccessPoint>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(mActivity)
                .inflate(R.layout.cc_list_entry, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The nullable cast lets the check below skip a null entry instead of failing.
            val location = mItems[position] as AccessPoint?
            if (location != null) {
                //is it selected
                holder.itemView.isSelected =
                    location.accesspoint_id != null && location.accesspoint_id == mActivity?.getSelectedLocationId()
                //store name
                val cncName: String? = if (TextUtils.isEmpty(location.description)) {
                    mActivity?.getString(R.string.default_cnc_name)
                } else {
                    location.description
                }
                holder.storeName.text = cncName
                //Collection Type;
                var type = location.collectionTypeDescription

                // If there is no description but there is an id, the static map supplies the label
                // and the result is written back to the AccessPoint. Later binds then skip the
                // lookup, and an id missing from the map leaves the label hidden.
                if (TextUtils.isEmpty(type) && !TextUtils.isEmpty(location.collectionTypeId)) { // generate type description from id
                    type = SelectCNCLocationActivityV3.sCollectionTypeIdToDescription[location.collectionTypeId]
                    location.collectionTypeDescription = type
                }

                if (TextUtils.isEmpty(type)) {
                    holder.collectionType.visibility = View.GONE
                } else {
                    holder.collectionType.visibility = View.VISIBLE
                    holder.collectionType.text = type
                }
                //store address
                holder.address.text = location.getFullAddress()

                //store distance
                if (location.distance != null) holder.distance.text =
                    location.getDistanceLabel(resources)
                else holder.distance.text = ""

                //expressEnabled
                if (SlotUtils.isExpressEnabled(mActivity)) {
                    // getExpressVisibility is compared with true, so a null result counts as
                    // hidden.
                    holder.express_logo.visibility = if (SelectCNCModel.getExpressVisibility(
                            location
                        ) == true
                    )
                        View.VISIBLE
                    else
                        View.GONE
                }

                //onclick
                holder.itemView.setOnClickListener {
                    // The AccessPoint captured at bind time is passed on, so the row reports the
                    // item it was bound with.
                    mActivity?.selectCnCLocation(
                        location
                    )
                }
            }
        }

        override fun getItemCount(): Int {
            return mItems.size
        }

        /**
         * Set items to be displayed.
         *
         * @param cncLocations Items.
         */
        fun setItems(cncLocations: ArrayList<AccessPoint>) {
            // The list is cleared before the add, so the rows are replaced rather than appended.
            // notifyDataSetChanged then rebinds every visible row.
            mItems.clear()
            mItems.addAll(cncLocations)
            notifyDataSetChanged()
        }

        /**
         * ViewHolder
         *
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The views are looked up once per holder and reused on every rebind.
             */
            val storeName: TextView = itemView.findViewById(R.id.store_name)
            val address: TextView = itemView.findViewById(R.id.store_address)
            val collectionType: TextView = itemView.findViewById(R.id.collection_type)
            val distance: TextView = itemView.findViewById(R.id.store_distance)
            val express_logo: ImageView = itemView.findViewById(R.id.express_logo)
        }
    }
}
