package com.zalmelix.android.cxo.view.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zalmelix.android.analytics.events.ButtonTapEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cxo.CXOUtils
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.designlibrary.view.eVoucher.AsdaEVoucherView
import com.zalmelix.android.designlibrary.view.eVoucher.model.EVoucherTypeModel
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder.EVouchers
import com.zalmelix.android.restapi.service.data.coupons.Coupon
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.features.account.view.HostActivity

class OrderSummaryFragment : BaseFragment() {
    private var response: CheckoutResponse? = null
    private var availableEVoucher: ArrayList<Coupon>? = null
    private var appliedVouchers: ArrayList<EVouchers>? = null
    private var tracker: ITracker? = null
    private var isUnattended: Boolean? = null

    private fun initContactDetails() {
        SingleProfile.getAuthentication().profileResponse?.let {
            it.contacts?.let {
                val contacts = it
                for (contact in contacts) {
                    contact.contact?.let {
                        // Only a contact flagged as default whose type is PHONE (any case) is
                        // shown. If several qualify, the last one in the list wins.
                        if (contact.isDefault && "PHONE".equals(contact.contactType, true)) {
                            requireView().findViewById<AppCompatTextView>(R.id.contact_details_text).setText(it)
                            // The mobile-number option is shown only when the chosen number is a
                            // landline.
                            if (CXOUtils.isLandLineNumber(it)) {
                                visible(requireView().findViewById<View>(R.id.layout_use_mobile_number))
                            } else {
                                gone(requireView().findViewById<View>(R.id.layout_use_mobile_number))
                            }
                        }
                    }
                }
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.contact_details_edit).setOnClickListener(View.OnClickListener {
            launchPhoneBookFragment()
        })
    }

    private fun getCurrentMatchingAddressFromSingleProfile(deliveryAddress: Cart.FulfillmentAddress): AddressBookResponse.Address? {
        var address: AddressBookResponse.Address? = null
        SingleProfile.getProfileResponse()?.addresses?.let {
            if (it.isNotEmpty()) {
                val defaultAddress = it[0]
                // Only the first saved address is compared. It matches when postcode, first line
                // and city are all non-empty on it and equal to the delivery address after
                // trimming, ignoring case. Any mismatch or empty field gives null.
                if (!deliveryAddress.postalCode.isNullOrEmpty() && !defaultAddress.postalCode.isNullOrEmpty() && defaultAddress.postalCode?.trim().equals(deliveryAddress.postalCode?.trim(), true) && !defaultAddress.line1.isNullOrEmpty() && defaultAddress.line1?.trim().equals(deliveryAddress.address?.trim(), true) && !defaultAddress.city.isNullOrEmpty() && defaultAddress.city?.trim().equals(deliveryAddress.city?.trim(), true)) {
                    address = defaultAddress
                }
            }
        }
        return address
    }

    private fun addGiftCardButtonOnClickListener() {
        requireView().findViewById<SecondaryButtonGreen>(R.id.gift_card_button).setOnClickListener(View.OnClickListener {
            addAniviaEvent("order summary page: add gift card button", "Add gift card in the gift card section")
            // The activity is finished before the response is posted. postValue delivers on the
            // main thread later, so an observer outside this screen receives it.
            activity?.finish()
            CartManager.getInstance().giftCardButtonClicked.postValue(response)
        })
    }

    private fun addGiftCardLinkOnClickListener() {
        requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).setOnClickListener(View.OnClickListener {
            addAniviaEvent("order summary page: add gift card link", "Add gift card order summary")
            activity?.finish()
            CartManager.getInstance().giftCardButtonClicked.postValue(response)
        })
    }

    private fun initEVoucherDetails() {
        // Setting applied eVoucher's list.
        response?.let {
            it.data?.let {
                it.purchaseOrder?.let {
                    it.evouchers?.let {
                        appliedVouchers = ArrayList(it)
                    }
                }
            }
        }
        // Initializing/Populating all newly added or updated vouchers.
        this.populateVouchers()
    }

