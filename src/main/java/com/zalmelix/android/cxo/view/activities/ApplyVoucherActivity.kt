/*
 * Lets the user add voucher codes, see the vouchers their profile holds, and apply or remove them
 * against the current purchase order in checkout mode, or only view them in account mode. onCreate
 * reads the intent to choose the mode and seed the applied vouchers, asks ApplyVoucherViewModel
 * for the profile's vouchers, then registers four LiveData observers whose results rebuild or
 * refresh the voucher rows. availableEVouchers and appliedVouchers are the shared state: each row
 * is tagged with its Coupon, and its apply and remove buttons follow whether that coupon is in
 * appliedVouchers. Each network action shows a progress dialog held in `dialog`, which the
 * matching observer dismisses, and the latest checkoutResponse goes back to the caller on back
 * press.
 */
package com.zalmelix.android.cxo.view.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.actitivies.AppCompatActivity
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.ui.invisible
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.cxo.CXOUtils
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.view.fragments.RewardsFragment
import com.zalmelix.android.cxo.viewmodel.ApplyVoucherViewModel
import com.zalmelix.android.designlibrary.utils.gone
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.designlibrary.view.eVoucher.AsdaEVoucherView
import com.zalmelix.android.designlibrary.view.eVoucher.constants.EVoucherType
import com.zalmelix.android.designlibrary.view.eVoucher.model.EVoucherTypeModel
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder
import com.zalmelix.android.restapi.service.data.coupons.Coupon
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import java.util.HashSet

/**
 * An activity for applying/removing vouchers
 */
class ApplyVoucherActivity : AppCompatActivity() {
    /**
     * Tag passed when showing alert dialogs and when sending API error events.
     */
    private val TAG = "ApplyVoucherActivity"

    companion object {
        /**
         * Intent extra key; when the extra is absent the screen defaults to checkout mode.
         */
        const val IS_CHECKOUT = "is_checkout"
        const val POUND_SYMBOL = "£"
        /**
         * Result extra key carrying NEW_CHECKOUT or RESUME_CHECKOUT; this class only ever sends
         * RESUME_CHECKOUT, from the header title tap.
         */
        const val CHECKOUT_TYPE = "CHECKOUT_TYPE"
        const val NEW_CHECKOUT = "New"
        const val RESUME_CHECKOUT = "Resume"
    }

    /**
     * Vouchers applied to the purchase order, compared with each coupon to pick the row buttons.
     * Apply and remove responses replace the whole list.
     */
    private var appliedVouchers: ArrayList<PurchaseOrder.EVouchers>? = null
    /**
     * Coupons the profile holds. It stays null until the first voucher-list response, and add
     * responses rebuild it.
     */
    private var availableEVouchers: ArrayList<Coupon>? = null
    private lateinit var applyVoucherViewModel: ApplyVoucherViewModel
    private var isCheckout: Boolean = true
    /**
     * Seeded from the intent extra and replaced by each apply and remove response, including
     * failed removes; returned to the caller on back press.
     */
    private var checkoutResponse: CheckoutResponse? = null
    /**
     * Progress dialog of the latest request; each new request overwrites the reference, so only
     * the newest dialog can be dismissed by the observers.
     */
    var dialog: Dialog? = null

    private var view: View? = null

    /**
     * Every tracking call is null-safe, so events are only sent once init has supplied a tracker.
     */
    var tracker: ITracker? = null

    /**
     * Set to "Checkout" or "My Account" from the mode and sent as the previous page of page view
     * events.
     */
    private var previousPage = ""

