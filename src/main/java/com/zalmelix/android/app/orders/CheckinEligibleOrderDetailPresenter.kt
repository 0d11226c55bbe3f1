/*
 * Shows an order's details and drives a last-mile check-in button from the order state a check-in
 * manager reports. loadData fetches the order from one of two services, chosen by a feature flag,
 * fills the header and progress view, then switches to the manager's order-state stream; a
 * check-in click starts a second stream. Both streams send their statuses to updateUi, which posts
 * to the main looper and, for a normal status, relabels the button through createBtnLabel.
 * Subscriptions go into the inherited mCompositeDisposable, and the header views are only found in
 * onCreateView; before that, the nullable fields stay null and their updates are skipped.
 */
package com.zalmelix.android.app.orders

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.data.RecoveryAppHelper
import com.zalmelix.android.app.location.startCheckinLocationsActivity
import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.app.model.createCheckinNotification
import com.zalmelix.android.app.model.createLMActivity
import com.zalmelix.android.app.model.logAnalyticsForCheckinSuccess
import com.zalmelix.android.app.orders.ods.getOrderService
import com.zalmelix.android.app.orders.ods.mapBFFODStoWismoOrder
import com.zalmelix.android.app.orders.ods.mapOdsOrderToWismoOrder
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.app.shop.ShelfListAdapter
import com.zalmelix.android.app.view.WismoProgressView
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.lastmile.ASDALastMileCheckinManager
import com.zalmelix.android.lastmile.interfaces.LastMileCheckinManager
import com.zalmelix.android.lastmile.model.CheckinEligibleOrderStatus
import com.zalmelix.android.lastmile.model.CheckinNotPermittedOnTablet
import com.zalmelix.android.lastmile.model.CheckinStsLocationPermissionDenied
import com.zalmelix.android.lastmile.model.CheckinStsPushPermissionDenied
import com.zalmelix.android.lastmile.model.OrderStatus
import com.zalmelix.android.orders.OdsManager
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.service.base.OrderManager
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.ViewUtil
import com.zalmelix.android.utils.view.ViewUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers

private const val LOCATION_NAME = "Order Details"

/**
 * Extends OrderDetailsPresenter and reuses its mHeaderView, mContainerView, mListView, mOrderId,
 * mContext and mCompositeDisposable; every header lookup here relies on the parent having created
 * mHeaderView.
 */
class CheckinEligibleOrderDetailPresenter : OrderDetailsPresenter() {

    /**
     * Header views assigned in onCreateView; they are nullable, so updates that arrive before
     * then, or for an id the layout lacks, are skipped by the safe calls.
     */
    var amendOrderButton: Button? = null
    var editPaymentButton: Button? = null
    var cancelOrderButton: Button? = null
    var continueShoppingButton: Button? = null
    var stopAmendingButton: Button? = null
    var feedackButton: Button? = null
    var feedackText: TextView? = null
    var lastMileCheckinButton: Button? = null
    var orderStatusTextView: TextView? = null
    var title: TextView? = null
    var deliveryDetailsContainer: View? = null
    var loadingView: View? = null
    /**
     * Set in onAttach from the application-wide instance; both loadData and the check-in click
     * read it, so the presenter must be attached first.
     */
    private var checkinManager: LastMileCheckinManager? = null
    /**
     * Tablet check-in alert, built on first need in updateUi and reused for later shows.
     */
    private var dialog: Dialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Uses the application instance rather than the passed context; the !! throws if
        // AsdaApplication has no instance yet.
        checkinManager = ASDALastMileCheckinManager.getInstance(AsdaApplication.getInstance()!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        fragmentContainer: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The parent inflates the layout and sets mHeaderView, which every lookup below depends
        // on.
        val view = super.onCreateView(inflater, fragmentContainer, savedInstanceState)

        amendOrderButton = mHeaderView.findViewById(R.id.amend_order)
        editPaymentButton = mHeaderView.findViewById(R.id.edit_payment_button)
        cancelOrderButton = mHeaderView.findViewById(R.id.cancel_order)
        continueShoppingButton = mHeaderView.findViewById(R.id.continue_shopping_button)
        stopAmendingButton = mHeaderView.findViewById(R.id.stop_amending)
        feedackButton = mHeaderView.findViewById(R.id.feedback_button)
        feedackText = mHeaderView.findViewById(R.id.feedback_text)

        lastMileCheckinButton = mHeaderView.findViewById(R.id.last_mile_checkin_button)
        // Must come after the lookup above; called earlier, lastMileCheckinButton would still be
        // null and no click listener would be attached.
        setCheckinListener()

        orderStatusTextView = mHeaderView.findViewById(R.id.order_status)
        loadingView = mHeaderView.findViewById(R.id.taxonomy_loading_view)
        title = mHeaderView.findViewById(R.id.title)
        deliveryDetailsContainer = ViewUtil.findViewById(mHeaderView, R.id.delivery_details_container)

        return view
    }

