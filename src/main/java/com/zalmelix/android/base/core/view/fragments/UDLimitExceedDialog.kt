/*
 * Dialog about the unattended-delivery item limit, shown in one of two wordings. The choice comes
 * from isTrolleyFull, which compares the cart's total quantity with the stored unattended slot
 * maximum each time it is called. onCreateView fills the custom layout's title, two messages and
 * button text for that case, and shows the learn-more button only when the trolley is full.
 * onCreateDialog makes the window background transparent so only the layout's own drawing shows.
 * The close and main buttons run onButtonClicked and then dismiss, while learn more dismisses and
 * opens a stored URL without running the callback.
 */
package com.zalmelix.android.base.core.view.fragments

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zalmelix.android.base.core.R
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

class UDLimitExceedDialog : DialogFragment() {
    /**
     * Set by the caller; it is a plain field, so a dialog recreated by the system has it null and
     * its buttons only dismiss.
     */
    var onButtonClicked : (() -> Unit)? = null
    companion object {
        fun newInstance() = UDLimitExceedDialog()
        private const val SCREEN_NAME = "UDLimitExceedDialog"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.alert_dialog_unattended_items_exceed, container)
        // The casts require the layout to hold these ids with these widget types.
        val title = ViewUtil.findViewById(view, R.id.unattended_dialog_title) as TextView
        val msg1 = ViewUtil.findViewById(view, R.id.unattended_dialog_msg1) as TextView
        val msg2 = ViewUtil.findViewById(view, R.id.unattended_dialog_msg2) as TextView

        val gotitBtn = ViewUtil.findViewById(view,R.id.btn_got_it) as Button
        val btnLearnMore = ViewUtil.findViewById(view, R.id.btn_terms_condition) as Button

        val closeBtn = ViewUtil.findViewById(view, R.id.unattendedDialogCloseIV) as ImageView

        // Full case: trolley_full_title, you_can_add_more, got_it_small, learn more shown.
        // Otherwise: item_limited_exceeded_txt, please_reduce_items, reduce_items, learn more
        // gone.
        title.text =
            getString(if (isTrolleyFull()) R.string.trolley_full_title else R.string.item_limited_exceeded_txt)
        msg1.text = setTitle()
        msg2.text = getString(if (isTrolleyFull()) R.string.you_can_add_more else R.string.please_reduce_items)
        gotitBtn.text = getString(if (isTrolleyFull()) R.string.got_it_small else R.string.reduce_items)
        btnLearnMore.visibility = if (isTrolleyFull()) View.VISIBLE else View.GONE

        closeBtn.setOnClickListener {
            onButtonClicked?.invoke()
            dismiss()
        }
        gotitBtn.setOnClickListener {
            onButtonClicked?.invoke()
            dismiss()
        }
        // Dismissal happens before the page opens, and onButtonClicked is not invoked on this
        // path.
        btnLearnMore.setOnClickListener {
            dismiss()
            ViewUtil.openWebPage(
                context,
                SharedPreferencesUtil.getUnattendedLearnMoreUrl(context),
                false,
                SCREEN_NAME
            )
        }
        return view
    }

    /**
     * Builds the first message. With a maximum of 20 and a full trolley it reads: there_is_limit,
     * space, 20, space, items_you_can_order, double_spaces, then the icon, space, bold unattended,
     * space and delivery_since_txt.
     */
    private fun setTitle(): CharSequence {
        val builder = SpannableStringBuilder().append(
            if (isTrolleyFull()) getString(
                R.string.there_is_limit
            ) else getString(
                R.string.we_could_not_keep
            )
        ).append(getString(R.string.single_space)).append(
            SharedPreferencesUtil.getUnattendedSlotMaxCount(
                context
            )
        )
            .append(getString(R.string.single_space)).append(
                if (isTrolleyFull()) getString(R.string.items_you_can_order) else getString(
                    R.string.items_for_the
                )
            )
            .append(getString(R.string.double_spaces))
        // The span covers only the last character appended so far, the tail of double_spaces, so
        // the icon draws there, just before the bold word.
        builder.setSpan(
            ImageSpan(requireContext(), R.drawable.ic_unattended), builder.length - 1,
            builder.length, 0
        )
        // Html.fromHtml turns the b tags into bold styling for the unattended label only.
        builder.append(getString(R.string.single_space)).append(Html.fromHtml("<b>${getString(R.string.unattended)}</b>"))
        builder.append(getString(R.string.single_space))
            .append(getString(if(isTrolleyFull()) R.string.delivery_since_txt else R.string.delivery_slot_chose))
        return builder
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    private fun isTrolleyFull(): Boolean {
        // With a maximum of 20, a total quantity of 20 gives true; 19 or 25 give false, because
        // the test is exact equality. A missing cart or summary goes through orZero before the
        // comparison.
        return AsdaBaseCoreConfig.cartManager.cxoCart?.cartItemSummary?.totalQuantity.orZero() == SharedPreferencesUtil.getUnattendedSlotMaxCount(
            context
        ).toInt()
    }
}
