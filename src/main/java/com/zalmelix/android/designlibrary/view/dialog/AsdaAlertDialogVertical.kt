/*
 * Shows a dialog with a title, an optional message and up to two stacked buttons, all filled from
 * strings that newInstance packs into the fragment arguments. onCreateView removes the window's
 * title and background and inflates the layout. onViewCreated then reads the arguments back to set
 * each text and decide which views are visible. Click behaviour comes from lambdas passed to
 * onTopButtonClick and onBottomButtonClick, which are read only when a button is tapped, so they
 * can be set before or after the dialog is shown.
 */
package com.zalmelix.android.designlibrary.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen

class AsdaAlertDialogVertical : DialogFragment() {

    /**
     * These are kept only in memory, not in the arguments bundle, so a dialog that the framework
     * recreates has null here and its buttons just dismiss.
     */
    private var onTopButtonClickListener: (() -> Unit)? = null
    private var onBottomButtonClickListener: (() -> Unit)? = null

    companion object {
        private const val DISPLAY_TITLE = "DISPLAY_TITLE"
        private const val TOP_BUTTON_TEXT = "TOP_BUTTON_TEXT"
        private const val BOTTOM_BUTTON_TEXT = "BOTTOM_BUTTON_TEXT"
        private const val DISPLAY_TEXT = "DISPLAY_TEXT"

        /**
         * Only non-null values go into the bundle, and a missing key is what later hides the
         * matching button; the title is always stored.
         */
        fun newInstance(
            topButtonText: String? = null,
            bottomButtonText: String? = null,
            title: String,
            message:String? = null
        ): AsdaAlertDialogVertical {

            val bundle = Bundle()
            if(topButtonText != null) bundle.putString(TOP_BUTTON_TEXT, topButtonText )
            if(bottomButtonText != null) bundle.putString(BOTTOM_BUTTON_TEXT, bottomButtonText )
            if(message != null) {
                bundle.putString(DISPLAY_TEXT, message )
            }
            bundle.putString(DISPLAY_TITLE, title )

            val fragment = AsdaAlertDialogVertical().apply {
                arguments = bundle
            }
            return fragment


        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (dialog?.window != null) {
            // The transparent background leaves only the inflated layout visible, with no default
            // window background behind it. requestFeature only works before the window content is
            // set, which is why this runs in onCreateView.
            dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }

        return inflater.inflate(R.layout.layout_alert_vertical_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val messageTV = requireView().findViewById<TextView>(R.id.messageTV)

        val displayText: CharSequence? = arguments?.getCharSequence(DISPLAY_TEXT)
        // A null message, from a missing key, leaves the message view showing empty text rather
        // than hiding it.
        messageTV.text = displayText

        val displayTitle: CharSequence? = arguments?.getCharSequence(DISPLAY_TITLE)
        val titleTV = requireView().findViewById<TextView>(R.id.titleTV)

        displayTitle?.let {
            // An empty string is also blank, so this hides the title only when it is empty: "" is
            // hidden, while "  " passes and is shown as spaces.
            if (it.isNullOrEmpty() && it.isBlank()) {
                titleTV.visibility = View.GONE
            } else {
                titleTV.visibility = View.VISIBLE
                titleTV.text = displayTitle
            }
        } ?: kotlin.run {
            titleTV.visibility = View.GONE
        }



        // A button is shown only if its key exists and holds a non-empty string. Its first letter
        // is then uppercased, so "cancel" becomes "Cancel"; in every other case the button is
        // hidden.
        if (arguments?.containsKey(TOP_BUTTON_TEXT) == true) {
            val buttonText: String? = arguments?.getString(TOP_BUTTON_TEXT)
            if (buttonText != null && buttonText.isNotEmpty()) {
                val button =
                    requireView().findViewById<PrimaryButtonGreen>(R.id.actionButtonTop)
                button.visibility = View.VISIBLE
                button.setText(buttonText.capitalize())
            } else {
                requireView().findViewById<PrimaryButtonGreen>(R.id.actionButtonTop).visibility =
                    View.GONE
            }
        } else {
            requireView().findViewById<PrimaryButtonGreen>(R.id.actionButtonTop).visibility =
                View.GONE
        }

        // The same rules as for the top button apply to the bottom one.
        if (arguments?.containsKey(BOTTOM_BUTTON_TEXT) == true) {
            val buttonText: String? = arguments?.getString(BOTTOM_BUTTON_TEXT)
            if (buttonText != null && buttonText.isNotEmpty()) {
                val button =
                    requireView().findViewById<SecondaryButtonGreen>(R.id.actionButtonBottom)
                button.visibility = View.VISIBLE
                button.setText(buttonText.capitalize())
            } else {
                requireView().findViewById<SecondaryButtonGreen>(R.id.actionButtonBottom).visibility =
                    View.GONE
            }
        } else {
            requireView().findViewById<SecondaryButtonGreen>(R.id.actionButtonBottom).visibility =
                View.GONE
        }

        // With no listener set, a tap only dismisses the dialog. Once a listener is set, the tap
        // calls it and does not dismiss, so the listener must call dismiss itself if the dialog
        // should close.
        requireView().findViewById<PrimaryButtonGreen>(R.id.actionButtonTop).setOnClickListener {
            onTopButtonClickListener ?: run {
                dismiss()
                return@setOnClickListener
            }
            onTopButtonClickListener?.invoke()
        }

        requireView().findViewById<SecondaryButtonGreen>(R.id.actionButtonBottom)
            .setOnClickListener {
                onBottomButtonClickListener ?: run {
                    dismiss()
                    return@setOnClickListener
                }
                onBottomButtonClickListener?.invoke()
            }

    }

    fun onTopButtonClick(onTopButtonClickListener: () -> Unit) {
        this.onTopButtonClickListener = onTopButtonClickListener
    }

    fun onBottomButtonClick(onBottomButtonClickListener: () -> Unit) {
        this.onBottomButtonClickListener = onBottomButtonClickListener
    }

}
