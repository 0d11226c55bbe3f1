/*
 * Shows a dialog that pages through the sdrs_dialog_messages string array, one HTML-formatted
 * entry at a time. Each tap of the Continue button moves to the next entry, and a tap on the last
 * entry closes the dialog. The array must hold at least one entry, since entry 0 is read as soon
 * as the view is created.
 */
package com.zalmelix.android.designlibrary.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.restapi.service.RestUtils

class SDRSInfoDialog : DialogFragment() {

    /**
     * The current page is kept only in memory, so a recreated dialog starts again at the first
     * message.
     */
    private var index: Int = 0
    companion object {
        fun newInstance() =
            SDRSInfoDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (dialog?.window != null) {
            dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        dialog?.setCancelable(true)
        return inflater.inflate(R.layout.layout_sdrs_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val sdrsMessageData: Array<String> = resources.getStringArray(R.array.sdrs_dialog_messages)

        requireView().findViewById<AppCompatTextView>(R.id.tvSdrsMessage)
            .text = RestUtils.fromHtml(sdrsMessageData[index])


        requireView().findViewById<PrimaryButtonGreen>(R.id.actionButtonContinue).setOnClickListener {

            // With three messages, index 0 is shown first; a tap moves to 1, the next tap moves to
            // 2 and relabels the button OK, and a further tap dismisses. With a single message the
            // label never changes and the first tap dismisses.
            if (index == sdrsMessageData.size - 1) {
               dismiss()
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tvSdrsMessage)
                    .text = RestUtils.fromHtml(sdrsMessageData[++index])

                if (index == sdrsMessageData.size - 1) {
                    requireView().findViewById<PrimaryButtonGreen>(R.id.actionButtonContinue)
                        .text = resources.getString(R.string.str_ok)
                }

            }


        }

    }

}
