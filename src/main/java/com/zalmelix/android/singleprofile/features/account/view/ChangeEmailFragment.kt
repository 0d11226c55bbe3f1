/*
 * Lets the user change their account email by typing a new address and their current password.
 * setupView sets up text-change streams on both fields. These enable the save button only when the
 * typed email differs from the shared profile's email and a password is present. fillContent then
 * seeds the email field from a copy of the authenticated profile. When the email field loses
 * focus, a server check runs and its result toggles a warning label. Saving chains
 * validateChangeEmail into updatePersonalDetail, writes the new email back to the shared
 * authentication profile and pops the screen.
 */
package com.zalmelix.android.singleprofile.features.account.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.zalmelix.android.base.core.view.FloatLabel
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.BaseAsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.CustomProgressDialog
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.designlibrary.view.button.DestructiveButtonRed
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.singleprofile.BasicInformation
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.api.model.ValidateEmailRequestModel
import com.zalmelix.android.singleprofile.api.model.ValidateEmailResponse
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.viewmodel.PersonalDetailResult
import com.zalmelix.android.singleprofile.viewmodel.PersonalDetailViewModel
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DefaultSubscriber

/**
 * Acts as the focus listener only for the email field, which registers it at the end of setupView.
 */
class ChangeEmailFragment : BaseFragment(), View.OnFocusChangeListener {

    /**
     * Set in onCreateView, so it is null before then; every use goes through ?. and is silently
     * skipped while null.
     */
    private var personalDetailViewModel: PersonalDetailViewModel? = null
    /**
     * Working copy filled by fillContent; saving reads its email and profileId as the current
     * values, and each save response clears its password.
     */
    var profileResponse: ProfileResponse? = null

    private var emailObservable: Flowable<CharSequence>? = null
    private var passwordObservable: Flowable<CharSequence>? = null
    /**
     * Holds only the email-check subscriptions started in onFocusChange, so pending checks can be
     * cancelled together with the view.
     */
    private val emailChecks = CompositeDisposable()
    private val SCREEN_NAME = "Change Email"

    override fun getInternalTag(): String {
        return TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Block screenshots of this screen outside dev builds
        if (!SingleProfile.isDevBuild()) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

    }

    override fun onDestroy() {
        // Mirrors onCreate: the flag lives on the activity window, so it must be cleared here or
        // it would stay on whatever screen follows.
        if (!SingleProfile.isDevBuild()) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.account_change_email, container, false)