    fun init(tracker: ITracker) {
        this.tracker = tracker
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The setup runs only while view is still null, which is the case for each new activity
        // instance.
        if (view == null) {
            view = ViewUtil.inflate(applicationContext, R.layout.apply_vouchers_cxo)
            setContentView(R.layout.apply_vouchers_cxo)

            val appSupportActionBar = supportActionBar
            appSupportActionBar?.setDisplayHomeAsUpEnabled(true)
            applyVoucherViewModel = ViewModelProviders.of(this).get(ApplyVoucherViewModel::class.java)
            intent?.let {
                // isCheckout must be set before the branches below and before initRewards,
                // updateTitle and createVoucherItem, which all read it.
                isCheckout = it.getBooleanExtra(IS_CHECKOUT, true)
                previousPage = if (isCheckout) "Checkout" else "My Account"
                // When the extra is missing checkoutResponse stays null, and that null is what the
                // parent-order coupon lookup and RewardsFragment receive.
                checkoutResponse = intent.extras?.getParcelable<CheckoutResponse>("EXTRA_CHECKOUT_RESPONSE")

                if (isCheckout) {
                    appSupportActionBar?.title = getString(R.string.apply_vouchers_title)
                    // In checkout mode applied vouchers come from the caller's intent; in account
                    // mode they are copied from the response CartManager holds.
                    appliedVouchers =
                        intent?.getParcelableArrayListExtra<PurchaseOrder.EVouchers>("APPLIED_VOUCHERS")
                } else {
                    appSupportActionBar?.title = getString(R.string.account_setting_evouchers)
                    // This local shadows the field, so the field keeps the value read from the
                    // intent.
                    val checkoutResponse = CartManager.getInstance().checkoutResponse
                    checkoutResponse?.data?.purchaseOrder?.evouchers?.let {
                        appliedVouchers = ArrayList(it)
                    }
                }
            }
            // Without a single profile id no voucher request is made and the list stays in its
            // empty state.
            CartManager.getInstance().authentication.getSingleProfileId()?.let { profileId ->
                // Amended orders also fetch the coupons of the parent order
                if (CartManager.getInstance().cartResponse?.data?.cart?.cartMetadata?.amendedCart == true) {
                    applyVoucherViewModel.getVouchers(
                        profileId,
                        CXOUtils.getParentOrderCouponsIfAny(checkoutResponse)
                    )
                } else {
                    // An empty string stands for no parent-order coupons.
                    applyVoucherViewModel.getVouchers(profileId, "")
                }
            }
            (findViewById(R.id.voucher_input) as EditText).filters =
                arrayOf<InputFilter>(InputFilter.AllCaps())

            (findViewById(R.id.add_voucher_button) as SecondaryButtonGreen).setOnClickListener {
                onAddClick()
            }
            // The guide rows are added once; they live in voucher_guide, not in
            // vouchers_container.
            initVoucherGuide()
            // Observers are registered before initHeader, so later responses always find the views
            // set up.
            observeLiveDataChanges()
            // availableEVouchers is still null here, so the header shows the empty state unless
            // the intent supplied applied vouchers; for example, one applied voucher and no
            // coupons takes initHeader's last branch.
            initHeader(availableEVouchers?.toTypedArray())
            initRewards()
        }
    }

    /**
     * Checkout mode only: it overrides the title set in onCreate, hides the header text and pushes
     * RewardsFragment into rewards_layout, the fragmentContainer.
     */
    private fun initRewards() {
        if (isCheckout) {
            findViewById<View>(R.id.rewards_layout).visible()
            supportActionBar?.title = getString(R.string.apply_voucher_rewards__title)
            findViewById<TextView>(R.id.title_voucher).gone()
            val loyaltySummary = intent?.getParcelableExtra<PurchaseOrder.LoyaltySummary>("REWARDS")
            push(
                RewardsFragment.newInstance(
                    loyaltySummary,
                    CXOUtils.getErrorCodeFromResponse(checkoutResponse)
                )
            )
        }
    }

    /**
     * Each observer is bound to this activity's lifecycle, so callbacks stop once it is destroyed.
     */
    private fun observeLiveDataChanges() {
        observeApplyVoucherLiveData()
        observeRemoveVoucherLiveData()
        observeAddVoucherLiveData()
        observeGetVoucherLivedata()
    }

