/*
 * Base for the taxonomy screens. It holds the view references a subclass passes to setUpView,
 * observes the shared CMS event stream and the view model's page and item responses, and turns
 * these into list updates, navigation, pagination and analytics calls. Events from
 * ViewProviderEventListener go through isValidEvent into onHandleEvent. From there they are sent
 * to click handling, product or personalisation updates, scroll-driven page loads and pagination
 * bookkeeping. loadPageData and onScrollEvent build CMS request variables from
 * getCMSShelfVariables and the fragment arguments, and each itemsResponse update reaches the
 * adapter of the tagged list. Subclasses should call setUpView before updates arrive and
 * addScrollListener before attachRecyclerViewTag; onDestroyView detaches the listener and drops
 * the views.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.model.AdapterUpdateType
import com.zalmelix.android.base.core.model.OnUpdateListener as AdapterOnUpdateListener
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.search.view.SearchableFragment
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.OnEventListener
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.P13NResponse
import com.zalmelix.android.cmsprovider.model.PageData
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.ProductUpdateType
import com.zalmelix.android.restapi.cms.model.Products
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.constants.EventConstants
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.aisle.view.AisleFragment
import com.zalmelix.android.taxonomy.features.category.view.CategoryFragment
import com.zalmelix.android.taxonomy.features.department.view.DepartmentFragment
import com.zalmelix.android.taxonomy.features.shelf.view.ShelfFragment
import com.zalmelix.android.taxonomy.features.taxonomy.formatter.OffersForYouInfoFromZonesFormatter
import com.zalmelix.android.taxonomy.features.taxonomy.helper.TaxonomyInfoHelper
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyPageEventModel
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyViewInfoModel
import com.zalmelix.android.taxonomy.features.taxonomy.view.listener.TaxonomyEventListener
import com.zalmelix.android.taxonomy.features.taxonomy.view.listener.TaxonomyOnScrollChangedListener
import com.zalmelix.android.taxonomy.features.taxonomy.viewmodel.BaseTaxonomyViewModel

/**
 * @Description default abstract class as view base
 */
abstract class BaseTaxonomyFragment : SearchableFragment(), TaxonomyEventListener {

    /**
     * Holds the linkType value that marks a click as a taxonomy link for tracking in
     * trackEventClick.
     */
    internal object LocalConstants {
        const val EVENT = "event"
    }
    /**
     * Source page id of the last handled event. onHandleEvent overwrites it for every event before
     * dispatching, so it reflects the most recent sender and not only
     * VERTICAL_PRODUCT_LISTING_VIEW_ID events.
     */
    var mainProductListingViewId: String? = null

    /**
     * Not assigned in this class; onViewCreated, onUpdateP13N and trackTaxonomyLinkClickEvent use
     * it through safe calls, so they do nothing until a subclass sets it.
     */
    var baseTaxonomyViewModel : BaseTaxonomyViewModel ?= null  // Declare the ViewModel
    /**
     * Analytics page id cached by getAdditionalInfoMap; when set it replaces the event's
     * taxonomyLevel in both click-tracking paths.
     */
    private var categoryMerchandising : String ?= null

