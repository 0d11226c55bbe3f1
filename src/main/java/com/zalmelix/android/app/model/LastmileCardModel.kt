/*
 * Backs an order card through data binding and adds a few top-level check-in helpers. Construction
 * sets default text and colours, then subscribes to the check-in manager's order-state stream.
 * Each emission is posted to the main looper and handled in updateUi. A plain order status is
 * turned into badge text, a button label (createBtnLabel) and progress dots (mapStatusToProgress),
 * followed by one notifyChange. Permission and tablet outcomes instead log, show a dialog or
 * toast, or open the location screen. The notifyChange override reports to the LoadingListener
 * once loading ends, and cleanup cancels the subscription and drops the dialog.
 */
package com.zalmelix.android.app.model

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.lastmile.LMDetailsActivity
import com.zalmelix.android.app.location.startCheckinLocationsActivity
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.view.WismoProgressView
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.designlibrary.view.dialog.AsdaNotification
import com.zalmelix.android.lastmile.interfaces.LastMileCheckinManager
import com.zalmelix.android.lastmile.model.CheckinEligibleOrderStatus
import com.zalmelix.android.lastmile.model.CheckinNotPermittedOnTablet
import com.zalmelix.android.lastmile.model.CheckinStsLocationPermissionDenied
import com.zalmelix.android.lastmile.model.CheckinStsPushPermissionDenied
import com.zalmelix.android.lastmile.model.OrderStatus
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.ViewUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds the bindable state of one order card. When mInFlightOrder is null, no state subscription
 * starts, and total and orderNumber read as empty strings.
 */