    override fun loadData() {

        // The second element of the identifier pair is the profile id; without it, or without a
        // cached view order for mOrderId, no request is sent and the loading page is left as it
        // was.
        val sapId = Authentication.getInstance().identifierAndProfileId?.second
        val orderManager = OrderManager.get()
        val order = orderManager.getViewOrder(mOrderId)
        if (sapId != null && order != null) {
            // Shown up front; updateUi hides it once a non-loading OrderStatus arrives.
            mContainerView.findViewById<View>(R.id.loading_page).visibility = View.VISIBLE
            // Only the source differs between the branches: the BFF endpoint or the ODS order
            // service, each mapped into the same WismoOrderResponse so the rest of the chain is
            // the same.
            if (FeatureSettings.isBFFforODSEnabled(mContext)) {
                // Chain: fetch the details, map them, rewrite recipe image URLs, switch to the
                // main thread to fill the page, then replace the single response with the
                // manager's order-state stream; startWith emits a loading OrderStatus first so the
                // spinner shows before any data.
                OdsManager.instance?.getBffOrderDetails(mOrderId)
                    ?.map {
                        mapBFFODStoWismoOrder(
                            it
                        )
                    }
                    ?.compose(applyUrlTransform())
                    ?.toObservable()
                    ?.subscribeOn(Schedulers.io()) // "work" on io thread
                    ?.observeOn(AndroidSchedulers.mainThread()) // "listen" on UIThread
                    ?.doOnNext { wismoOrderResponse ->
                        val adapter = mListView.adapter
                        // The footer is removed before the response is rendered; adapters of any
                        // other type are left alone.
                        if (adapter is ShelfListAdapter) {
                            adapter.unsetFooterView()
                        }

                        // The inherited handleResponse renders the order, then mapStatusToProgress
                        // sets the progress view from the same payload's status.
                        handleResponse(wismoOrderResponse)
                        mapStatusToProgress(wismoOrderResponse)
                    }
                    ?.flatMap {
                        // The details response is dropped here; from this point, only
                        // CheckinEligibleOrderStatus values from the manager reach the observer,
                        // for as long as that stream emits.
                        checkinManager?.getOrderState(sapId, order)
                    }?.startWith(
                        OrderStatus(
                            isLoading = true
                        )
                    )
                    ?.subscribeWith(getWismoObserver())?.also { disposable ->
                        mCompositeDisposable.add(disposable)
                    }
            }
            else{
                // Same chain as the BFF branch, fed by the ODS order service instead.
                getOrderService()?.getOrderDetails(mOrderId)
                    ?.map {
                        mapOdsOrderToWismoOrder(
                            it
                        )
                    }
                    ?.compose(applyUrlTransform())
                    ?.toObservable()
                    ?.subscribeOn(Schedulers.io()) // "work" on io thread
                    ?.observeOn(AndroidSchedulers.mainThread()) // "listen" on UIThread
                    ?.doOnNext { wismoOrderResponse ->

                        val adapter = mListView.adapter
                        if (adapter is ShelfListAdapter) {
                            adapter.unsetFooterView()
                        }

                        handleResponse(wismoOrderResponse)
                        mapStatusToProgress(wismoOrderResponse)
                    }
                    ?.flatMap {
                        checkinManager?.getOrderState(sapId, order)
                    }?.startWith(
                        OrderStatus(
                            isLoading = true
                        )
                    )
                    ?.subscribeWith(getWismoObserver())?.also { disposable ->
                        mCompositeDisposable.add(disposable)
                    }
            }

        }
    }

