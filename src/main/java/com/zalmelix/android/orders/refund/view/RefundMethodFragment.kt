/*
 * Lets the user pick a refund method and confirm agreement before the request is sent. The
 * available modes arrive as a parcelable list in the arguments. setUpRadioGroup turns each mode
 * into a radio button and a description line, and for "e_gift_card" it adds a tappable
 * restrictions line that opens the terms page. Checking a button stores its tag, ticking the
 * checkbox stores agreement, and each change re-evaluates whether the refund button is enabled.
 * The refund and cancel buttons hand control back through two callbacks set by newInstance; these
 * live outside the arguments bundle, so a fragment recreated by the system does not have them.
 */
package com.zalmelix.android.orders.refund.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.text.HtmlCompat
import androidx.core.widget.TextViewCompat

import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.refund.view.utils.openWebPage
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse

class RefundMethodFragment : BaseFragment() {

    /**
     * Null when there are no arguments or no "REFUND_MODE" entry; the radio group then gets no
     * generated buttons.
     */
    private var refundMode: ArrayList<RefundOrderResponse.RefundMode>? = null
    /**
     * Holds the tag (the mode name) of the checked button. Blank means nothing is selected, which
     * keeps the refund button disabled.
     */
    private var selectedRefundMethod: String = ""
    private var isUserAgreed: Boolean = false
    /**
     * Public lateinit so that newInstance can assign it; the click handlers check isInitialized
     * before calling it.
     */
    lateinit var onRequestClick: ((String) -> Unit)
    lateinit var onCancelClick: (() -> Unit)
    /**
     * Built from the service base URL when the fragment is constructed; the restrictions line
     * opens this address.
     */
    private var eGiftCardTermsAndConditionsUrl: String = (AsdaServiceSettings.groceriesBaseUrl + "terms-and-conditions?egiftcards")

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.layout_refund_method_fragment,
                container,
                false
        )
    }

    /**
     * The arguments are read here, before onViewCreated builds the radio buttons from refundMode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            refundMode = it.getParcelableArrayList("REFUND_MODE")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeViews()
    }

    private fun initializeViews() {
        setUpRadioGroup()
        requireView().findViewById<RadioGroup>(R.id.paymentMethodRadioGroup)
                .setOnCheckedChangeListener { radioGroup, id ->
                    radioGroup.findViewById<RadioButton>(id)?.let {
                        // A non-string or blank tag also leaves the previous selection in place;
                        // generated buttons carry their mode name as the tag.
                        if (it.tag is String && it.tag.toString().isNotBlank()) {
                            selectedRefundMethod = it.tag.toString()
                        }
                    }
                    enableRefundButton()
                }

        requireView().findViewById<AppCompatCheckBox>(R.id.agreeCheckbox)
                .setOnCheckedChangeListener { _, isChecked ->
                    isUserAgreed = isChecked
                    enableRefundButton()
                }

        requireView().findViewById<PrimaryButtonGreen>(R.id.refundButton)
                .setOnClickListener {
                    // If the callback was never assigned, for example in a fragment recreated
                    // without newInstance, the tap does nothing.
                    if (::onRequestClick.isInitialized) {
                        onRequestClick(selectedRefundMethod)
                    }
                }

        requireView().findViewById<SecondaryButtonGreen>(R.id.cancelRequestButton)
                .setOnClickListener {
                    if (::onCancelClick.isInitialized) {
                        onCancelClick()
                    }
                }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied each time the fragment resumes, so the activity title matches this step
        // whenever it becomes active.
        activity?.title = getString(R.string.refund_method_title)
    }

    /**
     * For each mode the children are added in order: the radio button, its description and, for
     * e-gift cards, the restrictions line, so each description sits directly under its button.
     * Names other than the two known ones get an empty label but still carry a tag and can be
     * selected.
     */
    private fun setUpRadioGroup() {
        refundMode?.forEach {
            val radioButton = AppCompatRadioButton(requireContext())
            val params = RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(
                    0,
                    resources.getDimensionPixelSize(R.dimen.dp_30),
                    0,
                    0
            )
            // HtmlCompat.fromHtml with flag 0 (legacy mode) parses the markup in the string
            // resources into styled text.
            radioButton.text =
                    when (it.name) {
                        "e_gift_card" -> HtmlCompat.fromHtml(
                                getString(R.string.txt_e_gift_card_refund_type),
                                0
                        )
                        "original" -> HtmlCompat.fromHtml(
                                getString(R.string.txt_actual_refund_type),
                                0
                        )
                        else -> ""
                    }
            // The checked-change listener copies this tag into selectedRefundMethod, and
            // onRequestClick receives it, for example "original".
            radioButton.tag = it.name
            TextViewCompat.setTextAppearance(radioButton, R.style.RadioButtonTextStyle)
            radioButton.gravity = Gravity.CENTER_VERTICAL
            radioButton.layoutParams = params
            requireView().findViewById<RadioGroup>(R.id.paymentMethodRadioGroup)
                    .addView(radioButton)
            requireView().findViewById<RadioGroup>(R.id.paymentMethodRadioGroup)
                    .addView(getDescriptionTextView(it.description.orEmpty()))
            if (it.name == "e_gift_card") {
                requireView().findViewById<RadioGroup>(R.id.paymentMethodRadioGroup)
                        .addView(getRestrictionsTextView())
            }
        }
    }

    /**
     * The dp_30 left margin indents the description under its radio button; a null description
     * from the mode arrives here as empty text.
     */
    private fun getDescriptionTextView(desc: String) =
            TextView(requireContext()).apply {
                val params = RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(
                        resources.getDimensionPixelSize(R.dimen.dp_30),
                        0,
                        0,
                        0
                )
                text = desc
                TextViewCompat.setTextAppearance(this, R.style.RadioButtonDescTextStyle)
                layoutParams = params
            }

    private fun getRestrictionsTextView() =
            TextView(requireContext()).apply {
                val params = RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(
                        resources.getDimensionPixelSize(R.dimen.dp_30),
                        0,
                        0,
                        0
                )
                text = getString(R.string.txt_e_gift_card_restrictions)
                TextViewCompat.setTextAppearance(this, R.style.GiftCardTextStyle)
                layoutParams = params
                // Tapping the restrictions line opens the e-gift card terms URL through
                // openWebPage.
                setOnClickListener {
                    requireContext().openWebPage(
                            eGiftCardTermsAndConditionsUrl
                    )
                }
            }

    /**
     * Both conditions must hold. For example, a checked button tagged "original" with the checkbox
     * unticked gives true && false = false, so the button stays disabled.
     */
    private fun enableRefundButton() {
        requireView().findViewById<PrimaryButtonGreen>(R.id.refundButton).isEnabled =
                selectedRefundMethod.isNotBlank() && isUserAgreed
    }

    override fun getInternalTag(): String = TAG

    companion object {
        const val TAG = "RefundMethodFragment"

        /**
         * Only refundMode goes into the arguments and so survives recreation; the two callbacks
         * are stored directly in the fields.
         */
        fun newInstance(
                refundMode: ArrayList<RefundOrderResponse.RefundMode>?,
                requestClick: (String) -> Unit,
                cancelClick: () -> Unit
        ) =
                RefundMethodFragment().apply {
                    arguments = Bundle().apply {
                        putParcelableArrayList(
                                "REFUND_MODE",
                                refundMode
                        )
                    }
                    this.onRequestClick = requestClick
                    this.onCancelClick = cancelClick
                }
    }
}