class LastmileCardModel
    (private val mContext: Context, private val mInFlightOrder: ViewOrderResponse.Order?, val lastMileCheckinManager: LastMileCheckinManager?,
     private val loadListener: LoadingListener?) : BaseObservable() {

    // Built lazily on the first tablet refusal and reused after that; cleanup dismisses it and
    // resets it to null.
    var dialog: Dialog? = null
    val TAG = "LastmileCardModel"
    private var mAmendsDialog: AlertDialog? = null
    val DETAILS = "DETAILS"
    private var mButtonState: Int = 0
    @get:Bindable
    var progress: Int = 0
        private set
    @get:Bindable
    var isDetailEnabled: Boolean = false
        private set

    // Starts true in init, and this class sets it false only in updateUi for a non-loading
    // OrderStatus; while it is true, notifyChange does not call loadListener.
    @get:Bindable
    var isLoading: Boolean = false
    var checkinDisposable : Disposable? = null
    @get:Bindable
    var btnClickable: Boolean? = null
    @get:Bindable
    var checkinBtnLabel: String? = null
    @get:Bindable
    var checkinBtnVisibility: Boolean? = null
    @get:Bindable
    var orderTitle: String
        private set
    @get:Bindable
    var orderTitleVisibility: Boolean = false
        private set
    @get:Bindable
    var orderStatus: String? = null
        private set
    @get:Bindable
    var hintText: String
        private set
    @get:Bindable
    var hintTextVisibility: Boolean = false
        private set
    @get:Bindable
    var startDotText: String = "Placed"
        private set
    @get:Bindable
    var endDotText: String = "Collected"
        private set
    @get:Bindable
    var secondaryTextVisibility: Boolean = false
        private set
    @get:Bindable
    var orderTitleSecondary = "*Estimated times may change due to traffic, etc. Please check back regularly."

    @get:Bindable
    var orderDetailsTextVisibility: Boolean = false
        private set

    // Falls back to an empty string when there is no order or no cost, so this getter never
    // returns null.
    @get:Bindable
    val total: String?
        get() = if (mInFlightOrder != null && mInFlightOrder.totalOrderCost != null) mInFlightOrder.totalOrderCost else ""

    // Each read comes from the order id, or an empty string when there is no order or no id.
    @get:Bindable
    var orderNumber: String? = null
        get() {
            return if (mInFlightOrder != null && mInFlightOrder.orderId != null) mInFlightOrder.orderId else ""
        }

    @get:Bindable
    var statusBgColor: Int = 0
        private set
    @get:Bindable
    var statusTextColor: Int = 0
        private set
    @get:Bindable
    var titleTextColor: Int = 0
        private set

    @get:Bindable
    var progressError: Boolean = false
        private set
    @get:Bindable
    var error: Boolean = false
        private set

    private val compositeDisposable = CompositeDisposable()

    // Starts as DETAILS, the text onClickMessage compares against before it opens the orders
    // screen.
    @get:Bindable
    var slotClickMessage: String? = DETAILS
        private set

    // Defaults are set before setCheckinContent subscribes, and updateUi applies each emission
    // through a main-looper post, so stream results land on top of these values.
    init {
        hintText = "Ready for Collection"
        hintTextVisibility = true
        orderTitle = "Order is being processed"
        checkinBtnVisibility = true
        checkinBtnLabel = "CHECK IN"
        btnClickable = true
        setDefaultColors(mContext)
        isLoading = true
        isDetailEnabled = true
        notifyPropertyChanged(35)
        setCheckinContent(mInFlightOrder)
    }

    // Builds the content view for the amends dialog held in mAmendsDialog. Both buttons dismiss
    // that dialog when it exists, and only the confirm button then moves to the cart. Dismiss
    // failures are caught, and logged only in debug builds, so the click still completes.
    private fun getAlreadyAmendingDialog(): View {

        val myView = ViewUtil.inflate(mContext, R.layout.order_detail_already_amending_dialog)
        myView.findViewById<View>(R.id.already_amending_cancel_amends).setOnClickListener {
            try {
                if (mAmendsDialog != null) {
                    mAmendsDialog!!.dismiss()
                }
            } catch (e: Exception) {
                if (Utils.isDebug()) Log.d(TAG, "Error while dismissing dialog $e")
            }
        }

        myView.findViewById<View>(R.id.already_amending_confirm_amends).setOnClickListener {
            try {
                if (mAmendsDialog != null) {
                    mAmendsDialog!!.dismiss()
                }
            } catch (e: Exception) {
                if (Utils.isDebug()) Log.d(TAG, "Error while dismissing dialog $e")
            }

            // Runs even when the dismiss threw, because that exception is caught above.
            gotoCart()

        }
        return myView
    }

    // Sets a white-on-blue status badge and a grey title. updateUi replaces the badge colours on
    // error, and createBtnLabel does so for a collected order on a phone.
    private fun setDefaultColors(context: Context) {
        statusTextColor = ContextCompat.getColor(context, R.color.white)
        statusBgColor = ContextCompat.getColor(context, R.color.asda_blue)
        titleTextColor = ContextCompat.getColor(context, R.color.order_details_line_gray)
    }

    /** The card's button opens the last-mile details of the order. */
    fun onButtonClick(view: View) {
        createLMActivity(mContext, mInFlightOrder?.orderId, Authentication.getInstance().getProfileId())
    }

    // Acts only when the view is a TextView whose text equals DETAILS and an order exists. It then
    // opens the orders fragment with the order id and is_legacy_order set to false. If the context
    // is not the main activity type, or it has no fragment switcher, the click does nothing.
    fun onClickMessage(view: View) {
        if (view is TextView) {
            val text = view.text.toString()
            if (text.contentEquals(DETAILS) && mInFlightOrder != null) {
                val bundle = Bundle()
                bundle.putString("order_id_key", mInFlightOrder.orderId)
                bundle.putBoolean("is_legacy_order", false)
                if (mContext is AsdaActivity) {
                    val switcher = mContext.fragmentSwitcher
                    if (switcher != null) {
                        switcher.switchToFragment("orders", bundle)
                    }
                }
            }
        }
    }

    // Subscribes only when the order and its id are non-null; a null manager yields a null
    // disposable and no subscription. Each success emission goes to updateUi, and an error is
    // logged in debug builds and replaced by a fixed OrderStatus, so updateUi still runs.
    private fun setCheckinContent(order: ViewOrderResponse.Order?) {
        if (order != null && order.orderId != null) {
            val d = lastMileCheckinManager?.getOrderState("CHECKIN_API_KEY_PLACEHOLDER", mInFlightOrder!!)?.subscribe({ order -> updateUi(order) }, { error ->
                if (Utils.isDebug()) Log.e(TAG, "error with: $error")
                updateUi(OrderStatus(null, null, null, false, true))
            }, { if (Utils.isDebug()) Log.d(TAG, "completed!!") })
            // Kept so that cleanup can cancel the subscription.
            if (d != null) compositeDisposable.add(d)
        }
    }

    // Posts to the main looper so binding fields and dialogs are touched on the UI thread,
    // whatever thread the stream delivers on. It then branches on the status subtype. An
    // OrderStatus updates fields, a push-permission denial only logs, a tablet refusal shows a
    // dialog or toast, and a location denial opens the location screen.
    private fun updateUi(orderStatus: CheckinEligibleOrderStatus) {
        Handler(Looper.getMainLooper()).post {
            if (Utils.isDebug()) Log.i(TAG, "ORDER STATE:: ************ $orderStatus *************** $this")

            if (orderStatus is OrderStatus) {
                // While loading, only isLoading changes, and notifyChange then skips loadListener
                // because isLoading is still true.
                if (orderStatus.isLoading) {
                    isLoading = true
                    notifyChange()
                } else {
                    isLoading = false
                    // The error state gives a red badge with white text and disables the button.
                    // The label and progress keep their previous values.
                    if (orderStatus.error) {
                        this@LastmileCardModel.orderStatus = mContext.getString(R.string.error_status)
                        statusBgColor = ContextCompat.getColor(mContext, R.color.asda_dark_red)
                        statusTextColor = ContextCompat.getColor(mContext, R.color.white)
                        btnClickable = false
                        notifyChange()
                    } else {
                        this@LastmileCardModel.orderStatus = orderStatus.orderStatus
                        // Label and progress are derived before the single notifyChange, so
                        // bindings refresh once with matching values.
                        createBtnLabel(orderStatus.orderStatus)
                        mapStatusToProgress(orderStatus)
                        notifyChange()
                    }
                }
            } else if (orderStatus is CheckinStsPushPermissionDenied) {
                Log.d(TAG, "CheckinStsPushPermissionDenied!")
            } else if (orderStatus is CheckinNotPermittedOnTablet) {
                if (Utils.isDebug()) Log.d(TAG, "Checkin Not allowed on Tablet!")
                if(mContext is Activity) {
                    // The dialog is created once and reused, but every refusal still tracks a page
                    // view and shows it again.
                    if (dialog == null) {
                        dialog = DialogFactory.createAlertDialog(
                                mContext.getString(R.string.tablet_checkin_title),
                                mContext.getString(R.string.tablet_checkin_content),
                                DialogInterface.OnClickListener { _, _ ->
                                    Tracker.get().trackEvent(AsdaAnalyticsEvent("buttonTaps").putString("buttonName", mContext.getString(R.string.ok)).putString("name", "Home"))
                                },
                                "",
                                mContext,
                                null
                        )
                    }
                    // Only an Activity context gets the dialog and this overlay tracking; any
                    // other context falls through to a short toast with the same text.
                    Tracker.get().trackPageView(PageViewEvent("Overlay", "Overlays", "Overlays")
                            .putString("overlayTitle", mContext.getString(R.string.tablet_checkin_title))
                            .putString("name", "Home")
                            .putString("overlayCopy", mContext.getString(R.string.tablet_checkin_content)))
                    dialog?.show()
                }
                else
                    Toast.makeText(mContext, mContext.getString(R.string.tablet_checkin_content), Toast.LENGTH_SHORT).show()
            } else if (orderStatus is CheckinStsLocationPermissionDenied) {
                if (Utils.isDebug()) Log.d(TAG, "CheckinStsLocationPermissionDenied!")
                // The saved check-in location flag picks the page: false gives
                // checkin_location_turnon and true gives checkin_location_allow.
                val locationPageKey = if (!SharedPreferencesUtil.getCheckinLocatonFlag(mContext)) "checkin_location_turnon" else "checkin_location_allow"
                // A missing profile id is passed as the literal "empty".
                startCheckinLocationsActivity(mContext, mInFlightOrder?.orderId, Authentication.getInstance().getProfileId()?: "empty", type = locationPageKey)
            }
        }
    }

    // Every call resets progress to 3 and the start dot to the placed label, and a null status
    // keeps only that. "Order Collected" is the only status that moves progress to 4, shows the
    // collected end label and hides the hint. Every other status clears both dot labels and shows
    // a hint. For example, "On Your Way" sets the hint "On Your Way", and an unmatched status uses
    // the ready-for-collection string.
    internal fun mapStatusToProgress(status: OrderStatus?) {
        startDotText = WismoProgressView.PLACED_TEXT
        progress = 3
        if (status != null) {
            when (status.orderStatus) {
                "YOU'RE HERE" -> {
                    startDotText = ""
                    endDotText = ""
                    this@LastmileCardModel.hintText = "YOU'RE HERE"
                    hintTextVisibility = true
                }

                "Order Collected" -> {
                    startDotText = ""
                    this@LastmileCardModel.endDotText = WismoProgressView.COLLECTED_TEXT
                    progress = 4
                    hintTextVisibility = false
                }

                "On Your Way" -> {
                    startDotText = ""
                    this@LastmileCardModel.endDotText = ""
                    this@LastmileCardModel.hintText = "On Your Way"
                    hintTextVisibility = true
                }

                else -> {
                    startDotText = ""
                    endDotText = ""
                    this@LastmileCardModel.hintText = mContext.getString(R.string.orderReadyForCollection)
                    hintTextVisibility = true
                }
            }
        }
    }

    // Re-enables the button, which undoes the error state, and then picks a label. On a tablet
    // (R.bool.isTablet), every status gets the check-in label. On a phone, the three journey
    // statuses get their own labels and all others get the check-in label. Only a phone "Order
    // Collected" also turns the badge green, and a null status leaves the previous label.
    internal fun createBtnLabel(orderStatus: String?) {
        btnClickable = true
        if (orderStatus != null) {
            when (orderStatus) {
                "YOU'RE HERE" -> if(mContext.resources.getBoolean(R.bool.isTablet)) {
                    this@LastmileCardModel.checkinBtnLabel = mContext.getString(R.string.checkin)
                }else {
                    this@LastmileCardModel.checkinBtnLabel = mContext.getString(R.string.labelYouAreHere)
                }
                "Order Collected" ->if(mContext.resources.getBoolean(R.bool.isTablet)) {
                    this@LastmileCardModel.checkinBtnLabel = mContext.getString(R.string.checkin)
                } else {
                    this@LastmileCardModel.checkinBtnLabel = mContext.getString(R.string.labelOrderCollected)
                    statusBgColor = ContextCompat.getColor(mContext, R.color.asda_green)
                    statusTextColor = ContextCompat.getColor(mContext, R.color.white)
                }
                "On Your Way" -> if(mContext.resources.getBoolean(R.bool.isTablet)) {
                    this@LastmileCardModel.checkinBtnLabel = mContext.getString(R.string.checkin)
                } else {
                    this@LastmileCardModel.checkinBtnLabel = mContext.getString(R.string.labelOnYourWay)
                }
                "Location Permission Denied" -> this@LastmileCardModel.checkinBtnLabel = mContext.getString(R.string.checkin)

                else -> this@LastmileCardModel.checkinBtnLabel = mContext.getString(R.string.checkin)
            }
        }
    }

    // Clearing, rather than disposing, keeps compositeDisposable reusable for later subscriptions.
    // A dialog already showing is dismissed before being dropped.
    fun cleanup() {
        compositeDisposable.clear()
        dialog?.dismiss()
        dialog = null
    }

    // Inside the main activity type, it switches to the cart fragment when a switcher exists. Any
    // other context must be an Activity, because the cast requires it; that Activity sets result
    // code 6 and finishes.
    private fun gotoCart() {
        if (mContext is AsdaActivity) {
            val switcher = (mContext).fragmentSwitcher
            if (switcher != null) {
                switcher.switchToFragment("cart", null)
            }
        } else {
            (mContext as Activity).setResult(6)
            mContext.finish()
        }
    }

    // Its onComplete runs each time notifyChange runs with isLoading false, so one card can report
    // it more than once.
    interface LoadingListener {
        fun onComplete()
    }

    // The base call comes first, so bindings refresh before the listener runs.
    override fun notifyChange() {
        super.notifyChange()
        if (isLoading) return
        loadListener?.onComplete()
    }
}