    /**
     * Views set by setUpView and toggled by onItemResponseChanged; cleared in onDestroyView so the
     * fragment does not keep destroyed views, and the handler skips them while null.
     */
    var messageTextView : TextView ?= null
    var container : View ?= null
    var progressBar : ProgressBar ?= null
    /**
     * The listener, scroll view and observer are stored together by addScrollListener so
     * removeScrollListener can detach the listener from the same observer it was added to.
     */
    var taxonomyOnScrollChangedListener: TaxonomyOnScrollChangedListener? = null
    var nestedScrollView: NestedScrollView? = null
    var viewTreeObserver: ViewTreeObserver? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated; if the subclass has not assigned baseTaxonomyViewModel
        // by then, the special-offers flag is not passed on.
        baseTaxonomyViewModel?.isSpecialOffer = isSpecialOffers()
    }

    /**
     * Assigns error messageTextView, container view and progress bar
     * @param messageTextView error message view
     * @param container product list view
     * @param progressBar loader view
     */
    fun setUpView(
        messageTextView: TextView?, container: View?, progressBar: ProgressBar?
    ) {
        this.messageTextView = messageTextView
        this.container = container
        this.progressBar = progressBar
    }

    /**
     * Subscribes for viewmodel data and event observables.
     * Updates the views based on the observed changes.
     * @param viewModel viewmodel of taxonomy
     */
    fun setUpObservables(viewModel: BaseTaxonomyViewModel) {
        // Every event is offered to click tracking first, even one that later fails validation.
        // Placement updates skip isValidEvent and only copy the placement. Other events must pass
        // isValidEvent before dispatch. Setting state to 4 afterwards means a later pass through
        // isValidEvent, which accepts only state 2, rejects the same event.
        ViewProviderEventListener.event.observe(this) {
            it?.run {
                trackEventClick(it)
                if(it.data?.eventType == EventType.PLACEMENT_UPDATE){
                    updatePlacement(it.data?.eventInfo,viewModel)
                    it.state = 4
                }else{
                    if (isValidEvent(it)) {
                        onHandleEvent(viewModel, it.data)
                        updatePlacement(it.data?.eventInfo,viewModel)
                        it.state = 4
                    }
                }

            }
        }

        // Page content handling is left entirely to the subclass through onPageResponseChanged.
        viewModel.pageResponse.observe(this){
            onPageResponseChanged(it)
        }


        // The view fields are read each time an update arrives, so views set or cleared after
        // subscription are respected.
        viewModel.itemsResponse.observe(this) {
            onItemResponseChanged(it, viewModel, messageTextView, container, progressBar)
        }

    }

    /**
     * Tracks only CLICK events whose linkType is "event". It expects eventValue to be an ArrayList
     * whose first element is a Refinement. Nothing is tracked when that refinement is missing or
     * has no name.
     */
    private fun trackEventClick(it: BaseStateResponse<Event>){
        if(it.data?.eventType == EventType.CLICK && it.data?.eventInfo?.get("linkType") == LocalConstants.EVENT){
            it.data?.eventInfo?.get("eventValue")?.let { eventValue ->
                val refinement = (eventValue as ArrayList<*>).firstOrNull() as Refinement?
                val name = refinement?.name ?: ""
                // The level comes from the event's taxonomyLevel when it is a String, but a set
                // categoryMerchandising always takes precedence.
                var taxonomyLevel : String ?= null

                (it.data as Event).eventInfo?.get("taxonomyLevel")?.let {
                    taxonomyLevel = it as? String
                }
                categoryMerchandising?.let {
                    taxonomyLevel = it
                }

                // Example: a first refinement named "Fruit" with categoryMerchandising "dept-1"
                // tracks ("Fruit", "dept-1") whatever the event's own level was.
                if(!name.isNullOrEmpty()){
                    trackTaxonomyLinkClickEvent(name, taxonomyLevel)
                }
            }
        }
    }

    /**
     * Copies eventInfo["placement"] into the view model's payload holder only when it is a String;
     * otherwise the previous value stays.
     */
    private fun updatePlacement(eventInfo: Map<String, Any>?,viewModel: BaseTaxonomyViewModel){
        eventInfo?.let {
            if(it["placement"] != null && it["placement"] is String){
                viewModel.eventPayloadDataHolder["placement"] = it["placement"] as String
            }
        }
    }

    /**
     * Updates the product list, the message view and the loader for the state of the items response
     */
    private fun onItemResponseChanged(
        it: BaseStateResponse<CMSItemsResponse>,
        viewModel: BaseTaxonomyViewModel,
        message: TextView?,
        container: View?,
        progressBar: View?
    ) {
        // State 2 feeds the data to the list and settles visibility, state 1 hides the message and
        // shows the loader, state 3 shows the error text and hides the list, and any other state
        // only hides the loader.
        when (it.state) {
            2 -> {
                // The "tag" in additionalProperties selects the target through the subclass's
                // getView. getRecyclerView then takes that view or searches inside it for the
                // product listing tag. A missing tag or view skips the adapter update, but the
                // visibility logic below still runs.
                val recyclerView = getRecyclerView(getView(it.data?.additionalProperties?.get("tag") as String?))
                if (recyclerView != null) {
                    val adapter = recyclerView.adapter
                    if (adapter is OnUpdateListener<*>) {
                        // Page 1 replaces the adapter content and any later page appends. For
                        // example, currentPageNumber 3 appends that page's products.
                        val type = if (viewModel.currentPageNumber == 1) UpdateType.REPLACE else UpdateType.APPEND
                        (adapter as OnUpdateListener<Products?>).onUpdate(it.data?.data?.tempoCmsContent?.products, type)
                    }
                    // The same adapter may also implement the base-core listener. It receives the
                    // non-null items converted by the group adapter manager, and both update paths
                    // can run for one adapter.
                    val listener = recyclerView.adapter
                    if (listener is AdapterOnUpdateListener<*>) {
                        val type = if (viewModel.currentPageNumber == 1) AdapterUpdateType.REPLACE() else AdapterUpdateType.APPEND()
                        it.data?.data?.tempoCmsContent?.products?.items?.filterNotNull()?.let { items ->
                            (listener as AdapterOnUpdateListener<IGroupAdapterData>).onUpdate(AsdaBaseCoreConfig.groupAdapterManager.getAdapterItems(items), type)
                        }
                        if (listener is OnEventListener) {
                            // Replaces the last pagination entry with the max pages of the response
                            if (viewModel.paginationViewTagList.isNotEmpty()) {
                                // If the last entry's PageData is null, the pair is re-added with
                                // a null second. Otherwise copy's first argument takes this
                                // response's maxPages, zero when absent, and the page size is
                                // kept.
                                val pair = viewModel.paginationViewTagList.lastOrNull()
                                viewModel.paginationViewTagList.remove(pair)
                                pair?.let { lastPair ->
                                    val pageData = lastPair.second?.copy(it.data?.data?.tempoCmsContent?.maxPages.orZero())
                                    viewModel.paginationViewTagList.add(lastPair.copy(second = pageData))
                                }
                            }
                            // Sends maxPage to the adapter as CONFIG_UPDATE; the value can be null
                            // even though the map is cast to non-null values.
                            listener.onChanged(
                                com.zalmelix.android.base.interfaces.EventType.CONFIG_UPDATE,
                                mutableMapOf<String, Any?>("maxPage" to it.data?.data?.tempoCmsContent?.maxPages) as Map<String, Any>
                            )
                        }
                    }
                }
                // The empty state is judged on the raw items, nulls included. Zero or missing
                // items on the first page show the "no products" message and hide the container.
                val items = it.data?.data?.tempoCmsContent?.products?.items
                // Example: page 2 with zero items takes the else branch and keeps the container
                // visible, so an empty appended page never hides products already shown.
                if (viewModel.currentPageNumber == 1 && items.isNullOrEmpty()) {
                    message?.visible()
                    message?.text = getString(R.string.no_products_available)
                    container?.gone()
                } else {
                    message?.gone()
                    container?.visible()
                }
                // The loader is hidden in every state-2 case, including when no list view was
                // found.
                progressBar?.gone()
            }
            1 -> {
                message?.gone()
                progressBar?.visible()
            }
            3 -> {
                // The error branch hides the loader directly and replaces any message text with
                // the generic error string.
                progressBar?.visibility = View.GONE
                message?.text = getString(R.string.something_went_wrong)
                message?.visible()
                container?.gone()
            }
            else -> progressBar?.gone()
        }
    }


    override fun getActionBarTitle(): String {
        // A missing isMobileAppPreview argument reads as false and gives the regular shop title.
        return if (arguments?.getBoolean("isMobileAppPreview") == true) {
            getString(R.string.mobile_app_preview)
        } else {
            getString(R.string.shop)
        }
    }
    /**
     * Reads the TaxonomyViewInfoModel passed under "extra_info"; returns null when the arguments
     * or that entry are absent.
     */
    fun getBundleInfo() : TaxonomyViewInfoModel? = arguments?.getParcelable("extra_info")

    fun updateTitle(viewModel: BaseTaxonomyViewModel, headerText: TextView) {
        // When the arguments carry no title, the title, taxonomy id, hierarchy id and refinements
        // are filled from pageMetaInfo and written back into the arguments so later getBundleInfo
        // calls see them. The header and viewModel.taxonomyName then get the title, possibly null.
        // Without extra_info nothing changes.
        getBundleInfo()?.let { bundleInfo ->
            if (bundleInfo.title.isNullOrEmpty()) viewModel.pageMetaInfo?.let {
                if (!it.taxonomyName.isNullOrEmpty()) {
                    bundleInfo.apply {
                        this.title = it.taxonomyName
                        this.taxonomyId = it.taxonomyId
                        this.hierarchyId = it.hierarchyId

                        TaxonomyInfoHelper().updateRefinements(this, it)
                        arguments?.putParcelable("extra_info", this)
                    }
                }
            }
            viewModel.taxonomyName = bundleInfo.title
            headerText.text = bundleInfo.title
        }
    }

    /**
     * Track page view event on view model with [zones] and [additionalInfo]
     */
    protected fun trackPageViewEvent(
        viewModel: BaseTaxonomyViewModel,
        zones: List<Zone>?,
        additionalInfo: Map<String, Any?>? = null
    ) {
        // Banner ids are taken from all zones, but product items come only from the first zone
        // whose type is "ProductListing"; no such zone gives null items.
        val bannersString  = AsdaTaxonomyConfig.adManager.getBannerIdsFromZones(zones.orEmpty())
        val plpZone = zones?.filter { it.type == "ProductListing" }

        val products = plpZone?.getOrNull(0)?.configs?.products
        val paginationInfo = products?.items

        Log.d("banner_ids",bannersString)
        // Page views are sent with hasPersonalization null and refinements from the fragment
        // arguments.
        val info  = TaxonomyPageEventModel(isPageView = true, bannerIds = bannersString, hasPersonalization = null, refinements = getBundleInfo()?.refinements, itemsList = paginationInfo)
        viewModel.trackPageViewEvent(info,isSpecialOffers(),additionalInfo)

        // The offers-for-you impression is tracked only when the formatter returns a non-null
        // list.
        val offersForYouInfoList = OffersForYouInfoFromZonesFormatter().format(zones,viewModel.getTaxonomyType())

        offersForYouInfoList?.let {
            viewModel.trackOffersForYouImpressionEvent(it, getBundleInfo()?.refinements)
        }
    }

    /**
     * Checks if the current page is displaying special offers.
     * @param linkType the linkType to check .
     * @return true if the page is displaying special offers, false otherwise.
     */
    fun isSpecialOffers(linkType : String?= null): Boolean {
        // True if any of three sources says so: the isSpecialOffer argument, the bundle model's
        // flag, or a linkType of "specialOffers". Example: with neither flag set,
        // isSpecialOffers("specialOffers") is true but isSpecialOffers() is false.
        return (arguments?.getBoolean("isSpecialOffer") == true) || getBundleInfo()?.isSpecialOffers == true || linkType == "specialOffers"
    }

    /**
     * Maps a source page id or response tag to the view that owns it. A null return makes
     * isValidEvent reject the event and skips list updates.
     */
    abstract fun getView(tag: String?): View?

    override fun hasActionBar(): Boolean = true

    /**
     * Called for every pageResponse change observed in setUpObservables.
     */
    abstract fun onPageResponseChanged(it: BaseStateResponse<CMSResponse>)

    /**
     * Returns page content data request
     * */
    abstract fun getCMSShelfVariables(type : String? = null): CMSShelfVariablesV2?

    private fun handleEventClick(event: Event) {
        // Routes a click by eventInfo "tag": linkSave opens the link-save flow when a context
        // exists, and richText goes to RichTextClickHandler. taxonomyTile navigates and tracks,
        // banner is handed to the taxonomy manager, and other tags do nothing.
        event.eventInfo?.also {
            if (it["tag"] == "linkSave") {
                context?.let { itContext ->
                    AsdaTaxonomyConfig.productManager.launchLinkSave(
                        itContext,
                        getCurrentFragmentManager(),
                        transitionListener,
                        it["eventValue"] as String?,
                        it["description"] as String?
                    )
                }

            } else if (it["tag"] == "richText") {
                RichTextClickHandler().handleClicks(this,event)
            }else if (it["tag"] == "taxonomyTile") {
                val list = it.get("eventValue")
                // If eventValue is not a list, the tile neither navigates nor tracks.
                if (list is ArrayList<*>) {
                    val linkType = it.get("linkType") as? String

                    // Loyalty customers get an extra topOffersPill launch parameter. Both branches
                    // pass isSpecialOffer as a string computed with the tile's own linkType.
                    if (AsdaTaxonomyConfig.bootstrapManager.isLoyaltyCustomer()) {
                        AsdaTaxonomyConfig.taxonomyManager.launchTaxonomy(
                            this,
                            list as ArrayList<Refinement>,
                            hashMapOf(
                                "isSpecialOffer" to isSpecialOffers(linkType).toString(),
                                "topOffersPill" to "asda-rewards")
                        )
                    }
                    else {
                        AsdaTaxonomyConfig.taxonomyManager.launchTaxonomy(
                            this,
                            list as ArrayList<Refinement>,
                            hashMapOf("isSpecialOffer" to isSpecialOffers(linkType).toString())
                        )
                    }
                    var taxonomyLevel : String ?= null
                    it["taxonomyLevel"]?.let { itTaxonomyLevel ->
                        taxonomyLevel = itTaxonomyLevel as? String
                    }
                    categoryMerchandising?.let {
                        taxonomyLevel = it
                    }

                    // Tracking prefers a String linkType and falls back to a String taxonomyId; if
                    // neither is a String, nothing is tracked. The level follows the same
                    // categoryMerchandising override as trackEventClick.
                    val linkTypeValue = it["linkType"]
                    val taxonomyIdValue = it["taxonomyId"]
                    if (linkTypeValue is String) {
                        trackTaxonomyLinkClickEvent(linkTypeValue, taxonomyLevel)
                    } else if (taxonomyIdValue is String) {
                        trackTaxonomyLinkClickEvent(taxonomyIdValue, taxonomyLevel)
                    }
                }
            } else if(it["tag"] == "banner"){
                AsdaTaxonomyConfig.taxonomyManager.handleClickEvent(
                    activity,
                    getCurrentFragmentManager(),
                    this,
                    it
                )
            }
        }
    }



    /**
     * Track event of taxonomy item ( L1/L2/L3/Tile ) click
     * */
    protected fun trackTaxonomyLinkClickEvent(
        taxonomyItemIdentifier : String, pageName : String?
    ) {
        // Does nothing while baseTaxonomyViewModel is unset.
        baseTaxonomyViewModel?.trackTaxonomyItemLinkClickEvent(taxonomyItemIdentifier, pageName)
    }

    /**
     * Updates views based on the provided [event].
     * @param view provides view from source id
     * @param event event object
     */
    private fun onUpdate(view: View, event: Event) {
        // The eventValue type picks the path: ProductUpdateType goes to onUpdateProducts for any
        // view, and P13NResponse is handled only when the view is a LinearLayout.
        val items: Any? = event.eventInfo?.get("eventValue")
        if (items is ProductUpdateType) onUpdateProducts(view, items, event)
        if (items is P13NResponse && view is LinearLayout) {
            onUpdateP13N(view, event)
        }
    }

    /**
     * Updates views based on [event] type with [P13NResponse]
     * @param view list view
     * @param event event object
     */
    private fun onUpdateP13N(view: LinearLayout, event: Event) {

        val items = event.eventInfo?.get("eventValue")

        if(items is P13NResponse){
            // TaxonomyInfoHelper derives the update type from the event type. The view is updated
            // only if it implements OnUpdateListener, but the personalisation tracking below runs
            // either way.
            val updateType = TaxonomyInfoHelper().getUpdateType(event.eventType)
            if (view is OnUpdateListener<*>) {
                (view as OnUpdateListener<P13NResponse>).onUpdate(items,updateType)
            }

            baseTaxonomyViewModel?.trackP13NEvent(items,getBundleInfo()?.refinements)



        }
    }

    /**
     * Updates views based on [event] type with [items]
     * @param view list view
     * @param items [ProductUpdateType]
     * @param event event object
     */
    private fun onUpdateProducts(view: View, items: ProductUpdateType, event: Event) {

        // Views that do not implement OnUpdateListener ignore the update without error.
        val updateType = TaxonomyInfoHelper().getUpdateType(event.eventType)
        if (view is OnUpdateListener<*>) {
            (view as OnUpdateListener<ProductUpdateType>).onUpdate(items, updateType)
        }

    }

    /**
     * produces on updated event
     * @param event event object
     * @param sourcePageId page id source
     */
    fun onUpdateEvent(event: Event, sourcePageId: String?) {
        // When no view matches the source page id, the event is dropped.
        val view = getView(sourcePageId)
        if (view != null) {
            onUpdate(view, event)
        }
    }

    /**
     * The header is refreshed before any back-stack change. Returns true only when an entry was
     * popped. An IllegalStateException from the pop, such as after state is saved, returns false
     * so the caller handles back itself.
     */
    override fun onBackPressed(): Boolean {
        var handled = false
        if (activity != null) {
            AsdaTaxonomyConfig.headerUpdate.update(requireActivity())
        }
        getCurrentFragmentManager()?.also { manager ->
            if (manager.backStackEntryCount > 0) {
                try {
                    manager.popBackStackImmediate()
                } catch (e: IllegalStateException) {
                    return false
                }
                handled = true
            }
        }
        return handled
    }

    /**
     * Returns additional info
     * */
    protected fun getAdditionalInfoMap(viewModel: BaseTaxonomyViewModel,
                                       legislativeId : String ?= null): MutableMap<String, Any?> {
        // getBundleInfo() may be null and is passed on as is. As a side effect the analytics page
        // id is cached in categoryMerchandising, and the click-tracking level override applies
        // only after this has run.
        getBundleInfo().let {
            val pathForAnalytics = viewModel.getPathForAnalytics(it, isSpecialOffers())
            val pageId = pathForAnalytics.first
            val level = pathForAnalytics.second
            categoryMerchandising = pageId
            val pageName = viewModel.getPageNameForAnalytics()
            val taxonomyType = if (isSpecialOffers()) "offers" else "taxonomy"
            val taxonomyInfoHelper = TaxonomyInfoHelper()
            val map  = taxonomyInfoHelper.getAdditionalInfoMap(pageName, pageId, it, level)
            map["ADS_PAGE_TYPE"] = taxonomyType
            map["isMobileAppPreview"] = arguments?.getBoolean("isMobileAppPreview")

            map["M10N_SECTION"] = "Browse Products"

            // Special offers pages get a prefixed level from getSpecialOffersTaxonomyLevel; other
            // pages use the view model's level unchanged.
            map["taxonomyLevel"] = if (isSpecialOffers()) {
                getSpecialOffersTaxonomyLevel(viewModel)
            } else {
                viewModel.getTaxonomyLevel()
            }
            map["taxonomyName"] = viewModel.getTaxonomyNameForTracking()

            map["legislative_id"] = legislativeId
            return map
        }

    }

    private fun getSpecialOffersTaxonomyLevel(viewModel: BaseTaxonomyViewModel) : String{
        // Example: an empty taxonomy level with a view-all level "Bakery" gives "Special Offers >
        // Bakery"; a non-empty level is used instead of the view-all one.
        return "Special Offers > ${viewModel.getTaxonomyLevel().ifEmpty { viewModel.getTaxonomyLevelForViewAllPage() }}"
    }

    /**
     * Registers all possible events
     * @param event [Event]
     * @param viewModel [BaseTaxonomyViewModel]
     */
    override fun onHandleEvent(viewModel: BaseTaxonomyViewModel, event: Event?) {
        // The when takes the first matching event type; types not listed only update
        // mainProductListingViewId.
        event?.also {
            mainProductListingViewId = it.sourcePageId
            when {
                // maxPage, placement and page size are cast with as Int? and as String?, so they
                // must have those types or be absent.
                it.eventType == EventType.SCROLL_END -> onScrollEvent(
                    viewModel,
                    it.sourcePageId,
                    it.eventInfo?.get("maxPage") as Int?,
                    it.eventInfo?.get("placement") as String?,
                    it.eventInfo?.get(EventConstants.PAGE_SIZE) as Int?
                )

                it.eventType == EventType.CLICK -> handleEventClick(event)
                arrayOf(
                    EventType.REPLACE, EventType.APPEND, EventType.PREPEND
                ).contains(it.eventType) -> onUpdateEvent(
                    it, it.sourcePageId
                )

                // Reloads the whole page with the default type and contract.
                it.eventType == EventType.ADDED_TO_CART_ON_FIRST_LOGIN -> loadPageData(viewModel)
                it.eventType == EventType.HANDLE_SCROLL -> {
                    // Adds a pagination entry for the source view, with a missing maxPage as 0 and
                    // a possibly null page size. Entries are appended, so one tag can appear more
                    // than once, and onItemResponseChanged rewrites only the last one.
                    val maxPage = it.eventInfo?.get("maxPage") as Int?
                    it.sourcePageId?.let { tag ->
                        viewModel.paginationViewTagList.add(Pair(
                            tag,PageData(
                                maxPage.orZero(),
                                event.eventInfo?.get(EventConstants.PAGE_SIZE) as Int?
                            )))
                    }
                }
                it.eventType == EventType.VERTICAL_PRODUCT_LISTING_VIEW_ID -> mainProductListingViewId = it.sourcePageId
            }
        }
    }

    /**
     * Loads page content with contract type param
     * @param viewModel viewmodel of page
     * @param type param for fetching type of data
     * @param contract taxonomy contract type
     * */
    fun loadPageData(
        viewModel: BaseTaxonomyViewModel, type : String ?= "content",
        contract : String = TAXONOMY_DEFAULT_CONTRACT) {
        // Here special offers depend only on the bundle model's flag, not on the argument or
        // linkType that isSpecialOffers also checks. Nothing is requested when the subclass
        // returns null variables.
        val isSpecialOffersType = getIsSpecialOffer()

            getCMSShelfVariables(type)?.apply {
                previewDate = arguments?.getString("previewDate")

                // For special offers the payload gets a page type and the current cart SKUs. The
                // type is fragment-specific when a context exists and the all-offers feature is
                // enabled, otherwise "app_allOffers". A null payload gives a null copy, and the
                // original payload is kept.
                val specialOffersTypePayload = if (isSpecialOffersType) {
                    val typeNew = if(context != null && AsdaTaxonomyConfig.featureSettingManager.isNewPageTypeAllOffersEnabled(requireContext()))
                        getTypeBasedOnFragment()
                    else
                        "app_allOffers"
                    payload?.copy(pageType = typeNew,cartContents = getCartContents())
                } else {
                    null
                }

                specialOffersTypePayload?.let {
                    payload = it

                }
                // Special offers always use the all-offers contract and ignore the contract
                // argument.
                viewModel.getPageContent(
                    this,
                    if (isSpecialOffersType) {
                        TAXONOMY_ALL_OFFERS_CONTRACT
                    } else {
                        contract
                    }
                )
            }
    }

    /**
     * Chooses the page type from the concrete fragment class; any other subclass falls back to the
     * generic value.
     */
    private fun getTypeBasedOnFragment() = when(this){
        is CategoryFragment -> "app_allOffers_category"
        is DepartmentFragment -> "app_allOffers_dept"
        is ShelfFragment -> "app_allOffers_shelf"
        is AisleFragment -> "app_allOffers_aisle"
        else -> "app_allOffers"
    }

    /**
     * Returns the view itself if it is a RecyclerView, otherwise the first view tagged
     * "listing_type_product" found by findViewWithTag; null for a null view or no match.
     */
    fun getRecyclerView(view: View?): RecyclerView? {
        return if (view != null && view is RecyclerView) {
            view
        } else {
            view?.findViewWithTag("listing_type_product")
        }
    }

    /**
     * Returns special offers flag value
     * */
    open fun getIsSpecialOffer() : Boolean{
        // Defaults to false when there is no extra_info; subclasses may override it.
        return getBundleInfo()?.isSpecialOffers ?: false
    }

    /**
     * Returns the sku ids of the items in the cart
     * */
    protected fun getCartContents() : List<String>? {
       // Null when the cart manager or its item list is null; items without a SKU id are dropped.
       return AsdaTaxonomyConfig.cxoCartManager?.cartItems?.mapNotNull { it.skuId }
    }

    /**
     * Load more product when the user reached last item of the list
     * @param viewModel viewmodel of base page
     * @param tag view tag where scroll was ended
     * @param maxPage maximum page count
     * @param placementId placement identifier
     * @param pageSizePagination pagination limit
     */
    private fun onScrollEvent(
        viewModel: BaseTaxonomyViewModel,
        tag: String?,
        maxPage: Int?,
        placementId: String?,
        pageSizePagination: Int?
    ) {
        val responseValue = viewModel.itemsResponse.value
        // a page is already being loaded
        if (responseValue?.state == 1) return
        // Loads the next page only while currentPageNumber is below maxPage, and a missing maxPage
        // counts as 0. Example: page 2 with maxPage 3 moves to page 3 and requests it, while page
        // 3 with maxPage 3 does nothing. The increment happens before the request, so
        // onItemResponseChanged appends.
        if (viewModel.currentPageNumber < (maxPage ?: 0)) {
            viewModel.currentPageNumber = viewModel.currentPageNumber + 1
            getCMSShelfVariables()?.apply {
                previewDate = arguments?.getString("previewDate")
                // Special offers switch the request type and set the placement id on the payload;
                // a null payload leaves the placement unset.
                if (getIsSpecialOffer()) {
                    type = "allOffers"
                    payload?.placementId = placementId
                }
                pageSizePagination?.let {
                    // The page size from the scroll event overrides the variables' default only
                    // when provided.
                    pageSize = it
                }
                viewModel.getItems(tag, this)
            }
        }
    }

    /**
     * Floating ad views are removed from the root view and the scroll listener is detached before
     * the view references are dropped and super is called.
     */
    override fun onDestroyView() {
        view?.let { AsdaTaxonomyConfig.adManager.removeFloatingViewFromMainView(it) }
        removeScrollListener()

        messageTextView = null
        container = null
        progressBar = null

        super.onDestroyView()
    }
    /**
     * Adds a scroll listener to the view tree observer of the given scroll view
     * @param scrollView scroll view of the page
     * @param viewModel viewmodel of taxonomy
     */
    fun addScrollListener(scrollView: NestedScrollView, viewModel: BaseTaxonomyViewModel) {
        // Keeps the observer instance the listener was added to, because a view's ViewTreeObserver
        // can be replaced and removal must target that same instance.
        nestedScrollView = scrollView
        val listener = TaxonomyOnScrollChangedListener(scrollView, viewModel, this)
        taxonomyOnScrollChangedListener = listener
        scrollView.viewTreeObserver.addOnScrollChangedListener(listener)
        viewTreeObserver = scrollView.viewTreeObserver
    }



    /**
     * Forwards the tag and height to the scroll listener only when a view with that tag exists
     * inside the scroll view; before addScrollListener the call does nothing.
     */
    fun attachRecyclerViewTag(tag: String, fragmentHeight: Int) {
        nestedScrollView?.findViewWithTag<View>(tag)?.let {
            taxonomyOnScrollChangedListener?.setViewTag(tag, fragmentHeight)
        }
    }

    /**
     * removes the scroll listener when the fragment view is destroyed
     */
    private fun removeScrollListener() {
        // Removal errors, such as an observer that is no longer alive, are logged and ignored so
        // the rest of the teardown still runs.
        try {
            taxonomyOnScrollChangedListener?.let {
                viewTreeObserver?.removeOnScrollChangedListener(it)
            }
        } catch (e: Exception) {
            Log.w("BaseTaxonomyFragment", e)
        }
        viewTreeObserver = null
        // All children of the scroll view are removed before the references are cleared.
        nestedScrollView?.removeAllViews()
        nestedScrollView = null
        taxonomyOnScrollChangedListener = null
    }

    /**
     * Only state-2 events pass. richText clicks pass without a view lookup; other events need data
     * whose sourcePageId resolves to a view through getView. Any exception during the check counts
     * as invalid.
     */
    protected fun isValidEvent(event: BaseStateResponse<Event>): Boolean {
        return try {
            if (event.state != 2) {
                return false
            } else {
                if(event.currentData?.eventInfo?.get("tag") == "richText"){
                    return true
                }
                val data = event.data ?: return false
                getView(data.sourcePageId) != null
            }
        } catch (ex: Exception) {
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request code 7 with RESULT_OK and a bypass_data bundle that holds
        // extra_source_page_id; every other result is ignored.
        when (requestCode) {
            7 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.getBundleExtra("bypass_data")?.let { bundle ->
                        if (bundle.containsKey("extra_source_page_id")) {
                            bundle.getString("extra_source_page_id")?.let {
                                handleAddToTrolleyOnLoggedIn(it)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun handleAddToTrolleyOnLoggedIn(sourcepageId: String) {
        // Tells the list adapter for that source page that the user has logged in; adapters that
        // are not an OnEventListener are left alone.
        val listView = getRecyclerView(getView(sourcepageId))
        if (listView?.adapter is OnEventListener) {
            (listView.adapter as OnEventListener).onChanged(
                com.zalmelix.android.base.interfaces.EventType.LOGGED_IN
            )
        }
    }

    /**
     * Contract paths passed to getPageContent: loadPageData uses the default one unless the caller
     * gives another, and special offers pages switch to the all-offers one.
     */
    companion object{
        const val TAXONOMY_SHOP_CONTRACT = "mobile/cms/v3/shop"
        const val TAXONOMY_ALL_OFFERS_CONTRACT = "mobile/cms/v3/allOffers"
        private const val TAXONOMY_DEFAULT_CONTRACT = "mobile/cms/v3/taxonomy"
    }
}
