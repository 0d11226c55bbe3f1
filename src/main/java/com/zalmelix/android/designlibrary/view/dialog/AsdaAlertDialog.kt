/*
 * Shows a message with an optional title and either one action button or a left/right pair. The
 * factory methods pack the texts and a single-action flag into the argument Bundle. onCreateView
 * picks the layout, and onViewCreated reads the Bundle back to fill the views and wire the clicks.
 * Click callbacks are set through onRightButtonClick and onLeftButtonClick, and each button falls
 * back to dismiss() when no callback is set. The companion flag isCardInfoDialog is shared by
 * every instance and is cleared by the first instance that inflates its view.
 */
package com.zalmelix.android.designlibrary.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.zalmelix.android.designlibrary.R
import kotlinx.android.synthetic.main.layout_alert_dialog.view.*

class AsdaAlertDialog : DialogFragment() {

    // Keys for the argument Bundle, read back in onViewCreated.
    companion object {
        private const val LEFT_BUTTON_TEXT = "LEFT_BUTTON_TEXT"
        private const val RIGHT_BUTTON_TEXT = "RIGHT_BUTTON_TEXT"
        private const val DISPLAY_TITLE = "DISPLAY_TITLE"
        private const val DISPLAY_TEXT = "DISPLAY_TEXT"
        private const val IS_SINGLE_ACTION = "IS_SINGLE_ACTION"

        /**
         * Builds a dialog with no title, and single-action mode follows from whether a left text
         * was given. For example, newInstance(rightButtonText = "ok", message = "Saved") stores
         * IS_SINGLE_ACTION = true, so one button labelled "Ok" is shown.
         */
        fun newInstance(
            leftButtonText: String? = null,
            rightButtonText: String,
            message: String,

            ): AsdaAlertDialog {

            val args = Bundle()
            // The left key is stored only for a non-null text, so the containsKey checks in
            // onViewCreated can tell an omitted left text from an empty one.
            leftButtonText?.let { args.putString(LEFT_BUTTON_TEXT, it) }
            args.putString(RIGHT_BUTTON_TEXT, rightButtonText)
            args.putString(DISPLAY_TEXT, message)
            args.putBoolean(IS_SINGLE_ACTION, leftButtonText == null)
            val fragment = AsdaAlertDialog()
            fragment.arguments = args
            return fragment
        }

        /**
         * Stores no right text and takes the single-action flag from the caller. With false, the
         * right button stays hidden because RIGHT_BUTTON_TEXT is absent. With true and no left
         * text, the single button keeps the label from the layout.
         */
        fun newInstance(
            leftButtonText: String? = null,
            title: String,
            message: String,
            isSingleButtonAction: Boolean,

            ): AsdaAlertDialog {

            val args = Bundle()
            leftButtonText?.let { args.putString(LEFT_BUTTON_TEXT, it) }
            args.putString(DISPLAY_TITLE, title)
            args.putString(DISPLAY_TEXT, message)
            args.putBoolean(IS_SINGLE_ACTION, isSingleButtonAction)
            val fragment = AsdaAlertDialog()
            fragment.arguments = args
            return fragment
        }

        fun newInstance(
            leftButtonText: String? = null,
            title: String,
            message: Spanned,
            isSingleButtonAction: Boolean
        ): AsdaAlertDialog {

            val args = Bundle()
            leftButtonText?.let { args.putString(LEFT_BUTTON_TEXT, it) }
            args.putString(DISPLAY_TITLE, title)
            // putCharSequence keeps the Spanned styling, and onViewCreated reads DISPLAY_TEXT with
            // getCharSequence, so String and Spanned messages both work.
            args.putCharSequence(DISPLAY_TEXT, message)
            args.putBoolean(IS_SINGLE_ACTION, isSingleButtonAction)
            val fragment = AsdaAlertDialog()
            fragment.arguments = args
            return fragment
        }

        fun newInstance(
            leftButtonText: String? = null,
            rightButtonText: String,
            title: Spanned,
            cardInfo : Boolean,
            message: Spanned
        ): AsdaAlertDialog {
            // Sets the shared flag before the fragment exists, and the flag is not stored in the
            // Bundle. The cvv layout is used only if this dialog is the next instance to run
            // onCreateView.
            isCardInfoDialog = cardInfo
            val args = Bundle()
            leftButtonText?.let { args.putString(LEFT_BUTTON_TEXT, it) }
            args.putString(RIGHT_BUTTON_TEXT, rightButtonText)
            // The title is read with getCharSequence, so a Spanned title keeps its spans.
            args.putCharSequence(DISPLAY_TITLE, title)
            args.putCharSequence(DISPLAY_TEXT, message)
            args.putBoolean(IS_SINGLE_ACTION, leftButtonText == null )
            val fragment = AsdaAlertDialog()
            fragment.arguments = args
            return fragment
        }

        fun newInstance(
            leftButtonText: String? = null,
            rightButtonText: String,
            message: Spanned
        ): AsdaAlertDialog {

            val args = Bundle()
            leftButtonText?.let { args.putString(LEFT_BUTTON_TEXT, it) }
            args.putString(RIGHT_BUTTON_TEXT, rightButtonText)
            args.putCharSequence(DISPLAY_TEXT, message)
            args.putBoolean(IS_SINGLE_ACTION, leftButtonText == null)
            val fragment = AsdaAlertDialog()
            fragment.arguments = args
            return fragment
        }

        /**
         * Nullable but only compared with == true, so null acts like false.
         */
        private var isCardInfoDialog: Boolean? = false
    }

