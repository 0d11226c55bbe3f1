/*
 * Shows a list of category facets passed in through fragment arguments. newInstance copies the
 * facets into an ArrayList under the "facets" key, and onViewCreated reads them back and builds a
 * CategoryDeptAdapter around them. The adapter shares the activity-scoped TopOffersViewModel, so a
 * selection made here stays visible to other fragments of the same activity.
 */
package com.zalmelix.android.taxonomy.features.category_dropdown.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.restapi.cms.model.FacetItem
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.topOffers.viewmodel.TopOffersViewModel

/**
 * Explore categories fragment to display list of categories.
 */

class ExploreCategoriesFragment : BaseFragment() {
    override fun getInternalTag(): String {
        return TAG
    }

    private var facetItemList: ArrayList<FacetItem>? = null
    /**
     * Activity scope lets the category chosen here outlive this fragment after back navigation
     * closes it.
     */
    private val viewModel by activityViewModels<TopOffersViewModel>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.explore_categories_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no "facets" entry the list stays null and the RecyclerView gets no adapter, showing
        // nothing.
        facetItemList = arguments?.getParcelableArrayList("facets")
        with(requireView().findViewById<RecyclerView>(R.id.rvExploreCategories)) {
            // Set on each view creation because the view, and with it the RecyclerView, is rebuilt
            // each time.
            layoutManager = LinearLayoutManager(requireContext())
            itemAnimator = DefaultItemAnimator()
            facetItemList?.let {
                val mAdapter = CategoryDeptAdapter(requireContext(), it, viewModel)
                this.adapter = mAdapter
            }
        }
    }


    companion object {
        const val TAG = "ExploreCategoriesFragment"

        /**
         * A null list still sets an empty bundle, so arguments is never null for fragments built
         * here.
         */
        fun newInstance(facets: List<FacetItem>?): ExploreCategoriesFragment {
            val exploreCategoriesFragment = ExploreCategoriesFragment()
            val bundle = Bundle()
            facets?.let {
                // The copy turns any List into the ArrayList that putParcelableArrayList requires.
                ArrayList<FacetItem>(facets).let { item ->
                    bundle.putParcelableArrayList(
                        "facets",
                        item
                    )
                }
            }
            exploreCategoriesFragment.arguments = bundle
            return exploreCategoriesFragment
        }
    }
}
