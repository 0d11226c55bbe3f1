/*
 * Shows a form for editing a profile's title, first name and last name, with the email shown
 * read-only, and sends changed values to the server. onCreateView takes a copy of the cached
 * profile, wires listeners in setupView, then fills the fields in fillContent. Because the
 * listeners are wired first, filling the fields fires them. Text-change streams and the spinner
 * listener keep the save button's enabled state in step with wereFieldsChanged. Saving runs
 * verifyProfileInput, then checkAndChangeUserDetails; on success it copies the server's values
 * into the shared authentication profile and pops the fragment.
 */
package com.zalmelix.android.singleprofile.features.account.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.FloatLabel
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.CustomProgressDialog
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.base.core.view.ui.NoDefaultSpinner
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.designlibrary.view.button.DestructiveButtonRed
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.singleprofile.api.model.AdditionalInformation
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.viewmodel.PersonalDetailViewModel
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DefaultSubscriber

/**
 * Screen fragment whose view is reached through internalView rather than requireView in most
 * places, so lookups quietly do nothing when internalView is null.
 */
class PersonalDetailsFragment : BaseFragment() {

    /**
     * Root view kept from onCreateView; setupView, fillContent and the field checks all look up
     * children through it.
     */
    private var internalView: View? = null
    private var personalDetailViewModel: PersonalDetailViewModel? = null
    /**
     * Working copy of the profile. initData sets it, and wereFieldsChanged replaces it on every
     * call with a copy of the authentication profile.
     */
    private var profileResponse: ProfileResponse? = null
    private var firstNameObservable: Flowable<CharSequence>? = null
    private var lastNameObservable: Flowable<CharSequence>? = null

    /**
     * A null cached profile leaves profileResponse null, which makes fillContent pop the fragment.
     */
    private fun initData() {
        profileResponse = SingleProfile.getProfileResponse()?.copy()
    }

    /**
     * Outside dev builds, FLAG_SECURE keeps the window out of screenshots and recent-app
     * thumbnails while personal data is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!SingleProfile.isDevBuild()) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Clears the flag on the shared activity window before the fragment goes away, so later
     * screens in the same activity are not kept secure.
     */
    override fun onDestroy() {
        if (!SingleProfile.isDevBuild()) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        super.onDestroy()
    }

    /**
     * internalView and profileResponse must be set before setupView and fillContent, because both
     * read them.
     */
    override fun onCreateView(inflater: LayoutInflater, fragmentContainer: ViewGroup?, savedInstanceState: Bundle?): View? {
        val localView = inflater.inflate(R.layout.account_personal_details, fragmentContainer, false)

        personalDetailViewModel = ViewModelProviders.of(this).get(PersonalDetailViewModel::class.java)

        internalView = localView

        initData()

        setupView()

        fillContent()

        val event = PageViewEvent(SCREEN_NAME, "My Account", "My Account");
        SingleProfile.getTracker()?.trackPageView(event)

        return localView
    }