    /**
     * Handles the voucher-list result pair; when its payload is null only the progress dialog is
     * dismissed.
     */
    private fun observeGetVoucherLivedata() {
        applyVoucherViewModel.voucherListLiveData.observe(this, Observer {
            dialog?.dismissIfSafe(this)
            // The list is replaced outright, and the title is reset to the add text, replacing any
            // skip text initApplyHeader set.
            it.first?.payload?.let { coupons ->
                availableEVouchers = ArrayList(coupons)
                populateVouchers(availableEVouchers?.toTypedArray())
                findViewById<TextView>(R.id.title_voucher).text =
                    getString(R.string.vouchers_add_title)
                findViewById<TextView>(R.id.your_vouchers_header).visible()
            }
        })
    }

    /**
     * Handles the add-voucher result pair: first is the response, second a thrown error.
     */
    private fun observeAddVoucherLiveData() {
        applyVoucherViewModel.addVoucherLiveData.observe(this, Observer {

            dialog?.dismissIfSafe(this)
            // Any thrown error stops the spinner, but only an HttpException shows an alert and
            // tracks the error overlay page view.
            it.second?.let { error ->
                setLoading(false)
                if (error is HttpException) {
                    // The raw error body is tracked as the message, falling back to the generic
                    // add error when there is none; the alert text is derived from the same body
                    // by CXOUtils.
                    val errorString = error.response().errorBody()?.string()
                    val errorMessageToBeDisplayed =
                        errorString ?: applicationContext.getString(R.string.vouchers_add_error)
                    val pageViewEvent = PageViewEvent(
                        "Checkout : Add vouchers : Error : Overlay",
                        "Checkout",
                        previousPage
                    )
                    pageViewEvent.putString(
                        "errorExperienced",
                        errorMessageToBeDisplayed
                    )

                    tracker?.trackPageView(pageViewEvent)
                    createAlertDialog(CXOUtils.getVoucherHttpErrorString(errorString, this))

                }
            }
            // Success only when the call did not fail and the response carries no error list; a
            // null error list also counts as success for the add-voucher event.
            val isAddVoucherSuccess = it.second == null && it.first?.errors.isNullOrEmpty()
            // This must run before reset, because reset clears the input this event reads the
            // voucher code from.
            applyVoucherViewModel.addVoucherEvent(
                isAddVoucherSuccess.toString(),
                applyVoucherViewModel.stripDashesSpaces(findViewById<EditText>(R.id.voucher_input).text.toString())
            )
            reset()
            // Response errors show an alert; only a call with no thrown error and no error list
            // merges the new coupon.
            if (!it.first?.errors.isNullOrEmpty()) {
                handleApiError(
                    it.first?.errors,
                    getString(R.string.generic_error),
                    "Add Vouchers"
                )
            } else if (it.second == null) {
                // toHashSet makes a new set; availableEVouchers is rebuilt from this same set
                // after the view model call, so its order follows the set's iteration, not the
                // previous list.
                val existingVouchers = availableEVouchers?.toHashSet()
                val alreadyAvailableVouchers = applyVoucherViewModel.addCouponToExistingVouchers(
                    it.first,
                    existingVouchers
                )
                (alreadyAvailableVouchers.first as HashSet<*>?)?.let {
                    @Suppress("UNCHECKED_CAST")
                    initHeader((it as HashSet<Coupon>).toTypedArray())
                }
                // If availableEVouchers was null, existingVouchers is null and the list stays
                // null.
                availableEVouchers = existingVouchers?.let {
                    ArrayList(it)
                }
                // Only refreshes buttons on rows already in the container; new rows come from
                // initHeader above.
                updateVouchers()
            }
        })
    }

    /**
     * Handles the remove-voucher response.
     */
    private fun observeRemoveVoucherLiveData() {
        applyVoucherViewModel.removeVoucherLiveData.observe(this, Observer {
            this.checkoutResponse = it.first
            dialog?.dismissIfSafe(this)
            if (!it.first?.errors.isNullOrEmpty()) {
                val error = applicationContext.getString(R.string.failed_to_remove_voucher)
                createAlertDialog(error)
            } else {
                // If the response has no vouchers, appliedVouchers becomes null and updateVouchers
                // leaves every row's buttons as they were.
                appliedVouchers = it.first?.data?.purchaseOrder?.evouchers as ArrayList<PurchaseOrder.EVouchers>?
                updateVouchers()
            }
        })
    }

