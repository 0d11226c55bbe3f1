/*
 * Shows an alert dialog where the user types a postcode and, on the positive button, asks the
 * service which addresses match it. onCreateDialog builds the view and reads the screen name from
 * the arguments that newInstance stores. The positive click then checks the format and calls
 * loadPostcodeAddresses, which shows a progress dialog and sends the request. The callback
 * dismisses that dialog and then stores a no-delivery message, passes the addresses to the
 * listener, or shows an error. onStart keeps the positive button enabled only while the field
 * holds text.
 */
package com.zalmelix.android.singleprofile.features.account.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse
import com.zalmelix.android.singleprofile.AsdaSingleProfileConfig
import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.api.utils.isValidPostcode
import com.zalmelix.android.singleprofile.interfaces.PostcodeCheckListener

open class CheckPostcodeDialogFragment : DialogFragment() {
    /**
     * Receives the addresses and trimmed postcode on a successful check; while null, a successful
     * result reaches no one.
     */
    protected var mPostcodeCheckedListener: PostcodeCheckListener? = null
    private var mEditText: EditText? = null
    private var mTextWatcher: TextWatcher? = null
    /**
     * Decides whether the local format check is skipped, and is passed to every error dialog shown
     * here.
     */
    var mScreenName: String? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val view = LayoutInflater.from(activity).inflate(
            R.layout.alert_dialog_check_postcode,
            null, false
        )

        mEditText = view.findViewById<View>(R.id.postcode_value) as EditText

        // When arguments exist, this replaces any screen name set through
        // setPostcodeCheckedListener, with null if the key is absent.
        if (arguments != null) {
            mScreenName = arguments?.getString("SCREEN_NAME")
        }

        val builder = AlertDialog.Builder(requireActivity())
        // AlertDialog's positive button dismisses the dialog by default, so the posted check runs
        // after the click handler returns and the dialog is closing.
        builder.setView(view).setPositiveButton(
            R.string.check_postcode_button_upper
        ) { dialog, which ->
            Handler().post {
                //If navigated from Address book and payment card section, ignore postcode validation.
                if ((mScreenName?.contains(ADDRESS_BOOK_SCREEN) == true) || (mScreenName?.contains(
                        PAYMENT_CARD_SCREEN
                    ) == true)
                ) {
                    loadPostcodeAddresses(mEditText)

                } else if (isValidPostcode(mEditText?.text.toString())) {
                    loadPostcodeAddresses(mEditText)
                } else {
                    DialogHelper.displayErrorDialog(
                        null,
                        getString(
                            R.string.error_invalid_postcode
                        ), context, mScreenName
                    )
                }
            }
        }
            .setNegativeButton(
                R.string.cancel_button_upper, null
            )

        return builder.create()
    }

    fun setPostcodeCheckedListener(listener: PostcodeCheckListener?, screenName: String?) {
        mPostcodeCheckedListener = listener
        mScreenName = screenName


    }

    /**
     * Hides the keyboard through the activity's decor view before the default dismissal runs.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (this.activity != null && this.activity!!.window != null &&
            this.activity!!.window.decorView != null
        ) {
            ViewUtil.hideKeyboard(this.activity!!.window.decorView)
        }
        super.onDismiss(dialog)
    }

    /**
     * Open so subclasses can change the lookup. Characters up to and including space are trimmed
     * from both ends, and an empty result returns without a request or any message.
     */
    protected open fun loadPostcodeAddresses(editText: EditText?) {
        val context = activity

        val postcode = editText?.editableText?.toString()?.trim { it <= ' ' }
        if (postcode.isNullOrEmpty()) return

        // The progress dialog is created before the request so that both callbacks can close it.
        val dialog = DialogFactory.createDialog(
            0,
            getString(R.string.add_address_progress_postcode_check), context
        )

        val responseCallback = object : NetworkCallback<PostcodeCheckResponse?>() {

            override fun onFailure(error: Int, data: PostcodeCheckResponse?) {
                try {
                    // Any exception from dismiss is swallowed so the error dialog below is still
                    // shown.
                    dialog.dismiss()
                } catch (ignore: Exception) {
                }
                AsdaDialogHelper.displayErrorDialog(data, error, context, mScreenName)
            }

            override fun onSuccess(data: PostcodeCheckResponse?) {
                try {
                    dialog.dismiss()
                } catch (ignore: Exception) {
                }
                // There are three outcomes: a no-delivery result only stores the service's
                // message; a passed validation notifies the listener and clears that message;
                // anything else shows the invalid-postcode error.
                val dontDeliver = AsdaSingleProfileConfig.singleProfileHelper.dontDeliver(data)
                if (dontDeliver) {
                    AsdaSingleProfileConfig.singleProfileHelper
                        .setPostcodeNotFoundMessage(data?.postcodeDeliveryMessage)
                } else if (data?.checkPostcodeValidation == true) {
                    if (mPostcodeCheckedListener != null) {
                        mPostcodeCheckedListener!!.onPostcodeCheckSuccess(
                            data.addresses,
                            postcode
                        )
                    }
                    AsdaSingleProfileConfig.singleProfileHelper.setPostcodeNotFoundMessage(null)
                } else {
                    DialogHelper.displayErrorDialog(
                        R.string.error_invalid_postcode, context, mScreenName
                    )
                }
            }
        }
        AsdaSingleProfileConfig.asdaService
            .checkPostcode(
                postcode,
                AsdaSingleProfileConfig.singleProfileHelper.getUserEmail(),
                AsdaBaseCoreConfig.authentication.getCsrfToken(),
                responseCallback
            )

        // Cancelling the progress dialog, for example with Back, calls cancel on the pending
        // callback.
        dialog.setOnCancelListener { responseCallback.cancel() }
        dialog.show()
    }

    /**
     * super.onStart shows the dialog, and getButton returns its buttons only after that, so the
     * call must come first.
     */
    override fun onStart() {
        super.onStart()
        val dialog = this.dialog as AlertDialog?
        val positive = dialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
        // Enabled only when the field holds text, as on a restart after input; the text watcher
        // below keeps it in step.
        positive.isEnabled = !mEditText?.text.isNullOrEmpty()
        if (mEditText != null) {
            mEditText!!.onFocusChangeListener =
                View.OnFocusChangeListener { view, hasFocus ->
                    if (hasFocus) {
                        // Forces the soft keyboard to stay visible whenever the field gains focus.
                        this.dialog?.window?.setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        )
                    }
                }
        }
        if (mEditText != null) {
            // onStart runs again on every restart, so the old watcher is removed first; otherwise
            // watchers would pile up, each holding an earlier button.
            mTextWatcher?.let { mEditText!!.removeTextChangedListener(it) }
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    positive.isEnabled = s.length != 0
                }
            }
            mTextWatcher = watcher
            mEditText!!.addTextChangedListener(watcher)
        }
    }

    companion object {

        private const val ADDRESS_BOOK_SCREEN = "Address Book"
        private const val PAYMENT_CARD_SCREEN = "Payment"

        /**
         * Stores the screen name under the same key that onCreateDialog reads back.
         */
        fun newInstance(screenName: String?): CheckPostcodeDialogFragment {
            val frag = CheckPostcodeDialogFragment()

            val args = Bundle()
            args.putString("SCREEN_NAME", screenName)
            frag.arguments = args

            return frag
        }
    }

}
