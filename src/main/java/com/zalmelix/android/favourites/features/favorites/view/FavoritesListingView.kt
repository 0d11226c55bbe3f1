/*
 * Shows a shopper's favourite products in a grid RecyclerView, grouped by department with
 * department banners, sponsored products and Criteo ads placed into the list. setUp must run
 * first: it stores the CMS configs, installs the adapter and grid layout manager, and renders page
 * one. Later pages go through updateWithGrouping or updateWithoutGrouping. After each grouped
 * update, a banner config is chosen for every department, and the RMP, Criteo and hook logic
 * requests then read it. Ad responses come back through the Criteo subscription and
 * onHookLogicResponse, which change the adapter's rendered list in place. The maps and provider
 * this class shares are cleared when the view detaches.
 */
package com.zalmelix.android.favourites.features.favorites.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.model.AdapterUpdateType
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.designlibrary.view.recyclerview.SafeGridLayoutManager
import com.zalmelix.android.favourites.R
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.favourites.features.helpers.IroDeptListHelper
import com.zalmelix.android.favourites.features.helpers.RmpHelper
import com.zalmelix.android.restapi.ad.model.CriteoResult
import com.zalmelix.android.restapi.ad.model.HookLogicUpdateResult
import com.zalmelix.android.restapi.cms.model.AdditionalConfig
import com.zalmelix.android.restapi.cms.model.AdditionalContent
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.DepartMent
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.LinkDestination
import com.zalmelix.android.restapi.cms.model.ProductUpdateType
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp.Items
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import io.reactivex.Observable
import java.util.UUID

