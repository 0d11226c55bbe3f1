/*
 * Shows a product details screen whose content is a CMS layout fetched through a view model and
 * rendered into a scroll container. The arguments carry a parcelable extra-info object under
 * "pdp_extra_info". Every onResume asks the view model for the page, and the observed response
 * either clears the page and shows the spinner or builds the layout from zones plus a map derived
 * from the arguments. Cart updates and CMS view events, observed from onCreate, go to the
 * link-save header, a limit dialog or an event handler. Performance traces time each phase, and a
 * scroll listener publishes scroll bounds to the ad manager until the view is destroyed.
 */
package com.zalmelix.android.products.ui.detail.view

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import android.widget.TextView
import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.zalmelix.android.base.core.data.LoginEvent
import com.zalmelix.android.base.core.model.linksave.LinkSaveHeaderEventModel
import com.zalmelix.android.base.core.performance.CustomPerformanceTracker
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.search.view.SearchableFragment
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.showUnattendedMaxLimitDilaog
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.detail.model.ProductDetailsExtraInfo
import com.zalmelix.android.products.ui.detail.viewmodel.ProductDetailsViewModel
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.service.RestUtils

class ProductDetailsFragment : SearchableFragment() {

  /**
   * The handler is built with this fragment and receives every non-reload CMS event that it
   * accepts as valid.
   */
  private val eventHandlerImpl = ProductDetailsEventHandlerImpl(this)
  /**
   * The UI trace starts on each resume and stops once a built CMS view has been placed in the
   * scroll container.
   */
  private val customPerformanceUITracker by lazy {
    CustomPerformanceTracker(FIREBASE_TRACE_UI_TAG, "manualTrace")
  }
  /**
   * The network trace starts on each resume and stops when a state 2 response arrives.
   */
  private val customPerformanceNetworkTracker by lazy {
    CustomPerformanceTracker(FIREBASE_TRACE_NETWORK_TAG, "manualTrace")
  }
  /**
   * The interaction trace starts in onCreate and stops in onResume.
   */
  private val pdpInteraction by lazy {
    CustomPerformanceTracker(PDP_INTERACTION, "manualTrace")
  }


  override fun onSearchRequested(searchData: AsdaSearchData?) {

    // The helper is told about every request, including null ones; a new screen is pushed only for
    // non-null data while a context is attached.
    helper?.onSearchRequested(searchData, activity)
    if (searchData != null && context != null) {
      val fragmentMap = AsdaProductsConfig.searchManager
             .onSearchRequested(searchData, "shop")
      // The search manager returns a pair: the first value must be a BaseFragment or the cast
      // throws, and the second is passed to push.
      push(fragmentMap.first as BaseFragment, fragmentMap.second)
    }
  }

  private val viewModel: ProductDetailsViewModel by viewModels()
  /**
   * The listener and the observer it was added to are kept so that detachScrollView can unregister
   * the listener.
   */
  private var scrollStateListener: ViewTreeObserver.OnScrollChangedListener? = null
  private var viewTreeObserver: ViewTreeObserver? = null