    /**
     * Observer shared by both loadData branches: it acts only on OrderStatus values, ignores other
     * status types, and disposes itself on completion.
     */
    private fun getWismoObserver(): ResourceObserver<CheckinEligibleOrderStatus> =
        object : ResourceObserver<CheckinEligibleOrderStatus>() {
            override fun onComplete() {
                dispose()
                if (Utils.isDebug()) {
                    Log.d(TAG, "completed!!")
                }
            }

            override fun onNext(response: CheckinEligibleOrderStatus) {
                if (response is OrderStatus) {
                    with(response) {
                        // Access point info comes from the cached view order, not from the
                        // response: its first entry, or null when the list is absent or empty.
                        val mOrderStatus = OrderManager.get().getViewOrder(mOrderId)
                            ?.accessPointInfos?.getOrNull(0)

                        // A copy of the incoming status with only accessPointInfo replaced; every
                        // other field passes through unchanged.
                        val status = OrderStatus(
                            orderId = orderId,
                            total = total,
                            orderStatus = this.orderStatus,
                            isLoading = isLoading,
                            error = this.error, accessPointInfo = mOrderStatus, store = store,
                            etaHumanReadble = etaHumanReadble, etaMillis = etaMillis
                        )
                        Log.d(TAG, "CheckinOrder Status: $status")
                        // Skips the update once this observer has been disposed, for instance
                        // after mCompositeDisposable is cleared.
                        if (!isDisposed) {
                            updateUi(status)
                        }
                    }
                }
            }

            override fun onError(error: Throwable) {
                if (Utils.isDebug()) {
                    Log.e(TAG, "error with: $error")
                }

                // Only RxFailure gets a dialog, whose button pops this screen; any other error ends
                // the loading state and shows the error status.
                if (error is RxFailure) {
                    // The failure's integer code is handed to the dialog helper, and the dialog's
                    // click listener pops this screen.
                    val failureId = error.integer
                    AsdaDialogHelper.displayErrorDialog(
                        null,
                        failureId,
                        mContext,
                        false,
                        DialogInterface.OnClickListener { dialog, which -> pop() },
                        "CheckinEligibleOrderDetailPresenter"
                    )

                } else {
                    // Same error status the check-in flow uses: updateUi hides the loading page,
                    // shows the error text in red and makes the check-in button unclickable.
                    updateUi(
                        OrderStatus(
                            orderId = null,
                            total = null,
                            orderStatus = null,
                            isLoading = false,
                            error = true
                        )
                    )
                }

            }

        }

    /**
     * Sets each recipe's imageUrl from the site config's Scene7 host and that recipe's asset id,
     * changing the response in place and passing the same object on.
     */
    private fun applyUrlTransform(): SingleTransformer<WismoOrderResponse, WismoOrderResponse> {
        return SingleTransformer { upstream ->
            upstream.flatMap { response ->
                Single.just(
                    BootstrapManager.getSiteConfig()
                ).map { siteConfig ->
                    response.payload?.recipes?.let {
                        for (item in it) {
                            item.imageUrl = RecipeUtils.composeScene7ImageUrl(
                                siteConfig.scene7Host,
                                item.scene7AssetId
                            )
                        }
                    }
                    response
                }.onErrorReturn {
                    response
                }
            }
        }
    }

    /**
     * Whatever the loading flag, the title, delivery details and order action views are hidden,
     * and only the check-in button is shown.
     */
    override fun toggleHeaderLoading(isLoading: Boolean) {
        if (isLoading) {
            loadingView?.visibility = View.VISIBLE
        } else {
            loadingView?.visibility = View.GONE
        }

        title?.visibility = View.GONE
        deliveryDetailsContainer?.visibility = View.GONE
        toggleButtonVisibilities()
    }