    /**
     * YourVoucher header list changes apply vouchers changes
     */
    private fun observeApplyVoucherLiveData() {
        // Handles the apply-voucher response; the response is stored before the error check, so a
        // failed apply still replaces checkoutResponse.
        applyVoucherViewModel.applyVoucherLiveData.observe(this, Observer {
            checkoutResponse = it
            dialog?.dismissIfSafe(this)

            if (!it?.errors.isNullOrEmpty()) {
                handleApiError(
                    it?.errors,
                    getString(R.string.failed_to_apply_voucher),
                    "Apply Vouchers"
                )
            } else {
                appliedVouchers = it.data?.purchaseOrder?.evouchers as ArrayList<PurchaseOrder.EVouchers>?
                if (availableEVouchers != null && appliedVouchers != null) {
                    applyVoucherViewModel.updateAppliedVouchersList(
                        availableEVouchers,
                        appliedVouchers, it
                    )
                }
                updateVouchers()
            }
        })
    }

    /**
     * Container that push() uses for RewardsFragment.
     */
    override val fragmentContainer: Int = R.id.rewards_layout

    /**
     * Adds Gold, Silver and Bronze guide rows with no expiry, no apply button and grey text, each
     * showing only the pound symbol as its value.
     */
    private fun initVoucherGuide() {


        (findViewById(R.id.voucher_guide) as LinearLayout).addView(
            populateVoucherItem(
                applicationContext.getString(R.string.gold_voucher),
                null,
                EVoucherType.Gold, false, true, POUND_SYMBOL
            )
        )
        (findViewById(R.id.voucher_guide) as LinearLayout).addView(
            populateVoucherItem(
                applicationContext.getString(R.string.silver_voucher),
                null,
                EVoucherType.Silver, false, true, POUND_SYMBOL
            )
        )
        (findViewById(R.id.voucher_guide) as LinearLayout).addView(
            populateVoucherItem(
                applicationContext.getString(R.string.bronze_voucher),
                null,
                EVoucherType.Bronze, false, true, POUND_SYMBOL
            )
        )
    }

    /**
     * initialize header content of voucher list
     */
    private fun initHeader(eVouchers: Array<Coupon>?) {
        // Called on start and after each successful add, so the heading group tracks the latest
        // availableEVouchers.
        updateTitle()

        // With no coupons and no applied vouchers, the add title is shown and the voucher header
        // is hidden.
        if (eVouchers.isNullOrEmpty() && appliedVouchers.isNullOrEmpty()) {

            initApplyHeader(true)
            findViewById<TextView>(R.id.your_vouchers_header).gone()

        } else if (!eVouchers.isNullOrEmpty()) {

            // Coupons exist: the skip header is shown and the rows are rebuilt from them.
            initApplyHeader(false)
            populateVouchers(eVouchers)
            findViewById<TextView>(R.id.your_vouchers_header).visible()

        } else {
            // Reached when there are no coupons but applied vouchers exist; populateVouchers then
            // only clears the container, while the header stays visible.
            initApplyHeader(false)
            populateVouchers(eVouchers)
            findViewById<TextView>(R.id.your_vouchers_header).visible()
        }

        // A page view is tracked on each call, including the calls after successful adds.
        val pageViewEvent = PageViewEvent(
            "Checkout : Your eVouchers",
            "Checkout",
            previousPage
        )
        tracker?.trackPageView(pageViewEvent)
    }

