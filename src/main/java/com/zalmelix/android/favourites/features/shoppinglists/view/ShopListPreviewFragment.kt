/*
 * Shows a preview of a store's first shopping list inside a parent fragment, and lets the user
 * open the full list or add its items to the trolley. Arguments packed by newInstance are read
 * when the view is inflated. onViewCreated then sets up the adapter and view model, subscribes to
 * both LiveData streams and only then requests the list. A non-empty result fills the preview,
 * while an empty result or an error removes the fragment from its parent. Trolley results hide the
 * progress bar and open a confirmation or error dialog.
 */
package com.zalmelix.android.favourites.features.shoppinglists.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.showAlertDialog
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.favourites.R
import com.zalmelix.android.favourites.features.shoppinglists.model.ShoppingList
import com.zalmelix.android.favourites.features.shoppinglists.utils.ViewModelFactory
import com.zalmelix.android.favourites.features.shoppinglists.view.adapter.PreviewListAdapter
import com.zalmelix.android.favourites.features.shoppinglists.view.listener.OnClickListener
import com.zalmelix.android.favourites.features.shoppinglists.viewmodel.ShoppingListViewModel

class ShopListPreviewFragment : Fragment() {

    /**
     * Stays null until setListener is called, and every use goes through ?., so clicks are
     * silently ignored until then.
     */
    private var listener: OnClickListener? = null
    private var pageName: String = ""
    /**
     * Assigned in onCreateView, so reading it before the view is inflated throws.
     */
    private lateinit var storeId: String

    private lateinit var adapter: PreviewListAdapter
    private lateinit var mViewModel: ShoppingListViewModel
    /**
     * Stays empty until a Success with items arrives, so a "view list" tap before that passes an
     * empty name.
     */
    private var listName = ""
    private var isUserGenerated: Boolean = false

    companion object {
        /**
         * These bundle keys must match the ones read in onCreateView.
         */
        fun newInstance(pageName: String, storeId: String, isUserGenerated: Boolean): ShopListPreviewFragment{
            val shopListPreviewFragment = ShopListPreviewFragment()
            val bundle = Bundle()
            bundle.putString("store_id", storeId)
            bundle.putString("page_name", pageName)
            bundle.putBoolean("is_user_generated", isUserGenerated)
            shopListPreviewFragment.arguments = bundle
            return shopListPreviewFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.favorites_shopping_list_layout, container, false)
        // The !! requires the fragment to have arguments containing store_id, as newInstance
        // provides.
        storeId = arguments?.getString("store_id")!!
        pageName = arguments?.getString("page_name").orEmpty()
        // getBoolean already defaults to false, so the !! only fails when the arguments bundle
        // itself is null.
        isUserGenerated = arguments?.getBoolean("is_user_generated", false)!!
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = PreviewListAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // The view model is scoped to this fragment. The !! requires an attached activity, which
        // holds by the time onViewCreated runs.
        mViewModel = ViewModelProviders.of(
            this, ViewModelFactory(activity?.application!!)
        ).get(ShoppingListViewModel::class.java)

        observeLiveData()
        setClickListeners()

        // The request starts only after the observers are registered, so its result reaches
        // observeLiveData.
        mViewModel.getShoppingList(storeId)
    }

    fun setListener(listener: OnClickListener) {
        this.listener = listener
    }

    private fun setClickListeners() {
        requireView().findViewById<TextView>(R.id.view_list_text).setOnClickListener {
            listener?.onViewListClick(listName)
        }

        requireView().findViewById<TextView>(R.id.add_trolley_text).setOnClickListener {
            // This spinner is hidden again only by the addedToTrolleyLiveData observer, once the
            // view model reports a result.
            requireView().findViewById<ProgressBar>(R.id.progress).visible()
            mViewModel.addItemsToTrolley(pageName, isUserGenerated)
        }
    }

    private fun observeLiveData() {
        // Observing with the view as owner, so a re-created view replaces the earlier observer.
        mViewModel.shoppingListLiveData.observe(viewLifecycleOwner) { response ->
            when (response) {
                is ShoppingList.Success -> {
                    // Only the first list is previewed; a null or empty list falls through to
                    // removal.
                    if (response.shoppingListResponse.shoppingList?.firstOrNull()?.items?.isNotEmpty() == true) {
                        requireView().findViewById<ProgressBar>(R.id.progress).gone()
                        // Indexing [0] with !! cannot fail here because the check above proved the
                        // list is non-null with a non-empty first entry.
                        listName = response.shoppingListResponse.shoppingList!![0].name
                        requireView().findViewById<TextView>(R.id.header_fav_text).text = getString(R.string.shopping_list_favs_title, listName)
                        requireView().findViewById<Group>(R.id.shopping_list_group).visible()
                        // The listener and name are handed to the adapter before the data swap, so
                        // the rows it binds use the current values.
                        adapter.setListener(listener, listName)
                        adapter.swapData(response.shoppingListResponse.shoppingList!![0].items)
                    } else if (isAdded) {
                        // Nothing to preview, so drop this fragment from its parent
                        parentFragment?.childFragmentManager?.beginTransaction()
                            ?.remove(this)
                            ?.commit()
                    }
                }
                is ShoppingList.Error -> {
                    // Removal needs the fragment to still be attached, but the error message is
                    // logged either way.
                    if (isAdded) {
                        parentFragment?.childFragmentManager?.beginTransaction()
                            ?.remove(this)
                            ?.commit()

                    }
                    Log.d("ShopListPreviewFragment", response.message)
                }
            }
        }

        // The value is a Boolean success flag; either branch first hides the spinner shown by the
        // add-to-trolley click.
        mViewModel.addedToTrolleyLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<ProgressBar>(R.id.progress).gone()
            if (it) {
                // The count shown comes from adapter.itemCount, so with three previewed rows the
                // message receives 3.
                showAlertDialog(
                    message = getString(R.string.items_added, adapter.itemCount),
                    positiveText = getString(R.string.go_to_trolley),
                    negativeText = getString(R.string.close_caps),
                    positiveCallback = {
                        it.dismiss()
                        listener?.onGoToTrolleyClick()
                    },
                    negativeCallback = {
                        it.dismiss()
                    })
            } else {
                showAlertDialog(
                    message = getString(R.string.error_message),
                    positiveText = getString(R.string.Ok),
                    negativeText = "",
                    positiveCallback = {
                        it.dismiss()
                    },
                    negativeCallback = {}
                )
            }
        }
    }
}