class FavoritesListingView @JvmOverloads constructor(
    context:Context,
    attributeSet: AttributeSet? = null,
    defArg:Int =0
) :FrameLayout(context, attributeSet,defArg){
    /**
     * Banner models built by the helper from the first additional content's department banners.
     * createFullFavoritesList reads them when grouping. They are replaced on setUp only when
     * additional contents exist, and cleared on detach.
     */
    private val mDeptToBannerMap= HashMap<String, AdBannerModel>()
    /**
     * Read as id to department name: onHookLogicResponse looks names up by taxonomy id, and
     * getDeptIdFromDeptName inverts the map to go from name to id.
     */
    private val deptIdToNameMap = HashMap<String,String>()
    private var  mConfigs:Configs?=null
    /**
     * One shared mutable map that updateAdditionalInfoWithDepartmentItem and fireCriteo write into
     * while they loop over departments. Its department keys therefore hold whatever the last loop
     * iteration wrote.
     */
    private var  mAdditionalInfo:MutableMap<String,Any?>?=null
    /**
     * Snapshot of the CMS department banners taken at setUp. It is kept apart because
     * prepareDeptConfigForBannerAndHooklogic overwrites departmentBanners on mConfigs after each
     * grouped update.
     */
    private var mCmsDeptBanners: List<AdditionalConfig>? = null
    /**
     * Banner config chosen per department name. A REPLACE update clears it, while APPEND updates
     * add to it. RMP, Criteo and the list written back to mConfigs all read from it.
     */
    private val updatedDeptNameAndConfigMap = mutableMapOf<String, AdditionalConfig>()

    private var viewProvider:FavoritesListingViewProvider?=null

    init {
        View.inflate(context, R.layout.container,this)
        tag = "$ Fav Listing view $"
    }

    /**
     * An empty item list (after nulls are dropped) or a missing one sends an ERROR event, and the
     * recycler and scroll listener are then not set up. The return below leaves setUp itself, not
     * just the lambda.
     */
    internal fun setUp(sourceFragment: Fragment, configs: Configs, provider: FavoritesListingViewProvider, additionalInfo: MutableMap<String, Any?>){
        mConfigs = configs
        // getOrNull(0) gives null when there are no additional contents, so no CMS banners are
        // available later.
        mCmsDeptBanners = configs.additionalContents?.getOrNull(0)?.configs?.departmentBanners?.toList()
        mAdditionalInfo = additionalInfo
        viewProvider = provider
        configs.products?.items?.filterNotNull()?.also {
            if(it.isEmpty()) {
                showError(provider)
                return
            }
            setUpRecyclerView(sourceFragment,it,configs?.additionalContents,configs?.deptMap)
            handleScroll()
        }?: showError(provider)
    }

    private fun showError(provider: FavoritesListingViewProvider) {
        provider.onEvent(Event(eventType = EventType.ERROR))

    }

    // get favorite default department banner when design department is not configured in cms
    private fun getDefaultBannerConfig(departmentBanners: List<AdditionalConfig>?): AdditionalConfig? {
        // Returns the first banner whose link value or raw value equals DEFAULT. It returns null
        // when the list is null or nothing matches.
        return departmentBanners?.firstOrNull {
            val departmentList = listOf(it.deptLink?.value, it.deptLink?.rawValue)
            return@firstOrNull departmentList.contains(DEFAULT)
        }
    }

    private fun setUpRecyclerView(
        sourceFragment: Fragment,
        it: List<Items>,
        additionalContents: List<AdditionalContent>?,
        deptList: List<DepartMent>?
    ) {
        val helper = IroDeptListHelper()
        val depMap: HashMap<String, String> = helper.createDepartMentMap(deptList)
        // When there are no additional contents, the banner map is left as it was rather than
        // cleared.
        if(!additionalContents.isNullOrEmpty()){
            mDeptToBannerMap.clear()
            mDeptToBannerMap.putAll(helper.createDeptToBannerMapNew(additionalContents[0]?.configs?.departmentBanners, depMap))
        }
        addDepartMentMap(depMap)
        val additionalInfo = helper.getAdditionalInfoMapFavs()
        // The preview flag is copied only when it really is a Boolean; a value of any other type
        // is dropped.
        val isMobileAppPreview = mAdditionalInfo?.get("isMobileAppPreview")
        if (isMobileAppPreview is Boolean) {
            additionalInfo["isMobileAppPreview"] = isMobileAppPreview
        }
        val adapter = AsdaFavoritesConfig.productAdapterProvider.getProductAdapter(sourceFragment, context, additionalInfo.toMutableMap())
        findViewById<RecyclerView>(R.id.rvFavContainer).adapter = adapter
        // The span lookup is only installed for a GroupAdapter, and it is built from the rendered
        // data as it stands before page one is pushed.
        if (adapter is GroupAdapter) {
            resetLayoutManager(adapter.getCurrentRenderedData())
        }
        // The first page is always rendered as a REPLACE with page number 1.
        updateWithGrouping(it, UpdateType.REPLACE, 1, helper)
        // Registers a listener that clears the shared state when the view detaches from the
        // window.
        handleOnCleared()
    }

    private fun handleScroll() {
        findViewById<RecyclerView>(R.id.rvFavContainer).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false once the list is at its bottom, so SCROLL_END
                // can fire on every scroll callback that arrives there.
                if(!recyclerView.canScrollVertically(1)){
                    viewProvider?.onEvent(Event(eventType = EventType.SCROLL_END))
                }
            }
        })
    }

    private fun addDepartMentMap(deptIdToNameMap: HashMap<String, String>) {
        this.deptIdToNameMap.clear()
        this.deptIdToNameMap.putAll(deptIdToNameMap)
    }

    @Synchronized
    fun updateWithGrouping(
        items: List<Items>,
        updateType: UpdateType,
        pageNumber: Int,
        iroDeptListHelper: IroDeptListHelper = IroDeptListHelper()
    ) {
        var result: Pair<List<IGroupAdapterData>, LinkedHashMap<String, List<Items>>>? = null
        // REPLACE starts fresh: configs are cleared and the page is grouped as not continuing
        // anything. APPEND only groups when there are new items and rows are already rendered.
        // Otherwise result stays null, nothing is shown, and no ad requests are made.
        val adapterUpdateType = if (updateType == UpdateType.REPLACE) {
            updatedDeptNameAndConfigMap.clear()
            result = getResultGrouping(iroDeptListHelper, items, false)
            AdapterUpdateType.REPLACE(0)
        } else {
            val adapter = findViewById<RecyclerView>(R.id.rvFavContainer).adapter
            if (items.isNotEmpty() && adapter is GroupAdapter && adapter.getCurrentRenderedData().isNotEmpty()) {
                val allItems = adapter.getCurrentRenderedData()
                // checkContinuation compares the last rendered row with the first new item, and
                // its answer is passed into the grouping.
                result = getResultGrouping(iroDeptListHelper, items, iroDeptListHelper.checkContinuation(allItems[allItems.size - 1], items.firstOrNull()))
            }
            AdapterUpdateType.APPEND()
        }
        iroDeptListHelper.updatePageNumber(pageNumber, result?.first)
        notifyAdapter(result?.first, adapterUpdateType, iroDeptListHelper)
        // prepareDeptConfigForBannerAndHooklogic must run first, because the RMP and Criteo steps
        // read updatedDeptNameAndConfigMap, which it fills.
        result?.second?.let {
            prepareDeptConfigForBannerAndHooklogic(it)
            initiateRmpRequests(it)
            fireCriteo(it)
            registerHookLogic(it)
        }

    }

    @Synchronized
    private fun initiateRmpRequests(deptNameToProductMap:LinkedHashMap<String, List<Items>>){
         val helper = RmpHelper()
        // Without a UUID stored under CMS_PAGE_ID, no RMP request is made.
        val pageId = mAdditionalInfo?.get("CMS_PAGE_ID") as? UUID ?: return
        // One request is made per department name. The department id passed with it may be null
        // when the name is unknown.
        for((k, _) in deptNameToProductMap){
            helper.initiateRmpRequests(pageId,mAdditionalInfo as Map<String, Any>?,updatedDeptNameAndConfigMap,k,getDeptIdFromDeptName(k))
        }
    }

    private fun prepareDeptConfigForBannerAndHooklogic(deptNameToProductMap:LinkedHashMap<String, List<Items>>){
        val allDeptBanners = getAllDeptBanners()
        val defaultBannerConfig = getDefaultBannerConfig(allDeptBanners)
        for((k,v) in deptNameToProductMap){
            // Departments whose id cannot be found are skipped, and so are departments with an
            // empty product list.
            val deptId = getDeptIdFromDeptName(k) ?: continue
            // A department banner matches when the last "-" part of its link value equals the
            // department id; the first match wins, and departments with no match fall back to a
            // copy of the default banner.
            val config = allDeptBanners?.firstOrNull { it.deptLink?.value?.split("-")?.lastOrNull() == deptId }
            val firstSKU = v.firstOrNull() ?: continue
            if(config != null)  {
                updatedDeptNameAndConfigMap[k] = config
            } else {
                if(defaultBannerConfig != null){
                    // The copy receives a new link object, so the default entry itself keeps its
                    // own deptLink.
                    val newConfig = defaultBannerConfig.copy()
                    val categoryId = firstSKU.item?.taxonomyInfo?.categoryId
                    val recomDepdId = firstSKU.item?.taxonomyInfo?.deptId
                    // The link is built from the first product's taxonomy. For example, category
                    // "10" and dept "20" give "10-20". A null id shows up as the text "null".
                    val deptLinkVal = "$categoryId-$recomDepdId"
                    val linkDestination = LinkDestination()
                    linkDestination.type = DEPARTMENT
                    linkDestination.value = deptLinkVal
                    linkDestination.rawValue = deptLinkVal
                    newConfig.deptLink = linkDestination
                    updatedDeptNameAndConfigMap[k] = newConfig
                }
            }
        }
        // Writes back every config chosen so far, in insertion order, so the Zone built in
        // registerHookLogic carries them. mCmsDeptBanners still holds the original CMS list.
        mConfigs?.additionalContents?.getOrNull(0)?.configs?.departmentBanners = updatedDeptNameAndConfigMap.map { it.value }.toMutableList()
    }

    private fun getAllDeptBanners(): MutableList<AdditionalConfig>? {
        // A fresh copy is returned on each call, so the snapshot cannot be changed through it.
        return mCmsDeptBanners?.toMutableList()
    }

    private fun notifyAdapter(
        result: List<IGroupAdapterData>?,
        adapterUpdateType: AdapterUpdateType,
        iroDeptListHelper: IroDeptListHelper
    ) {
        val adapter = findViewById<RecyclerView>(R.id.rvFavContainer).adapter
        (adapter as? GroupAdapter)?.apply {
            result?.let {
                onUpdate(result, adapterUpdateType)
                sendPageView(result, iroDeptListHelper)
            }
        }
    }

    /**
     * Same REPLACE/APPEND rules as the grouped path, but it has no banners, no ad requests and no
     * synchronization. It also leaves the department configs untouched.
     */
    fun updateWithoutGrouping(
        items: List<Items>,
        updateType: UpdateType,
        pageNumber: Int,
        iroDeptListHelper: IroDeptListHelper = IroDeptListHelper()
    ) {
        var result: MutableList<IGroupAdapterData>? = null
        val adapterUpdateType = if (updateType == UpdateType.REPLACE) {
            result = getResultNonGrouping(iroDeptListHelper, items)
            AdapterUpdateType.REPLACE(0)
        } else {
            val adapter = findViewById<RecyclerView>(R.id.rvFavContainer).adapter
            if (items.isNotEmpty() && adapter is GroupAdapter && adapter.getCurrentRenderedData().isNotEmpty()) {
                result = getResultNonGrouping(iroDeptListHelper, items)
            }
            AdapterUpdateType.APPEND()
        }

        iroDeptListHelper.updatePageNumber(pageNumber, result)
        notifyAdapter(result, adapterUpdateType, iroDeptListHelper)
    }

    private fun sendPageView(
        result: List<IGroupAdapterData>?,
        iroDeptListHelper: IroDeptListHelper
    ) {
        // A null result is turned into an empty product list for the page-view event.
        val productList = iroDeptListHelper.createPageViewData(result.orEmpty())
        viewProvider?.onEvent(Event(eventType = EventType.ANALYTICS, eventInfo = mutableMapOf("FAV_PAGE_VIEW_PRODUCT" to productList)))
    }

    /**
     * Returns the rendered rows together with the department-name-to-products grouping that the ad
     * steps loop over.
     */
    private fun getResultGrouping(iroDeptListHelper: IroDeptListHelper, it: List<Items> , isContinuation:Boolean) : Pair<List<IGroupAdapterData>,LinkedHashMap<String,List<Items>>> {
        val groupedData =  iroDeptListHelper.createDeptToProductList(it)
        val updatedGroupedData = iroDeptListHelper.createFullFavoritesList(groupedData, mDeptToBannerMap, isContinuation)
        return Pair(updatedGroupedData,groupedData)
    }

    private fun getResultNonGrouping(iroDeptListHelper: IroDeptListHelper, it: List<Items>) : MutableList<IGroupAdapterData> {
        return iroDeptListHelper.createNonGroupingFavList(it).toMutableList()
    }

    private fun getDeptIdFromDeptName(deptName:String):String?{
        // Rebuilds an inverted map on every call. If two ids share one name, associateBy keeps the
        // id that comes last in iteration order.
        return deptIdToNameMap.entries.associateBy({it.value}, {it.key})[deptName]
    }

    private fun registerHookLogic(deptNameToProductMap: LinkedHashMap<String, List<Items>>){
        // Without configs no hook logic is registered. Otherwise each department writes its keys
        // into mAdditionalInfo and then registers once.
        if(mConfigs == null){
            return
        }
        for((k, _) in deptNameToProductMap){
            val deptId = getDeptIdFromDeptName(k) ?: continue
            updateAdditionalInfoWithDepartmentItem(k,deptId,deptNameToProductMap)
            AsdaFavoritesConfig.productManager.registerHookLogic(context,Zone(type = ZoneType.FAVORITES.value).apply { configs = mConfigs },AsdaCMSConfig.viewManager.id, mAdditionalInfo as Map<String, Any>?, viewProvider as IViewProvider, false)
        }

    }

    private fun updateAdditionalInfoWithDepartmentItem(deptName: String?,deptId: String,deptNameToProductMap: LinkedHashMap<String, List<Items>>){
        if(deptName.isNullOrEmpty()) {
            return
        }
        // These keys are overwritten for each department, so each registration follows its own
        // write.
        mAdditionalInfo?.put("keyHookLogickeyword", IroDeptListHelper().format(deptName))
        mAdditionalInfo?.put("taxonomyId", deptId)
        mAdditionalInfo?.put("item", getPipeSeparatedSKUs(deptNameToProductMap[deptName]))
    }

    private fun getPipeSeparatedSKUs(productList: List<Items>?): String {
        // For example, items with ids "a" and "b" give "a|b". A null list gives an empty string.
        return productList?.filterNotNull()?.map { it.itemId }?.joinToString("|") ?: ""
    }

    private fun fireCriteo(deptNameToProductMap: LinkedHashMap<String, List<Items>>){
        val deptCriteoCalls = mutableListOf<Observable<CriteoResult>?>()
        for((k, _) in deptNameToProductMap){
            // A department is skipped when it has no chosen config, when toConfigs returns null,
            // or when mAdditionalInfo is gone.
            val config = updatedDeptNameAndConfigMap[k] ?: continue
            val configs = config.toConfigs() ?: continue
            configs.dept = IroDeptListHelper().format(k)
            // apply writes the department key into the one shared map, and that same map is passed
            // to every call.
            val additionalInfo = mAdditionalInfo?.apply {
                set("favorite_department_key", k)
            } ?: continue
            deptCriteoCalls.add(AsdaFavoritesConfig.adManager.makeCriteoCall(context, "favourite", configs, additionalInfo, null, null, false))
        }

        // The calls are combined into one request. The response is used only when every element is
        // a CriteoResult, and errors are logged.
        AsdaFavoritesConfig.adManager.makeCriteoCall(deptCriteoCalls)?.subscribe({response->
            if (response != null && response.all{ it is CriteoResult }){
                onCriteoResponse(response.filterIsInstance<CriteoResult>())
            }
        }, {
            AsdaBaseCoreConfig.asdaLogger.log(error = IAsdaLogger.AsdaError(exception = it))
            // Fail silently
        })
    }

    private fun onCriteoResponse(criteoResults: List<CriteoResult>) {

        // post queues the list edits on the view's message queue. The adapter is refreshed there
        // even if no banner was placed.
        findViewById<RecyclerView>(R.id.rvFavContainer).post {
            (findViewById<RecyclerView>(R.id.rvFavContainer).adapter as? GroupAdapter)?.getCurrentRenderedData()?.let { data ->
                for (result in criteoResults) {
                    val criteoBannerModel = result.adBannerModel ?: continue
                    val bannerImageUrl = criteoBannerModel.bannerImageURL
                    // Results that have no banner model or no banner image URL are skipped.
                    if (bannerImageUrl.isNullOrEmpty()) continue
                    // Rows are inserted only when the rendered data is a MutableList, since it is
                    // edited in place.
                    if (data is MutableList<*>) {
                        wedgeCriteo(data, criteoBannerModel)
                    }
                }
            }

            findViewById<RecyclerView>(R.id.rvFavContainer)?.adapter?.notifyDataSetChanged()
        }
    }

    private fun wedgeCriteo(data: MutableList<IGroupAdapterData>, adBannerModel: AdBannerModel) {
        // findCriteoSlot returns -1 when there is no slot, and then nothing changes.
        val criteoSlotIndex = IroDeptListHelper().findCriteoSlot(adBannerModel, data)
        if (criteoSlotIndex != -1) {
            // this will update the list with the criteo wedge model

            val groupAdapterDataImpl = data[criteoSlotIndex]
            when(groupAdapterDataImpl){
                is GroupAdapterDataImpl<*> -> {
                    val converterAdapterItemsFavorites = ConverterAdapterItemsFavorites()
                    // The last flag is false when the slot already holds an AdBannerModel and true
                    // for any other data type.
                    when(groupAdapterDataImpl.data){
                        is AdBannerModel -> {
                            converterAdapterItemsFavorites.setCriteoBanner(criteoSlotIndex, adBannerModel, data, false)
                        }

                        else -> {
                            converterAdapterItemsFavorites.setCriteoBanner(criteoSlotIndex, adBannerModel, data, true)
                        }
                    }
                }
            }
        }
    }

    private fun handleOnCleared(){
        this.addOnAttachStateChangeListener(object :OnAttachStateChangeListener{
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                // After a detach, hook logic responses find no department name and return early,
                // and RMP requests stop because the page id is gone. Nothing refills this state
                // until setUp runs again.
                deptIdToNameMap.clear()
                mDeptToBannerMap.clear()
                viewProvider = null
                mAdditionalInfo = null
            }
        })
    }

    private fun resetLayoutManager(result: List<IGroupAdapterData>) {
        // The column count from favColumnFinder is used as the grid's span count.
        val spanSizeLookup = AsdaFavoritesConfig.favColumnFinder.getColumnCount(context)
        // An existing layout manager that is not a SafeGridLayoutManager casts to null, so no span
        // lookup is set.
        val layoutManager  =  if(findViewById<RecyclerView>(R.id.rvFavContainer).layoutManager != null){
            (findViewById<RecyclerView>(R.id.rvFavContainer).layoutManager as? SafeGridLayoutManager)
        } else {
            SafeGridLayoutManager( context, spanSizeLookup).also {
                findViewById<RecyclerView>(R.id.rvFavContainer).layoutManager = it
            }
        }
        val spanSizeCallBack = FavSpanSizeLookUp(result, spanSizeLookup)
        layoutManager?.setSpanSizeLookup(spanSizeCallBack)
    }
    fun onConfigChanged() {
        val rvLayoutManager = findViewById<RecyclerView>(R.id.rvFavContainer).layoutManager
        if(rvLayoutManager is SafeGridLayoutManager) {
            // The first visible position is saved so the new layout manager can scroll back to it.
            val isAtTop = rvLayoutManager.findFirstVisibleItemPosition()
            val spanSizeLookup =  AsdaFavoritesConfig.favColumnFinder.getColumnCount(context)

            val adapter = findViewById<RecyclerView>(R.id.rvFavContainer).adapter
            if (adapter is GroupAdapter) {
                findViewById<RecyclerView>(R.id.rvFavContainer).apply {
                    // A new grid manager is always built, so a changed column count takes effect
                    // with a span lookup over the current rows.
                    val gridLayoutManager = SafeGridLayoutManager(adapter.context, spanSizeLookup)
                    layoutManager = gridLayoutManager
                    val spanSizeCallBack = FavSpanSizeLookUp(adapter.getCurrentRenderedData(), spanSizeLookup)
                    gridLayoutManager.setSpanSizeLookup(spanSizeCallBack)
                    findViewById<RecyclerView>(R.id.rvFavContainer).layoutManager?.scrollToPosition(isAtTop)
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun notifySortFilterAnalytics(filterApplied: String, sortApplied: String) {
        AsdaFavoritesConfig.productAdapterProvider.setUpSortFilterAnalytics(findViewById(R.id.rvFavContainer),filterApplied,sortApplied)
    }

    fun onHookLogicResponse(productUpdateType: ProductUpdateType){
        when(productUpdateType) {
            is HookLogicUpdateResult -> {
                // A taxonomy id with no known department name leaves the list unchanged.
                val deptName = deptIdToNameMap[productUpdateType.taxonomyId] ?: ""
                if(deptName.isEmpty()) {
                    return
                }
                (findViewById<RecyclerView>(R.id.rvFavContainer).adapter as? GroupAdapter)?.getCurrentRenderedData()?.let { data ->
                    if(data is MutableList<*>) {
                        // Only a MutableList can take the sponsored rows, since it is edited in
                        // place.
                        wedgeSponsoredProducts(data, productUpdateType)
                    }
                }
            }
            else->{}
        }
    }

    private fun wedgeSponsoredProducts(data: MutableList<IGroupAdapterData>, hookLogicUpdateResult: HookLogicUpdateResult) {
        findViewById<RecyclerView>(R.id.rvFavContainer).post {

            // The department name is looked up again when the posted block runs. If a detach
            // cleared the map in the meantime, an empty name is passed.
            val sponseredSlotIdx = IroDeptListHelper().findSponsoredProductsSlot(data, deptIdToNameMap[hookLogicUpdateResult.taxonomyId] ?: "")
            if(sponseredSlotIdx != -1){
                when(val groupAdapterDataImpl = data[sponseredSlotIdx]){
                    is GroupAdapterDataImpl<*> -> {
                        val converterAdapterItemsFavorites = ConverterAdapterItemsFavorites()
                        // The adapter is refreshed only when the slot holds a
                        // GroupAdapterDataImpl.
                        converterAdapterItemsFavorites.setSponsoredProducts(sponseredSlotIdx,hookLogicUpdateResult.products?.items?.filterNotNull(), data)
                        findViewById<RecyclerView>(R.id.rvFavContainer)?.adapter?.notifyDataSetChanged()
                    }
                    else->{}
                }
            }
        }
    }

    companion object{
        /**
         * DEFAULT is compared against banner link values and raw values; DEPARTMENT is the link
         * type given to copied default banners.
         */
        private const val DEFAULT = "default"
        private const val DEPARTMENT = "department"
    }
}