    /*
     * Method to refresh the applied vouchers.
     */
    private fun populateVouchers() {
        // Views from the previous call are cleared first, so repeated refreshes (for example after
        // onActivityResult) never stack duplicate voucher rows. If appliedVouchers is still null,
        // the container keeps its previous visibility.
        requireView().findViewById<ConstraintLayout>(R.id.evouchers_item_container).removeAllViews()
        if (appliedVouchers != null) {
            val vouchers = appliedVouchers
            // Holds one generated id per inflated row, in list order, so the rows can be chained
            // vertically afterwards.
            var voucherLayoutIds = IntArray(appliedVouchers!!.size)
            if (appliedVouchers!!.isNotEmpty()) {
                var iteration = 0
                for (voucher in vouchers!!) {
                    // The container is passed only as the layout parent. The row is attached by
                    // the addView call below, not at inflation.
                    val voucherItemView: View = ViewUtil.inflate(this.activity, R.layout.voucher_item_cxo, requireView().findViewById<ConstraintLayout>(R.id.evouchers_item_container) as ViewGroup?)
                    // ConstraintSet addresses children by id. Without a unique generated id, the
                    // chain below could not reference each row.
                    voucherItemView.id = View.generateViewId() // Generating layout id for populated voucher's.
                    voucherLayoutIds[iteration] = voucherItemView.id
                    requireView().findViewById<ConstraintLayout>(R.id.evouchers_item_container).addView(populateVoucherItemView(voucherItemView, voucher))
                    iteration = iteration + 1
                }
                // With a single row there is no chain to build; it stays wherever the row layout
                // places it. Two or more rows would overlap without the chain.
                if (vouchers!!.size > 1) { // Need to refine alignment for multiple(applied) vouchers.
                    this.alignVouchers(voucherLayoutIds)
                }
                requireView().findViewById<ConstraintLayout>(R.id.evouchers_item_container).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.evouchers_item_container).visibility = View.GONE
            }
        }
    }

    /*
     * Method to align vouchers vertically.
     */
    private fun alignVouchers(voucherIds: IntArray) {
        val evoucherItemContainer = requireView().findViewById<ConstraintLayout>(R.id.evouchers_item_container)
        val set = ConstraintSet()
        set.clone(evoucherItemContainer)
        // Chains all rows from the container's top to its bottom with spread spacing. No weights
        // are given, so rows keep their own heights.
        set.createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, voucherIds, null, ConstraintSet.CHAIN_SPREAD)
        set.applyTo(evoucherItemContainer)
    }

    /*
     * Method to populate voucher details.
     */
    private fun populateVoucherItemView(view: View, voucher: EVouchers): View {
        // Horizontal padding is zeroed while the vertical padding is kept as inflated.
        view.setPadding(0, view.paddingTop, 0, view.paddingBottom)
        // Get legacy voucher object from the list fetched prior.
        val vouchers: Coupon? = this.getLegacyVoucherObject(voucher)
        view.findViewById<TextView>(R.id.voucher_info)?.setText(voucher.promotionName)

        // Voucher view.
        val voucherView = view.findViewById<AsdaEVoucherView>(R.id.voucher_view)
        // A voucher type is only available when a coupon with the same code is found. Without one,
        // setVoucherInfo receives null.
        val voucherType = if (vouchers != null) com.zalmelix.android.cxo.view.ViewUtil.getVoucherTypeForVoucher(vouchers) else null
        if (voucherView != null) {
            var voucherTypeModel: EVoucherTypeModel? = null
            if (voucherType != null) {
                // The discount is converted with toString() before formatting, so a null discount
                // or value reaches addPoundIfNecessary as the text "null".
                voucherTypeModel = EVoucherTypeModel(voucherType, RestUtils.addPoundIfNecessary(vouchers?.discount?.value.toString()))
            }
            voucherView.setVoucherInfo(voucherTypeModel)
        }

        // Button (Apply/Remove)
        val applyButton: SecondaryButtonGreen? = requireView().findViewById(R.id.apply_button)
        applyButton?.let { gone(it) }
        val removeButton: PrimaryButtonGreen? = requireView().findViewById(R.id.remove_button)
        removeButton?.let { gone(it) }
        return view
    }

    private fun addAniviaEvent(buttonNameKey: String, pageName: String) {
        tracker?.trackEvent(ButtonTapEvent(buttonNameKey, pageName, false))
    }

    /*
     * Method to get legacy voucher object from the list fetched prior.
     */
    private fun getLegacyVoucherObject(voucher: EVouchers): Coupon? {

        // Only the first match is used. Duplicate coupon codes in availableEVoucher are ignored
        // after that, and a null availableEVoucher gives null.
        val codeMatchingVoucher = availableEVoucher?.filter { coupon -> coupon.couponCode == voucher.couponCode }
        // First voucher with a matching coupon code.
        return if (codeMatchingVoucher.isNullOrEmpty()) null else codeMatchingVoucher[0]
    }

    private fun launchPhoneBookFragment() {
        val intent = Intent(activity, HostActivity::class.java)
        intent.putExtra("option-key", "PhoneBookFragment")
        // The request is started from the host activity, so its result arrives through the
        // activity's onActivityResult with request code 45.
        activity?.startActivityForResult(intent, 45)
    }

    override fun onCreateDialog(id: Int): Dialog? {
        return when (id) {
            1 -> {
                val progressDialog = CustomProgressDialog.create(this.activity)
                // Both dialogs cannot be cancelled and have no progress value, so they stay until
                // they are dismissed in code.
                progressDialog.setCancelable(false)
                progressDialog.setMessage(getString(R.string.loading))
                progressDialog.setIndeterminate(true)
                progressDialog
            }
            2 -> {
                val progressDialog = CustomProgressDialog.create(this.activity)
                progressDialog.setCancelable(false)
                progressDialog.setMessage(getString(R.string.placing_order))
                progressDialog.setIndeterminate(true)
                progressDialog
            }
            else -> null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The response is replaced even when data is null or lacks the extra. The header, card
        // info and vouchers are then rebuilt from a null response, and the previously applied
        // voucher list is kept.
        response = data?.getParcelableExtra<CheckoutResponse>("EXTRA_CHECKOUT_RESPONSE")

        // Update the header.
        initHeader()
        initCardInfo(true)
        // This must run after response is reassigned, because appliedVouchers is read from it.
        initEVoucherDetails()
    }

    private fun setupUnattendedLabels() {
        requireView().findViewById<ConstraintLayout>(R.id.lockbox_code_layout).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.layout_unattended).visibility = View.VISIBLE
    }

    private fun setDeliveryInstructionsText(deliveryInstructionText: String?): String? {
        var deliveryInstructionsText = deliveryInstructionText
        if (isUnattended == true) {
            // For unattended delivery, the lockbox code is put in front of the instructions, for
            // example "<lock_box_code>1234 <delivery_instruction>leave by door". A null input is
            // appended as the text "null".
            deliveryInstructionsText = getString(R.string.lock_box_code) + requireView().findViewById<AppCompatEditText>(R.id.lockbox_value).text.toString().trim() + getString(R.string.single_space) + getString(R.string.delivery_instruction) + deliveryInstructionsText
        }
        return deliveryInstructionsText
    }

    /**
     * Return the internal tag for this type of fragment
     *
     * @return the internal tag
     */
    override fun getInternalTag(): String {
        return "OrderSummaryFragment"
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    companion object {
        /**
         * Factory method to create a new [OrderSummaryFragment].
         */
        fun newInstance(bundle: Bundle?): OrderSummaryFragment {
            val fragment = OrderSummaryFragment()
            // The bundle is stored as-is, so null leaves the fragment with no arguments.
            fragment.arguments = bundle
            return fragment
        }
    }
}
