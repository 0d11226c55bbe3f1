/*
 * Home screen fragment that asks a view model for CMS page content and, on success, builds the
 * page view through a CMS view manager into an item container inside a scroll container. While
 * content loads it shows a progress bar, and when content is missing or fails it shows an error
 * view with a retry button. onViewCreated wires the flow: it starts timing traces, attaches a
 * scroll listener, requests content, then observes page responses, CMS events, recurring-slot
 * banner data, refresh requests, check-in status and unread message counts, all bound to the view
 * lifecycle. loadStart is shared timing state: every reload resets it, and logInternal reports the
 * milliseconds elapsed since then. Results from the check-in overlay launcher and from
 * onActivityResult either navigate, reload the page, or tell a product list that the user logged
 * in.
 */
package com.zalmelix.android.home.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.CMSRetryHandler
import com.zalmelix.android.base.core.constants.HomeConstant
import com.zalmelix.android.base.core.performance.CustomPerformanceTracker
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.search.view.SearchableFragment
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.EventType
import com.zalmelix.android.base.interfaces.OnEventListener
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.designlibrary.view.asdarewards.AsdaRewardsMessage
import com.zalmelix.android.designlibrary.view.banner.AsdaBanner
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.errorview.GenericErrorView
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.home.R
import com.zalmelix.android.home.login.view.BookSlotView
import com.zalmelix.android.home.login.view.RDBookSlotView
import com.zalmelix.android.home.repository.PageContentRepository
import com.zalmelix.android.home.viewmodel.HomeViewModelNew
import com.zalmelix.android.home.viewmodel.ViewModelFactory
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.UpdateType
import java.lang.ref.WeakReference

class HomeFragmentNew : SearchableFragment() {


    /**
     * UI trace, started in onViewCreated and stopped only once the built CMS view has been added
     * to the item container.
     */
    private val customPerformanceUITracker by lazy {
        CustomPerformanceTracker(
            FIREBASE_TRACE_TAG,
            "manualTrace"
        )
    }
    /**
     * Network trace, started in onViewCreated and stopped as soon as a success response arrives,
     * before any view is built.
     */
    private val customPerformanceNetworkTracker by lazy {
        CustomPerformanceTracker(
            FIREBASE_NETWORK_TRACE_TAG,
            "manualTrace"
        )
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so getView and refreshBookSlotView find
     * nothing once the view is gone.
     */
    private var homeScrollContainer: NestedScrollView? = null
    /**
     * The exact listener instance is kept so detachScrollView can remove this same object later.
     */
    private var scrollStateListener: ViewTreeObserver.OnScrollChangedListener? = null
    private var viewTreeObserver: ViewTreeObserver? = null
    /**
     * Started once per fragment instance in onCreate and stopped in onResume. Later resumes call
     * stop again with no matching start.
     */
    private val homeInteractionTracker by lazy {
        CustomPerformanceTracker(
            HOME_INTERACTION,
            "manualTrace"
        )
    }

    override fun getInternalTag(): String? = "Home_Fragment_New"

    private val homeEventHandlerImpl: HomeEventHandlerImpl = HomeEventHandlerImpl(this)

    /**
     * Created on first access, which is getPageContent in onViewCreated. It is scoped to this
     * fragment through ViewModelProvider(this), so it outlives view recreation.
     */
    private val viewModel by lazy {
        val factory = ViewModelFactory(
            PageContentRepository(SchedulerProvider()),
            activity?.application
        )
        ViewModelProvider(this, factory).get(HomeViewModelNew::class.java)
    }
    /**
     * One handler is created lazily and reused across every retry tap, which is why old observers
     * on its response must be removed first.
     */
    private val retryHandler: CMSRetryHandler by lazy { CMSRetryHandler() }

    private var launchCheckInOverlayActivity: ActivityResultLauncher<Intent>? = null

    /**
     * Last non-empty order id seen on the check-in overlay live data. As a field it survives view
     * recreation.
     */
    private var checkInorderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens here because registerForActivityResult must be called before the
        // fragment reaches the started state.
        registerActivityResultForCheckInOverlay()
        // The trace runs from creation until onResume stops it.
        homeInteractionTracker.startTraceManually("screen_response_time")

    }

    override fun onResume() {
        super.onResume()
        homeInteractionTracker.stopTraceManually()
    }

