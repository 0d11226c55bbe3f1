/*
 * Holds the display state of an order-details screen as data-binding observables and LiveData, and
 * fills it from an order payload, the current cart and refund data. Call onAttach before setOrder
 * or any text or refund setup, because those methods read string resources from the lateinit
 * context and reading it earlier throws. Refund eligibility comes from the repository's LiveData
 * through onChanged into eligibilityLiveData, and reading refundEligibility starts each request.
 * Click handlers post to LiveData for the view layer to act on and send analytics events through
 * the tracker.
 */
package com.zalmelix.android.app.orders

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.text.HtmlCompat
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zalmelix.android.R
import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.analytics.events.OverlayEvent
import com.zalmelix.android.analytics.events.RefundStatusButtonImpressionEvent
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.orders.data.OrderRepository
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.ViewRefundsResponse
import com.zalmelix.android.restapi.service.data.WismoOrderResponse.Payload
import com.zalmelix.android.restapi.service.data.WismoOrderResponse.RefundItem
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.refund.RefundEligibilityResponse
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.utils.Utils
import java.util.Locale
import retrofit2.HttpException

/**
 * Implements Observer so that init can register this object as the observer of the repository's
 * eligibility source, and onChanged then forwards each result.
 */
class OrderDetailsViewModel : Observer<BaseStateResponse<RefundEligibilityResponse>> {
    /**
     * Cart cache: getCXOCart fills it from CartManager once, and setCXOCart can replace it.
     */
    private var mCXOCart: Cart? = null
    private var mOrder: Payload? = null
    private var mMaskedCardNumber: String? = null
    /**
     * Saved by setupRefundButtons on every call, even when data is null.
     */
    private var mRefundData: ViewRefundsResponse? = null
    /**
     * Set only by setupRefundButtons' sibling setupRMSRefund; refundEligibility and both analytics
     * event methods read it.
     */
    var orderId: String? = null
        private set

    val mIsAmending = ObservableBoolean()
    val mIsModifiable = ObservableBoolean()
    val isLoyaltyOrder = ObservableBoolean(false)
    /**
     * Recomputed by updateReorderButton from the amending and modifiable flags.
     */
    val mUseGreenReorder = ObservableBoolean(true)
    @JvmField
    val mIsCardEditAllowed = ObservableBoolean(false)
    @JvmField
    val mIsUnauthorised = ObservableBoolean(false)
    val mShowMoreInfoLink = ObservableBoolean(false)
    val mFeedbackButtonVisibility = ObservableBoolean(false)
    val helpButtonVisibility = ObservableBoolean(false)
    val mRefundButtonText = ObservableField<CharSequence>("")
    val mRefundButtonVisibility = ObservableBoolean(false)
    val mRefundGroupVisibility = ObservableBoolean(false)
    @JvmField
    val mErrorMessageVisibility = ObservableBoolean(false)
    @JvmField
    val orderNotSettledErrorVisibility = ObservableBoolean(false)
    @JvmField
    val reorderHeaderVisibility = ObservableBoolean(true)
    val mExtendedRefundButtonVisibility = ObservableBoolean(false)
    val mCheckoutAmendsButtonText = ObservableField<CharSequence>("")
    val mRefundText = ObservableField<CharSequence>("")
    val mPreDeliveryText = ObservableField<CharSequence>("")
    val mRefundTitleText = ObservableField<CharSequence>("")
    @JvmField
    val mProgressBarStatus = ObservableField<CharSequence>("")
    @JvmField
    val mPreDeliveryVisibility = ObservableBoolean(false)
    @JvmField
    val mOrderStatus = ObservableField<CharSequence>("Order Status")
    val mOrderNumber = ObservableField<CharSequence>("")
    val mCancelButtonVisibility = ObservableBoolean()