    /**
     * initialize applyvocher header
     */
    private fun initApplyHeader(voucherEmpty: Boolean) {

        // The header text comes first; start marks where the skip text begins, so only the skip
        // text is coloured. For example, a 10-char header plus a 4-char skip text gives a span
        // from 10 to 14.
        val skipText = SpannableStringBuilder(getString(R.string.evoucher_header_text))
        var start = skipText.length

        skipText.append(getString(R.string.evoucher_skip_text))
        skipText.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.asda_dark_green
                )
            ), start, skipText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        if (voucherEmpty) {
            findViewById<TextView>(R.id.title_voucher).text =
                applicationContext.getString(R.string.vouchers_add_title)
        } else {
            // Tapping the skip title finishes with RESUME_CHECKOUT.
            findViewById<TextView>(R.id.title_voucher).text = skipText
            findViewById<TextView>(R.id.title_voucher).setOnClickListener {
                finishActivity(RESUME_CHECKOUT)
            }
        }
    }

    /**
     * populate available vouchers in list
     *
     */
    private fun populateVouchers(vouchers: Array<Coupon>?) {
        // The container is cleared before the rows are rebuilt, so repeated calls never duplicate
        // rows.
        updateTitle()
        findViewById<LinearLayout>(R.id.vouchers_container)?.removeAllViews()
        vouchers?.forEach {
            createVoucherItem(it)
        }

    }

    /**
     * load voucher item with specific design
     */
    private fun createVoucherItem(coupon: Coupon) {
        val info = coupon.couponName
        val expires = coupon.expiryDate
        val eVoucherType: EVoucherType =
            com.zalmelix.android.cxo.view.ViewUtil.getVoucherTypeForVoucher(coupon)
        // Falls back to the bare pound symbol when addPoundIfNecessary returns null.
        val voucherValue =
            RestUtils.addPoundIfNecessary(coupon.discount?.value) ?: POUND_SYMBOL

        val voucherView = populateVoucherItem(info, expires, eVoucherType, true, false, voucherValue)
        val applyButton = voucherView.findViewById<SecondaryButtonGreen>(R.id.apply_button)
        applyButton.setOnClickListener {
            // A missing code or promo id is sent as an empty string.
            applyVoucher(
                coupon.couponCode ?: "",
                coupon.promoId ?: ""
            )
            tracker?.trackEvent(
                AsdaAnalyticsEvent("eVoucherApplyTap")
                    .putString("engagementReport", getString((R.string.voucher_apply_event_name)))
            )
        }
        val removeButton = voucherView.findViewById<PrimaryButtonGreen>(R.id.remove_button)
        removeButton.setOnClickListener {
            removeVoucher(coupon.couponCode ?: "")
            tracker?.trackEvent(
                AsdaAnalyticsEvent("eVoucherRemoveTap")
                    .putString("engagementReport", getString((R.string.voucher_remove_event_name)))
            )
        }

        // Account mode hides both buttons. In checkout mode a null appliedVouchers leaves the
        // defaults from populateVoucherItem: apply visible, remove invisible.
        if (!isCheckout) {
            applyButton?.invisible()
            removeButton?.invisible()
        } else {
            appliedVouchers?.let {
                if (applyVoucherViewModel.isVoucherApplied(it, coupon)) {
                    applyButton?.invisible()
                    removeButton?.visible()
                } else {
                    applyButton?.visible()
                    removeButton?.gone()
                }
            }
        }
        // updateVouchers reads this tag back, so every row in vouchers_container must carry a
        // Coupon.
        voucherView.tag = coupon
        voucherView.setBackgroundResource(R.drawable.shelf_list_bg_selector)
        findViewById<LinearLayout>(R.id.vouchers_container).addView(voucherView)
    }

    /**
     * Generic function to create voucher as per the specific design
     */
    private fun populateVoucherItem(
        info: String?,
        expires: String?,
        eVoucherType: EVoucherType,
        showApply: Boolean,
        explanationArea: Boolean,
        voucherValue: String
    ): View {

        val layoutInflater = LayoutInflater.from(applicationContext)

        // Inflated with no parent, so the root's layout attributes are not applied until the row
        // is added to a container.
        val voucherView = layoutInflater.inflate(R.layout.voucher_item_cxo, null)

        val voucherInfo = voucherView.findViewById<TextView>(R.id.voucher_info)
        voucherInfo?.let {
            it.text = info
        }

        val voucherView2 = voucherView.findViewById<AsdaEVoucherView>(R.id.voucher_view)
        voucherView2?.let {
            val eVoucherTypeModel = EVoucherTypeModel(eVoucherType, voucherValue)
            voucherView2.setVoucherInfo(eVoucherTypeModel)
        }

        val voucherExpires = voucherView.findViewById<TextView>(R.id.voucher_expires)

        voucherExpires?.let {
            val expiresTitle = getString(R.string.voucher_expires_title)
            var expiresDate: String? = null

            // Expiry timestamps are reformatted in the Europe/London zone; a null expiry or a
            // failed conversion shows the never-expires text after the title.
            expiresDate = expires?.let { expiresItem ->
                expiresItem.convertToFormat(
                    "yyyy-MM-dd'T'kk:mm:ss.SSSZ",
                    "MMM dd, yyyy",
                    "Europe/London"
                )

            }
            if (expiresDate == null)
                expiresDate = getString(R.string.voucher_never_expires)
            voucherExpires.text = expiresTitle + expiresDate
        }

        if (showApply) {
            voucherView.findViewById<SecondaryButtonGreen>(R.id.apply_button).visible()

        } else {
            voucherView.findViewById<SecondaryButtonGreen>(R.id.apply_button).gone()

        }

        // With no expiry the text is replaced entirely by the type's info for the three types,
        // dropping the title prefix; other types keep the never-expires text.
        if (expires == null)
            when (eVoucherType) {
                EVoucherType.Gold -> voucherExpires?.text = getString(R.string.gold_voucher_info)
                EVoucherType.Silver -> voucherExpires?.text =
                    getString(R.string.silver_voucher_info)
                EVoucherType.Bronze -> voucherExpires?.text =
                    getString(R.string.bronze_voucher_info)
                else -> {
                }
            }

        val voucherRemove = voucherView.findViewById<PrimaryButtonGreen>(R.id.remove_button)
        // Remove always starts invisible; createVoucherItem and updateVouchers reveal it for
        // applied coupons.
        voucherRemove.visibility = View.INVISIBLE

        if (explanationArea) {
            voucherInfo?.setTextColor(ContextCompat.getColor(applicationContext, R.color.sonic_grey))
            voucherExpires?.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.dark_grey
                )
            )
        }
        return voucherView
    }

    /**
     * The heading group shows only in checkout mode with a non-empty availableEVouchers.
     */
    private fun updateTitle() {
        if (isCheckout) {
            if (availableEVouchers.isNullOrEmpty()) {
                findViewById<Group>(R.id.groupEVoucherHeading).gone()
            } else {
                findViewById<Group>(R.id.groupEVoucherHeading).visible()
            }
        } else {
            findViewById<Group>(R.id.groupEVoucherHeading).gone()
        }
    }

    private fun updateVouchers() {
        updateTitle()
        // The count is read once, so the container must not change during the loop.
        val count = findViewById<LinearLayout>(R.id.vouchers_container).childCount
        for (it in 0 until count) {
            val item = findViewById<LinearLayout>(R.id.vouchers_container).getChildAt(it)
            // Relies on every row having been tagged with its Coupon in createVoucherItem.
            val coupon = item.tag as Coupon
            appliedVouchers?.let { vouchers ->
                if (applyVoucherViewModel.isVoucherApplied(vouchers, coupon)) {
                    item.findViewById<SecondaryButtonGreen>(R.id.apply_button).invisible()
                    item.findViewById<PrimaryButtonGreen>(R.id.remove_button).visible()
                } else {
                    item.findViewById<SecondaryButtonGreen>(R.id.apply_button).visible()
                    item.findViewById<PrimaryButtonGreen>(R.id.remove_button).gone()
                }
            }
        }
    }

    /**
     * The dialog is shown before the request starts; observeApplyVoucherLiveData dismisses it.
     */
    private fun applyVoucher(couponId: String, promoId: String) {

        dialog =
            DialogFactory.createDialog(
                1,
                applicationContext.getString(R.string.applying_voucher),
                this
            )

        dialog?.showIfSafe(this)
        applyVoucherViewModel.applyVoucher(couponId, promoId)
    }

    /**
     * The coupon code is sent as the id to remove; observeRemoveVoucherLiveData dismisses the
     * dialog.
     */
    private fun removeVoucher(cartVoucherId: String) {
        dialog =
            DialogFactory.createDialog(
                1,
                applicationContext.getString(R.string.removing_voucher),
                this
            )

        dialog?.showIfSafe(this)
        applyVoucherViewModel.removeVoucher(cartVoucherId)
    }

    /**
     * Returns the latest checkoutResponse as RESULT_OK so the caller sees applied or removed
     * vouchers.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("EXTRA_CHECKOUT_RESPONSE", checkoutResponse)
        setResult(RESULT_OK, intent)
        finish()
        super.onBackPressed()
    }

    /**
     * Loading is set here and cleared by the add observer, through reset or on error.
     */
    private fun addVoucher(code: String) {
        setLoading(true)
        dialog =
            DialogFactory.createDialog(
                1,
                applicationContext.getString(R.string.adding_voucher),
                this
            )

        dialog?.showIfSafe(this)
        applyVoucherViewModel.addVouchers(code)
    }

    /**
     * A null reason becomes an empty message; the OK button only dismisses the dialog.
     */
    private fun createAlertDialog(reason: String?) {
        val alertDialog = AsdaAlertDialog.newInstance(
            null,
            applicationContext?.getString(R.string.okay) ?: "",
            reason ?: ""
        )

        alertDialog.onRightButtonClick {
            alertDialog.dismissIfSafe(this)
        }
        alertDialog.showIfSafe(supportFragmentManager, this, TAG)
    }

    /**
     * Focus moves to the add module and the keyboard is hidden before the code is read.
     */
    private fun onAddClick() {
        findViewById<ConstraintLayout>(R.id.add_new_module)?.requestFocus()
        ViewUtil.hideKeyboard(findViewById<ConstraintLayout>(R.id.add_new_module))
        notifyVoucherAdd()
    }

    private fun notifyVoucherAdd() {
        val voucherCode =
            applyVoucherViewModel.stripDashesSpaces(findViewById<EditText>(R.id.voucher_input).text.toString())
        // Codes the view model picks open the registration web page instead of an add request,
        // with no dialog or spinner.
        if (applyVoucherViewModel.shouldOpenColleagueDiscountRegistrationPage(voucherCode)) {
            ViewUtil.openWebPage(AsdaServiceSettings.colleagueDiscountRegistrationUrl, this, "ApplyVoucherActivity")
        } else {
            addVoucher(voucherCode)
        }
    }

    /**
     * A local message for the errors is preferred. Only when none is found is the generic message
     * shown and an API error event sent with the first error, or null if the list is empty.
     */
    private fun handleApiError(
        errors: List<Cart.Error>?,
        genericErrorMsg: String,
        apiType: String
    ) {
        val errorMessage = CXOUtils.getLocalErrorMessage(errors, applicationContext)
        createAlertDialog(errorMessage ?: genericErrorMsg)
        if (errorMessage == null) {
            applyVoucherViewModel.sendApiErrorEvent(errors?.getOrNull(0), apiType, TAG)
        }
    }

    /**
     * An empty or null error hides the error text; it is announced for accessibility either way.
     */
    private fun showError(error: String?) {
        if (error.isNullOrEmpty()) {
            findViewById<TextView>(R.id.error_text).gone()
        } else {
            findViewById<TextView>(R.id.error_text).visible()
            findViewById<TextView>(R.id.error_text).text = error
        }

        findViewById<TextView>(R.id.error_text).announceForAccessibility(error)
    }

    /**
     * Clears the input, stops the spinner and hides the error text.
     */
    fun reset() {
        findViewById<EditText>(R.id.voucher_input).text.clear()
        findViewById<EditText>(R.id.voucher_input).invalidate()
        setLoading(false)
        showError("")
    }

    /**
     * The button text is blanked while the spinner shows, so the two never appear together.
     */
    private fun setLoading(loading: Boolean) {
        findViewById<SecondaryButtonGreen>(R.id.add_voucher_button).text =
            if (loading) "" else getString(R.string.add)
        findViewById<ProgressBar>(R.id.voucher_loading).visibility =
            if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Sets the result with the checkout type before finishing, so the caller receives it.
     */
    private fun finishActivity(checkoutType: String) {
        val intent = Intent()
        intent.putExtra(CHECKOUT_TYPE, checkoutType)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
