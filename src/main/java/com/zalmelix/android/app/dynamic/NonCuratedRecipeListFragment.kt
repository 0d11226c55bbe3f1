/*
 * Shows a recipe search list that also carries a dynamic page section and starts with facets
 * preselected. onCreate builds a ShelfDynamicSectionLoader from the page id and query arguments
 * and starts it; when it reports success, the section is added to the paged controller. Each
 * constructList call first fetches the recipe facets behind a loading dialog, sets activeFacets
 * from them, then lets the parent build the list. Clicks from the loaded section come back through
 * actionHandler. Clearing disposables in onDestroy cancels pending fetches and dismisses any
 * loading dialog.
 */
package com.zalmelix.android.app.dynamic

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import com.zalmelix.android.R
import com.zalmelix.android.app.shop.MerchandisingHandler
import com.zalmelix.android.app.shop.ShelfDynamicSectionLoader
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.controllers.SearchRecipePagedListController
import com.zalmelix.android.recipes.view.fragments.SearchRecipeListFragment
import com.zalmelix.android.recipes.viewmodel.SearchRecipeViewModel
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.RecipeAPI
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.recipes.RecipeFacetsListResponse
import com.zalmelix.recipes.adapters.controllers.NonCuratedRecipePagedListController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic

class NonCuratedRecipeListFragment : SearchRecipeListFragment(), ShelfDynamicSectionLoader.LoadListener {
    private lateinit var dynamicLoader: ShelfDynamicSectionLoader
    private val disposables = CompositeDisposable()

    /**
     * Passed to the dynamic loader, which routes section clicks here; similar-item clicks are
     * ignored.
     */
    private val actionHandler = object : DynamicPageFragment.OnActionHandler {
        override fun onSimilarClicked(item: ShelfListItem) {
            //not required
        }

        /**
         * navigate to fragment on given path
         */
        override fun onFragmentPushed(fragment: BaseFragment, breadCrumb: String) {
            push(fragment, breadCrumb)
        }

        /**
         * handle merchandising banners
         */
        override fun onMerchandisingClicked(banner: Merchandising.Banner, view: ImageView) {
            // An IllegalArgumentException from the merchandising handler is caught, so that click
            // then has no effect.
            try {
                MerchandisingHandler.handleMerchandisingEvent(activity as Activity, currentFragmentManager, banner as Merchandising.Event, view, banner.trackingCode)
            } catch (e: IllegalArgumentException) {
            }
        }

        /**
         * navigate to a page
         */
        override fun onDynamicPageFragmentPushed(fragment: DynamicPageFragment) {
            push(fragment)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = context

        // Falls back to the fixed noncurated listing path when there are no arguments or no page
        // id, including a null id stored by newInstance.
        val url: String = arguments?.getString(EXTRA_PAGE_ID) ?: "/pages/mobileapp/recipes/noncuratedlisting"
        val query = if (arguments != null) arguments!!.getString(EXTRA_QUERY_STRING) else null

        dynamicLoader = ShelfDynamicSectionLoader(context, url, query, null, actionHandler, null, null)
        // The listener is set before load so onLoadFinish is not missed.
        dynamicLoader.setLoadListener(this)
        dynamicLoader.load(null)
    }

    /**
     * Needs an attached activity; without one it throws instead of returning a controller.
     */
    override fun getEpoxyViewController(): NonCuratedRecipePagedListController {
        activity?.let {
            val controller = NonCuratedRecipePagedListController(it)
            // Clear all resets filters and goes back through this class's constructList with
            // forceReload, so facets are fetched again.
            controller.setOnClearAllClicked {
                activeFilters = emptyArray()
                constructList(androidViewModel, epoxyController, true)
                updateRefineButtonState()
            }

            return controller
        } ?: run {
            throw Throwable("activity no present")
        }

    }

    /**
     * First call listFacets, which will call back to set the active facets, and then call
     * the parent's constructList with the same params, this time having the activeFacets set.
     */
    override fun constructList(viewModel: SearchRecipeViewModel, controller: SearchRecipePagedListController, forceReload: Boolean) {
        val dialog = DialogFactory.createDialog(1, getString(R.string.loading), activity)
        dialog.show()
        // Runs when disposables are cleared, dismissing this dialog if the fetch has not already
        // done so; each call adds one such action.
        disposables.add(Disposables.fromAction {
            try {
                dialog.dismiss()
            } catch (e: Throwable) {
                Log.w(TAG, e)
            }
        })
        val recipeApi = ServiceGenerator.createService(AsdaServiceSettings.BASE_URL, "", RecipeAPI::class.java)
        // The null-safe calls mean no fetch is started when createService returns null.
        recipeApi?.listFacets()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(object : ResourceObserver<RecipeFacetsListResponse>() {
                    // Disposes this observer so it is not kept after the single response.
                    override fun onComplete() {
                        dispose()
                    }

                    override fun onNext(recipeFacetsListResponse: RecipeFacetsListResponse) {
                        dismissDialog()
                        // The query string argument is read again as the state RecipeUtils uses to
                        // pick which facets are active.
                        val state = if (arguments != null) arguments!!.getString(EXTRA_QUERY_STRING) else null
                        activeFacets = RecipeUtils.getActiveFacets(recipeFacetsListResponse, state)
                        // activeFacets must be set before delegating, since the parent builds the
                        // list with it.
                        super@NonCuratedRecipeListFragment.constructList(viewModel, controller, forceReload)
                    }

                    // On failure the list is still built, just with no active facets.
                    override fun onError(e: Throwable) {
                        dismissDialog()
                        activeFacets = null
                        super@NonCuratedRecipeListFragment.constructList(viewModel, controller, forceReload)
                        dispose()
                    }

                    // dismiss can throw once the dialog's window is gone; such failures are only
                    // logged.
                    private fun dismissDialog() {
                        try {
                            dialog.dismiss()
                        } catch (e: Throwable) {
                            Log.w(TAG, e)
                        }

                    }
                })?.let { disposables.add(it) }
    }

    /**
     * Clearing before the parent's onDestroy disposes pending fetches and runs the dialog-dismiss
     * actions.
     */
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /**
     * On failure nothing is added; an epoxyController of another type is also skipped by the as?
     * cast.
     */
    override fun onLoadFinish(success: Boolean) {
        if (success) {
            (epoxyController as? NonCuratedRecipePagedListController)?.addDynamicSection(dynamicLoader)
        }
    }

    companion object {

        const val TAG = "NonCuratedRecipeList"

        /**
         * @param pageId   endpoint page id e.g. "/pages/..."
         * @param queryString search query e.g. "?..."
         * @return fragment
         */
        @JvmStatic
        fun newInstance(searchTerm: String, pageId: String?, queryString: String?): NonCuratedRecipeListFragment {
            // A null pageId or queryString is stored as null, which onCreate treats as missing.
            val fragment = NonCuratedRecipeListFragment()
            val args = Bundle()
            args.putString("extra_search_term", searchTerm)
            args.putString(EXTRA_PAGE_ID, pageId)
            args.putString(EXTRA_QUERY_STRING, queryString)
            args.putBoolean("extra_is_search", false)
            fragment.arguments = args
            return fragment
        }

    }


}