/**
 * Shared by channel creation and the notification builder so both name the same channel.
 */
private const val CHECKIN_CHANNEL_ID = "checkin"

/** The ongoing notification shown while the check-in service tells the store the customer is on the way. */
fun createCheckinNotification(context: Context): Notification {
    // Channels exist only from Android O. Re-creating a channel that already exists does not add a
    // second one, so this can run on every call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            NotificationChannel(CHECKIN_CHANNEL_ID, context.getString(R.string.checkin), NotificationManager.IMPORTANCE_LOW))
    }
    // Low priority matches the low channel importance on versions before O, where the
    // notification's priority controls how prominent it is.
    return AsdaNotification().newInstance(context, CHECKIN_CHANNEL_ID, context.getString(R.string.checkin),
        NotificationCompat.PRIORITY_LOW, true, NotificationCompat.CATEGORY_SERVICE)
}

/** Opens the collection (last mile) details of an order. */
fun createLMActivity(context: Context, orderId: String?, customerId: String?) {
    val intent = Intent(context, LMDetailsActivity::class.java)
        .putExtra("ORDERID", orderId)
        .putExtra("CUSTOMER_ID", customerId)
    // Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
    if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(intent)
}

/**
 * Sends one checkinSuccessEvent with each argument as a string field, passing null arguments to
 * putString unchanged.
 */
fun logAnalyticsForCheckinSuccess(membershipNumber: String?, orderId: String?, storeId: String?,
                                  checkinTime: String?, checkinType: String?) {
    Tracker.get().trackEvent(AsdaAnalyticsEvent("checkinSuccessEvent")
        .putString("membershipNumber", membershipNumber)
        .putString("orderId", orderId)
        .putString("storeId", storeId)
        .putString("checkinTime", checkinTime)
        .putString("checkinType", checkinType))
}
