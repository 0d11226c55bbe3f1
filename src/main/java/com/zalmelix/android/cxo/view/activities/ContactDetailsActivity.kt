/*
 * Shows the user's title, name, age confirmation and default phone number, and saves whichever of
 * these the shared single-profile response lacks. onCreate fills and locks the fields that are
 * already known, and sets two file-level flags saying whether personal or contact data is missing.
 * The Continue button validates the form and then, by those flags, makes the combined save, one of
 * two single saves, or simply closes. Each save shows a non-cancelable progress dialog, runs the
 * call on the io scheduler and handles results on the main thread. On success it copies the
 * returned data into the shared profile, notifies the listener stored by launchSpContactDetails
 * and finishes with RESULT_OK.
 */
package com.zalmelix.android.cxo.view.activities

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import androidx.lifecycle.ViewModelProviders
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity
import com.zalmelix.android.base.core.view.ui.CustomProgressDialog
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.cxo.R
import com.zalmelix.android.singleprofile.api.model.AdditionalInformation
import com.zalmelix.android.restapi.singleprofile.BasicInformation
import com.zalmelix.android.restapi.singleprofile.Contact
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.singleprofile.api.model.ContactsResponse
import com.zalmelix.android.singleprofile.api.utils.getContactSubTypePosition
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.base.SingleProfileImpl
import com.zalmelix.android.singleprofile.features.account.view.HostActivity
import com.zalmelix.android.singleprofile.model.ProfileBaseState
import com.zalmelix.android.singleprofile.model.ProfileErrorState
import com.zalmelix.android.singleprofile.model.ProfileLoadedState
import com.zalmelix.android.singleprofile.model.ProfileLoadingState
import com.zalmelix.android.singleprofile.viewmodel.ContactViewModel
import com.zalmelix.android.singleprofile.viewmodel.ContactViewModelFactory
import com.zalmelix.android.singleprofile.viewmodel.PersonalDetailViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_sp2_contact.*

private var profileInfoMissing = true
/**
 * These flags are file-level, not per instance; each onCreate resets them to true before the
 * paths that set them run.
 */
private var contactInfoMissing = true

/**
 * Kept at file level because the activity is started by an Intent and cannot be handed the
 * listener directly. Only one listener is held, so a second launch replaces the first; onDestroy
 * clears it once the screen finishes.
 */
private var profileUpdateListener: ProfileUpdateListener? = null

/**
 * Opens the contact details screen; [listener] is told once the details are saved.
 */
fun launchSpContactDetails(activity: Activity, listener: ProfileUpdateListener?) {
    profileUpdateListener = listener
    // The Intent carries no extras, so onCreate finds no "Contact" number and no
    // "show_home_up_enabled" flag: it reads the stored contacts and shows no up arrow.
    activity.startActivity(Intent(activity, ContactDetailsActivity::class.java))
}

/**
 * Needs SingleProfile.authentication.profileResponse before it starts. If that is null, no field
 * is prefilled, both flags stay true, and the saves send a null profileId.
 */
class ContactDetailsActivity : BaseAppCompatActivity() {

