/*
 * Builds the favourites screen. After the view is created, it observes the view model's page and
 * items responses and the shared CMS event stream, then requests the page content. The page
 * response builds the favourites listing view through the CMS view manager and stores the
 * department map and page count in the view model. Later items responses and scroll-end events
 * send more pages to that listing view, which is found in the item container by its tag. The
 * filter screen is launched through the product manager, and its result comes back in
 * onActivityResult, which resets paging to page 1 and reloads items.
 */
package com.zalmelix.android.favourites.features.favorites.view

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.zalmelix.android.base.core.model.ItemInfo
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.cmsprovider.model.SortBy
import com.zalmelix.android.designlibrary.view.banner.AsdaBanner
import com.zalmelix.android.favourites.R
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.favourites.features.favorites.viewmodels.FavViewModel
import com.zalmelix.android.restapi.app.product.model.FilterGroup
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.ProductUpdateType
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.restapi.utils.toUserSegmentList

import java.util.Date

class FavoritesFragmentNew : BaseFragment() {
  /**
   * Request code passed to launchFilter and matched in onActivityResult, so only results from the
   * filter screen trigger a reload.
   */
  private val filtersRequestCode = 200

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fav_frag_new, container, false)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    // Observers are registered first. Then the initial page request is sent with the department
    // sort, and the refine button starts in its inactive look.
    observeData()
    favViewModel.getPageContent(getShelfVariables())
    setRefineButtonDrawable(false)
    this.requireView().findViewById<Button>(R.id.filter_button).setOnClickListener {
      // The view model's current favourite filter groups go to the product manager before launch,
      // so the filter screen opens with them. Its result returns under filtersRequestCode.
      AsdaFavoritesConfig.productManager.setFilterGroups(favViewModel.getFavouriteFilterGroups())
      AsdaFavoritesConfig.productManager.launchFilter(
        this, filtersRequestCode, "Favourites"
      )
    }
    // The banner text comes from shared preferences and is set only while a context is attached.
    context?.let{
      this.requireView().findViewById<AsdaBanner>(R.id.unavailableItemsBanner).setText(SharedPreferencesUtil.getFavoritesUnavailableItemsText(it))
    }
    val unavailableItemsBanner = this.requireView().findViewById<AsdaBanner>(R.id.unavailableItemsBanner)
    // Closing the banner sets it to GONE and invalidates the item container so the list redraws in
    // the freed space.
    unavailableItemsBanner.closeButtonListener = {
      unavailableItemsBanner.visibility = View.GONE
      this.requireView().findViewById<LinearLayout>(R.id.item_container).invalidate()
    }
  }



  /**
   * Lazy, so the ViewModelProvider lookup runs on first use. The provider is scoped to this
   * fragment.
   */
  private val favViewModel: FavViewModel by lazy {
    ViewModelProvider(this).get(FavViewModel::class.java)
  }

  /**
   * Builds the first page request: page 1, 60 items, sorted by department with dir "1". It asks
   * for page meta info and the department map, which onPageResponseChanged reads from the zone
   * configs. previewDate is null unless the arguments carry it.
   */
  private fun getShelfVariables(): CMSShelfVariablesV2 {
    val restCode = AsdaFavoritesConfig.asdaService.lastStoreIdFromSessionMetadata
    val customerId = AsdaFavoritesConfig.authentication.getProfileId()
    val payLoad = Payload(
      profileId = customerId,
      sortBy = listOf(
        SortBy(
            field = "department",
            dir = "1"
        )
      ),
      pageMetaInfo = true,
      departmentMap = true,
    )
    val previewDate = this.arguments?.getString("previewDate")
    return CMSShelfVariablesV2(
      storeId = restCode,
      page =  1,
      userSegments = favViewModel.getUserSegments(),
      pageSize = 60,
      pageSegment = "favourite",
      payload = payLoad,
      previewDate = previewDate
    )

  }

  /**
   * Builds variables for later item requests made by scroll paging and filter changes. The page
   * number, sort and filter come from the view model. Unlike getShelfVariables, the user segments
   * come from the service, and no department map or page meta info is requested.
   */
  private fun getItemsShelfVariables(): CMSShelfVariablesV2 {
    val restCode = AsdaFavoritesConfig.asdaService.lastStoreIdFromSessionMetadata
    val customerId = AsdaFavoritesConfig.authentication.getProfileId()
    val payLoad = Payload(
        profileId = customerId,
        sortBy = favViewModel.sortBy,
        filterQuery = favViewModel.filter
    )
    val previewDate = this.arguments?.getString("previewDate")
    return CMSShelfVariablesV2(
      storeId = restCode,
      page = favViewModel.pageNumber,
      userSegments = AsdaFavoritesConfig.asdaService.getUserSegments(null,null).toUserSegmentList(),
      pageSize = 60,
      pageSegment = "favourite",
      payload = payLoad,
      previewDate = previewDate
    )
  }

  private fun observeData() {
    favViewModel.apply {
      // Events from the shared listener reach onHandleEvent only when isValidEvent accepts them.
      pageResponse.observe(viewLifecycleOwner)  { onPageResponseChanged(it) }
      ViewProviderEventListener.event.observe(viewLifecycleOwner) {
        if (it?.isValidEvent() == true) {
          onHandleEvent(it.data)
          // mark the event as consumed
          it.state = 4
        }
      }
      itemsResponse.observe(viewLifecycleOwner) {
        onItemsResponseChanged(it)
      }
    }
  }

  /**
   * On state 2, maxPages becomes the view model's pageSize, or 0 if missing, and this caps scroll
   * paging. Items go to the tagged listing view, grouped or not depending on checkGrouping, and a
   * null list becomes empty. Page 1 replaces the list, and any later page appends; after scrolling
   * to page 3, for example, the items are appended with pageNumber 3. State 1 shows progress and
   * hides the message, state 3 shows the error text, and any other state only hides progress.
   */
  private fun onItemsResponseChanged(response: BaseStateResponse<CMSItemsResponse>?) {
    response?.let { it ->

      if (it.state == 2) {
        gone(this.requireView().findViewById<ProgressBar>(R.id.progress_bar))
        favViewModel.pageSize =
            it.data?.data?.tempoCmsContent?.maxPages.orZero()
        // If the listing view has not been added yet, nothing is updated.
        this.requireView().findViewById<LinearLayout>(R.id.item_container).findViewWithTag<FavoritesListingView>("$ Fav Listing view $")
            ?.let { favoritesListingView ->
              if (favViewModel.checkGrouping()) {
                favoritesListingView.updateWithGrouping(
                    it.data?.data?.tempoCmsContent?.products?.items?.filterNotNull() ?: emptyList(),
                    if (favViewModel.pageNumber == 1) UpdateType.REPLACE else UpdateType.APPEND,
                    pageNumber = favViewModel.pageNumber
                )
              } else {
                favoritesListingView.updateWithoutGrouping(
                    it.data?.data?.tempoCmsContent?.products?.items?.filterNotNull() ?: emptyList(),
                    if (favViewModel.pageNumber == 1) UpdateType.REPLACE else UpdateType.APPEND,
                    pageNumber = favViewModel.pageNumber)
              }

            }

      } else if (it.state == 1) {
        visible(this.requireView().findViewById<ProgressBar>(R.id.progress_bar))
        gone(this.requireView().findViewById<TextView>(R.id.message))
      } else if (it.state == 3) {
        gone(this.requireView().findViewById<ProgressBar>(R.id.progress_bar))
        this.requireView().findViewById<TextView>(R.id.message).text = getString(R.string.something_went_wrong)
        visible(this.requireView().findViewById<TextView>(R.id.message))
      } else {
        gone(this.requireView().findViewById<ProgressBar>(R.id.progress_bar))
      }

    }
  }

  private fun onHandleEvent(data: Event?) {
    when (data?.eventType) {
      EventType.CLICK -> handleEventClick(data)
      EventType.SCROLL_END -> {
        // No new page is requested while the items response is in state 1, so repeated scroll-end
        // events do not start duplicate loads.
        if (this.favViewModel.itemsResponse.let {
            it.value
          }?.state == 1
        ) {
          return
        }
        // pageNumber advances only while it is below pageSize. With pageSize 3, pages 2 and 3 are
        // fetched and later scroll ends do nothing. With pageSize 0, no further pages load.
        if (favViewModel.pageNumber < favViewModel.pageSize) {
          favViewModel.pageNumber += 1
          favViewModel.getItems("$ Fav Listing view $", getItemsShelfVariables())
        }

      }
      EventType.ANALYTICS -> {
        // The FAV_PAGE_VIEW_PRODUCT entry is forwarded for page-view tracking only if it is an
        // ArrayList. Any other value is ignored.
        data.eventInfo?.let {
          (it["FAV_PAGE_VIEW_PRODUCT"]).let {
            if (it is ArrayList<*>) {
              favViewModel.trackPageView(it as ArrayList<ItemInfo>)
            }
          }
        }
      }
      // An error event shows the no-favourites text, not the generic failure text.
      EventType.ERROR -> {
        visible(this.requireView().findViewById<TextView>(R.id.message))
        this.requireView().findViewById<TextView>(R.id.message).text = getString(R.string.no_favorites)
      }
      EventType.REPLACE, EventType.APPEND, EventType.PREPEND -> {

        onUpdateEvent(data, sourcePageId = data.sourcePageId)

      }
      else -> {
      }
    }
  }

  /**
   * Finds the listing view by tag and passes a ProductUpdateType stored under "eventValue" to
   * onHookLogicResponse. Other value types, or a missing listing view, are ignored.
   */
  private fun onUpdateEvent(
    event: Event,
    sourcePageId: String?
  ) {
    this.requireView().findViewById<LinearLayout>(R.id.item_container)
        .findViewWithTag<FavoritesListingView>("$ Fav Listing view $")?.let {
          event.eventInfo?.get("eventValue")?.let { responseData ->
            if (responseData is ProductUpdateType) {
              it.onHookLogicResponse(responseData)
            }
          }
        }
  }

  /**
   * Dispatches on the "tag" entry. "banner" goes to the taxonomy manager with the whole eventInfo
   * as additional info. "linkSave" launches link save with eventValue and description, but only
   * when a context is attached. Other tags, or a null eventInfo, do nothing.
   */
  private fun handleEventClick(it: Event) {
    it.let {
      val eventInfo = it.eventInfo
      if (eventInfo != null) {
        when {
          eventInfo["tag"] == "banner" -> {
            AsdaFavoritesConfig.taxonomyManager.handleClickEvent(
              activity, getCurrentFragmentManager(), this, additionalInfo = eventInfo
            )
          }
          eventInfo["tag"] == "linkSave" -> context?.let { context ->
            AsdaFavoritesConfig.productManager.launchLinkSave(
              context, this, transitionListener,
              eventInfo["eventValue"] as String?, eventInfo["description"] as String?
            )
          }
          else -> {
          }
        }
      }
    }
  }

  /**
   * Only state 2 events pass. Once the item container has any child, every such event passes.
   * Before that, only analytics, error and replace/append/prepend events pass, so clicks and
   * scroll ends are ignored until content exists. Any exception, such as requireView throwing
   * after the view is destroyed, returns false.
   */
  private fun BaseStateResponse<Event>.isValidEvent(): Boolean {
    try {
      if (this.state != 2) return false
      if (this@FavoritesFragmentNew.requireView()
              .findViewById<LinearLayout>(R.id.item_container).childCount > 0
      ) return true
      if (this.data?.eventType == EventType.ANALYTICS) return true
      if (this.data?.eventType == EventType.ERROR) return true
      if (arrayOf(
              EventType.REPLACE,
              EventType.APPEND,
              EventType.PREPEND
          ).contains(this.data?.eventType)
      ) return true
      return false
    } catch (ex: Exception) {
      return false
    }
  }

  /**
   * On state 2, keeps only favourites zones and strips featured items through the view model. If
   * the response has no "tag" property and a context exists, it builds the listing view and makes
   * it the container's only child. The first zone's department map replaces the view model's list,
   * and its maxPages sets pageSize.
   */
  private fun onPageResponseChanged(it: BaseStateResponse<CMSResponse>) {
    if (it.state == 2) {
      var isContentAvailable = false
      val tag = it?.data?.additionalProperties?.get("tag")
      it?.data?.data?.tempoCmsContent?.zones?.let { zones ->
        var result = zones.filter { it.type == ZoneType.FAVORITES.value }
        this@FavoritesFragmentNew.context?.let{
          result =
              favViewModel.removeFeaturedItems(result)
        }


        // A response carrying a tag builds no views; only the message and progress handling below
        // applies.
        if (tag == null) {
          if (this@FavoritesFragmentNew.context != null) {
            AsdaCMSConfig.viewManager.get(
                this@FavoritesFragmentNew,
                this@FavoritesFragmentNew.context!!,
                "favourite",
                result,
                getAdditionalInfo(result)
            )
                ?.let {
                  with(this@FavoritesFragmentNew.requireView().findViewById<LinearLayout>(R.id.item_container)) {
                    this.removeAllViews()
                    this.addView(it)
                  }
                  result.firstOrNull()?.apply {
                    configs?.deptMap?.let {
                      favViewModel.departmentsList.clear()
                      favViewModel.departmentsList.addAll(it)
                    }
                    favViewModel.pageSize = configs?.maxPages.orZero()
                  }

                }
          }
        }
        // The message shows when no favourites zone remains after filtering.
        if (result.isEmpty()) visible(this.requireView().findViewById<TextView>(R.id.message))
        isContentAvailable = true
      }
      // isContentAvailable stays false only when the response has no zones, and then the message
      // shows.
      if (!isContentAvailable) {
        visible(this.requireView().findViewById<TextView>(R.id.message))
      }

      gone(this.requireView().findViewById<ProgressBar>(R.id.progress_bar))
      // The refine panel becomes visible after any state 2 response, even one with no content.
      this.requireView().findViewById<LinearLayout>(R.id.refine_panel)?.visibility = View.VISIBLE
    } else if (it.state == 1) {
      // State 1 clears earlier views before showing progress, so a reload starts from an empty
      // container.
      this.requireView().findViewById<LinearLayout>(R.id.item_container).removeAllViews()
      visible(this.requireView().findViewById<ProgressBar>(R.id.progress_bar))
      gone(this.requireView().findViewById<TextView>(R.id.message))

    } else if (it.state == 3) {
      gone(this.requireView().findViewById<ProgressBar>(R.id.progress_bar))
      visible(this.requireView().findViewById<TextView>(R.id.message))
      this.requireView().findViewById<TextView>(R.id.message).text = getString(R.string.something_went_wrong)
    } else {
      gone(this.requireView().findViewById<ProgressBar>(R.id.progress_bar))
    }
  }


  override fun getInternalTag() = "Favourites"

  /**
   * Fixed metadata passed to the view manager along with the zones. categoryMerchandising copies
   * pageName, so both are "Favourites". isMobileAppPreview is null when the fragment has no
   * arguments.
   */
  private fun getAdditionalInfo(zones: List<Zone>?): MutableMap<String, Any?> {
    val additionalInfo: MutableMap<String, Any?> = mutableMapOf()
    additionalInfo["retail_page"] = "home/favourites_lists/favourites"
    additionalInfo["pageName"] = "Favourites"
    additionalInfo["keyHookLogicPageId"] = "viewCategoryApiFavouritesAndroid1"
    additionalInfo["M10N_SECTION"] = "Favourites"
    additionalInfo["isMobileAppPreview"] = this.arguments?.getBoolean("isMobileAppPreview")
    additionalInfo["categoryMerchandising"] = additionalInfo["pageName"]

    return additionalInfo
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Forwards configuration changes to the listing view if it has been added.
    this.requireView().findViewById<LinearLayout>(R.id.item_container)
        .findViewWithTag<FavoritesListingView>("$ Fav Listing view $")?.onConfigChanged()
  }

  /**
   * Switches the icon and content description between the active and inactive filter looks. Called
   * with false on creation and after each filter result that triggers a reload.
   */
  private fun setRefineButtonDrawable(isFiltersApplied: Boolean) {
    val refineDrawable = if (isFiltersApplied) {
      R.drawable.icn_activefilter
    } else {
      R.drawable.icn_inactivefilter
    }
    this.requireView().findViewById<Button>(R.id.filter_button).setCompoundDrawablesWithIntrinsicBounds(refineDrawable, 0, 0, 0)
    if(isFiltersApplied) {
      this.requireView().findViewById<Button>(R.id.filter_button)?.contentDescription = getString(R.string.filter_applied)
    }else {
      this.requireView().findViewById<Button>(R.id.filter_button)?.contentDescription = getString(R.string.filter_not_applied)
    }
  }
  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only OK results from the filter screen that carry data are handled.
    if (requestCode == filtersRequestCode && resultCode == Activity.RESULT_OK && data != null) {
      val selectedFilters: ArrayList<FilterGroup>? =
          data.getParcelableArrayListExtra("FILTER_GROUPS")

      // A reload happens only when checkAndApplyFilters returns false, and a null list skips
      // everything. The reload resets to page 1 so the next items response replaces the list,
      // scrolls the container to the top and records loadStart.
      if (selectedFilters != null && !favViewModel.checkAndApplyFilters(selectedFilters)) {
        favViewModel.pageNumber = 1
        this.requireView().findViewById<LinearLayout>(R.id.item_container).scrollTo(0, 0)
        val cleared = data.getBooleanExtra("clear_filter", false)
        // The icon shows inactive when the returned groups are empty or clear_filter is true. For
        // example, three groups with clear_filter false show the active icon.
        setRefineButtonDrawable(if (selectedFilters.isEmpty() || cleared) {
          false
        } else {
          true
        }
        )
        favViewModel.loadStart = Date()
        favViewModel.getItems("$ Fav Listing view $", getItemsShelfVariables())
        // The applied filter and sort found by the view model go to the listing view for
        // analytics, with nulls turned into empty strings.
        notifySortFiltersAnalytics(
            favViewModel.findFilterApplied(), favViewModel.findSortApplied()
        )
      }
    }
  }

  private fun notifySortFiltersAnalytics(
      filterApplied: String?,
      sortApplied: String?
  ) {
    this.requireView().findViewById<LinearLayout>(R.id.item_container)
        .findViewWithTag<FavoritesListingView>("$ Fav Listing view $")
        ?.notifySortFilterAnalytics(filterApplied.orEmpty(), sortApplied.orEmpty())
  }
}