    /**
     * Assigned only in onAttach, so every method that reads strings, notifications or location
     * needs onAttach to have run first.
     */
    lateinit var context: Context
        private set
    /**
     * Each view model builds its own repository, so eligibility results are never shared between
     * instances.
     */
    private val repository: OrderRepository = OrderRepository(SchedulerProvider())

    @JvmField
    var eligibilityLiveData =
        SingleEventMediator<BaseStateResponse<RefundEligibilityResponse>>()
    @JvmField
    var refundClickLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    @JvmField
    var returnsLiveData = SingleEventMediator<Boolean>()
    val returnsRefundButtonVisibility = ObservableBoolean(false)

    companion object {
        private val TAG = "OrderDetailsViewModel"
        private val LOCATION = "order details"
        private val REFUND_STATUS_BUTTON_NAME = "Refund Status"
        private val SSR_MAX_LIMIT_REACHED = "Refund limit exceeded"
        @JvmField
        val CART_INVALID_PROFILE_ORDER = "CART_INVALID_PROFILE_ORDER"
        @JvmField
        val CART_ORDER_NOT_FOUND = "CART_ORDER_NOT_FOUND"
        @JvmField
        val CART_NON_REBOOKABLE_ORDER = "CART_NON_REBOOKABLE_ORDER"
        @JvmField
        val REORDER_ERROR_MESSAGE = "Sorry, you cannot book this order again."

        private fun isUnauthorizedPayment(order: Payload): Boolean {
            // Both comparisons are exact and case-sensitive, and either one alone marks the
            // payment as unauthorised.
            return "Order Unauthorized" == order.orderStatus || "AUTHORIZATION_FAILURE" == order.orderAuthStatus
        }

        // Parses the period as a whole number of days and returns -1 for null, empty or
        // non-numeric text. For example, "14" gives 14, while "14 days" throws
        // NumberFormatException, is logged only on dev builds, and gives -1.
        fun getRefundAvailability(refundAvailabilityPeriod: String?): Int {
            if (!TextUtils.isEmpty(refundAvailabilityPeriod)) {
                try {
                    return Integer.valueOf(refundAvailabilityPeriod.toString())
                } catch (e: NumberFormatException) {
                    if (Utils.isDevBuild()) {
                        Log.e(
                            TAG,
                            "Exception",
                            e
                        )
                    }
                }

            }
            return -1
        }
    }

    init {
        // Runs at construction, so results from the repository reach onChanged for the whole life
        // of this object.
        eligibilityLiveData.addSource(repository.eligibilityLiveData, this)
    }

    /**
     * Fills the cache only when it is empty and CartManager has response data, so later
     * CartManager changes are ignored until setCXOCart replaces the value.
     */
    fun getCXOCart(): Cart? {
        if (null == mCXOCart && null != CartManager.getInstance().cartResponse) {
            if (null != CartManager.getInstance().cartResponse?.data) {
                mCXOCart = CartManager.getInstance().cartResponse
                    ?.data?.cart
            }
        }
        return mCXOCart
    }

    fun setCXOCart(cxoCart: Cart?) {
        mCXOCart = cxoCart
    }

    /**
     * Stores the order and derives its flags. The amending status is set first because the button
     * text and updateReorderButton both read it.
     */
    fun setOrder(order: Payload) {
        mOrder = order
        mIsAmending.set(getCXOCartAmendingStatus())
        mIsModifiable.set(mOrder?.isModifiable ?: false)
        mCancelButtonVisibility.set(mOrder?.isCancellable ?: false)
        isLoyaltyOrder.set(mOrder?.isLoyaltyOrder ?: false)
        mCheckoutAmendsButtonText.set(
            context.getString(
                if (mIsAmending.get())
                    R.string.button_check_out_amends
                else
                    R.string.continue_shopping
            )
        )
        // Only setOrder sets this link; onAttach leaves it as it was.
        mShowMoreInfoLink.set(isUnauthorizedPayment(order))
        updateReorderButton()
    }

