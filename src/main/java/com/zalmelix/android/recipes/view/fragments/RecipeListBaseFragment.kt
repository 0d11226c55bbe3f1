/*
 * Base for fragments that show a list through an Epoxy controller in a RecyclerView. Subclasses
 * supply the layout, layout manager, controller, view model and the step that builds the list. The
 * view model is fetched in onAttach, and the controller is created in onViewCreated and set as the
 * recycler's adapter. constructList runs on every onStart with that controller. The controller is
 * cleared in onDestroyView, so it is null whenever no view exists.
 */
package com.zalmelix.android.recipes.view.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.epoxy.EpoxyController
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.recipes.R

abstract class RecipeListBaseFragment<T: ViewModel, W : EpoxyController> : BaseFragment() {

    /**
     * Assigned in onAttach; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var androidViewModel: T

    @LayoutRes
    abstract fun getLayout(): Int
    abstract fun getRecyclerViewLayoutManager(context: Context): RecyclerView.LayoutManager?
    abstract fun getEpoxyViewController(): W
    /**
     * onStart relies on forceReload defaulting to false.
     */
    abstract fun constructList(viewModel: T, controller: W, forceReload :Boolean = false)
    abstract fun getViewModel():T


    /**
     * Null before onViewCreated and after onDestroyView, which makes onStart skip constructList at
     * those times.
     */
    protected var epoxyController: W? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        androidViewModel = getViewModel()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must contain a RecyclerView with id fav_recipe_list_view, because
        // initRecycler looks that id up.
        return inflater.inflate(getLayout(), container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        epoxyController = getEpoxyViewController()
        // Runs after the controller is created, because initRecycler reads its adapter.
        initRecycler()
    }

    override fun onStart() {
        super.onStart()
        epoxyController?.let { constructList(androidViewModel, it) }
    }

    private fun initRecycler() {
        activity?.let {
            val recyclerView =
                view!!.findViewById<RecyclerView>(R.id.fav_recipe_list_view)
            // The layout manager is built with the application context, not the activity.
            it.applicationContext.let { context ->
                val layoutManager = getRecyclerViewLayoutManager(context)
                recyclerView.layoutManager = layoutManager
                // Tells RecyclerView that changes to the adapter's contents do not change the
                // RecyclerView's own size.
                recyclerView.setHasFixedSize(true)
                recyclerView.adapter = epoxyController?.adapter
            }
        }
    }

    override fun getInternalTag(): String {
        return "RecipeListBaseFragment"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        epoxyController = null
    }
}