        // Scoped to this fragment, so the view model lasts as long as the fragment rather than the
        // activity.
        personalDetailViewModel = ViewModelProviders.of(this).get(PersonalDetailViewModel::class.java)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        fillContent()
    }

    override fun onDestroyView() {
        // Pending checks would call requireView after the view is gone, which throws; clear
        // disposes them but leaves the container reusable for a recreated view.
        emailChecks.clear()
        super.onDestroyView()
    }


    /**
     * v is always the email field, since only it registers this listener; gaining focus hides the
     * warning and losing focus starts a check.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val editText = requireView().findViewById<EditText>(R.id.emailEdit)

        editText?.let {
            if (hasFocus) {
                requireView().findViewById<TextView>(R.id.emailWarningMessage)?.visibility = GONE
            } else {
                val email = it.text.toString()
                // Empty text makes no call, so the warning stays hidden from when the field gained
                // focus.
                if (TextUtils.isEmpty(email)) return

                personalDetailViewModel?.validateEmail(ValidateEmailRequestModel(email))
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribeWith(object : ResourceObserver<ValidateEmailResponse>() {
                            override fun onNext(validateEmailResponse: ValidateEmailResponse) {
                                val status = validateEmailResponse.status
                                // Each response resets the label text and disables it; status
                                // "ERROR" in any letter case shows it and any other status hides
                                // it.
                                requireView().findViewById<TextView>(R.id.emailWarningMessage)?.setText(getString(R.string.email_address_warning_message))
                                requireView().findViewById<TextView>(R.id.emailWarningMessage)?.isEnabled = false
                                requireView().findViewById<TextView>(R.id.emailWarningMessage)?.visibility = if (status.equals("ERROR", ignoreCase = true)) VISIBLE else GONE
                            }

                            // Errors are swallowed, so a failed check leaves the warning as it
                            // was.
                            override fun onError(e: Throwable) {
                                dispose()
                            }

                            override fun onComplete() {
                                dispose()
                            }
                        })?.let { emailChecks.add(it) }
            }
        }
    }

    private fun setupView() {
        val emailNewEdit = requireView().findViewById<EditText>(R.id.emailEdit)
        emailNewEdit?.let {
            val emailNewLabel = requireView().findViewById<FloatLabel>(R.id.emailEditLabel)
            emailNewLabel?.attach(it)
            emailObservable = RxTextView
                    .textChanges(it)
                    .skip(1)
                    .toFlowable(BackpressureStrategy.LATEST)
            emailObservable?.subscribe(object : DefaultSubscriber<CharSequence>() {
                override fun onNext(t: CharSequence) {
                    // Recomputed from both fields' current text on each edit of either field.
                    requireView().findViewById<PrimaryButtonGreen>(R.id.saveEmail)?.isEnabled = validateEmailChange()
                }

                override fun onError(t: Throwable) {}
                override fun onComplete() {}
            })

        }
        val passwordEdit = requireView().findViewById<EditText>(R.id.password)
        passwordEdit?.let {
            val passwordLabel = requireView().findViewById<FloatLabel>(R.id.passwordLabel)
            passwordLabel?.attach(it)
            passwordObservable = RxTextView
                    .textChanges(it)
                    .skip(1)
                    .toFlowable(BackpressureStrategy.LATEST)
            passwordObservable?.subscribe(object : DefaultSubscriber<CharSequence>() {
                override fun onNext(t: CharSequence) {
                    requireView().findViewById<PrimaryButtonGreen>(R.id.saveEmail)?.isEnabled = validateEmailChange()
                }

                override fun onError(t: Throwable) {}
                override fun onComplete() {}
            })
        }

        requireView().findViewById<PrimaryButtonGreen>(R.id.saveEmail)?.setOnClickListener {
            val email = requireView().findViewById<EditText>(R.id.emailEdit)?.text
            val stringEmail = email.toString()
            val password = requireView().findViewById<EditText>(R.id.password)?.text
            val stringPass = password.toString()

            // The two empty checks run separately, so both errors can show at once; the request
            // only starts when both fields are filled.
            if (stringPass.isEmpty()) {
                requireView().findViewById<EditText>(R.id.password)?.error = getString(R.string.invalid_password)
            }
            if (stringEmail.isEmpty()) {
                requireView().findViewById<EditText>(R.id.emailEdit)?.error = getString(R.string.invalid_email)
            }

            if (stringEmail.isNotEmpty() && stringPass.isNotEmpty()) {

                // Fresh object carrying only the old email and profileId from the working copy; it
                // is passed alongside the shared profile, the typed email and the password.
                val profileResponse = ProfileResponse()
                val basicInformation = BasicInformation()
                basicInformation.email = this.profileResponse?.basic?.email
                profileResponse.basic = basicInformation
                profileResponse.profileId = this.profileResponse?.profileId

                //progress dialogs.
                val dialog = CustomProgressDialog.create(this.context)
                // Not cancelable, so the user cannot dismiss it mid-save; onNext and onError
                // dismiss it.
                dialog?.setCancelable(false)
                dialog?.setMessage(this.resources.getString(com.zalmelix.android.singleprofile.R.string.saving_in_progress))
                dialog?.isIndeterminate = true
                dialog?.show()

                personalDetailViewModel?.validateChangeEmail(profileResponse, SingleProfile.getProfileResponse(), stringEmail, stringPass)?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())?.flatMap { result ->
                            if (result is PersonalDetailResult.Success) {
                                return@flatMap personalDetailViewModel?.updatePersonalDetail(result.response)?.observeOn(AndroidSchedulers.mainThread())
                            }
                            return@flatMap Observable.just(result)
                        }?.subscribe(object : ResourceObserver<Any>() {
                    override fun onComplete() {
                        if (!isDisposed) {
                            dispose()
                        }
                    }

                    override fun onNext(o: Any) {
                        // The working copy's password is cleared on every emission, whatever the
                        // outcome.
                        this@ChangeEmailFragment.profileResponse?.basic?.password = null
                        when (o) {
                            is PersonalDetailResult -> {
                                // Only these four failure types set a field error; any other
                                // PersonalDetailResult leaves the fields unchanged.
                                when {
                                    (o as? PersonalDetailResult.InvalidEmail) != null -> requireView().findViewById<EditText>(R.id.emailEdit)?.error = this@ChangeEmailFragment.resources.getString(R.string.invalid_email)
                                    (o as? PersonalDetailResult.InvalidPassword) != null -> requireView().findViewById<EditText>(R.id.password)?.error = this@ChangeEmailFragment.resources.getString(R.string.invalid_password)
                                    (o as? PersonalDetailResult.EmptyEmail) != null -> requireView().findViewById<EditText>(R.id.emailEdit)?.error = this@ChangeEmailFragment.resources.getString(R.string.error_empty_email)
                                    (o as? PersonalDetailResult.EmptyPassword) != null -> requireView().findViewById<EditText>(R.id.password)?.error = this@ChangeEmailFragment.resources.getString(R.string.error_empty_password)
                                }
                            }
                            is ProfileResponse -> if (o.isSuccess) {
                                // The returned email goes into the shared authentication profile,
                                // which fillContent and validateEmailChange read, before leaving
                                // the screen.
                                SingleProfile.getAuthentication().profileResponse?.basic?.email = o.basic?.email
                                pop()
                            } else {
                                // Failed update responses go to the shared error dialog with -1
                                // passed as given.
                                BaseAsdaDialogHelper.displayErrorDialog(o, -1, activity, SCREEN_NAME)
                            }
                        }
                        // Any exception from dismiss is ignored so this handler always finishes.
                        try {
                            if (dialog != null) {
                                dialog.dismiss()
                            }
                        } catch (exception: Exception) {

                        }
                    }

                    override fun onError(e: Throwable) {
                        // Any stream error from either call shows the generic error dialog.
                        DialogHelper.displayErrorDialog(R.string.oops_error, activity, SCREEN_NAME)
                        if (!isDisposed) {
                            dispose()
                        }
                        try {
                            if (dialog != null) {
                                dialog.dismiss()
                            }
                        } catch (exception: Exception) {

                        }
                    }
                })
            }
        }

        requireView().findViewById<DestructiveButtonRed>(R.id.cancelEditEmail)?.setOnClickListener {
            pop()
        }

        // Set last, after both fields and buttons are wired.
        requireView().findViewById<EditText>(R.id.emailEdit)?.onFocusChangeListener = this
    }

    private fun fillContent() {
        // Taken from the shared authentication profile; if there is none, the field keeps its
        // layout text.
        profileResponse = SingleProfile.getAuthentication().profileResponse?.copy()

        profileResponse?.let {
            // A missing email becomes an empty field.
            requireView().findViewById<EditText>(R.id.emailEdit)?.setText(it.basic?.email
                    ?: "")
        }
    }

    fun validateEmailChange(): Boolean {
        val changeEmail: String = requireView().findViewById<EditText>(R.id.emailEdit)?.text.toString()
        val currentPassword: String = requireView().findViewById<EditText>(R.id.password)?.text.toString()
        val enableSave: Boolean

        enableSave = !RestUtils.equals(changeEmail, SingleProfile.getProfileResponse()?.basic?.email) && currentPassword.isNotEmpty()
        return enableSave
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.edit_email)
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow pops like the cancel button; other items return false so other handlers can
        // take them.
        if (item.itemId == android.R.id.home) {
            pop()
            return true
        }
        return false
    }

    companion object {

        const val TAG = "ChangeEmailFragment"

        /**
         * Takes no arguments; the content comes from SingleProfile in fillContent.
         */
        fun newInstance(): ChangeEmailFragment {
            return ChangeEmailFragment()
        }
    }
}