    // Callbacks live only in the instance, not in the Bundle, and each click reads them at click
    // time.
    private var onRightButtonClickListener: (() -> Unit)? = null
    private var onLeftButtonClickListener: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The transparent background lets the layout's own shape show through.
        // Window.requestFeature has to run before the dialog's content is set, which is why it
        // happens here rather than later.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
        // The flag is reset on use, so later dialogs fall back to the default layout unless the
        // card-info factory runs again.
        return if (isCardInfoDialog == true) {
            isCardInfoDialog = false
            val rootView = inflater.inflate(R.layout.layout_alert_dialog_cvv, container, false)
            rootView
        } else {
            val rootView = inflater.inflate(R.layout.layout_alert_dialog, container, false)
            rootView
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The synthetic accessors look views up by id on the inflated root, so the cvv layout
        // needs the same view ids as layout_alert_dialog.
        var message = requireView().messageTV
        message.text = arguments?.getCharSequence(DISPLAY_TEXT)


        // The title shows only when it is present and not blank, so a whitespace-only title is
        // hidden like a missing one.
        arguments?.getCharSequence(DISPLAY_TITLE)?.let { title ->
            if (title.isNotBlank()) {

                requireView().titleTV.visibility = View.VISIBLE
                requireView().titleTV.text = title

            } else {
                requireView().titleTV.visibility = View.GONE
            }
        } ?: run {
            requireView().titleTV.visibility = View.GONE
        }


        //initialize buttons visibility and click listener
        if (arguments != null && arguments!!.containsKey(IS_SINGLE_ACTION) && arguments!!.getBoolean(IS_SINGLE_ACTION)) {

            // Single mode hides both paired buttons and the guideline between them.
            requireView().actionButtonSingle.visibility = View.VISIBLE
            requireView().actionButtonRight.visibility = View.GONE
            requireView().actionButtonLeft.visibility = View.GONE
            requireView().guideline.visibility = View.GONE

            // The label comes from the left text if it is not blank, otherwise from the right text
            // if it is not blank, otherwise from the layout. For example, left "" and right
            // "close" give "Close", because capitalize() uppercases only the first character.
            arguments?.getString(LEFT_BUTTON_TEXT)?.let { buttonText ->
                if (buttonText.isNotBlank()) {
                    requireView().actionButtonSingle.text = buttonText.capitalize()
                } else {
                    arguments?.getString(RIGHT_BUTTON_TEXT)?.let { rightButtonText ->
                        if (rightButtonText.isNotBlank()) {
                            requireView().actionButtonSingle.text = rightButtonText.capitalize()
                        }
                    }
                }
            } ?: run {
                arguments?.getString(RIGHT_BUTTON_TEXT)?.let { rightButtonText ->
                    if (rightButtonText.isNotBlank()) {
                        requireView().actionButtonSingle.text = rightButtonText.capitalize()
                    }
                }
            }

            // The left callback wins, then the right callback. Only when neither is set does the
            // click dismiss, so a callback must call dismiss() itself to close the dialog.
            requireView().actionButtonSingle.setOnClickListener {
                onLeftButtonClickListener?.let { onLeftButtonClickListener ->
                    onLeftButtonClickListener.invoke()
                } ?: run {
                    onRightButtonClickListener?.let { onRightButtonClickListener ->
                        onRightButtonClickListener.invoke()
                    } ?: run {
                        dismiss()
                    }
                }
            }


        } else {
            // Pair mode shows each side only if its text is stored and non-empty.
            requireView().actionButtonSingle.visibility = View.GONE

            arguments?.let { args ->
                if (args.containsKey(LEFT_BUTTON_TEXT) && args.getString(LEFT_BUTTON_TEXT)?.isNotEmpty() == true) {
                    requireView().actionButtonLeft.visibility = View.VISIBLE
                    requireView().actionButtonLeft.text = arguments?.getString(LEFT_BUTTON_TEXT)?.capitalize()
                } else requireView().actionButtonLeft.visibility = View.GONE

            } ?: run {
                requireView().actionButtonLeft.visibility = View.GONE
            }



            arguments?.let { args ->
                if (args.containsKey(RIGHT_BUTTON_TEXT) && args.getString(RIGHT_BUTTON_TEXT)?.isNotEmpty() == true) {
                    requireView().actionButtonRight.visibility = View.VISIBLE
                    requireView().actionButtonRight.text = arguments?.getString(RIGHT_BUTTON_TEXT)?.capitalize()
                } else requireView().actionButtonRight.visibility = View.GONE

            } ?: run {
                requireView().actionButtonRight.visibility = View.GONE
            }

            // With a callback set, the dialog stays open after the click unless the callback
            // dismisses it.
            requireView().actionButtonRight.setOnClickListener {
                onRightButtonClickListener?.let { onRightButtonClickListener ->
                    onRightButtonClickListener.invoke()
                } ?: run {
                    dismiss()
                }
            }

            requireView().actionButtonLeft.setOnClickListener {
                onLeftButtonClickListener?.let { onLeftButtonClickListener ->
                    onLeftButtonClickListener.invoke()
                } ?: run {
                    dismiss()
                }
            }

        }

    }

    // This can be called before or after the dialog is shown, since the click lambdas read the
    // field when clicked.
    fun onRightButtonClick(onRightButtonClickListener: () -> Unit) {
        this.onRightButtonClickListener = onRightButtonClickListener
    }

    fun onLeftButtonClick(onLeftButtonClickListener: () -> Unit) {
        this.onLeftButtonClickListener = onLeftButtonClickListener
    }
}