    /**
     * Stores the context and, if an order arrived earlier, recomputes the same flags and text as
     * setOrder, except the more-info link.
     */
    fun onAttach(context: Context) {
        this.context = context
        if (mOrder != null) {
            mIsAmending.set(getCXOCartAmendingStatus())
            mIsModifiable.set(mOrder?.isModifiable ?: false)
            mCancelButtonVisibility.set(mOrder?.isCancellable ?: false)
            isLoyaltyOrder.set(mOrder?.isLoyaltyOrder ?: false)
            mCheckoutAmendsButtonText.set(
                context.getString(
                    if (mIsAmending.get())
                        R.string.button_check_out_amends
                    else
                        R.string.continue_shopping
                )
            )
            updateReorderButton()
        }
    }

    /**
     * True only when the cart has metadata, that metadata names this order's web order ID as the
     * amended order, and amendedCart is exactly true; a null cart or null metadata gives false.
     */
    fun getCXOCartAmendingStatus(): Boolean {
        return null != getCXOCart() && null != getCXOCart()?.cartMetadata
                && getCXOCart()?.cartMetadata?.amendedOrderId == mOrder?.webOrderID
                && true == getCXOCart()?.cartMetadata?.amendedCart
    }

    private fun updateReorderButton() {
        // Green reorder is used only when the order is neither being amended nor modifiable; for
        // example, amending false and modifiable true gives false.
        mUseGreenReorder.set(!mIsAmending.get() && !mIsModifiable.get())
        reorderHeaderVisibility.set(true)
    }

    fun onClickReorder(view: View?) {
        // Posts only after an order has been set; the view argument is not read.
        mOrder?.let {
            // postValue delivers later on the main thread, and of several posts made before that
            // delivery only the last one arrives.
            reOrderClickLiveData.postValue(true)
        }
    }

    @JvmField
    var reOrderClickLiveData = MutableLiveData<Boolean>()