    private val TAG = "ContactDetailsActivity"
    private var personalDetailViewModel: PersonalDetailViewModel? = null
    private var contactViewModel: ContactViewModel? = null
    private var profileResponse: ProfileResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sp2_contact)
        // These file-level values outlive a previous instance; without this reset, a false left by
        // an earlier screen would skip a needed save.
        profileInfoMissing = true
        contactInfoMissing = true

        supportActionBar?.title = (getString(R.string.contact_details))

        intent?.extras?.let {
            // getBoolean returns false when the extra is absent, so the up arrow appears only when
            // the caller asks for it.
            if (it.getBoolean("show_home_up_enabled")) {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }

        personalDetailViewModel = ViewModelProviders.of(this).get(PersonalDetailViewModel::class.java)
        // The contact view model needs a factory built on SingleProfileImpl.get(); both models are
        // scoped to this activity.
        contactViewModel = ViewModelProviders.of(this, ContactViewModelFactory(SingleProfileImpl.get())).get(ContactViewModel::class.java)

        // Supplies the initial field values and the profileId sent with every save. Successful
        // saves write to SingleProfile.getProfileResponse(), not to this field.
        profileResponse = SingleProfile.authentication.profileResponse
        setupFloatLabels()
        wireListeners()

        // A "Contact" extra takes priority over the stored contacts: the number is shown read-only
        // and the stored list is not read at all, so contactInfoMissing stays true.
        val phoneNumber = intent?.extras?.getString("Contact") ?: ""
        if (TextUtils.isEmpty(phoneNumber).not()) {
            mobile_value.setText(intent.extras?.getString("Contact"))
            mobile_value.isEnabled = false
            // With the number field locked, this button is the only way from this screen to change
            // numbers.
            manage_contact_numbers.visibility = View.VISIBLE
        }else{
            profileResponse?.let{ profileResponse ->
                profileResponse.contacts?.let{ contacts ->
                    populateContactDetails(contacts)
                }
            }
        }

        // profileInfoMissing becomes false only when firstName, lastName, title and over18 are all
        // non-null. For example, names and title set but over18 null keeps it true, so Continue
        // will save personal info. With no profile or no additionalInfo, it keeps the true from
        // the reset.
        profileResponse?.let{ profileResponse->
            profileResponse.additionalInfo?.let{ personalInfo->
                profileInfoMissing = !(personalInfo.firstName != null && personalInfo.lastName != null
                        && personalInfo.title != null && personalInfo.over18 != null)
                // Runs even when the flag stays true, so any names already known are locked
                // regardless of the other fields.
                populatePersonalDetails(personalInfo)
            }
        }
        // Called with or without a profile; a null title leaves the spinner unselected by this
        // code and editable.
        populateTitleSpinner(R.array.register_titles, profileResponse?.additionalInfo?.title)



    }


    override val fragmentContainer: Int = R.id.fragment_container


    /**
     * Populates the contact details from the contacts of the profile.
     */
    private fun populateContactDetails( contacts: Array<Contact>?){
        // An empty array takes the else branch, where the loop finds nothing. contactInfoMissing
        // then stays true and the manage button keeps its layout visibility; the same happens when
        // no contact is PHONE.
        contacts?.let { array ->


            // A profile whose only contact is an e-mail has no phone number yet.
            if (array.size == 1 && contacts.first().contactType == "EMAIL") {
                manage_contact_numbers.visibility = View.GONE
                // The subtype spinner stays editable so the user can pick a type for the number
                // they enter.
                phone_type_spinner.isEnabled = true
                contactInfoMissing = true   // Also user needs to add phone number

            }else{
                // Show the default PHONE number and lock its fields.
                array.forEach { contact ->
                    if (contact.contactType == "PHONE") {
                        manage_contact_numbers.visibility = View.VISIBLE
                        // Any PHONE contact, default or not, marks contact info present; only a
                        // default one is copied into the field.
                        contactInfoMissing = false
                        if (contact.isDefault ?: false) {
                            mobile_value.setText(contact.contact)

                            phone_type_spinner.setSelection(getContactSubTypePosition(contact.contactSubType))
                            phone_type_spinner.isEnabled = false
                            mobile_value.isEnabled = false
                            // return@forEach ends only this element's lambda, not the loop, so
                            // later contacts are still checked. If several PHONE contacts are
                            // default, the last one's values remain in the fields.
                            return@forEach
                        }
                    }
                }
            }

        }
    }

    /**
     * Populates the Personal Information like First Name, Last Name, Age Disclaimer
     */
    private fun populatePersonalDetails( info : AdditionalInformation?) {

        info?.let {

            // Each name is shown and locked only when non-null; a null name leaves its field empty
            // and editable.
            it.firstName?.let { firstName ->
                first_name_value.setText(firstName)
                first_name_value.isEnabled = false
            }

            it.lastName?.let { lastName ->
                last_name_value.setText(lastName)
                last_name_value.isEnabled = false
            }

            it.over18?.let { over18 ->
                if (over18.equals("y", ignoreCase = true)) {
                    age_disclaimer_toggle.isChecked = true
                }
            }

        }
    }

    /**
     * Establishes the listeners for the UI
     */
    private fun wireListeners() {
        // "Manage Contact Numbers" button, to launch the Phone Book UI

        manage_contact_numbers.setOnClickListener{
            launchPhoneBookUi()
        }

        // "Continue" button

        continue_button.setOnClickListener {
            // Validation runs first; if any check fails, nothing is saved and the visible error
            // message tells the user why.
            if (verifyProfileInputAndContinue()) {

                // Both missing uses the single combined call; otherwise each missing part is saved
                // on its own; when nothing is missing the screen closes with OK.
                if (profileInfoMissing && contactInfoMissing) {
                    saveProfileAndContactInfo()
                } else if (!profileInfoMissing && !contactInfoMissing) {
                    // With nothing missing, no request is made; the screen just closes with
                    // RESULT_OK and the listener is not called.
                    ViewUtil.hideKeyboard(currentFocus)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    // Only one of these two conditions can hold here, because both-true and
                    // both-false were handled above. For example, profileInfoMissing false and
                    // contactInfoMissing true runs only saveContactInfo.
                    if (profileInfoMissing) {
                        saveProfileInfo()
                    }
                    if (contactInfoMissing) {
                        saveContactInfo()
                    }
                }
            }
        }
    }



    private fun launchPhoneBookUi(){
        val intent = Intent(this, HostActivity::class.java).apply {
            // These extras tell HostActivity which fragment to show and where it was opened from.
            putExtra("option-key", "PhoneBookFragment")
            putExtra("KEY_ORIGIN", "CONTACT_DETAILS")
        }

        // Started without a request code, so no result comes back to this activity.
        startActivity(intent)
    }



    /**
     * Verifies the inputs to the UI fields.
     */
    private fun verifyProfileInputAndContinue(): Boolean {

        // Checks run in screen order and stop at the first failure, and each check that passes
        // hides its own error. For example, an empty last name hides the title and first-name
        // errors, shows the last-name error, and leaves the mobile and age errors as they were.
        if (title_spinner.selectedItem == null) {
            titleErrorMessage.visibility = View.VISIBLE
            return false
        }
        titleErrorMessage.visibility = View.GONE
        if (TextUtils.isEmpty(first_name_value.text)) {
            firstNameErrorMessage.visibility = View.VISIBLE
            return false
        }
        firstNameErrorMessage.visibility = View.GONE
        if (TextUtils.isEmpty(last_name_value.text)) {
            lastNameErrorMessage.visibility = View.VISIBLE
            return false
        }
        lastNameErrorMessage.visibility = View.GONE
        if (TextUtils.isEmpty(mobile_value.text)) {
            mobileErrorMessage.text = getString(R.string.blank_contact_number)
            mobileErrorMessage.visibility = View.VISIBLE
            // The message text is set here and also announced, so screen readers report it when it
            // appears.
            mobileErrorMessage.announceForAccessibility(getString(R.string.blank_contact_number))
            return false
        }
        mobileErrorMessage.visibility = View.GONE
        // The saves hard-code over18 as "y" because this check has already required the toggle to
        // be checked.
        if (!age_disclaimer_toggle.isChecked) {
            age_disclaimer_err.visibility = View.VISIBLE
            age_disclaimer_err.announceForAccessibility(getString(R.string.age_disclaimer_error_message))
            return false
        }
        age_disclaimer_err.visibility = View.GONE

        return true
    }


    /**
     * Saves the entered phone number as the default contact.
     */
    private fun saveContactInfo() {
        // Not cancelable, so it stays up until onNext, onComplete or onError dismisses it;
        // exceptions from dismiss are caught and ignored.
        val pd = CustomProgressDialog.create(this)
        pd.let{
            it.setCancelable(false)
            it.setMessage(resources.getString(R.string.saving_in_progress))
            it.isIndeterminate = true
            it.show()
        }

        contactViewModel?.let {
            val profileCall = it.addContacts(
                ContactsResponse().apply {
                    profileId = profileResponse?.profileId
                    // Sends exactly one contact: type PHONE, marked default, with the subtype
                    // taken from the text of the spinner's selected item.
                    contacts = Array(1){
                        Contact().apply {
                            contactType = "PHONE"
                            contact = mobile_value.text.toString()
                            isDefault = true

                            contactSubType = phone_type_spinner?.getSelectedItem().toString()
                        }
                    }
                })
            // Subscribed on io and observed on the main thread, so the callbacks below can touch
            // views, set the result and finish.
            profileCall?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : ResourceObserver<ContactsResponse>() {
                    override fun onComplete() {
                        // onNext has usually dismissed the dialog already; any exception from this
                        // second dismiss is caught.
                        dispose()

                        pd?.let {
                            try {
                                it.dismiss()
                            } catch (e: java.lang.Exception) {
                            }
                        }
                    }

                    override fun onNext(response: ContactsResponse) {
                        pd?.let {
                            try {
                                it.dismiss()
                            } catch (e: java.lang.Exception) {
                            }
                        }

                        // Only the status "OK" counts as success; any other status keeps the
                        // screen open behind an error dialog.
                        if (response.status == "OK") {
                            profileUpdateListener?.onContactDetailsUpdated()

                            // Replaces only the shared profile's contacts with the returned list.
                            SingleProfile.getProfileResponse()?.let { profile ->
                                profile.contacts = response.contacts
                            }

                            ViewUtil.hideKeyboard(currentFocus)

                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else {
                            DialogHelper.displayErrorDialog(profileResponse?.errorDescription,
                                    this@ContactDetailsActivity,"Contact Details")
                        }

                    }

                    override fun onError(e: Throwable) {
                        dispose()
                        handleError(e, pd)
                    }

                })
        }
    }

    /**
     * Saves the title, first name, last name and the over-18 flag.
     */
    private fun saveProfileInfo() {
        val pd = CustomProgressDialog.create(this)
        pd.let{
            it.setCancelable(false)
            it.setMessage(resources.getString(R.string.saving_in_progress))
            it.isIndeterminate = true
            it.show()
        }

        if (personalDetailViewModel != null) {
            val info = AdditionalInformation().apply {
                title = title_spinner.getSelectedItem().toString()
                firstName = first_name_value.getText().toString()
                lastName = last_name_value.text.toString()
                // "y" matches the toggle, which verifyProfileInputAndContinue already required to
                // be checked.
                over18 = "y"
            }

            val profileCall = personalDetailViewModel?.updatePersonalDetail(ProfileResponse().apply {
                profileId = profileResponse?.profileId
                // An empty BasicInformation is sent alongside the new additionalInfo.
                basic = BasicInformation()
                additionalInfo = info
            })

            profileCall?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(object : ResourceObserver<ProfileResponse>() {
                        override fun onComplete() {
                            dispose()
                            pd?.let {
                                try {
                                    it.dismiss()
                                } catch (e: java.lang.Exception) {
                                }
                            }
                        }

                        override fun onNext(response: ProfileResponse) {
                            pd?.let {
                                try {
                                    it.dismiss()
                                } catch (e: java.lang.Exception) {
                                }
                            }

                            if (response.status == "OK") {
                                profileUpdateListener?.onContactDetailsUpdated()

                                SingleProfile.getProfileResponse()?.let { profile ->
                                    profile.basic = response.basic
                                    // Both basic and additionalInfo are replaced from the
                                    // response; the shared profile's contacts are left unchanged.
                                    profile.additionalInfo = response.additionalInfo
                                }

                                ViewUtil.hideKeyboard(currentFocus)

                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else {
                                DialogHelper.displayErrorDialog(response.errorDescription,
                                        this@ContactDetailsActivity,"Contact Details")
                            }

                        }

                        override fun onError(e: Throwable) {
                            dispose()
                            handleError(e, pd)
                        }
                    })

        } else {
            // Without a view model, nothing is sent and the dialog is simply closed.
            pd?.let {
                try {
                    it.dismiss()
                } catch (e: java.lang.Exception) {
                }
            }
        }

    }

    /**
     * Saves the personal information together with the entered phone number.
     */
    private fun saveProfileAndContactInfo() {

        val pd = CustomProgressDialog.create(this)
        pd.let{
            it.setCancelable(false)
            it.setMessage(resources.getString(R.string.saving_in_progress))
            it.isIndeterminate = true
            it.show()
        }

        personalDetailViewModel?.let{
            val info = AdditionalInformation().apply {
                title = title_spinner.getSelectedItem().toString()
                firstName = first_name_value.getText().toString()
                lastName = last_name_value.text.toString()
                over18 = "y"
            }


            // A single call carries both payloads and reports progress as ProfileBaseState values
            // instead of a plain response.
            it.updatePersonalAndContactInfo(

                // Personal Info
                ProfileResponse().apply {
                    profileId = profileResponse?.profileId
                    basic = BasicInformation()
                    additionalInfo = info

                },
                // Contact Info
                ContactsResponse().apply {
                    profileId = profileResponse?.profileId
                    contacts= Array(1){
                        Contact().apply {
                            contactType = "PHONE"
                            contact = mobile_value.text.toString()
                            isDefault = true

                            contactSubType = phone_type_spinner?.getSelectedItem().toString()
                        }
                    }

                })
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : ResourceObserver<ProfileBaseState>() {

                override fun onComplete() {
                    // Only disposes; the dialog has already been handled by the states delivered
                    // to onNext.
                    dispose()
                }

                override fun onNext(response: ProfileBaseState) {

                    when (response) {

                        // A loading state calls show again on the already visible dialog, so
                        // repeated loading states keep it up.
                        ProfileLoadingState -> pd?.show()

                        is ProfileErrorState -> {
                            try {
                                pd?.dismiss()
                            } catch (e: Throwable) {

                            }

                            // A server failure arrives here as a normal ProfileErrorState value,
                            // not through onError. The screen stays open with the alert.
                            val alertDialog = DialogFactory.createAlertDialog(response.error, this@ContactDetailsActivity)
                            alertDialog.show()
                        }

                        is ProfileLoadedState -> {
                            try {
                                pd?.dismiss()

                            } catch (e: Throwable) {
                            }

                            profileUpdateListener?.onContactDetailsUpdated()

                            // Each of these three blocks replaces one field of the shared profile.
                            // If response.profileResponse is null, basic, additionalInfo and
                            // contacts all become null.
                            SingleProfile.getProfileResponse()?.let { profile ->
                                profile.basic = response.profileResponse?.basic
                            }

                            SingleProfile.getProfileResponse()?.let { profile ->
                                profile.additionalInfo = response.profileResponse?.additionalInfo
                            }

                            SingleProfile.getProfileResponse()?.let { profile ->
                                profile.contacts = response.profileResponse?.contacts
                            }


                            ViewUtil.hideKeyboard(currentFocus)

                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }

                }

                // On error the dialog is dismissed and the error shown; the screen stays open.
                override fun onError(e: Throwable) {
                    // Unlike the other observers, this one does not dispose in onError.
                    handleError(e, pd)
                }

            })
        }
    }


    /**
     * Errors close the progress dialog and show the throwable's message.
     */
    fun handleError(throwable: Throwable, pd: ProgressDialog?) {
        // Shared by the onError callbacks of all three saves; exceptions from dismiss are caught
        // and ignored.
        pd?.let {
            try {
                it.dismiss()
            } catch (e: java.lang.Exception) {
            }
        }
        // throwable.message may be null, and it is passed to the dialog as it is.
        DialogHelper.displayErrorDialog(throwable.message,
                this@ContactDetailsActivity,"Contact Details")
    }

    //Setup float labels for mandatory fields
    private fun setupFloatLabels() {
        // Only the two name fields get float labels.
        firstName_text.attach(first_name_value)
        lastName_text.attach(last_name_value)
    }

    private fun populateTitleSpinner( arrayResId: Int, title : String?){
        val titleAdaper = ArrayAdapter(this,
                android.R.layout.simple_spinner_item,
                this.getResources().getStringArray(arrayResId))
        titleAdaper.setDropDownViewResource(R.layout.register_spinner_item)
        title_spinner?.let{
            it.adapter = titleAdaper
        }

        // ArrayAdapter.getPosition returns -1 when no entry equals the title, and also for a null
        // title.
        var index = titleAdaper.getPosition(title)
        // Not found as is; retry with a trailing dot
        if(index<0 && (title?.endsWith(".") == false)){
            // For example, a stored "Mr" that is missing from the array is retried as "Mr."; a
            // title already ending in "." or a null title is not retried.
            index = titleAdaper.getPosition( "$title.")
        }
        if (index >= 0) {
            title_spinner?.let{
                it.setSelection(index)
            }
            // The spinner is locked only when the stored title matched an entry; otherwise the
            // user can still choose a title.
            title_spinner.isEnabled = false
        }
    }

    override fun onDestroy() {
        // isFinishing is false for a configuration change such as rotation, so the listener is
        // kept then and cleared only when the screen closes for good.
        if (isFinishing) {
            profileUpdateListener = null
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
         // Finishes without setResult, so the caller receives RESULT_CANCELED and the listener is
         // not called.
         finish()
    }

}