    /**
     * Hides all seven order-action views, leaving the check-in button as the only visible control
     * in this group.
     */
    private fun toggleButtonVisibilities() {
        amendOrderButton?.visibility = View.GONE
        editPaymentButton?.visibility = View.GONE
        cancelOrderButton?.visibility = View.GONE
        continueShoppingButton?.visibility = View.GONE
        stopAmendingButton?.visibility = View.GONE
        feedackButton?.visibility = View.GONE
        feedackText?.visibility = View.GONE
        lastMileCheckinButton?.visibility = View.VISIBLE
    }

    /**
     * Dispatches on the button's current label, as set by createBtnLabel: each branch checks,
     * ignoring case, whether the label contains a resource string, and the first match wins;
     * collection details is tested before check-in, and check-in before order collected.
     */
    fun setCheckinListener() {
        lastMileCheckinButton?.setOnClickListener {
            // Read from the cache at click time, so it may be null; only the check-in branch
            // requires it.
            val mOrderStatus: ViewOrderResponse.Order? =
                OrderManager.get().getViewOrder(mOrderId)

            val profileId = Authentication.getInstance().identifierAndProfileId?.second
            // Built on every click, though only the check-in branch passes it on.
            val notification: Notification =
                createCheckinNotification(mContext)
            val btn: Button = it as Button
            if (btn.text.contains(mContext.getString(R.string.collection_details), true)) {
                if (Utils.isDebug()) {
                    Toast.makeText(mContext, "COLLECTION DETAILS button Clicked!!", Toast.LENGTH_SHORT)
                        .show()
                }

                // A missing order or profile id is replaced by the literal "empty" rather than
                // stopping the launch.
                createLMActivity(mContext, mOrderId ?: "empty", profileId ?: "empty")
            } else if (btn.text.contains(mContext.getString(R.string.checkin), true)) {

                // The click is tracked before the checks below, so it is recorded even when no
                // check-in starts.
                Tracker.get().trackEvent(AsdaAnalyticsEvent("linkButtonClick")
                    .putString("linkButtonText", btn.text.toString())
                    .putString(
                        "storeId",
                        AsdaServiceFactory.get().lastStoreIdFromSessionMetadata ?: "unknown"
                    ))
                var checkinDisposable: Disposable? = null
                // Check-in needs both the cached order and a profile id; otherwise
                // checkinDisposable stays null and the only result is a debug log.
                if (mOrderStatus != null && profileId != null) {
                    // Permission and tablet outcomes pass through unchanged for updateUi to
                    // handle; an OrderStatus from the check-in is replaced by the manager's
                    // order-state stream for the same order and profile.
                    checkinDisposable =
                        checkinManager?.checkin(mOrderStatus, profileId, notification)
                            ?.flatMap { status ->

                                when (status) {
                                    is CheckinStsPushPermissionDenied -> {
                                        Log.i(TAG, "CheckinStsPushPermissionDenied!")
                                        Observable.just(status)
                                    }
                                    is CheckinNotPermittedOnTablet -> {

                                        // Here it is the clicked view, re-enabled so the user can
                                        // tap again after the tablet notice.
                                        it.isClickable = true
                                        Log.i(TAG, "Checkin Not allowed on Tablet!")
                                        Observable.just(status)
                                    }
                                    is CheckinStsLocationPermissionDenied -> {
                                        Log.i(TAG, "CheckinStsLocationPermissionDenied!")
                                        Observable.just(status)
                                    }
                                    is OrderStatus -> {
                                        checkinManager?.getOrderState(profileId, mOrderStatus)
                                    }
                                }
                            }
                            ?.doOnNext { status ->
                                if (status is OrderStatus) {
                                    // A non-error status logs check-in success analytics with the
                                    // ETA in milliseconds; a missing profile, order or store id
                                    // becomes "unknown".
                                    if (!status.error) {
                                        val profileIdOrUnknown = Authentication.getInstance().getProfileId() ?: "unknown"
                                        val orderIdOrUnknown =
                                            mOrderId ?: "unknown"
                                        logAnalyticsForCheckinSuccess(
                                            profileIdOrUnknown,
                                            orderIdOrUnknown,
                                                AsdaServiceFactory.get().lastStoreIdFromSessionMetadata
                                                    ?:  "unknown",
                                                status.etaMillis.toString(),  "unknown"
                                        )
                                    } else {
                                        // An error status disables the button and opens the
                                        // check-in locations screen with reason "checkin_error";
                                        // it passes the first access point's contact phone number
                                        // as destAddr, or null when there are no access points.
                                        it.isClickable = false

                                        val destAddr: String? =
                                            mOrderStatus.accessPointInfos?.takeIf {
                                                it.isNotEmpty()
                                            }?.let { infos ->
                                                infos[0].contactInformation?.contactPhoneNo
                                            }
                                        startCheckinLocationsActivity(
                                            mContext,
                                            mOrderId,
                                            profileId,
                                            destAddr,
                                            "checkin_error"
                                        )
                                    }
                                }
                            }
                            ?.startWith(
                                OrderStatus(
                                    isLoading = true
                                )
                            )
                            ?.subscribe(
                                {
                                    // Here it is the emitted status, which shadows the clicked
                                    // view; the first value is the loading OrderStatus from
                                    // startWith.
                                    updateUi(it)
                                },
                                { e ->
                                    it.isClickable = true
                                    if (Utils.isDebug()) {
                                        Log.e(TAG, "error with: $e")
                                    }
                                    // In this error handler, it is again the clicked view,
                                    // re-enabled above; the screen then shows the error status.
                                    updateUi(
                                        OrderStatus(
                                            orderId = null,
                                            total = null,
                                            orderStatus = null,
                                            isLoading = false,
                                            error = true
                                        )
                                    )
                                    // clear() disposes every subscription in the shared composite,
                                    // including the order-state stream started by loadData, not
                                    // only this check-in.
                                    mCompositeDisposable.clear()
                                },
                                {
                                    it.isClickable = true
                                    if (Utils.isDebug()) {
                                        Log.d(TAG, "completed!!")
                                    }
                                    // Completion also re-enables the button and clears the whole
                                    // composite in the same way.
                                    mCompositeDisposable.clear()
                                }
                            )
                }
                // Only a started check-in is added to the composite, so a later clear() disposes
                // it.
                checkinDisposable?.let {
                    mCompositeDisposable.add(it)
                } ?: run {
                    if (Utils.isDebug()) {
                        Log.e(TAG, "mInFlightOrder is null")
                    }
                }

            } else if (btn.text.contains(mContext.getString(R.string.labelOrderCollected), true)) {

                // Both are null when the order is no longer cached; they are passed to the survey
                // data as they are.
                val orderId = mOrderStatus?.orderId
                val fulfillmentType = mOrderStatus?.fulfillmentType

                // start recovery survey
                val recoveryAppData =
                    RecoveryAppHelper.RecoveryAppData(
                        mContext,
                        orderId,
                        fulfillmentType
                    )
                // The survey opens before the tap is tracked.
                ViewUtils.openRecoverySurvey(mContext, recoveryAppData, "Order Details")

                Tracker.get().trackEvent(AsdaAnalyticsEvent("buttonTaps")
                    .putString("buttonName", btn.text.toString())
                    .putString(
                        "storeId",
                        AsdaServiceFactory.get().lastStoreIdFromSessionMetadata ?: "unknown"
                    ))

            }
        }
    }

