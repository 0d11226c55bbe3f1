/*
 * Shows the details of one delivery pass order. The fragment gets a parcelable view model built
 * from a ViewOrderResponse.Order and binds it to the layout at once. It then fetches the order
 * again by its id and swaps in the first returned order. The view model turns raw strings into
 * bindable text: a title, a validity range, a price phrased by months, card details and an order
 * date, plus whether a details link is visible. Its context and fragment come only from attach and
 * are not parcelled, so each rebuilt model must be attached before its getters can use them.
 */
package com.zalmelix.android.app.orders

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.Bindable
import androidx.databinding.Observable
import com.zalmelix.android.R
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.account.view.AccountFragment
import com.zalmelix.android.app.account.view.BaseAccountActivity
import com.zalmelix.android.app.dp.view.ActiveDPTabbedFragment
import com.zalmelix.android.app.dp.view.DeliveryPassPurchaseActivity
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.databinding.DpOrderDetailsBinding
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.utils.Utils
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DPOrderFragment : FeaturedFragment() {

    private var mDPModel: DPOrderViewModel? = null

    override fun getInternalTag(): String {
        return TAG
    }

    /**
     * The model is read from the argument bundle written by newInstance; attach must follow
     * because the context and fragment references are not carried through the parcel.
     */
    override fun loadBundleData(bundle: Bundle?) {
        if (bundle != null && bundle.containsKey(DP_MODEL_ARG)) {
            val dpOrderViewModel = bundle.getParcelable<DPOrderViewModel>(DP_MODEL_ARG)
            mDPModel = dpOrderViewModel
            dpOrderViewModel?.attach(context, this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Utils.informAboutTooLargePayload(outState, TAG)
        // Stored under the same key that loadBundleData reads.
        if (null != mDPModel) {
            outState.putParcelable(DP_MODEL_ARG, mDPModel)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        pageViewEvent = PageViewEvent("dp order details", "My Account", "My Account")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DpOrderDetailsBinding.inflate(inflater, container, false)

        // On tablets inside the account screen, the content wraps its own width instead of using
        // the layout's width.
        if (RestUtils.isTablet(context) && parentFragment is AccountFragment) {
            val params = binding.content.layoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.content.layoutParams = params
        }

        // Binding the stored model first shows its data while the request below is still pending.
        binding.model = mDPModel

        val asdaService = AsdaServiceFactory.get()
        // The order is fetched again by the current model's id, which is null when no model was
        // loaded.
        asdaService.viewOrder(mDPModel?.orderId, object : NetworkCallback<ViewOrderResponse?>() {
            override fun onFailure(error: Int, data: ViewOrderResponse?) {
                // isAdded stops a late response from touching a fragment that has already been
                // detached.
                if (isAdded) {
                    showDialog(error, data)
                }
            }

            override fun onSuccess(data: ViewOrderResponse?) {
                if (isAdded) {
                    // Only the first order is used. A missing or empty list keeps the current
                    // model, while a null first element sets the model to null.
                    data?.orders?.takeIf { it.isNotEmpty() }?.let { orders ->
                        mDPModel = orders[0]?.let { DPOrderViewModel(it) }
                        // The new model is attached before it is bound, so its context-based
                        // getters have a context when the layout reads them.
                        mDPModel?.attach(context, this@DPOrderFragment)
                        binding.model = mDPModel
                    }
                }
            }
        })
        return binding.root
    }

    override fun hasActionBar(): Boolean {
        val activity = activity
        // The action bar is shown only under these hosts or inside the account fragment.
        return activity is AsdaActivity || activity is DeliveryPassPurchaseActivity || activity is BaseAccountActivity || parentFragment is AccountFragment
    }

    override fun getActionBarTitle(): String {
        // Returns an empty title while no activity is present.
        return activity?.let { getString(R.string.delivery_pass) } ?: ""
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                pop()
                true
            }
            else -> false
        }
    }

    /**
     * Holds one order's fields and derives display text from them. Its Observable callbacks do
     * nothing, so the layout only picks up a new value when binding.model is assigned again, as
     * onSuccess does.
     */
    class DPOrderViewModel : Parcelable, Observable {
        private val name: String?
        private val startDate: String?
        private val endDate: String?
        private val isAutoRenew: String?
        private var autoRenewDate: String? = null
        val creditCardType: String?
        val creditCardNumber: String?
        @get:Bindable
        val orderId: String?
        var price: String?
        val durationInMonths: Int
        /**
         * Set only through attach and never written to the parcel.
         */
        private var mFragment: DPOrderFragment? = null
        private var mContext: Context? = null

        /**
         * Reads fields in exactly the order writeToParcel writes them. Changing one order without
         * the other shifts values into the wrong fields.
         */
        constructor(parcel: Parcel) {
            name = parcel.readString()
            startDate = parcel.readString()
            endDate = parcel.readString()
            isAutoRenew = parcel.readString()
            autoRenewDate = parcel.readString()
            creditCardType = parcel.readString()
            creditCardNumber = parcel.readString()
            orderId = parcel.readString()
            price = parcel.readString()
            durationInMonths = parcel.readInt()
        }

        constructor(order: ViewOrderResponse.Order) {
            creditCardNumber = order.creditCardNumber
            creditCardType = order.creditCardType
            name = order.dpPromotionName
            endDate = order.expirationDate
            startDate = order.orderedDate
            isAutoRenew = order.isAutoRenewOrder
            // An auto-renewing pass renews when its term ends.
            autoRenewDate = order.expirationDate
            orderId = order.orderId
            price = order.dpPromotionPrice
            // The gap in milliseconds between the ISO expiry and order dates. For example, 95 days
            // is 8,208,000,000 ms, and integer division below gives 3 months, because the fraction
            // is dropped.
            val orderedTime = Utils.getTimeInMillisFromIso(order.expirationDateISO) - Utils.getTimeInMillisFromIso(order.orderedDateISO)
            // a month is counted as 30 days
            durationInMonths = (orderedTime / 2592000000L).toInt()
        }

        fun attach(context: Context?, fragment: DPOrderFragment) {
            mContext = context
            mFragment = fragment
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeString(name)
            parcel.writeString(startDate)
            parcel.writeString(endDate)
            parcel.writeString(isAutoRenew)
            parcel.writeString(autoRenewDate)
            parcel.writeString(creditCardType)
            parcel.writeString(creditCardNumber)
            parcel.writeString(orderId)
            parcel.writeString(price)
            parcel.writeInt(durationInMonths)
        }

        /**
         * Registration is ignored, so no property-change events are ever sent.
         */
        override fun addOnPropertyChangedCallback(onPropertyChangedCallback: Observable.OnPropertyChangedCallback) {

        }

        override fun removeOnPropertyChangedCallback(onPropertyChangedCallback: Observable.OnPropertyChangedCallback) {

        }

        @get:Bindable
        val title: String?
            get() = stripPriceFromName(name)


        /**
         * Both dates pass through parseDate, so a date that fails every pattern is shown as the
         * formatted epoch time.
         */
        @get:Bindable
        val validityText: String?
            get() = mContext?.getString(R.string.dp_order_validity, parseDate(startDate), parseDate(endDate)).toString()

        /**
         * The price has its trailing zeros removed and gets a pound prefix if needed. It is then
         * placed in a plural chosen by durationInMonths. The monthly wording is used only when
         * isAutoRenew() holds; otherwise, for example, 12 months uses the one-payment plural with
         * quantity 12.
         */
        @get:Bindable
        val subTitle: String?
            get() = Utils.addPoundIfNecessary(Utils.removeTrailingZeros(price)).let { formattedPrice ->
                mContext?.resources?.getQuantityString(
                        if (isAutoRenew()) R.plurals.dp_order_price_monthly else R.plurals.dp_order_price_one_payment,
                        durationInMonths,
                        formattedPrice,
                        durationInMonths)
            }

        @get:Bindable
        val cardDetails: String?
            get() {
                // Falls back to the unavailable text unless a card type is present.
                var cardDetails = mContext?.getString(R.string.unavailable).toString()
                if (!creditCardType.isNullOrEmpty()) {
                    val cardEnding = mContext?.let { getCardEnding(it) }
                    cardDetails = mContext?.getString(R.string.dp_card_details, creditCardType, cardEnding).toString()
                }
                return cardDetails
            }

        /**
         * Returns the last four characters, or the whole number when it is shorter. For example,
         * "123456789012" gives "9012" and "12" gives "12".
         */
        private fun getCardEnding(context: Context): String? {
            return if (creditCardNumber.isNullOrEmpty()) {
                context.getString(R.string.unavailable)
            } else {
                return if (creditCardNumber != null) {
                    creditCardNumber.substring(if (creditCardNumber.length >= 4) creditCardNumber.length - 4 else 0)
                } else {
                    null
                }
            }
        }

        /**
         * The flag comparison ignores case, so "TRUE" also counts. A renew date that fails to
         * parse becomes 0, which is never in the future.
         */
        private fun isAutoRenew(): Boolean {
            return "true".equals(isAutoRenew, ignoreCase = true)
                    && !TextUtils.isEmpty(autoRenewDate)
                    && getTime(autoRenewDate) > System.currentTimeMillis()
        }

        @get:Bindable
        val orderedDate: String?
            get() {
                // A new UK-zone formatter is built on each call. A start date that does not parse
                // is shown as the epoch.
                val formatter = SimpleDateFormat("EEE dd MMM yyyy", Locale.UK)
                formatter.timeZone = Utils.UK.TIME_ZONE
                return formatter.format(Date(getTime(startDate)))
            }

        @get:Bindable
        val viewDetailsVisibility: Int
            get() = if (isActiveDP()) View.VISIBLE else View.GONE

        /**
         * An order is active only when the account's active pass has a non-null name equal to this
         * order's name and the order's end date is still in the future.
         */
        fun isActiveDP(): Boolean {
            val auth = Authentication.getInstance() as Authentication
            return auth.getActiveDeliveryPass()?.let { activeDeliveryPass ->
                return (activeDeliveryPass.name != null
                        && activeDeliveryPass.name == name
                        && getTime(endDate) > System.currentTimeMillis())
            } ?: false
        }

        fun onClickViewDetails(view: View) {
            // Navigation goes through the attached fragment, so nothing happens if attach was
            // never called.
            mFragment?.push(ActiveDPTabbedFragment.newInstance())
        }

        companion object {

            /**
             * Used when the model is read back with getParcelable; a null parcel yields a null
             * model.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<DPOrderViewModel> = object : Parcelable.Creator<DPOrderViewModel> {
                override fun createFromParcel(`in`: Parcel?): DPOrderViewModel? {
                    return `in`?.let { DPOrderViewModel(it) }
                }

                override fun newArray(size: Int): Array<DPOrderViewModel?> {
                    return arrayOfNulls(size)
                }
            }

            // Formats tried in order when parsing a date string
            private val sPossibleDateFormats = arrayOf(SimpleDateFormat("EEEE dd MMM yyyy", Locale.UK), SimpleDateFormat("EEE dd MMM yyyy", Locale.UK),
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.UK))
            /**
             * No time zone is set here, so parseDate output follows the device's default zone.
             */
            val sInputFormatter: DateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.UK)

            /** Removes the "(£...)" price part from the pass name and trims the rest. */
            private fun stripPriceFromName(name: String?): String {
                return name?.replace("\\(\u00a3.*\\)".toRegex(), "")?.trim { it <= ' ' } ?: ""
            }

            private fun parseDate(date: String?): String {
                // A null date becomes a single space, so the validity string still formats.
                return if (date != null) sInputFormatter.format(Date(getTime(date))) else " "
            }

            /**
             * Each pattern is tried in array order, and the first successful parse wins. A
             * ParseException moves on to the next pattern. A null input, or one that matches no
             * pattern, returns 0.
             */
            private fun getTime(date: String?): Long {
                if (date == null) return 0
                for (sPossibleDateFormat in sPossibleDateFormats) {
                    try {
                        return sPossibleDateFormat.parse(date)!!.time
                    } catch (e: ParseException) {
                        // Swallow
                    }
                }
                return 0
            }
        }
    }

    companion object {

        val TAG = "DPOrderFragment"
        private val DP_MODEL_ARG = "dp_model_arg"

        /**
         * Builds the model from the order and places it in the arguments, where loadBundleData
         * picks it up.
         */
        fun newInstance(order: ViewOrderResponse.Order): DPOrderFragment {
            val fragment = DPOrderFragment()
            val bundle = Bundle()
            bundle.putParcelable(DP_MODEL_ARG, DPOrderViewModel(order))
            fragment.arguments = bundle
            return fragment
        }
    }
}