    /**
     * Renders the chosen text as HTML in legacy mode and always shows the pre-delivery block.
     */
    fun setUpPreDeliveryText(payload: Payload) {
        mPreDeliveryText.set(
            HtmlCompat.fromHtml(
                getPreDeliveryText(payload),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        )
        mPreDeliveryVisibility.set(true)

    }

    fun getPreDeliveryText(payload: Payload): String {
        // There are three cases: a third-party order whose status is LOADED_TO_VAN gets text with
        // the provider name, any other third-party order gets the generic third-party text, and
        // all other orders get the standard text.
        return if (payload.thirdPartyDeliveryOrder) {
            if ("LOADED_TO_VAN" == payload.status)
                context.getString(
                    R.string.xyz_pre_delivery_text,
                    payload.thirdPartyDeliveryProvider
                )
            else
                context.getString(R.string.third_party_pre_delivery_text)
        } else
            context.getString(R.string.pre_delivery_text)
    }

    /**
     * Hides the refund button, the refund group and the help button, then shows the contact-us
     * text formatted with the period.
     */
    fun setPostDeliveryText(refundAvailabilityPeriod: String?) {
        mRefundButtonVisibility.set(false)
        mRefundGroupVisibility.set(false)
        helpButtonVisibility.set(false)
        mPreDeliveryText.set(
            context.getString(
                R.string.contact_us_text,
                refundAvailabilityPeriod
            ).toString()
        )
        mPreDeliveryVisibility.set(true)
    }

    /**
     * Records orderId. If refundAvailable is "true" in any case, it shows the refund group with a
     * titled period and sets the help or not-received state; otherwise it falls back to the
     * post-delivery text. A settlement-exception status then hides everything, whichever branch
     * ran.
     */
    fun setupRMSRefund(order: Payload, orderId: String) {
        this.orderId = orderId
        if ("true".equals(order.refundAvailable, ignoreCase = true)) {
            mRefundGroupVisibility.set(true)
            // A missing period is formatted as empty text in the title.
            val refundAvailabilityPeriodValue = order.refundAvailabilityPeriod ?: ""
            mRefundTitleText.set(
                context.resources.getString(
                    R.string.refund_title_text,
                    refundAvailabilityPeriodValue
                )
                    .toString()
            )
            helpButtonVisibility.set(true)
            // When returns are available, the help button is hidden and the refund button text is
            // left as it was.
            if (order.isReturnAvailable) {
                helpButtonVisibility.set(false)
            } else {
                mRefundButtonText.set(context.getString(R.string.not_received_order))
            }
        } else {
            setPostDeliveryText(order.refundAvailabilityPeriod)
        }
        // Checked after both branches so that it overrides them.
        if ("NOT_FULFILLED_SETTLEMENT_EXCEPTION" == order.status || "NOT_SETTLED_SETTLEMENT_EXCEPTION" == order.status) {
            mRefundButtonVisibility.set(false)
            mRefundGroupVisibility.set(false)
            helpButtonVisibility.set(false)
        }
    }

    /**
     * True when any of the approved, cancelled or pending lists has at least one entry; for
     * example, a single pending item gives true.
     */
    private fun isRefundInProgress(order: Payload): Boolean {
        val allItems = arrayListOf<RefundItem>()
        // A null refundItemList, or a null approved, cancelled or pending list, adds no items.
        // Reached from sendRefundClickEvent only when mOrder is set.
        order.refundItemList?.approved?.let { allItems.addAll(it) }
        order.refundItemList?.cancelled?.let { allItems.addAll(it) }
        order.refundItemList?.pending?.let { allItems.addAll(it) }
        return !allItems.isEmpty()
    }

    /**
     * The "Delivered" status, matched in any case, hides the button when data is null or the card
     * is in the editable authorisation-failure case. Any other status must be exactly "Order
     * Delivered" with data and without that failure case. For example, "Order Delivered" with data
     * and another payment status reaches setupRefundButtons. All other cases only hide the button
     * and leave the refund text untouched.
     */
    fun setupRefund(order: Payload, data: ViewRefundsResponse?) {
        if ("Delivered".equals(order.orderStatus, ignoreCase = true)) {
            if (null == data || ("AUTHORIZE_FAILED" == order.payment?.paymentStatus && order.isPayAppMigrated && order.allowCardEdit)) {
                mRefundButtonVisibility.set(false)
            } else {
                setupRefundButtons(order, data)
            }
        } else if (null == data || "Order Delivered" != order.orderStatus || ("Order Delivered" == order.orderStatus && "AUTHORIZE_FAILED" == order.payment?.paymentStatus && order.isPayAppMigrated && order.allowCardEdit)) {
            mRefundButtonVisibility.set(false)
        } else {
            setupRefundButtons(order, data)
        }
    }

    /**
     * Shows the button, then picks its label. Usable data must lack the not-eligible error code
     * and have self-service details with a non-empty order ID, a delivery date and at least one
     * item. If any item is flagged, the label is refund status; if the order allows refunds, it is
     * request refund; otherwise the external link is shown instead.
     */
    fun setupRefundButtons(order: Payload, data: ViewRefundsResponse?) {
        mRefundData = data
        mRefundButtonVisibility.set(true)
        if (data != null && !data.hasErrorCode("ASDAGWS_SELFSERVICE_ORDER_NOT_ELIGIBLE") && data.selfservice != null && !TextUtils.isEmpty(
                data.selfservice?.orderId
            )
            && !TextUtils.isEmpty(data.selfservice?.deliveryDate) && data.selfservice?.items != null
            && data.selfservice?.items?.size!! > 0
        ) {
            // Null items are skipped, and refundFlag must be exactly "true", which is stricter
            // than the case-insensitive refundAvailable check.
            val hasRefundFlag = data.selfservice?.items!!
                .any { item -> null != item && "true" == item.refundFlag }
            if (hasRefundFlag) {
                mRefundButtonText.set(context.getString(R.string.refund_status))
                // An unparseable period gives -1, which is used both to choose the plural form and
                // as the format argument.
                val refundAvailability = getRefundAvailability(order.refundAvailabilityPeriod)
                // If resources are null, the refund text is set to null.
                mRefundText.set(
                    context.resources?.let {
                        HtmlCompat.fromHtml(
                            it.getQuantityString(
                                R.plurals.refund_availability_copy,
                                refundAvailability,
                                refundAvailability
                            ), HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                    }
                )


                return
            }
            if ("true".equals(order.refundAvailable, ignoreCase = true)) {
                mRefundButtonText.set(context.getString(R.string.request_refund))
                val refundAvailability = getRefundAvailability(order.refundAvailabilityPeriod)
                mRefundText.set(
                    context.resources?.let {
                        HtmlCompat.fromHtml(
                            it.getQuantityString(
                                R.plurals.refund_availability_copy,
                                refundAvailability,
                                refundAvailability
                            ), HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                    }
                )
                return
            }
            // Reached when the data is usable but no item is flagged and the order does not allow
            // refunds.
            showExternalRefundLink()
            return
        }
        showExternalRefundLink()
    }


    /**
     * Replaces the in-app button with the extended one and reuses the request-refund string as the
     * refund text.
     */
    private fun showExternalRefundLink() {
        mRefundText.set(context.getString(R.string.request_refund))
        mRefundButtonVisibility.set(false)
        mExtendedRefundButtonVisibility.set(true)
    }

    fun setOrderNumber(orderNumber: String) {
        mOrderNumber.set(orderNumber)
    }

    fun setMaskedCardNumber(maskedCardNumber: String?) {
        mMaskedCardNumber = maskedCardNumber
    }

    /**
     * Uses postValue, so results may arrive from any thread and are delivered on the main thread.
     */
    override fun onChanged(eligibilityBaseStateResponse: BaseStateResponse<RefundEligibilityResponse>?) {
        eligibilityLiveData.postValue(eligibilityBaseStateResponse)
    }

    /**
     * A getter used as an action: each read starts a new eligibility request for orderId, and the
     * result comes back through onChanged.
     */
    val refundEligibility: Unit
        get() {
            repository.getRefundEligibility(orderId.toString())
        }


    /**
     * A button labelled with the refund-status text sets refundClickLiveData and sends a
     * button-tap event. Any other label sends the not-received link event and opens the contact
     * page in a web view titled with the not-received string.
     */
    fun onClickRefundStatusButton(view: View) {
        if (isRefundInProgress(view)) {
            // Setting value directly delivers at once but must run on the main thread, which a
            // click handler does.
            refundClickLiveData.value = true
            Tracker.get().trackEvent(
                AsdaAnalyticsEvent("buttonTap")
                    .putString("buttonName", REFUND_STATUS_BUTTON_NAME)
                    .putString("location", LOCATION)
            )
        } else {
            sendRefundClickEvent("btn_orderDetails_ordernotreceived")
            ViewUtil.openWebPage(
                "https://grocery-help.example/app/#contact_us",
                context,
                context.getString(R.string.not_received_order)
            )
        }
    }

    /**
     * Only shows the button, never hides it, and sends an impression event on each call when
     * returns are available.
     */
    fun setUpRefundReturnButton(payload: Payload) {
        if (payload.isReturnAvailable) {
            Tracker.get()?.trackEvent(RefundStatusButtonImpressionEvent(LOCATION, "Orders", true))
            returnsRefundButtonVisibility.set(true)
        }
    }

    /**
     * Sends the returns-click event before posting, and does not read the view.
     */
    fun onClickReturnsButton(view: View) {
        Tracker.get()?.trackEvent(AsdaAnalyticsEvent("YR&Rbuttonclicked"))
        returnsLiveData.postValue(true)
    }

    // True when the tapped view is labelled with the refund status text
    private fun isRefundInProgress(view: View): Boolean {
        return if (view is TextView) {
            val displayText = context.getString(R.string.refund_status)
            // The case of the label never affects the match, because the comparison ignores case
            // as well.
            val actualText = view.text.toString().lowercase(Locale.ROOT)
            displayText.equals(actualText, ignoreCase = true)
        } else {
            false
        }
    }

    /**
     * Does nothing until an order is set. Before building the event, it writes the profile, basket
     * and location values into the shared AnalyticsConfig, so later events read these values too.
     */
    fun sendRefundClickEvent(linkText: String?) {
        if (mOrder != null) {
            AnalyticsConfig.customerId = Authentication.getInstance().getProfileId()
            AnalyticsConfig.cartId = CartManager.getInstance().basketId
            AnalyticsConfig.isLocationEnabled = Utils.isLocationEnabled(context)
            val event = LinkButtonClickEvent(
                orderId, if (null != mOrder?.orderDate) mOrder?.orderDate?.let {
                    it.convertToFormat(
                        "yyyy-MM-dd'T'kk:mm:ss.SSSZ",
                        "yyyy-MM-dd HH:mm:ss",
                        "UTC",
                        "Europe/London"
                    )
                } else "", mOrder?.orderStatus, isRefundInProgress(
                    mOrder!!
                ),
                linkText.toString(),
                isNotificationEnabled,
                null,
                "Orders",
                null,
                LOCATION
            )
            Tracker.get().trackEvent(event)
        }
    }

    /**
     * Like sendRefundClickEvent, but it reads the values through this class's getters, and it
     * sends nothing when orderId is null, for example before setupRMSRefund has run.
     */
    fun sendSSRMaxLimitEvent(message: String?) {
        if (mOrder != null) {
            AnalyticsConfig.customerId = profileId
            AnalyticsConfig.cartId = CartManager.getInstance().basketId
            AnalyticsConfig.isLocationEnabled = isLocationEnabled
            val event: OverlayEvent? = orderId?.let {
                OverlayEvent(
                    SSR_MAX_LIMIT_REACHED,
                    message,
                    LOCATION,
                    it,
                    isNotificationEnabled,
                    "Orders"
                )
            }
            if (event != null) {
                tracker.trackEvent(event)
            }
        }
    }

    /**
     * True when the HTTP error body contains any of the three cart error codes as a substring. A
     * throwable that is not an HttpException fails the cast, and it, like an unreadable body, ends
     * up returning false.
     */
    fun responseBodyContainsKnownErrorCode(e: Throwable): Boolean {
        try {
            val errorResponse =
                (e as HttpException).response()?.errorBody()?.string().toString()
            return errorResponse.contains(CART_INVALID_PROFILE_ORDER) || errorResponse.contains(
                CART_ORDER_NOT_FOUND
            ) || errorResponse.contains(CART_NON_REBOOKABLE_ORDER)
        } catch (ex: Exception) {
            // Not an HTTP error or the error body could not be read
        }
        return false
    }

    /**
     * Wraps one message in a response carrying a single error, with no other fields set.
     */
    fun getErrorResponse(errorMessage: String?): AsdaResponse {
        val errorResponse = AsdaResponse()
        val error = AsdaResponse.Error()
        error.errorMessage = errorMessage
        errorResponse.errors = arrayOf(error)
        return errorResponse
    }

    /**
     * Queries the system on each read and needs onAttach to have set context.
     */
    val isNotificationEnabled: Boolean
        get() = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Each of these getters fetches a fresh value on every read rather than caching it.
     */
    val tracker: Tracker
        get() = Tracker.get()

    val profileId: String?
        get() = Authentication.getInstance().getProfileId()

    val isLocationEnabled: Boolean
        get() = Utils.isLocationEnabled(context)
}