    private fun setupView() {
        internalView?.findViewById<EditText>(R.id.name)?.apply {
            internalView?.findViewById<FloatLabel>(R.id.nameLabel)?.attach(this)

            // skip(1) drops the value textChanges emits at subscription, while the field is still
            // empty. The first value handled is the one set by fillContent, e.g. "Anna", which
            // hides any error and recomputes the save button.
            firstNameObservable = RxTextView
                .textChanges(this)
                .skip(1)
                .toFlowable(BackpressureStrategy.LATEST)

            // Errors and completion are ignored, so the button only updates while the stream keeps
            // emitting.
            firstNameObservable?.subscribe(object : DefaultSubscriber<CharSequence>() {
                override fun onNext(charSequence: CharSequence) {
                    if (internalView?.findViewById<TextView>(R.id.firstNameErrorMessage) != null) {
                        validateView(charSequence, internalView!!.findViewById(R.id.firstNameErrorMessage))
                    }
                    internalView?.findViewById<PrimaryButtonGreen>(R.id.saveButton)?.isEnabled = wereFieldsChanged()
                }

                override fun onError(t: Throwable) {}

                override fun onComplete() {}
            })
        }

        internalView?.findViewById<EditText>(R.id.lastName)?.apply {
            internalView?.findViewById<FloatLabel>(R.id.lastNameLabel)?.attach(this)

            lastNameObservable = RxTextView
                .textChanges(this)
                .skip(1)
                .toFlowable(BackpressureStrategy.LATEST)

            lastNameObservable?.subscribe(object : DefaultSubscriber<CharSequence>() {
                override fun onNext(charSequence: CharSequence) {
                    if (internalView?.findViewById<TextView>(R.id.lastNameErrorMessage) != null) {
                        validateView(charSequence, internalView!!.findViewById(R.id.lastNameErrorMessage))
                    }
                    internalView?.findViewById<PrimaryButtonGreen>(R.id.saveButton)?.isEnabled = wereFieldsChanged()
                }

                override fun onError(t: Throwable) {}

                override fun onComplete() {}
            })
        }

        internalView?.findViewById<NoDefaultSpinner>(R.id.titleSpinner)?.apply {
            // Any change of title selection, or loss of it, recomputes whether the save button is
            // enabled. A new selection also hides the title error shown by isViewEmpty.
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    internalView?.findViewById<PrimaryButtonGreen>(R.id.saveButton)?.isEnabled = wereFieldsChanged()
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    requireView().findViewById<TextView>(R.id.titleErrorMessage).visibility = View.GONE
                    internalView?.findViewById<PrimaryButtonGreen>(R.id.saveButton)?.isEnabled = wereFieldsChanged()
                }
            }
        }

        internalView?.findViewById<PrimaryButtonGreen>(R.id.saveButton)?.setOnClickListener {
            if (verifyProfileInput()) {
                checkAndChangeUserDetails()
            }
        }

        // Reads the Migrated and MigrationRequired profile attributes. Either is null when the
        // attribute is absent or the profile is null.
        val isMigrated = profileResponse?.profileAttributes?.firstOrNull { it.attributeName.equals(MIGRATED) }?.attributeValue
        val isMigrationRequired = profileResponse?.profileAttributes?.firstOrNull { it.attributeName.equals(MIGRATION_REQUIRED) }?.attributeValue

        // The edit-email button is shown unless Migrated is "y" or MigrationRequired is "n". For
        // example, Migrated "n" with MigrationRequired "y" shows it, Migrated "y" hides it, and no
        // attributes at all show it.
        if(!(isMigrated == YES) && !(isMigrationRequired == NO)) {
            internalView?.findViewById<Button>(R.id.editEmail)?.apply {
                visible()
            }
        } else {
            internalView?.findViewById<Button>(R.id.editEmail)?.apply {
                gone()
            }
        }

        internalView?.findViewById<Button>(R.id.editEmail)?.setOnClickListener {
            push(ChangeEmailFragment.newInstance(), true)
        }

        internalView?.findViewById<DestructiveButtonRed>(R.id.cancel)?.setOnClickListener {
            pop()
        }
    }

    /**
     * Only ever hides an error label once text is non-empty; showing it again is left to
     * isViewEmpty.
     */
    private fun validateView(charSequence: CharSequence, viewToValidate: View) {
        if (charSequence.isNotEmpty() && viewToValidate.visibility == View.VISIBLE) {
            viewToValidate.visibility = View.GONE
        }
    }

    /**
     * Fills the name fields and email from the working copy, using "" for missing values. With no
     * profile the screen is popped instead.
     */
    private fun fillContent() {

        profileResponse?.let { it ->
            internalView?.findViewById<EditText>(R.id.name)?.apply {
                val firstName: String? = it.additionalInfo?.firstName ?: ""
                setText(firstName)
            }

            internalView?.findViewById<EditText>(R.id.lastName)?.apply {
                val lastName: String? = it.additionalInfo?.lastName ?: ""
                setText(lastName)
            }

            internalView?.findViewById<TextView>(R.id.email)?.apply {
                val email = it.basic?.email ?: ""
                text = email
            }

            val title = it.additionalInfo?.title
            populateSpinner(R.array.register_titles, title)
        } ?: pop()
    }

    /**
     * Returns without setting an adapter when the fragment has no activity.
     */
    private fun populateSpinner(arrayId: Int, value: String?) {
        val accountTypeAdapter = activity?.let { ArrayAdapter<String>(it, android.R.layout.simple_spinner_item, resources.getStringArray(arrayId)) } ?: return
        accountTypeAdapter.setDropDownViewResource(R.layout.register_spinner_item)

        internalView?.findViewById<NoDefaultSpinner>(R.id.titleSpinner)?.apply {
            adapter = accountTypeAdapter
        }

        // getPosition gives -1 when value is null or not one of the titles in the array.
        var position = accountTypeAdapter.getPosition(value)
        val trimmedValue: String?
        if (position < 0) {
            if (value != null && !value.endsWith("")) {
                trimmedValue = "$value"

                position = accountTypeAdapter.getPosition(trimmedValue)
            }
        }

        // Only a found title is selected; otherwise no selection is set here.
        if (position >= 0) {
            internalView?.findViewById<NoDefaultSpinner>(R.id.titleSpinner)?.apply {
                setSelection(position)
            }
        }
    }

    /**
     * Returns true when any of the three inputs differs from the authentication profile, and false
     * when that profile is null. Values are compared as first name, then last name, then title,
     * stopping at the first mismatch.
     */
    fun wereFieldsChanged(): Boolean {
        // Overwrites the working copy, so after a successful save the comparison uses the updated
        // stored values.
        profileResponse = SingleProfile.getAuthentication().profileResponse?.copy()

        if (profileResponse == null) return false

        val firstName = profileResponse?.additionalInfo?.firstName
        // The trim predicate drops spaces and control characters at both ends. For example, " Anna
        // " compares equal to a stored "Anna".
        val name = internalView?.findViewById<EditText>(R.id.name)?.text.toString().trim { it <= ' ' }

        val isFirstNameEqual = if(RestUtils.equals(firstName, name)) {

            val lastName = profileResponse?.additionalInfo?.lastName
            val lastNameNew = internalView?.findViewById<EditText>(R.id.lastName)?.text.toString().trim { it <= ' ' }

            val isLastNameEqual = if(RestUtils.equals(lastName, lastNameNew)) {

                val title = profileResponse?.additionalInfo?.title
                // Kotlin's toString on a null selection yields the text "null", and that is what
                // gets compared with the stored title.
                val titleNew = internalView?.findViewById<NoDefaultSpinner>(R.id.titleSpinner)?.selectedItem.toString()
                RestUtils.equals(title, titleNew)
            }else {
                false
            }

            isLastNameEqual
        }else {
            false
        }

        return !isFirstNameEqual
    }

    /**
     * Builds and sends an update only when at least one trimmed value differs from the working
     * copy. With no working copy it does nothing.
     */
    private fun checkAndChangeUserDetails() {
        profileResponse?.let {
            val name = internalView?.findViewById<EditText>(R.id.name)?.text.toString().trim { it <= ' ' }
            val lastName = internalView?.findViewById<EditText>(R.id.lastName)?.text.toString().trim { it <= ' ' }

            // Names are checked again after trimming. A first name of only spaces passes
            // verifyProfileInput, which looks at the untrimmed text, but is stopped here with an
            // alert.
            if (TextUtils.isEmpty(name)) {
                DialogFactory.createAlertDialog(resources.getString(R.string.error_no_first_name), activity, "Personal Details")
                return
            }

            if (TextUtils.isEmpty(lastName)) {
                DialogFactory.createAlertDialog(resources.getString(R.string.error_no_last_name), activity, "Personal Details")
                return
            }

            // A missing selection is sent as "".
            val title = requireView().findViewById<NoDefaultSpinner>(R.id.titleSpinner).selectedItem?.toString() ?: ""

            val nameChanged = !RestUtils.equals(it.additionalInfo?.firstName, name)
            val lastNameChanged = !RestUtils.equals(it.additionalInfo?.lastName, lastName)
            val titleChanged = !RestUtils.equals(it.additionalInfo?.title, title)

            // An unchanged form returns silently, with no dialog and no request.
            if (!nameChanged && !lastNameChanged && !titleChanged) {
                return
            }

            // The request carries only the profile id and the new additional information, not the
            // rest of the profile.
            val reqObj = ProfileResponse()
            val addInfo = AdditionalInformation()

            // The progress dialog cannot be cancelled by the user; both onNext and onError dismiss
            // it.
            val dialog = CustomProgressDialog.create(context)
            dialog.setCancelable(false)
            dialog.setMessage(resources.getString(R.string.saving_in_progress))
            dialog.isIndeterminate = true
            dialog.show()

            addInfo.firstName = name
            addInfo.lastName = lastName
            addInfo.title= title
            reqObj.profileId = it.profileId
            reqObj.additionalInfo = addInfo

            // The call runs on the io scheduler, and results come back on the main thread so
            // dialogs and navigation touch the UI safely.
            personalDetailViewModel?.updatePersonalDetail(reqObj)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : ResourceObserver<ProfileResponse>() {
                override fun onNext(profileResponse: ProfileResponse) {
                    try {
                        dialog?.dismiss()
                    }catch (e:Exception){
                        // dismiss failures are ignored
                    }

                    // On success the returned title, names and email are written into the shared
                    // authentication profile before popping. Later wereFieldsChanged calls then
                    // compare against them.
                    if( profileResponse.isSuccess ) {

                        SingleProfile.getAuthentication().profileResponse?.additionalInfo?.title = profileResponse.additionalInfo?.title
                        SingleProfile.getAuthentication().profileResponse?.additionalInfo?.firstName = profileResponse.additionalInfo?.firstName
                        SingleProfile.getAuthentication().profileResponse?.additionalInfo?.lastName = profileResponse.additionalInfo?.lastName
                        SingleProfile.getAuthentication().profileResponse?.basic?.email = profileResponse.basic?.email

                        pop()
                    } else {
                        DialogHelper.displayErrorDialog(R.string.oops_error, context, "Personal Details")
                    }
                }

                // A transport failure shows the same generic error as a response with isSuccess
                // false, and the user stays on the form.
                override fun onError(e: Throwable) {
                    try {
                        dialog?.dismiss()
                    }catch (e:Exception){
                        // dismiss failures are ignored
                    }
                    DialogHelper.displayErrorDialog(R.string.oops_error, context, "Personal Details")
                }

                override fun onComplete() {}
            })

        }
    }

    /**
     * Checks title, first name and last name in that order and stops at the first empty one. Only
     * that field's error is shown, and it gets focus.
     */
    private fun verifyProfileInput(): Boolean {
        // check title
        if (!isViewEmpty(internalView?.findViewById<NoDefaultSpinner>(R.id.titleSpinner) as View, requireView().findViewById(R.id.titleErrorMessage))) {
            return false
        }

        // check first name
        if (!isViewEmpty(internalView?.findViewById<EditText>(R.id.name) as View, requireView().findViewById(R.id.firstNameErrorMessage))) {
            return false
        }

        // check last name
        if (!isViewEmpty(internalView?.findViewById<EditText>(R.id.lastName) as View, requireView().findViewById(R.id.lastNameErrorMessage))) {
            return false
        }

        return true
    }

    /**
     * Returns false after showing errorView and focusing the view when the spinner has no
     * selection or the text is empty. Returns true otherwise, including for any other view type.
     */
    private fun isViewEmpty(targetView: View, errorView: View): Boolean {
        if (targetView is NoDefaultSpinner) {
            if (targetView.selectedItem == null) {
                errorView.visibility = View.VISIBLE
                targetView.requestFocus()
                return false
            }
        } else if (targetView is EditText) {
            if (TextUtils.isEmpty(targetView.text)) {
                errorView.visibility = View.VISIBLE
                targetView.requestFocus()
                return false
            }
        }

        return true
    }

    companion object {
        const val TAG = "PersonalDetailsFragment"
        const val SCREEN_NAME = "Personal Details"
        /**
         * YES and NO are compared against the values of the MIGRATED and MIGRATION_REQUIRED
         * profile attributes.
         */
        private const val YES = "y"
        private const val NO = "n"
        private const val MIGRATED = "Migrated"
        private const val MIGRATION_REQUIRED = "MigrationRequired"

        fun newInstance(): PersonalDetailsFragment {
            return PersonalDetailsFragment()
        }
    }

    override fun getActionBarTitle(): String? {
        return getString(R.string.account_setting_personal_detail)
    }

    /**
     * The up button pops this screen. Other items return false so they are not consumed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            pop()
            return true
        }
        return false
    }

    override fun getInternalTag(): String? {
        return TAG
    }

    override fun hasActionBar(): Boolean {
        return true
    }
}