    /**
     * Posts to the main looper because statuses may arrive off the main thread: the check-in
     * stream has no observeOn, and loadData's flatMap hands emission to the manager's stream. The
     * parameter it is the status, captured by the posted block.
     */
    private fun updateUi(it: CheckinEligibleOrderStatus?) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            if (Utils.isDebug()) {
                Log.i(
                    TAG,
                    "ORDER STATE:: ************ $it *************** $this"
                )
            }
            if (it is OrderStatus) {
                val isLoading = it.isLoading
                // A loading status only shows the loading page; the status text and the button are
                // left as they were.
                if (isLoading) {
                    mContainerView?.findViewById<View>(R.id.loading_page)?.visibility = View.VISIBLE
                } else {
                    mContainerView?.findViewById<View>(R.id.loading_page)?.visibility = View.GONE
                    orderStatusTextView?.visibility = View.VISIBLE
                    // An error status gives a red background with white text, and the button
                    // ignores taps until createBtnLabel runs for a later non-error status.
                    if (it.error) {
                        orderStatusTextView?.text = mContext.getString(R.string.error_status)
                        orderStatusTextView?.setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.asda_dark_red
                            )
                        )
                        orderStatusTextView?.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.white
                            )
                        )
                        lastMileCheckinButton?.isClickable = false
                    } else {
                        // Shows the raw status string, then maps it to a button label; a null
                        // status blanks the text and keeps the current label.
                        orderStatusTextView?.text = it.orderStatus
                        createBtnLabel(it.orderStatus)
                    }
                }
            } else if (it is CheckinStsPushPermissionDenied) {
                // A push permission denial is only logged; nothing in the UI changes.
                Log.d(TAG, "CheckinStsPushPermissionDenied!")
            } else if (it is CheckinNotPermittedOnTablet) {
                if (Utils.isDebug()) {
                    Log.d(TAG, "Checkin Not allowed on Tablet!")
                }

                // The alert needs an Activity context; any other context gets a short toast with
                // the same content text.
                if (mContext is Activity) {
                    // Built once and reused for later tablet statuses; its OK button only tracks
                    // the tap.
                    if (dialog == null) {
                        dialog = DialogFactory.createAlertDialog(
                            mContext.getString(R.string.tablet_checkin_title),
                            mContext.getString(R.string.tablet_checkin_content),
                            DialogInterface.OnClickListener { dialogInterface, i ->
                                Tracker.get().trackEvent(
                                    AsdaAnalyticsEvent(
                                        "buttonTaps"
                                    )
                                        .putString(
                                            "buttonName",
                                            mContext.getString(R.string.ok_uppercase)
                                        )
                                        .putString(
                                            "name",
                                            "Order Details"
                                        )
                                )
                            },
                            "",
                            mContext,
                            null
                        )
                    }

                    // The overlay page view is tracked each time the dialog is shown, not only
                    // when it is first built.
                    Tracker.get().trackPageView(
                        PageViewEvent(
                            "Overlay",
                            "Overlays",
                            "Overlays"
                        )
                            .putString(
                                "overlayTitle",
                                mContext.getString(R.string.tablet_checkin_title)
                            )
                            .putString(
                                "name",
                                "Order Details"
                            )
                            .putString(
                                "overlayCopy",
                                mContext.getString(R.string.tablet_checkin_content)
                            )
                    )
                    dialog?.show()
                } else {
                    Toast.makeText(
                        mContext,
                        mContext.getString(R.string.tablet_checkin_content),
                        Toast.LENGTH_SHORT
                    ).show()
                }

            } else if (it is CheckinStsLocationPermissionDenied) {
                if (Utils.isDebug()) {
                    Log.d(TAG, "CheckinStsLocationPermissionDenied!")
                }

                // The reason passed to the locations screen depends on a stored flag: false gives
                // "checkin_location_turnon", and true gives "checkin_location_allow".
                val flag = if (!SharedPreferencesUtil.getCheckinLocatonFlag(mContext)) {
                    "checkin_location_turnon"
                } else {
                    "checkin_location_allow"
                }
                // A missing profile id becomes "empty", and no destination is passed in this case.
                val profId: String? = Authentication.getInstance().getProfileId()
                startCheckinLocationsActivity(
                    mContext, mOrderId, profId ?: "empty", null,
                    flag
                )
            }
        }

    }

    /**
     * Re-enables the check-in button first, even for a null status, which undoes the disable set
     * by an error status. For the three known states, tablets (R.bool.isTablet) get the plain
     * check-in label and phones get a state-specific label, which setCheckinListener matches on a
     * later click.
     */
    private fun createBtnLabel(value: String?) {
        lastMileCheckinButton?.isClickable = true
        // without a status the current label is kept
        value ?: return
        // Matching is exact and case-sensitive. Example: on a phone, "Order Collected" gives the
        // order-collected label and a green status background with white text; on a tablet, it
        // gives the check-in label and leaves the background unchanged.
        when (value) {
            "YOU'RE HERE" -> {
                if (mContext.resources.getBoolean(R.bool.isTablet)) {
                    lastMileCheckinButton?.text = mContext.getString(R.string.checkin)
                } else {
                    lastMileCheckinButton?.text = mContext.getString(R.string.labelYouAreHere)
                }
            }
            "On Your Way" -> {
                if (mContext.resources.getBoolean(R.bool.isTablet)) {
                    lastMileCheckinButton?.text = mContext.getString(R.string.checkin)
                } else {
                    lastMileCheckinButton?.text = mContext.getString(R.string.labelOnYourWay)
                }
            }
            "Order Collected" -> {
                if (mContext.resources.getBoolean(R.bool.isTablet)) {
                    lastMileCheckinButton?.text = mContext.getString(R.string.checkin)
                } else {
                    lastMileCheckinButton?.text = mContext.getString(R.string.labelOrderCollected)
                    orderStatusTextView?.setBackgroundColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.asda_green
                        )
                    )
                    orderStatusTextView?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                }
            }
            "Location Permission Denied" -> {
                // Looks the button up again instead of using lastMileCheckinButton; this
                // assignment throws if the header has no view with that id.
                mHeaderView.findViewById<Button>(R.id.last_mile_checkin_button).text = mContext.getString(R.string.checkin)
            }
            else -> lastMileCheckinButton?.text = mContext.getString(R.string.checkin)
        }
    }

    /**
     * Sets the progress view from the payload's status string. Progress starts at 3 with the
     * placed label on the start dot; every branch then blanks both dot labels, and only "Ready for
     * collection" (2) and "Order Collected" (4) change the progress. Example: "On Your Way" keeps
     * 3 and shows that text as a visible hint, and a null or unknown status also keeps 3 and shows
     * the ready-for-collection hint.
     */
    private fun mapStatusToProgress(payload: WismoOrderResponse?) {
        // The result is used without a null check, so the header must contain
        // order_detail_progress or the calls below throw.
        val progressView = mHeaderView.findViewById<WismoProgressView>(R.id.order_detail_progress)
        progressView.setStartDotText(WismoProgressView.PLACED_TEXT)
        progressView.progress = 3
        val wismoStatus = payload?.payload?.orderStatus

        when (wismoStatus) {
            "Ready for collection" -> {
                progressView.progress = 2
                progressView.setStartDotText("")
                progressView.setEndDotText("")

                // The hint is set but hidden here, as it is for "Order Collected".
                progressView.setHintText(mContext.getString(R.string.orderReadyForCollection))
                progressView.setHintTextVisibility(false)
            }
            "On Your Way" -> {
                progressView.setStartDotText("")
                progressView.setEndDotText("")

                progressView.setHintText(wismoStatus)
                progressView.setHintTextVisibility(true)
            }
            "YOU'RE HERE" -> {
                progressView.setStartDotText("")
                progressView.setEndDotText("")

                progressView.setHintText(wismoStatus)
                progressView.setHintTextVisibility(true)
            }
            "Order Collected" -> {
                progressView.progress = 4
                progressView.setStartDotText("")
                progressView.setEndDotText("")

                progressView.setHintText(wismoStatus)
                progressView.setHintTextVisibility(false)
            }
            else -> {
                progressView.setStartDotText("")
                progressView.setEndDotText("")
                progressView.setHintText(mContext.getString(R.string.orderReadyForCollection))
                progressView.setHintTextVisibility(true)
            }
        }
    }


}
