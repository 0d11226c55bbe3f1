/*
 * Shows the shop category menu, either regular or special offers, built from the taxonomy held by
 * the shared taxonomy menu manager. When the view is created, it subscribes to CMS view events,
 * loads the taxonomy and sets the title. If the taxonomy is not ready, a spinner shows and the
 * load reruns when the manager's live data emits. Once the taxonomy is present, either its
 * category view fills the container and a page view is tracked, or an error view with retry
 * appears. Taxonomy tile clicks from views in this container launch the chosen refinements,
 * carrying the special-offer flag.
 */
package com.zalmelix.android.taxonomy.features.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.search.view.SearchableFragment
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.designlibrary.view.errorview.GenericErrorView
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.menu.viewmodel.GenericMenuViewModel
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyViewInfoModel

class GenericMenuFragment : SearchableFragment() {

    private val viewModel: GenericMenuViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.generic_page, container, false)

    override fun onSearchRequested(searchData: AsdaSearchData?) {
        // Null search data is ignored; the manager returns a fragment and a second value, and both
        // are passed to push for the "shop" search.
        searchData?.let {
            val data = AsdaTaxonomyConfig.searchManager
                .onSearchRequested(it, "shop")
            push(data.first as BaseFragment, data.second)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpObservables()
        // loadTaxonomy uses requireView, so it can only run once the view exists, as it does here.
        loadTaxonomy(false)
        initTitle()
        // Retry passes true so the menu manager knows the previous load failed; the error view is
        // hidden and the spinner shown before the reload, which may resolve at once.
        requireView().findViewById<GenericErrorView>(R.id.shopGenericError)
            .findViewById<Button>(com.zalmelix.android.designlibrary.R.id.btnRetryApi)?.setOnClickListener {
                requireView().findViewById<GenericErrorView>(R.id.shopGenericError).gone()
                requireView().findViewById<View>(R.id.loading_page).visible()
                loadTaxonomy(true)
            }
    }

    private fun initTitle() {
        // The title is only overwritten for special offers; otherwise the layout's own text stays.
        if (isSpecialOffers()) requireView().findViewById<TextView>(R.id.titleTV).text =
            (getString(R.string.special_offers))
    }

    fun setUpObservables() {
        // The event stream is shared, so observing with viewLifecycleOwner ties this observer to
        // the view's lifetime.
        ViewProviderEventListener.event.observe(viewLifecycleOwner, { stateEvent ->
            if (stateEvent == null || !isValidEvent(stateEvent)) return@observe
            stateEvent.data?.let {
                if (it.eventType == EventType.CLICK) {
                    handleEventClick(it)
                }
            }
            // Every event that passes validation has its state set to 4, whether or not it was a
            // click; because isValidEvent accepts only state 2, this observer does not handle the
            // same event twice.
            stateEvent.state = 4
        })
    }

    private fun handleEventClick(event: Event) {
        val eventInfo = event.eventInfo
        // The as? cast checks only that eventValue is an ArrayList, not the type of its elements;
        // any other value launches nothing.
        if (eventInfo?.get("tag") == "taxonomyTile") {
            (eventInfo["eventValue"] as? ArrayList<Refinement>)?.let { categories ->
                AsdaTaxonomyConfig.taxonomyManager.launchTaxonomy(
                    this,
                    categories,
                    hashMapOf("isSpecialOffer" to isSpecialOffers().toString())
                )
            }
        }
    }

    /**
     * An event is accepted only if its state is 2, its data is non-null and its source page id is
     * a tag inside this container; any exception, such as requireView throwing when the view is
     * gone, counts as invalid.
     */
    private fun isValidEvent(event: BaseStateResponse<Event>) = try {
        event.state == 2 && event.data != null && isValidView(
            event.data!!
        )
    } catch (@Suppress("SwallowedException") e: Exception) {
        false
    }

    private fun isValidView(event: Event) =
        requireView().findViewById<LinearLayout>(R.id.container)
            .findViewWithTag<View>(event.sourcePageId) != null

    private fun loadTaxonomy(isPageDataLoadFailed: Boolean) {
        val taxonomy =
            AsdaCMSConfig.taxonomyMenuManager.getTaxonomy(isSpecialOffers(), isPageDataLoadFailed)
        taxonomy?.let {
            requireView().findViewById<View>(R.id.loading_page).gone()
            // If configs is null or refinements is empty, the error view is shown and no page view
            // is tracked.
            val hasRefinement = !it.configs?.refinements.isNullOrEmpty()
            if (hasRefinement) {
                requireView().findViewById<GenericErrorView>(R.id.shopGenericError).gone()
                context?.let { context ->
                    // The view is built from the taxonomy response model alone.
                    val view = AsdaCMSConfig.viewManager.get(
                        this,
                        context,
                        "app_categoryPage",
                        listOf(it),
                        linkedMapOf()
                    )
                    // If the context or the built view is null, the container keeps its old
                    // content, yet the page view below is still tracked.
                    view?.let { categoryView ->
                        requireView().findViewById<LinearLayout>(R.id.container).apply {
                            // Clearing first means reloads replace the category view rather than
                            // stacking it.
                            removeAllViews()
                            addView(categoryView)
                        }
                    }
                }
                trackPageViewEvent()
            } else {
                requireView().findViewById<GenericErrorView>(R.id.shopGenericError).visible()
            }
        } ?: run {
            // The spinner stays visible until the live data emits; the emitted value itself is not
            // used.
            requireView().findViewById<View>(R.id.loading_page).visible()
            AsdaCMSConfig.taxonomyMenuManager.getLoadListenerOffersTaxonomyLiveData().apply {
                // The observer from an earlier null result is dropped first, so one stays.
                removeObservers(viewLifecycleOwner)
            }.observe(viewLifecycleOwner, {
                    requireView().findViewById<View>(R.id.loading_page).gone()
                    // Each emission rebuilds the page once.
                    loadTaxonomy(false)
                })
        }
    }

    private fun trackPageViewEvent() {
        // The page name comes from the arguments and is an empty string when missing.
        viewModel.trackPageView(arguments?.getString(PAGE_NAME) ?: "")
    }

    private fun getBundleInfo() =
        arguments?.run {
            getParcelable<TaxonomyViewInfoModel>("extra_info")
        }


    /**
     * For example, isSpecialOffer true in the arguments gives true; false or absent (getBoolean
     * defaults to false) falls back to extra_info's isSpecialOffers when that is true; anything
     * else gives false.
     */
    private fun isSpecialOffers() = arguments?.getBoolean("isSpecialOffer")
        ?.takeIf { it }
        ?: run {
            getBundleInfo()?.isSpecialOffers?.takeIf { it }
        } ?: false

    override fun getInternalTag() = "MENU_FRAGMENT"

    companion object {

        private const val PAGE_NAME = "pageName"
        private const val TAG = "MENU_FRAGMENT"

        /**
         * extra_info is not set here, so fragments made this way take the special-offer flag only
         * from isSpecialOffer.
         */
        fun newInstance(isSpecialOffer: Boolean = false, pageName: String) = GenericMenuFragment().apply {
            arguments = Bundle().apply {
                putBoolean("isSpecialOffer", isSpecialOffer)
                putString(PAGE_NAME, pageName)
            }
        }
    }
    override fun onBackPressed(): Boolean {
        val currentFragmentManager: FragmentManager? = getCurrentFragmentManager()
        // orZero turns a missing manager into a count of 0. For example, with 2 entries the top
        // entry is popped at once and true is returned; with 0 entries, or if the pop throws
        // IllegalStateException, false is returned.
        return currentFragmentManager?.backStackEntryCount.orZero().takeIf { it > 0 }?.run {
            try {
                currentFragmentManager?.popBackStackImmediate()
                true
            } catch (e: IllegalStateException) {
                false
            }
        } ?: false
    }

}
