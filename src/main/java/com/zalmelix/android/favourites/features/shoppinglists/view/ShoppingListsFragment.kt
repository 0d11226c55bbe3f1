/*
 * Shows a store's shopping lists as a grid of summary cards, or removes itself from its parent
 * when there are no lists or loading fails. newInstance puts the store id in the arguments.
 * onViewCreated builds the adapter, sets up the grid, gets ShoppingListViewModel and requests the
 * lists, and the result comes back through LiveData. Each Shopping is turned into a ShelfListItem
 * before the adapter gets it. The column count comes from resources and is applied again on
 * configuration changes.
 */
package com.zalmelix.android.favourites.features.shoppinglists.view

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.favourites.R
import com.zalmelix.android.favourites.features.shoppinglists.model.ShelfListItem
import com.zalmelix.android.favourites.features.shoppinglists.model.Shopping
import com.zalmelix.android.favourites.features.shoppinglists.model.ShoppingList
import com.zalmelix.android.favourites.features.shoppinglists.view.adapter.ShoppingListsAdapter
import com.zalmelix.android.favourites.features.shoppinglists.view.listener.OnShoppingListClickListener
import com.zalmelix.android.favourites.features.shoppinglists.viewmodel.ShoppingListViewModel

class ShoppingListsFragment : Fragment() {

        private lateinit var adapter: ShoppingListsAdapter

        /**
         * This is read only when the adapter is created, so setListener must be called before
         * onViewCreated for clicks to reach the adapter.
         */
        private var listener: OnShoppingListClickListener? = null

        private lateinit var mViewModel: ShoppingListViewModel


    companion object {
        /**
         * Stores the store id under the key that onViewCreated reads. If the fragment is created
         * any other way, that read throws.
         */
        fun newInstance(storeId: String) : ShoppingListsFragment {
            val fragment = ShoppingListsFragment()
            val args = Bundle()
            args.putString("store_id", storeId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.shopping_list_shelf_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ShoppingListsAdapter().apply {
            listener?.let { setListener(it) }
        }
        requireView().findViewById<RecyclerView>(R.id.gridRecyclerView).adapter = adapter
        setUpDivider()
        mViewModel = ViewModelProviders.of(this).get(ShoppingListViewModel::class.java)
        observeLiveData()
        // The !! makes a missing store id throw, so no request is made without an id.
        val storeId = arguments?.getString("store_id")!!
        // This runs on every view creation, so a re-created view sends a new request.
        mViewModel.getShoppingList(storeId,"","1", "", "")
    }

    fun setListener(listener: OnShoppingListClickListener){
        this.listener = listener
    }

    private fun observeLiveData(){
        // This observes with the view as owner, so a re-created view replaces the earlier observer.
        mViewModel.shoppingListLiveData.observe(viewLifecycleOwner, Observer {
            when(it) {
                is ShoppingList.Success -> {
                    // A non-empty list replaces the progress bar with the list group; the !! below
                    // depends on this check.
                    if (!it.shoppingListResponse.shoppingList.isNullOrEmpty()) {
                        gone(requireView().findViewById<ProgressBar>(R.id.progress))
                        setAdapterForShoppingList(it.shoppingListResponse.shoppingList!!)
                        visible(requireView().findViewById<Group>(R.id.shopping_list_group))
                    } else {
                        // An empty result removes this fragment through the parent's child
                        // fragment manager. Without a parent fragment nothing happens, and the
                        // isAdded check skips a fragment that is no longer added.
                        if (isAdded) {
                            parentFragment?.childFragmentManager?.let {
                                it.beginTransaction()?.let {
                                    it.remove(this)?.commit()
                                }

                            }
                        }
                    }
                }
                is ShoppingList.Error -> {
                    if (isAdded) {
                        parentFragment?.childFragmentManager?.let {
                            it.beginTransaction()?.let {
                                it.remove(this)?.commit()
                            }

                        }
                    }
                    // The error message is only logged; the user sees no error because the
                    // fragment removes itself.
                    Log.d("ShoppingListsFragment",it.message)
                }
            }

        })
    }

    private fun setAdapterForShoppingList(shoppingList: List<Shopping>){
        val shelfListItems = ArrayList<ShelfListItem>()
        for(shopping in shoppingList){
            val listItem = ShelfListItem(
                shopping.name,
                shopping.totalItems,
                shopping.totalSpecialOfferCount,
                shopping.totalItemPrice,
                if(shopping.items.firstOrNull()?.imageURL == null) { "" } else { shopping.items[0].imageURL!! }
            )
            shelfListItems.add(listItem)
        }
        // Replaces the adapter's whole data set with the mapped items, in the same order.
        adapter.swapData(shelfListItems)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Acts only while the grid is visible, so a configuration change during loading leaves the
        // layout alone. Otherwise the layout manager is rebuilt for the new column count and the
        // adapter is set again.
        if (activity != null  && requireView().findViewById<RecyclerView>(R.id.gridRecyclerView).visibility == View.VISIBLE) {
            setUpDivider()
            requireView().findViewById<RecyclerView>(R.id.gridRecyclerView).adapter = adapter
        }
    }

    private fun setUpDivider() {
        // The column count is a resource value, so it can differ between configurations such as
        // orientation.
        val numOfColumns = resources.getInteger(R.integer.shop_list_grid_columns)
        requireView().findViewById<RecyclerView>(R.id.gridRecyclerView).layoutManager =
            GridLayoutManager(activity, numOfColumns)
        // The decoration is added only once, so a configuration change does not stack another.
        if (requireView().findViewById<RecyclerView>(R.id.gridRecyclerView).itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.gridRecyclerView).addItemDecoration(GridItemDecoration())
        }

    }
}
