/*
 * Shows a change-password screen with two masked password fields, show/hide toggles, live
 * per-field error labels and a save button that is enabled only while both fields pass a combined
 * check. Text changes from each field flow through Rx streams: debounced per-field streams set or
 * clear the FloatLabel errors, and a combineLatest stream drives the save button. Saving puts the
 * old and new passwords into a fresh ProfileResponse and sends it through PersonalDetailViewModel,
 * using updateProfileV3 or updatePersonalDetail depending on the strong-password feature flag,
 * behind a progress dialog. setupView must run from onCreateView before the view fields are read,
 * and every subscription is registered through safeAdd.
 */
package com.zalmelix.android.app.account.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatToggleButton
import androidx.lifecycle.ViewModelProvider

import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.FloatLabel
import com.zalmelix.android.base.core.view.fragments.BaseEditFragment
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.designlibrary.view.progress.ProgressWidget
import com.zalmelix.android.restapi.singleprofile.BasicInformation
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.singleprofile.AsdaSingleProfileConfig
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.viewmodel.PersonalDetailViewModel
import com.zalmelix.android.singleprofile.viewmodel.RegistrationViewModel
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.ViewUtil
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class ChangePasswordFragment : BaseEditFragment() {
    /**
     * The view fields stay null until setupView assigns them from the inflated layout, which is
     * why they are mostly read through safe calls or local copies.
     */
    private var mCurrentPassword: EditText? = null
    private var mNewPassword: EditText? = null
    private var mSaveButton: Button? = null
    private var mNewPasswordText: FloatLabel? = null
    private var mCurrentPasswordText: FloatLabel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page view is tracked in onCreate, so it fires once per fragment instance rather than
        // each time the view is rebuilt from the back stack.
        val pageViewEvent = PageViewEvent("Change Password", "My Account", "My Account")
        Tracker.get().trackPageView(pageViewEvent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        fragmentContainer: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.account_change_password, fragmentContainer, false)
        setupView(view)
        return view
    }

    /**
     * The description shows the minimum password length read from shared preferences, formatted
     * into the warning string.
     */
    private fun setupView(view: View) {
        (view.findViewById<View>(R.id.description) as TextView).text = getString(
            R.string.min_password_warn,
            SharedPreferencesUtil.getPasswordMinLength(activity)
        )
        mNewPassword = view.findViewById<View>(R.id.new_password) as EditText
        mNewPasswordText = view.findViewById<View>(R.id.new_password_text) as FloatLabel
        mNewPasswordText?.attach(mNewPassword)
        mCurrentPassword = view.findViewById<View>(R.id.current_password) as EditText
        mCurrentPasswordText = view.findViewById<View>(R.id.current_password_text) as FloatLabel
        mCurrentPasswordText?.attach(mCurrentPassword)
        mSaveButton = ViewUtil.findViewById<Button>(view, R.id.save_button)
        // Both toggles are wired before the streams below subscribe, so each field starts masked.
        setupHidePasswordCheckbox(view.findViewById<View>(R.id.show_hide_current_password) as CheckBox, mCurrentPassword)
        setupHidePasswordCheckbox(view.findViewById<View>(R.id.show_hide_new_password) as CheckBox, mNewPassword)
        setupSaveButton(view, R.id.save_button)
        // The current-password stream clears the error on every keystroke, then waits for 2000 ms
        // of no typing before checking again. Because textChanges emits the field's current text
        // on subscribe, an empty field shows the error about 2 s after the screen opens. Typing
        // "a" and deleting it within 2 s leaves only the empty value, so the error appears.
        mCurrentPassword?.let {
            safeAdd(
                RxTextView.textChanges(it)
                    .doOnNext { entered -> mCurrentPasswordText?.clearError() }
                    .debounce(2000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : ResourceObserver<CharSequence>() {
                        // Runs on the main thread because of observeOn, and only with the last
                        // value of a quiet period.
                        override fun onNext(entered: CharSequence) {
                            if (entered.isEmpty()) {
                                displayErrorMessage(
                                    mCurrentPassword,
                                    mCurrentPasswordText,
                                    R.string.error_current_password,
                                    false
                                )
                            } else {
                                mCurrentPasswordText?.clearError()
                            }
                        }

                        // An error or completion ends this field's validation stream; nothing
                        // resubscribes it.
                        override fun onError(e: Throwable) {
                            dispose()
                        }

                        override fun onComplete() {
                            dispose()
                        }
                    })
            )
        }
        // Unlike the current field, the new field never flags an empty value: the error shows only
        // for non-empty text that Utils.isValidPassword rejects, and clearing the field removes
        // any error.
        mNewPassword?.let {
            safeAdd(
                RxTextView.textChanges(it)
                    .doOnNext { entered -> mNewPasswordText!!.clearError() }
                    .debounce(2000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : ResourceObserver<CharSequence>() {
                        override fun onNext(entered: CharSequence) {
                            if (!Utils.isValidPassword(entered) && entered.isNotEmpty()) {
                                displayErrorMessage(
                                    mNewPassword,
                                    mNewPasswordText,
                                    R.string.error_new_password,
                                    false
                                )
                            } else {
                                mNewPasswordText?.clearError()
                            }
                        }

                        override fun onError(e: Throwable) {
                            dispose()
                        }

                        override fun onComplete() {
                            dispose()
                        }
                    })
            )
        }
        // These local copies let the null check smart-cast, so the non-null views can be passed to
        // textChanges.
        val currentPassword = mCurrentPassword
        val newPassword = mNewPassword
        if (currentPassword != null && newPassword != null) {
            // combineLatest emits only after both fields have produced a value. It then emits
            // again on each change to either field. startWith(false) gives the button a disabled
            // state before that first combined value arrives.
            safeAdd(
                Observable.combineLatest(
                    RxTextView.textChanges(currentPassword),
                    RxTextView.textChanges(newPassword),
                    CombinedFieldValidator()
                )
                    .startWith(false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : ResourceObserver<Boolean>() {
                        override fun onNext(validated: Boolean) {
                            // Each combined result switches the save button, so editing either
                            // field can disable it again.
                            enableButton(activity, mSaveButton, validated)
                        }

                        override fun onError(e: Throwable) {
                            dispose()
                        }

                        override fun onComplete() {
                            dispose()
                        }
                    })
            )
        }

        setUpPasswordInfo(view)
    }

    /**
     * The strong-password help block and strength meter are filled in and shown only when the
     * feature flag is on. Otherwise they keep whatever visibility the layout gives them.
     */
    private fun setUpPasswordInfo(view: View) {
        if (AsdaSingleProfileConfig.featureSettingsManager.isStrongPasswordEnabled(view.context)) {
            visible(view.findViewById(R.id.vStrongPassword))
            // Each bullet row is an instance of one layout sharing the id bulletText, so the text
            // view is looked up inside its own row.
            view.findViewById<View>(R.id.bulletMsg1).findViewById<TextView>(R.id.bulletText).text =
                getString(R.string.strong_password_msg_1)

            view.findViewById<View>(R.id.bulletMsg2).findViewById<TextView>(R.id.bulletText).text =
                getString(R.string.strong_password_msg_2)

            view.findViewById<View>(R.id.bulletMsg3).findViewById<TextView>(R.id.bulletText).text =
                getString(R.string.strong_password_msg_3)

            view.findViewById<View>(R.id.bulletMsg4).findViewById<TextView>(R.id.bulletText).text =
                getString(R.string.strong_password_msg_4)

            // Tapping the header toggles the arrow button and shows or hides the body together, so
            // the two stay in step.
            view.findViewById<View>(R.id.llStrongPass).setSafeOnClickListener {
                view.findViewById<AppCompatToggleButton>(R.id.gpToggleStrongPass).toggle()
                view.findViewById<View>(R.id.llBody).apply {
                    if (visibility == View.VISIBLE) gone(this) else visible(this)
                }
            }
            val mProgressWidget = view.findViewById<ProgressWidget>(R.id.pWidgetAccount)
            visible(mProgressWidget)
            // The meter watches the new-password field. For each value it creates a
            // RegistrationViewModel with the application and the current authentication and
            // returns validatePsw. When the activity or its application is null, it falls back to
            // 1.
            mProgressWidget.setUpWithEditText(view.findViewById(R.id.new_password)){ psw ->
                (activity?.application ?.let { RegistrationViewModel(it, SingleProfile.getAuthentication()) }?.validatePsw(psw) ?: 1)
            }
        }
    }

    /**
     * If both fields are empty the screen simply closes. Otherwise the typed values are sent.
     */
    override fun onSaveButtonClick() {
        when {
            !wereFieldsChanged() -> {
                pop()
            }
            else -> {
                val oldPassword = mCurrentPassword?.text.toString()
                val newPassword = mNewPassword?.text.toString()
                changePassword(oldPassword, newPassword)
            }
        }
    }

    /**
     * Returns true when either field has text. For example, an empty current field with "abc" in
     * the new field counts as changed.
     */
    override fun wereFieldsChanged(): Boolean {
        return !(mNewPassword?.text.toString().isEmpty() && mCurrentPassword?.text.toString().isEmpty())
    }

    /**
     * Always sets the label's error. Focus and scrolling happen only when requestFocus is true and
     * a view is given, scrolling the root so the field's top sits 80 pixels below the top edge.
     */
    private fun displayErrorMessage(
        toRequestFocus: View?,
        errorLabel: FloatLabel?,
        errorMsgId: Int,
        requestFocus: Boolean
    ) {
        errorLabel?.setError(errorMsgId)
        if (requestFocus && toRequestFocus != null) {
            toRequestFocus.requestFocus()
            view?.scrollTo(toRequestFocus.left, toRequestFocus.top - 80)
        }
    }

    private fun changePassword(oldPassword: String, newPassword: String) {
        val activityContext = activity
        // The dialog is not cancelable, so the user cannot leave the screen mid-request; it is
        // dismissed in onNext or onError while the fragment is still added, or at once when no
        // request is sent.
        val pd = CustomProgressDialog.create(activityContext as Activity?)
        pd.setCancelable(false)
        pd.setMessage(resources.getString(R.string.saving_in_progress))
        pd.isIndeterminate = true
        pd.show()
        // Old field errors are cleared before the request so that only the outcome of this attempt
        // is shown.
        mCurrentPasswordText?.clearError()
        mNewPasswordText?.clearError()
        // The flag is read once here to pick the endpoint, and read again in onNext to decide how
        // a failure is reported.
        val isStrongPasswordEnabled = activityContext != null && AsdaSingleProfileConfig.featureSettingsManager.isStrongPasswordEnabled(activityContext)
        val profileResponse = ProfileResponse()
        profileResponse.basic = BasicInformation()
        // The request goes out only when the signed-in profile already has basic information;
        // otherwise the dialog is dismissed and nothing is sent.
        if (SingleProfile.getAuthentication().profileResponse?.basic != null && profileResponse.basic != null) {
            // Only the two passwords are filled in, email is explicitly null, and the profile id
            // is copied from the signed-in profile.
            profileResponse.basic?.newPassword = newPassword
            profileResponse.basic?.password = oldPassword
            profileResponse.basic?.email = null
            profileResponse.profileId = SingleProfile.getAuthentication().profileResponse?.profileId
            // ViewModelProvider(this) scopes the view model to this fragment, so repeated saves
            // reuse one instance.
            val viewModel = ViewModelProvider(this).get(PersonalDetailViewModel::class.java)
            val subscription =
                (if (isStrongPasswordEnabled) viewModel.updateProfileV3(profileResponse) else viewModel.updatePersonalDetail(
                    profileResponse
                ))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : ResourceObserver<ProfileResponse>() {
                        // Results that arrive after the fragment is detached are dropped without a
                        // toast or navigation. A failing dismiss is swallowed so the outcome
                        // message still shows.
                        override fun onNext(response: ProfileResponse) {
                            if (isAdded) {
                                try {
                                    pd.dismiss()
                                } catch (ignored: Exception) {
                                }

                                // On success a short confirmation is shown and the screen is
                                // popped. Any failure keeps the user on the screen.
                                if (response.isSuccess) {
                                    Toast.makeText(
                                        activityContext,
                                        R.string.password_saved,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    pop()
                                } else {
                                    // With the flag on and an error code matching the policy-error
                                    // string, the server's own description is shown for longer. In
                                    // every other case, including when the flag is off, a generic
                                    // invalid-current-password message appears.
                                    if (activityContext != null &&
                                        AsdaSingleProfileConfig.featureSettingsManager.isStrongPasswordEnabled(activityContext) &&
                                        response.errorCode == getString(R.string.password_policy_error)
                                    ) {
                                        Toast.makeText(
                                            activityContext,
                                            response.errorDescription,
                                            Toast.LENGTH_LONG
                                        )
                                            .show()
                                    } else {
                                        Toast.makeText(
                                            activityContext,
                                            R.string.invalid_current_password,
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()
                                    }
                                }
                            }
                        }

                        // Network or stream errors show a generic error dialog titled "Change
                        // Password", but only while the fragment is attached. This observer is
                        // then disposed.
                        override fun onError(e: Throwable) {
                            if (isAdded) {
                                try {
                                    pd.dismiss()
                                } catch (ignored: Exception) {
                                }

                                if (activityContext != null) {
                                    AsdaDialogHelper.displayErrorDialog(
                                        null,
                                        -1,
                                        activityContext,
                                        "Change Password"
                                    )
                                }
                            }
                            dispose()
                        }

                        override fun onComplete() {
                            dispose()
                        }
                    })
            // The request subscription is registered like the field streams.
            safeAdd(subscription)
        } else {
            try {
                pd.dismiss()
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The keyboard is hidden before any menu action, such as up navigation, is handled by the
        // base class.
        mCurrentPassword?.let { ViewUtil.hideKeyboard(it) }
        return super.onOptionsItemSelected(item)
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.account_setting_change_password)
    }

    override fun getInternalTag(): String {
        return TAG
    }

    /**
     * Checked shows plain text and sets the label to hide. Unchecked restores the password mask
     * and sets the label to show.
     */
    private fun setupHidePasswordCheckbox(showHidePassword: CheckBox, passwordView: EditText?) {
        showHidePassword.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showHidePassword.setText(R.string.hide)
                passwordView?.transformationMethod = null
            } else {
                showHidePassword.setText(R.string.show)
                passwordView?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        // setChecked calls the listener only when the state changes. So if the layout already
        // leaves the box unchecked, the initial label and masking come from the layout itself.
        showHidePassword.isChecked = false
    }

    private fun enableButton(context: Context?, button: Button?, enabled: Boolean) {
        // Clickability follows the result even without a context, but isEnabled changes only when
        // both the context and the button are present.
        button?.isClickable = enabled
        if (context != null && button != null) {
            button.isEnabled = enabled
        }
    }

    // Save is allowed once a current password is entered and the new one is valid
    private inner class CombinedFieldValidator : BiFunction<CharSequence, CharSequence, Boolean> {
        /**
         * Gets the latest text of both fields on every change. For example, current "old" with a
         * new password that Utils.isValidPassword rejects gives false, which keeps save disabled.
         */
        override fun apply(first: CharSequence, second: CharSequence): Boolean {
            return first != null && first.isNotEmpty() && Utils.isValidPassword(second)
        }
    }

    companion object {

        /**
         * Returned by getInternalTag to identify this fragment.
         */
        const val TAG = "ChangePasswordFragment"
        private const val ERROR_DELAY = 2000

        /**
         * Takes no arguments because the screen reads everything it needs from the signed-in
         * profile and settings.
         */
        fun newInstance(): ChangePasswordFragment {
            return ChangePasswordFragment()
        }
    }
}