  /**
   * Id 100 gives a cancelable loading spinner; any other id gives a "no alternatives" alert whose
   * OK button dismisses that same id, or null when no context is attached.
   */
  override fun onCreateDialog(id: Int): Dialog? {
    return if (id == DIALOG_FETCHING_SIMILAR) {
      val def = CustomProgressDialog.create(context)
      def.setCancelable(true)
      def.setMessage(getString(R.string.loading))
      def
    } else {

      context?.let {
        AlertDialog.Builder(
          it
        ).setMessage(R.string.shelf_list_no_alternatives).setCancelable(true)
               .setNegativeButton(
                 getString(R.string.ok)
               ) { _, _ -> dismissDialog(id) }
               .create()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Observers use the fragment itself as lifecycle owner, so they are registered once per
    // fragment instance rather than once per view.
    setUpObservables()
    pdpInteraction?.startTraceManually("screen_response_time")
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    if (!isParentFragment()) {
      onShown()
    }
  }

  override fun onResume() {
    super.onResume()
    customPerformanceUITracker?.startTraceManually("screen_response_time")
    customPerformanceNetworkTracker?.startTraceManually("screen_response_time")
    pdpInteraction?.stopTraceManually()
    // Content is requested on every resume, so coming back to this screen reloads the page.
    getPageContent()
  }

  /**
   * Does nothing when the arguments or the extra info are missing; otherwise the view model loads
   * the page for the item id and the "previewDate" value.
   */
  private fun getPageContent() {
    arguments?.run {
      val extraInfo = getParcelable<ProductDetailsExtraInfo>(
        "pdp_extra_info"
      )
      extraInfo?.run {
        viewModel.getPageContent(
          itemId,
          getString("previewDate")
        )
        // PDPViewProvider is shared static state: each load records the current item id and resets
        // the cart-updated flag.
        PDPViewProvider.pdpItemId = extraInfo.itemId
        PDPViewProvider.isCartUpdated = false
      }
    }
  }

  private fun setUpObservables() {
    viewModel.pageResponse.observe(this, Observer(this::onPageResponseChanged))
    AsdaProductsConfig.cxoCartManager.updateCartLiveData.observe(this, Observer {
      updateLinkSave()
    })
    AsdaProductsConfig.cxoCartManager.singleEventCartUpdatedLiveData.observe(this, Observer {
      showUnattendedMaxLimitDilaog()
    })
    ViewProviderEventListener.event.observe(this, Observer { data ->
      data?.let {
        // A RELOAD event refetches the page; any other event is handled only if the handler
        // accepts it.
        if (data.currentData?.eventType == EventType.RELOAD) {
          getPageContent()
        } else {
          if (eventHandlerImpl.isValidEvent(data)) {
            eventHandlerImpl.onHandleEvent(viewModel, data.currentData,
              getCurrentFragmentManager(), transitionListener, viewModel.mCurrentItemId)
            // The event's state is set to 4 after the handler has run.
            data.state = 4
          }
        }
      }
    })
  }

  private fun updateLinkSave() {
    // The header is found by its tag inside the scroll container and refreshed only if it
    // implements OnUpdateListener; the unchecked cast allows passing the model.
    val view = getView(
      "tag_link_save_header"
    )
    if (view is OnUpdateListener<*>) {
      (view as OnUpdateListener<Any?>).onUpdate(LinkSaveHeaderEventModel(true), UpdateType.REPLACE)
    }
  }

  /**
   * Returns null when the view is not created, the container or tag is not found, or the lookup
   * throws.
   */
  fun getView(tag: String?): View? {
    return try {
      view?.findViewById<NestedScrollView>(R.id.scroll_container)?.findViewWithTag(tag)
    } catch (e: Exception) {
      null
    }
  }

  private fun onPageResponseChanged(response: BaseStateResponse<CMSResponse>) {
    // State 2 builds the page, 1 clears it and shows the spinner, 3 hides the spinner and shows the
    // message, and any other state only hides the spinner.
    if (response.state == 2) {
      customPerformanceNetworkTracker?.stopTraceManually()
      // A non-null "tag" in the response skips the whole build, so only the spinner is hidden.
      val tag = response.data?.additionalProperties?.get("tag")
      val zones = response.data?.data?.tempoCmsContent?.zones
      zones?.let {
        if (tag == null) {
          context?.let {
            it.let {
              // Picks the first zone whose type matches the PDP placeholder, ignoring case.
              val zone = zones.firstOrNull { z -> z.type?.equals(ZoneType.PDPPLACEHOLDER.value, true) == true }

              zone?.let {
                val item =
                  zone.configs?.products?.pdpItems?.firstOrNull()
                item?.let {
                  val extraInfo = arguments?.getParcelable<ProductDetailsExtraInfo>(
                    "pdp_extra_info"
                  )
                  // The pound price string of the first PDP item is converted to a BigDecimal and
                  // stored as text on the extra info.
                  extraInfo?.price =RestUtils.poundStringToBigDecimal(
                    item.price?.priceInfo?.price
                  ).toString()
                  // The cin is written into the arguments before the view is built, so
                  // additionalInfo below reads it.
                  arguments?.putString(
                    "cin", item.item?.cin
                  )
                }
              }
            }
            // The local view shadows the fragment's view, which is why the scroll container is
            // reached through this@ProductDetailsFragment.
            val view = AsdaCMSConfig.viewManager
                   .get(
                     this, it, "app_productDetailsPage",
                     zones, additionalInfo
                   )

            view?.run {
              // Old content is removed first so each new response replaces the page rather than
              // stacking on it.
              this@ProductDetailsFragment.view?.findViewById<NestedScrollView>(R.id.scroll_container)?.removeAllViews()
              this@ProductDetailsFragment.view?.findViewById<NestedScrollView>(R.id.scroll_container)?.addView(
                view
              )
              customPerformanceUITracker?.stopTraceManually()
              // The page view is tracked only after a view was built, with the hamper flag,
              // previous module and search query from the extra info.
              viewModel.trackPageView(
                zones,
                arguments?.getParcelable<ProductDetailsExtraInfo>(
                  "pdp_extra_info"
                )?.isHamperView,
                arguments?.getParcelable<ProductDetailsExtraInfo>(
                  "pdp_extra_info"
                )?.previousSearchModule,
                arguments?.getParcelable<ProductDetailsExtraInfo>(
                  "pdp_extra_info"
                )?.searchQuery
              )
            }
          }
        }
        }
        // Runs for every state 2 response, even when the tag was set or no view was built.
        view?.findViewById<ProgressBar>(R.id.progress_bar)?.gone()

    } else if (response.state == 1) {
      view?.findViewById<NestedScrollView>(R.id.scroll_container)?.removeAllViews()
      view?.findViewById<ProgressBar>(R.id.progress_bar)?.visible()
    } else if (response.state == 3) {
      view?.findViewById<ProgressBar>(R.id.progress_bar)?.gone()
      view?.findViewById<TextView>(R.id.message)?.visible()
    } else {
      view?.findViewById<ProgressBar>(R.id.progress_bar)?.gone()
    }
  }

  /**
   * A getter, so the map is rebuilt from the current arguments on every access. With cin "123",
   * categoryMerchandising is "Product Detail : 123"; without a cin, cin is "" and it is "Product
   * Detail : ". Both taxonomyId and productID carry the item id, and isMobileAppPreview is false
   * when the argument is absent.
   */
  private val additionalInfo: MutableMap<String, Any?> get() {
    val extraInfo = arguments?.getParcelable<ProductDetailsExtraInfo>(
      "pdp_extra_info"
    )
    val cin = arguments?.getString("cin")
      val itemId = extraInfo?.itemId;

    return mutableMapOf( "ADS_PAGE_TYPE" to "pdp",
      "pageName" to "Product Detail",
      "keyHookLogicPageNum" to "1",
      "keyHookLogickeyword" to "viewed-sku",
      "keyHookLogicPageId" to "PDPApp",
      "taxonomyId" to itemId,
      "pdp_extra_info" to extraInfo,
      "searchTerm" to extraInfo?.searchQuery,
      "availability" to extraInfo?.availability,
      "price" to extraInfo?.price,
      "previousModule" to extraInfo?.previousSearchModule,
      "isMobileAppPreview" to arguments?.getBoolean(
        "isMobileAppPreview"
      ).orFalse(),
      "M10N_SECTION" to "Product Details",
      "isHampers" to extraInfo?.isHamperView,
      "cin" to cin.orEmpty(),
      "categoryMerchandising" to StringBuilder(
        "Product Detail : "
      ).append(cin.orEmpty()).toString(),
      "productID" to itemId)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.product_details_fragment, container, false)
  }

  override fun onViewCreated(
    view: View, savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    // The scroll listener is attached once the layout exists.
    addScrollListener(view?.findViewById<NestedScrollView>(R.id.scroll_container))
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)
    // Request code 7 with RESULT_OK counts only when the "bypass_data" bundle holds a non-null
    // "extra_source_page_id".
    if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
      val extras = data?.getBundleExtra("bypass_data")
      if (extras?.containsKey("extra_source_page_id") == true &&
        extras.getString("extra_source_page_id") != null
      ) {
        handleAddToTrolleyOnLoggedIn()
      }
    }
  }

  private fun handleAddToTrolleyOnLoggedIn() {
    // postValue hands the value to the main thread, so observers see LOGGED_IN later rather than
    // during this call.
    LoginEvent.loginEventLiveData.postValue(com.zalmelix.android.base.interfaces.EventType.LOGGED_IN)
  }

  override fun getInternalTag(): String {
    return com.zalmelix.android.products.ui.detail.view.ProductDetailsFragment.Companion.TAG
  }

  override fun getActionBarTitle(): String? {
    return getString(R.string.product_details)
  }

  override fun hasActionBar(): Boolean {
    return true
  }

  /**
   * The helper gets first chance; otherwise one back-stack entry is popped. Returns false with no
   * fragment manager, an empty stack, or when the pop throws IllegalStateException.
   */
  override fun onBackPressed(): Boolean {
    if (helper?.onBackPressed() == true) {
      return true
    }
    val fm: FragmentManager? = getCurrentFragmentManager() ?: return false
    return if (fm?.backStackEntryCount.orZero() > 0) {
      try {
        fm?.popBackStackImmediate()
      } catch (e: IllegalStateException) {
        return false
      }
      true
    } else false
  }

  /**
   * Scrolls so the target sits 200 px below the top: location [0, 1500] scrolls to (0, 1300). The
   * array needs at least two entries.
   */
  fun scrollToRattingSection(rattingLocation: IntArray) {
    rattingLocation.let { view
        ?.findViewById<NestedScrollView>(R.id.scroll_container)
                            ?.smoothScrollTo(rattingLocation[0],
                              rattingLocation[1] - 200) }
  }

  private fun addScrollListener(scrollView: NestedScrollView?) {
    scrollView?.let {
      // On each scroll change the scroll view's hit rect is read; any exception is swallowed so
      // scrolling never fails.
      scrollStateListener = ViewTreeObserver.OnScrollChangedListener {
        try {
          var scrollBounds = Rect()
          scrollView.getHitRect(scrollBounds)
          // publish the latest scroll bounds
          AsdaBaseCoreConfig.adManager.postCurrentScrollBoundsLiveData(scrollBounds)
        } catch (e: Exception) {
        }
      }
      scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollStateListener)
      // The observer is kept as a fallback; detachScrollView removes the listener from the scroll
      // view's current ViewTreeObserver when the view is still there.
      viewTreeObserver = scrollView.getViewTreeObserver()
    }
  }

  /**
   * The floating ad view is removed while the view still exists, before the listener is detached
   * and the view is torn down by super.
   */
  override fun onDestroyView() {
    AsdaProductsConfig.adBannerManager
           .removeFloatingViewFromMainView(requireView())
    detachScrollView()
    super.onDestroyView()
  }

  /**
   * Clears the page, unregisters the scroll listener and nulls both fields, so a second call does
   * nothing.
   */
  private fun detachScrollView() {
    view?.findViewById<NestedScrollView>(R.id.scroll_container)?.
                  removeAllViews()

    try {
      // Removal runs only when a listener was actually added; a failure is logged, and the fields
      // are cleared anyway.
      if (scrollStateListener != null && viewTreeObserver != null) {
        (view?.findViewById<NestedScrollView>(R.id.scroll_container)?.viewTreeObserver
          ?: viewTreeObserver)?.removeOnScrollChangedListener(scrollStateListener)
      }
    } catch (e: Exception) {
      Log.w(TAG, e)
    }
    viewTreeObserver = null
    scrollStateListener = null
  }

  companion object {
    /**
     * Returned by getInternalTag and used as the log tag.
     */
    const val TAG = "ProductDetailsFragment"
    /**
     * Dialog id that selects the loading spinner in onCreateDialog.
     */
    private const val DIALOG_FETCHING_SIMILAR = 100

    /**
     * Only the extra info is stored; the "cin" argument is added later by onPageResponseChanged.
     */
    fun newInstance(productDetailsExtraInfo: ProductDetailsExtraInfo): ProductDetailsFragment {
      val fragment =
        ProductDetailsFragment()
      val bundle = Bundle()
      bundle.putParcelable(
        "pdp_extra_info", productDetailsExtraInfo
      )
      fragment.arguments = bundle
      return fragment
    }
    const val FIREBASE_TRACE_UI_TAG = "PDP_Screen_UI_Time"
    const val FIREBASE_TRACE_NETWORK_TAG = "PDP_Screen_Network_Time"
    const val PDP_INTERACTION = "PDP_INTERACTION"
  }
}