    companion object {

        /**
         * Companion state shared by every instance for the life of the process. Once the banner is
         * closed, the recurring-slot observer no longer shows it, even in a new fragment.
         */
        internal var isRecurringSlotBannerDismissed = false

        const val KEY_POST_CODE_DIALOG_MODEL = "post_code_dialog_model"
        const val DIALOG_CHECK_POST_CODE = 5
        const val DIALOG_ABOUT_EXPRESS = 4
        const val FIREBASE_TRACE_TAG = "Home_Screen_UI_Time"
        const val FIREBASE_NETWORK_TRACE_TAG = "Home_Network_loading_Time"
        const val HOME_INTERACTION = "Home_Interaction"
    }

    private var loadStart: Long = 0L

    /**
     * Dialog creation is delegated to the home manager, with super.onCreateDialog passed as a
     * fallback. When no context is attached, the method returns null without asking the manager.
     */
    override fun onCreateDialog(dialog: Int): Dialog? {
        return context?.let {
            AsdaHomeConfig.homeManager.handleDialog(
                dialog,
                this,
                it
            ) { super.onCreateDialog(dialog) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned root itself.
        val root = inflater.inflate(R.layout.new_home_fragment, container, false)
        homeScrollContainer = root.findViewById(R.id.home_scroll_container)
        return root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both traces and loadStart are set before content is requested, so the measured time
        // covers the whole request.
        customPerformanceNetworkTracker.startTraceManually("screen_response_time")
        customPerformanceUITracker.startTraceManually("screen_response_time")
        loadStart = System.currentTimeMillis()
        showOneTrustUiIfApplicable()

        addScrollListener(homeScrollContainer)
        // Content is requested before observers attach. LiveData hands its current value to a
        // newly active observer, so a response set in between is not lost.
        getPageContent()
        observeResponse()
        handleSlotSkipBanner()

        fetchUnreadMessageCount()

        // The retry button is nested inside the error view, so it is looked up through that view.
        requireView().findViewById<GenericErrorView>(R.id.homePageErrorView)
            .findViewById<PrimaryButtonGreen>(R.id.btnRetryApi)?.setSafeOnClickListener {
                handleRetryClick()
            }
    }

    private fun handleRetryClick() {
        // Observers left by earlier retry taps are removed first, so only one observer reacts to
        // each state change.
        retryHandler.response.removeObservers(viewLifecycleOwner)
        retryHandler.handleRetry(WeakReference(viewLifecycleOwner))
        retryHandler.response.observe(viewLifecycleOwner, Observer { baseRetryHandlerResponse ->
            // 1 = loading, 3 = error, 4 = completed
            when (baseRetryHandlerResponse.currentState) {
                1 -> {
                    showProgressAndHideErrorView()
                }

                3 -> {
                    hideProgressShowErrorView()
                }

                4 -> {
                    requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
                    // loadStart is reset so the logged time measures only this refetch, not the
                    // original load.
                    loadStart = System.currentTimeMillis()
                    getPageContent()
                }
            }
        })
    }

    private fun addScrollListener(homeScrollContainer: NestedScrollView?) {
        homeScrollContainer?.let { scrollView ->
            scrollStateListener = ViewTreeObserver.OnScrollChangedListener {
                try {
                    // On every scroll change, the scroll view's hit rectangle, in its parent's
                    // coordinates, is posted to the ad manager.
                    val scrollBounds = Rect()
                    scrollView.getHitRect(scrollBounds)
                    AsdaBaseCoreConfig.adManager.postCurrentScrollBoundsLiveData(
                        scrollBounds
                    )
                } catch (e: Exception) {
                }
            }
            scrollView.viewTreeObserver.addOnScrollChangedListener(scrollStateListener)
            // The observer is saved here for detachScrollView. Added before attach, it is merged
            // into the window's observer on attach and is no longer alive; the scroll view is
            // already detached at onDestroyView, so the window's observer is then read from the
            // activity's decor view.
            viewTreeObserver = scrollView.viewTreeObserver
        }
    }



    private fun showOneTrustUiIfApplicable() {
        (activity as? AppCompatActivity)?.let {
            AsdaHomeConfig.adManager.showOneTrustUI(
                it,
                false,
                0
            )
        }
    }

    private fun getPageContent() {

        // previewDate comes from the fragment arguments and is null when the key or the arguments
        // are absent.
        viewModel.getPageContent(arguments?.getString("previewDate"))
    }

    /**
     * The close button hides the banner and sets the companion flag, so later recurring-slot data
     * keeps it hidden. The skip button only posts true to the cart manager's live data.
     */
    private fun handleSlotSkipBanner(){
        val recurringBanner = requireView().findViewById<AsdaBanner>(R.id.bannerRecurringSlot)

        recurringBanner?.apply {
            // Handle the close button click
            closeButtonListener = {
                this.visibility = View.GONE
                isRecurringSlotBannerDismissed = true
            }

            // Handle the Skip button click
            skipButtonListener = {
                AsdaHomeConfig.cxoCartManager?.skipButtonLiveData?.postValue(true)
            }

    }
    }

    /**
     * Returns whether the press was consumed: super goes first, then one entry is popped from the
     * current fragment manager. For example, with 0 entries it returns false; with 2 it pops one
     * and returns true.
     */
    override fun onBackPressed(): Boolean {
        if (super.onBackPressed()) {
            return true
        }
        val fragmentManager: FragmentManager? = getCurrentFragmentManager()
        // orZero makes a null manager count as 0 entries, so the result is false.
        return if (fragmentManager?.backStackEntryCount.orZero() > 0) {
            try {
                fragmentManager?.popBackStackImmediate()
            } catch (e: IllegalStateException) {
                return false
            }
            true
        } else false
    }


    @Suppress("DuplicateBranchesInSwitch")
    private fun observeResponse() {
        viewModel.pageResponse.observe(viewLifecycleOwner) {
            onPageResponseChanged(it)
        }

        // Events come from the shared ViewProviderEventListener. Only events that pass
        // isValidEvent are handled, and only those have their state set to 4.
        ViewProviderEventListener.event.observe(viewLifecycleOwner) {
            if (homeEventHandlerImpl.isValidEvent(it)) {
                homeEventHandlerImpl.onHandleEvent(
                    viewModel,
                    it.currentData as Event,
                    getCurrentFragmentManager(),
                    transitionListener
                )
                it.state = 4
            }
        }

        // dataPair.first is formatted into the banner text and dataPair.second becomes its dialog
        // text. A blank second hides the banner. The context check comes before the requireContext
        // call.
        AsdaHomeConfig.cxoCartManager?.recurringSlotLiveData?.observe(viewLifecycleOwner) { dataPair ->
            if (!isRecurringSlotBannerDismissed && context != null) {

                if(dataPair.second.isNotBlank()){
                    requireView().findViewById<AsdaBanner>(R.id.bannerRecurringSlot).visibility = View.VISIBLE

                    requireView().findViewById<AsdaBanner>(R.id.bannerRecurringSlot).setText(requireContext().getString(R.string.you_have_recurring_slot,dataPair.first))
                    requireView().findViewById<AsdaBanner>(R.id.bannerRecurringSlot).setDialogText(dataPair.second)
                }else{
                    requireView().findViewById<AsdaBanner>(R.id.bannerRecurringSlot).visibility = View.GONE
                }

            }
        }

        // A true refresh resets loadStart and reloads through the no-argument getPageContent,
        // without the preview date read from the arguments.
        AsdaHomeConfig.cxoCartManager?.refreshLiveData?.observe(viewLifecycleOwner) { refresh ->
            if (refresh) {
                loadStart = System.currentTimeMillis()
                viewModel.getPageContent()
            }
        }

        // The overlay is launched only when the status is exactly "Order Ready" and the global
        // showCheckInOverlay flag is set. The flag is then cleared, so later statuses do not
        // relaunch it until something sets the flag again.
        AsdaHomeConfig.wismoManager.getCheckInOrderStatus().observe(viewLifecycleOwner) { status ->
            if (!status.isNullOrEmpty() && status == "Order Ready" && HomeConstant.showCheckInOverlay) {
                launchCheckInOverlayActivity?.launch(
                    Intent(context, CheckInOverlayActivity::class.java).apply {
                        // checkInorderId comes from checkInOverlayLiveData; when that observer has
                        // not run yet, the live data's current value is read directly.
                        putExtra("extra_order_id", checkInorderId
                            ?: AsdaHomeConfig.wismoManager.getCheckInOverlayLiveData().value?.takeIf { it.isNotEmpty() })
                    }
                )
                HomeConstant.showCheckInOverlay = false
            }
        }
        // Empty or null values are ignored, so checkInorderId keeps the last non-empty id.
        AsdaHomeConfig.wismoManager.getCheckInOverlayLiveData().observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                checkInorderId = it
            }
        }
    }
    private fun registerActivityResultForCheckInOverlay() {
        launchCheckInOverlayActivity = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val resultCode = result.resultCode
            val data = result.data
            // Only result code 2 is handled; any other code is ignored. Labels are matched
            // case-insensitively against localized strings. The collection-details label is
            // checked first, so a label containing both strings goes to the details screen.
            if (resultCode == 2) {
                var orderId = data?.getStringExtra("extra_order_id") ?: ""
                val checkInLabel = data?.getStringExtra("extra_check_in_label") ?: ""
                context?.let { context ->
                    if (checkInLabel.contains(context.getString(R.string.collection_details), ignoreCase = true)) {
                        // A missing profile id becomes an empty string.
                        var profileId = AsdaHomeConfig.authentication.identifierAndProfileId.second ?: ""
                        AsdaHomeConfig.orderUtilsManager.navigateToLmDetailsActivity(context, orderId, profileId)
                    }
                    else if(checkInLabel.contains(context.getString(R.string.label_check_in), ignoreCase = true)) {
                        AsdaHomeConfig.wismoManager.setCheckInClickValue(orderId)
                    }
                }
            }
        }
    }

    /**
     * Searches only inside the scroll container by tag. It returns null after onDestroyView or
     * when no view carries the tag. This is a separate overload from Fragment.getView().
     */
    fun getView(tag: String?): View? {
        return homeScrollContainer?.findViewWithTag(tag)
    }

    /**
     * On success, the error view shows when tempo content is null, zones are null or zones are
     * empty. With non-empty zones and no "tag" property, the page view is built. With non-empty
     * zones and a tag, the error view is hidden but nothing is added. Every success hides the
     * progress bar and logs a page view.
     */
    private fun onPageResponseChanged(response: BaseStateResponse<CMSResponse>) {
        // 1 = loading, 2 = success, 3 = error
        if (response.state == 2) {
            logInternal(true)
            customPerformanceNetworkTracker.stopTraceManually()
            val templateId = response.data?.additionalProperties?.get("tag")

            val tempoCmsContent = response.data?.data?.tempoCmsContent
            if (tempoCmsContent != null) {

                // The view model's additional info gains isMobileAppPreview, which is false when
                // arguments or the key are missing.
                val additionalInfo = viewModel.getAdditionalInfo().apply {
                    put(
                        "isMobileAppPreview",
                        arguments?.getBoolean("isMobileAppPreview").orFalse()
                    )
                }
                val zones = tempoCmsContent.zones
                if (zones != null) {
                    additionalInfo.put("zones", zones)

                    if (zones.isNotEmpty()) {
                        requireView().findViewById<GenericErrorView>(R.id.homePageErrorView)
                            .gone()

                        if (templateId == null) {
                            context?.let {
                                // If the view manager returns null, the container is left
                                // untouched, and neither the UI log nor the UI trace stop happens.
                                AsdaCMSConfig.viewManager.get(
                                    this,
                                    it,
                                    "app_HomePage",
                                    zones,
                                    additionalInfo
                                )?.let { view ->
                                    requireView().findViewById<LinearLayout>(R.id.item_container)
                                        .removeAllViews()
                                    // The rewards banner is added after the container is cleared
                                    // and before the CMS view, so it sits above the page content.
                                    setUpAsdaRewardsBanner()

                                    requireView().findViewById<LinearLayout>(R.id.item_container)
                                        .addView(view)

                                    logInternal(false)
                                    customPerformanceUITracker.stopTraceManually()
                                }
                            }
                        }
                    } else {
                        requireView().findViewById<GenericErrorView>(R.id.homePageErrorView)
                            .visible() // to show error on page
                    }
                } else {
                    requireView().findViewById<GenericErrorView>(R.id.homePageErrorView).visible()
                }
            } else {
                requireView().findViewById<GenericErrorView>(R.id.homePageErrorView).visible()
            }
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            viewModel.logPageView()
        } else if (response.state == 1) {
            showProgressAndHideErrorView()
            requireView().findViewById<LinearLayout>(R.id.item_container)
                .removeAllViews()
        } else if (response.state == 3) {
            hideProgressShowErrorView()
        } else {
            // Any state other than 1, 2 or 3 only hides the progress bar.
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        }
    }

    /**
     * The event name depends on isNetwork, and time is now minus loadStart. For example, with
     * loadStart at 1000 and now at 3500, it logs 2500.
     */
    private fun logInternal(isNetwork: Boolean) {
        AsdaBaseCoreConfig.asdaLogger.log(if (isNetwork) FIREBASE_NETWORK_TRACE_TAG else "Home_Ui_Load_Total",
            null,
            mutableMapOf<String, Any?>().apply {
                put("time", System.currentTimeMillis() - loadStart)
            })
    }

    private fun showProgressAndHideErrorView() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visible()
        requireView().findViewById<GenericErrorView>(R.id.homePageErrorView).gone()
    }

    private fun hideProgressShowErrorView() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
        requireView().findViewById<GenericErrorView>(R.id.homePageErrorView).visible()
    }

    private fun setUpAsdaRewardsBanner() {
        // The banner is added only when the view model allows it. It is added only when a context
        // is attached.
        if (viewModel.shouldShowRewardsBanner()) {
            context?.let {
                requireView().findViewById<LinearLayout>(R.id.item_container)
                    .addView(AsdaRewardsMessage(it))
            }
        }
    }

    /**
     * refreshBookSlotView runs for every result, before the request code is checked. Codes 7, 24
     * and 13 with RESULT_OK either notify the source list of login, when the bypass bundle names a
     * source page, or reload the page. Code 15 with RESULT_OK reloads. Other codes only refresh
     * the slot view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        refreshBookSlotView()
        when (requestCode) {
            7, 24, 13 -> {
                if (resultCode == Activity.RESULT_OK) {
                    var dataBundle = data?.getBundleExtra("bypass_data")
                    if (dataBundle != null && dataBundle.containsKey("extra_source_page_id")) {
                        dataBundle.getString("extra_source_page_id")?.let {
                            handleAddToTrolleyOnLoggedIn(it)
                        }

                    } else {
                        loadStart = System.currentTimeMillis()
                        viewModel.getPageContent()
                    }
                }
            }
            15 -> {
                if (resultCode == Activity.RESULT_OK) {
                    loadStart = System.currentTimeMillis()
                    viewModel.getPageContent()
                }
            }
        }
    }

    /**
     * The count is pushed at once from the current value, 0 when none is set yet, and then again
     * on each update while the view lives.
     */
    private fun fetchUnreadMessageCount() {
        val messageCountUpdateListener =
            AsdaHomeConfig.messageCenterController.getMessageCountUpdateListener()
        context?.run {
            AsdaHomeConfig.homeManager.updateUnreadMessageCount(
                this,
                messageCountUpdateListener.value.orZero()
            )
            messageCountUpdateListener.observe(viewLifecycleOwner) {
                AsdaHomeConfig.homeManager.updateUnreadMessageCount(this, it)
            }
        }
    }

    /**
     * The RDBookSlotView tag wins: once a view with that tag is found, the return exits the whole
     * method, even if the view is not an RDBookSlotView, so BookSlotView is never checked. Without
     * a context, only BookSlotView is looked up.
     */
    private fun refreshBookSlotView() {
        context?.let {
            homeScrollContainer?.findViewWithTag<View>("RDBookSlotView")
                ?.run {
                    if (this is RDBookSlotView) {
                        this.onUpdate(this, UpdateType.REPLACE)
                    }
                    return
                }
        }
        homeScrollContainer?.findViewWithTag<View>("BookSlotView")?.run {
            if (this is BookSlotView) {
                this.onUpdate(this, UpdateType.REPLACE)
            }
        }
    }

    /**
     * The view tagged with the source page id is resolved to a RecyclerView, and its adapter
     * receives LOGGED_IN only if it implements OnEventListener.
     */
    private fun handleAddToTrolleyOnLoggedIn(sourcePageId: String) {
        getRecyclerView(getView(sourcePageId))?.let { recyclerView ->
            recyclerView.adapter?.let { adapter ->
                if (adapter is OnEventListener) {
                    (adapter as OnEventListener).onChanged(EventType.LOGGED_IN)
                }
            }
        }
    }

    /**
     * A null view gives null and a RecyclerView is returned as is. Any other view is searched for
     * a descendant tagged "listing_type_product".
     */
    private fun getRecyclerView(view: View?): RecyclerView? {
        return if (view == null || view !is RecyclerView) {
            if (null == view) null
            else
                view.findViewWithTag("listing_type_product")
        } else {
            view
        }
    }
    /**
     * The floating view is removed while requireView is still valid, before super tears the view
     * down, and then the scroll listener is detached.
     */
    override fun onDestroyView() {
        AsdaHomeConfig.adManager.removeFloatingViewFromMainView(requireView())
        detachScrollView()
        homeScrollContainer = null
        super.onDestroyView()
    }

    private fun detachScrollView() {
        // Children are removed before the listener is taken off.
        homeScrollContainer?.removeAllViews()
        // The listener is removed from a live observer, the window's one once the saved one has
        // been merged into it; any failure is caught so teardown can still finish.
        try {
            val observer = viewTreeObserver?.takeIf { it.isAlive } ?: activity?.window?.decorView?.viewTreeObserver
            if (scrollStateListener != null && observer != null) {
                observer.removeOnScrollChangedListener(scrollStateListener)
            }
        } catch (e: Exception) {
        }
        // Both references are cleared so the next view creation starts with a fresh listener and
        // observer.
        viewTreeObserver = null
        scrollStateListener = null
    }
}
