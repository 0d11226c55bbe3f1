/*
 * Lets the signed-in user view, add, edit and delete the phone numbers on their profile.
 * onCreateView reads the profile id and starts the contact fetch. It then attaches
 * PhoneBookAdapter over phoneList, with a listener that turns row taps into update or delete
 * requests, and wires the add form with its country flag spinner, phone type spinner and live
 * number formatting. Every server call goes through ContactViewModel on the io scheduler and is
 * observed on the main thread. Add, update and delete rebuild phoneList from the response's phone
 * contacts, store the full contact array on the shared profile and refresh the adapter.
 */
package com.zalmelix.android.singleprofile.features.account.view

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.CustomProgressDialog
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.restapi.singleprofile.Contact
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.api.model.ContactsResponse
import com.zalmelix.android.singleprofile.api.model.PhoneNumber
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.base.SingleProfileImpl
import com.zalmelix.android.singleprofile.features.login.constants.CountryCode
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel
import com.zalmelix.android.singleprofile.features.login.view.CountryFlagSpinnerAdapter
import com.zalmelix.android.singleprofile.features.login.view.placeCursorToEnd
import com.zalmelix.android.singleprofile.view.openWarning
import com.zalmelix.android.singleprofile.viewmodel.ContactViewModel
import com.zalmelix.android.singleprofile.viewmodel.ContactViewModelFactory
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Error code text that the delete response carries when the number is used by a preference;
 * deleteContacts checks the same text and shows a specific warning instead of the generic error.
 */
private const val CONTACT_USED_IN_PREFERENCE: String = "CONTACT_USED_IN_PREFERENCE"

class PhoneBookFragment : BaseFragment() {

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var viewModel: ContactViewModel
    private lateinit var phoneBookView: View
    /**
     * Created in onCreateView only when the activity has an application context. Every refresh
     * goes through ?., so the server handlers still keep phoneList current while this is null.
     */
    private var adapter: PhoneBookAdapter? = null
    /**
     * Snapshot of the signed-in profile taken in onCreateView; only its profileId is used here.
     */
    private var profileResponse: ProfileResponse? = null

    /**
     * Shared by reference with PhoneBookAdapter, so it is cleared and refilled in place and never
     * reassigned. Each change is followed by notifyDataSetChanged.
     */
    private val phoneList = mutableListOf<PhoneNumber>()

    /**
     * Null when no profile was signed in at view creation. In that case getContacts and
     * deleteContacts send nothing, while add and update requests go out with a null profileId.
     */
    private var profileId: String? = null
    private var countryFlagSpinnerAdapter: CountryFlagSpinnerAdapter? = null

    /**
     * Origin read from the "KEY_ORIGIN" argument. Only "CONTACT_DETAILS" changes behaviour: it
     * makes a successful add or update open the contact info screen.
     */
    private var contextString: String? = null

    private var source: String?=null

    /**
     * Application context captured in onCreateView and given to the adapter, so rows are inflated
     * and their strings are resolved with it.
     */
    private var fragmentContext: Context? = null


    /**
     * Server responses can carry contacts of every type; add, update and delete use this test to
     * keep only "PHONE" entries in the list. A null contact gives false.
     */
    private fun isContactTypePhone(contactInfo: Contact?): Boolean {
        return (contactInfo?.contactType == "PHONE")
    }

    override fun getInternalTag() = TAG

    override fun hasActionBar() = true

    override fun loadBundleData(bundle: Bundle?) {
    }

    override fun isParentFragment(): Boolean {
        return false
    }

    /**
     * Outside dev builds the activity window gets FLAG_SECURE, so the numbers do not appear in
     * screenshots or on non-secure displays. onDestroy clears the flag again because the window
     * belongs to the activity and outlives this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!SingleProfile.isDevBuild())
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onDestroy() {
        if (!SingleProfile.isDevBuild())
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.onDestroy()
    }

    override fun setupActionBar() {

    }

    override fun getActionBarTitle(): String {
        return getString(R.string.account_settings_phonebook)
    }

    override fun popChildFragmentsOnViewCreated(): Boolean {
        return true
    }

    override fun onHidden() {

    }

    override fun onShown() {

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        fragmentContainer: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        phoneBookView = inflater.inflate(R.layout.activity_phonebook, fragmentContainer, false)
        contextString = arguments?.getString("KEY_ORIGIN")
        // Read once. A profile that is signed in or changed later is not seen until the view is
        // created again.
        profileResponse = SingleProfile.authentication.profileResponse
        profileResponse?.let {
            profileId = it.profileId
        }

        activity?.setTitle(getActionBarTitle())

        SingleProfile.tracker?.trackPageView(PageViewEvent("Phone Book", "My Account", "My Account"))

        // Scoped to this fragment; the factory receives the SingleProfileImpl instance.
        viewModel = ViewModelProviders.of(this, ContactViewModelFactory(SingleProfileImpl.get())).get(
            ContactViewModel::class.java)
        // Styles the progress dialogs that addContact, updateContacts and deleteContacts create,
        // so it must run before any of them.
        CustomProgressDialog.configure(R.style.ASDAProgressDialogTheme, R.drawable.spinner_animated)

        // Bridge from adapter taps to server calls. A delete asks for confirmation first, while a
        // radio button tap sends its update at once with no dialog.
        val listener = object : PhoneBookDataListener {
            override fun onDelete(deleteNumberInfo: PhoneNumber) {
                val alertDialog = AlertDialog.Builder(this@PhoneBookFragment.context)
                alertDialog.setTitle(this@PhoneBookFragment.getString(R.string.delete_contact))
                alertDialog.setMessage(this@PhoneBookFragment.getString(R.string.ask_delete_confirmation))
                // Only the confirm button sends the delete. The contact id may be null, and
                // deleteContacts then sends no request.
                alertDialog.setPositiveButton(this@PhoneBookFragment.getString(R.string.confirm_delete_contact)) { dialog, which ->
                    deleteContacts(deleteNumberInfo.contactId)
                }

                alertDialog.setNegativeButton(getString(android.R.string.cancel)) { dialog, which ->
                    try {
                        dialog.dismiss()
                    } catch (e: Throwable) {
                    }
                }
                alertDialog.create().show()
            }

            // Runs when a row's radio button is tapped. The request repeats the row's id, number,
            // country code and sub type with isDefault true and type "PHONE", so a tap asks the
            // server to make that number the main contact.
            override fun onEdit(editNumberInfo: PhoneNumber) {
                val contactRequestBody = ContactsResponse()
                contactRequestBody.profileId = profileId
                val contactInfo = Contact()
                contactInfo.contactId = editNumberInfo.contactId
                contactInfo.contactType = "PHONE"
                contactInfo.contact = editNumberInfo.phoneNumber
                contactInfo.countryCode = editNumberInfo.countryCode
                contactInfo.isDefault = true
                contactInfo.contactSubType = editNumberInfo.subType
                // The array is created with one placeholder Contact and slot 0 is then replaced,
                // so the request carries exactly one contact, the edited one.
                contactRequestBody.contacts = arrayOf(Contact())
                contactRequestBody.contacts?.set(0, contactInfo)

                updateContacts(contactRequestBody)
            }
        }
        // The fetch runs on the io scheduler and its result is delivered through the main thread's
        // queue. It therefore arrives after this method has created the adapter and wired the
        // views.
        this.getContacts()
        this.fragmentContext = activity?.applicationContext
        linearLayoutManager = LinearLayoutManager(this@PhoneBookFragment.activity)
        phoneBookView.findViewById<RecyclerView>(com.zalmelix.android.singleprofile.R.id.recyclerView).apply {
            layoutManager = linearLayoutManager
        }
        // Adds a vertical divider between rows; the recycler is looked up again here and the same
        // view is found each time.
        phoneBookView.findViewById<RecyclerView>(com.zalmelix.android.singleprofile.R.id.recyclerView).addItemDecoration(
            DividerItemDecoration(
                this@PhoneBookFragment.context, DividerItemDecoration.VERTICAL
            )
        )
        // Without an application context no adapter is set, and the list stays empty on screen.
        fragmentContext?.let {
            adapter = PhoneBookAdapter(it, phoneList, listener)
            phoneBookView.findViewById<RecyclerView>(com.zalmelix.android.singleprofile.R.id.recyclerView)?.adapter = adapter
        }
        // Both steps look up views inside phoneBookView, so they run after the inflate and before
        // the view is returned.
        wireListeners()
        initCountryFlag()
        return phoneBookView
    }

    /**
     * Sets up the add-number form. It loads the country flag list into its spinner, reformats the
     * typed number as the user types and keeps the spinner descriptions current for screen
     * readers. It also moves the phone type spinner above the flag spinner and number field by
     * rewriting their ConstraintLayout params.
     */
    private fun initCountryFlag() {

        context?.let {
            // Only starts the load; the flags arrive through countryFlagResponse, which is
            // observed below.
            viewModel.getCountryFlags(it)
        }

        countryFlagSpinnerAdapter = context?.let { CountryFlagSpinnerAdapter(it, false) }
        phoneBookView.findViewById<AppCompatSpinner>(R.id.countryFlagSpinner).adapter =
            countryFlagSpinnerAdapter

        // Tied to viewLifecycleOwner, so the observer is removed with the view and a recreated
        // view registers a fresh one.
        viewModel.countryFlagResponse.observe(viewLifecycleOwner) { response ->
            when (response?.state) {
                // Only state 2 adds its data to the spinner. Any other state, or null data, leaves
                // the spinner unchanged.
                2 -> {
                    val countryFlags = response.data
                    countryFlags?.let {
                        countryFlagSpinnerAdapter?.addItems(it)
                    }
                }
            }
        }

        // Each change waits for 500 ms without typing. The first emission, which is the field's
        // text at subscription, is skipped, and only the latest value is kept if emissions pile
        // up. That value is reformatted for the selected country, and the field is rewritten only
        // when the formatted text differs from the trimmed input. A rewrite whose text formats to
        // itself therefore causes no further setText.
        RxTextView.textChanges(phoneBookView.findViewById<EditText>(R.id.new_phone_number))
            .debounce(500L, TimeUnit.MILLISECONDS)
            .skip(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .toFlowable(BackpressureStrategy.LATEST)
            .doAfterNext { sequence ->
                val str = sequence.trim().toString()
                // The dial code is read at this moment, so picking another country does not
                // reformat the number until the text changes again.
                val formatted =
                    viewModel.phoneNumberFormatter.format(PhoneNumberModel(getSelectedCountryCode(), str))
                if (str != formatted.phoneNumber) {
                    phoneBookView.findViewById<EditText>(R.id.new_phone_number).setText(formatted.phoneNumber)
                    // After the rewrite the cursor is placed at the end, so typing continues after
                    // the last character.
                    phoneBookView.findViewById<EditText>(R.id.new_phone_number).placeCursorToEnd()
                }
            }.subscribe()

        // getSelectedCountryCode reads this spinner only while it is visible, so showing it makes
        // the chosen country count instead of the UK fallback.
        phoneBookView.findViewById<AppCompatSpinner>(R.id.countryFlagSpinner).visibility = View.VISIBLE
        phoneBookView.findViewById<AppCompatSpinner>(R.id.countryFlagSpinner).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            // Keeps the spoken label in step with the choice by putting the chosen entry's dial
            // code into the label string.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                phoneBookView.findViewById<AppCompatSpinner>(R.id.countryFlagSpinner).contentDescription = getString(
                    R.string.country_spinner_a11y_label,
                    countryFlagSpinnerAdapter?.getItem(position)?.dialCode
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        // The constraint changes below put the phone type spinner on its own full-width line with
        // no bottom anchor. The flag spinner goes under it, and the number field goes under it and
        // to the right of the flag spinner. requestLayout then applies the changed params.
        setA11yForPhoneTypeSpinner()
        (phoneBookView.findViewById<Spinner>(R.id.phone_type_spinner).layoutParams as ConstraintLayout.LayoutParams).width =
            ConstraintLayout.LayoutParams.MATCH_PARENT
        (phoneBookView.findViewById<Spinner>(R.id.phone_type_spinner).layoutParams as ConstraintLayout.LayoutParams).bottomToBottom =
            ConstraintLayout.LayoutParams.UNSET
        (phoneBookView.findViewById<AppCompatSpinner>(R.id.countryFlagSpinner).layoutParams as ConstraintLayout.LayoutParams).topToBottom =
            phoneBookView.findViewById<Spinner>(R.id.phone_type_spinner).id
        (phoneBookView.findViewById<EditText>(R.id.new_phone_number).layoutParams as ConstraintLayout.LayoutParams).topToTop =
            ConstraintLayout.LayoutParams.UNSET
        (phoneBookView.findViewById<EditText>(R.id.new_phone_number).layoutParams as ConstraintLayout.LayoutParams).startToEnd =
            phoneBookView.findViewById<AppCompatSpinner>(R.id.countryFlagSpinner).id
        (phoneBookView.findViewById<EditText>(R.id.new_phone_number).layoutParams as ConstraintLayout.LayoutParams).topToBottom =
            phoneBookView.findViewById<Spinner>(R.id.phone_type_spinner).id
        phoneBookView.requestLayout()

    }

    /**
     * The spinner's spoken label is rebuilt from the selected item's text each time a type is
     * chosen.
     */
    private fun setA11yForPhoneTypeSpinner(){
        phoneBookView.findViewById<Spinner>(R.id.phone_type_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                phoneBookView.findViewById<Spinner>(R.id.phone_type_spinner).contentDescription = getString(R.string.phone_type_spinner_a11y_label, phoneBookView.findViewById<Spinner>(R.id.phone_type_spinner).selectedItem.toString())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }


    /**
     * Only the save button is wired here; row actions come through the adapter's listener.
     */
    private fun wireListeners() {

        phoneBookView.findViewById<PrimaryButtonGreen>(R.id.save_new_number_button)?.apply {
            setOnClickListener {
                // takeUnless yields null when its block returns true, which happens when the field
                // is empty or fails validation. The block also shows and announces the matching
                // error, or hides the error label when the number passes. For example, an empty
                // field shows blank_contact_number and no request is sent.
                val newNumber =
                    phoneBookView.findViewById<EditText>(R.id.new_phone_number)?.text.toString()
                        .takeUnless {
                            if (TextUtils.isEmpty(it)) {
                                phoneBookView.findViewById<TextView>(R.id.error_message)?.text =
                                    getString(R.string.blank_contact_number)
                                phoneBookView.findViewById<TextView>(R.id.error_message)
                                    ?.visibility = View.VISIBLE
                                phoneBookView.findViewById<TextView>(R.id.error_message)
                                    .announceForAccessibility(getString(R.string.blank_contact_number))
                                true
                            } else {
                                // Validation uses the same dial code that the request will carry,
                                // taken from getSelectedCountryCode.
                                if (!viewModel.phoneNumberValidatorProvider
                                        .validate(PhoneNumberModel(getSelectedCountryCode(), it))
                                ) {
                                    phoneBookView.findViewById<TextView>(R.id.error_message)?.text =
                                        getString(R.string.invalid_contact_error)
                                    phoneBookView.findViewById<TextView>(R.id.error_message)
                                        ?.visibility = View.VISIBLE
                                    phoneBookView.findViewById<TextView>(R.id.error_message)
                                        .announceForAccessibility(getString(R.string.invalid_contact_error))
                                    true
                                } else {
                                    phoneBookView.findViewById<TextView>(R.id.error_message)?.visibility = View.GONE
                                    false
                                }
                            }
                        }
                // Reached only for a non-empty, valid number. The new contact is sent as "PHONE"
                // with isDefault true, the selected dial code, and the phone type spinner's
                // current item as sub type.
                newNumber?.let {
                    val contactRequestBody = ContactsResponse()
                    contactRequestBody.profileId = profileId
                    val contactInfo = Contact()
                    contactInfo.contactType = "PHONE"
                    // Reads the field again; during this click it holds the same text that was
                    // checked above.
                    contactInfo.contact = phoneBookView.findViewById<EditText>(R.id.new_phone_number)?.text.toString()
                    contactInfo.isDefault = true
                    contactInfo.countryCode = getSelectedCountryCode()
                    contactInfo.contactSubType =
                        phoneBookView.findViewById<Spinner>(R.id.phone_type_spinner)?.selectedItem.toString()
                    // One placeholder is replaced at index 0, so the request holds exactly this
                    // one contact.
                    contactRequestBody.contacts = arrayOf(Contact())
                    contactRequestBody.contacts?.set(0, contactInfo)
                    addContact(contactRequestBody)
                }
            }
        }
    }

    /**
     * Returns the chosen dial code with a "+" in front; for example, a dial code of 44 gives
     * "+44". Falls back to CountryCode.UK when the flag spinner is hidden, the adapter is missing,
     * or the selected position has no item or no dial code.
     */
    private fun getSelectedCountryCode(): String {
        return (if (phoneBookView.findViewById<AppCompatSpinner>(R.id.countryFlagSpinner).visibility == View.VISIBLE) {
            countryFlagSpinnerAdapter?.getItem(
                view!!.findViewById<AppCompatSpinner>(R.id.countryFlagSpinner).selectedItemPosition
            )?.dialCode?.let { "+$it" }
        } else {
            null
        }) ?: CountryCode.UK
    }

    /**
     * Loads the profile's contacts of type "PHONE" and adds them to phoneList. Each default
     * contact is inserted at index 0 so the main number leads: [A, B default, C] becomes [B, A,
     * C], and with two defaults the later one ends up first. An empty array hides both column
     * titles, a null array changes nothing, and a stream error shows a generic alert.
     */
    private fun getContacts() {
        profileId?.let {
            viewModel.getContacts(it, "PHONE")
                .subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : ResourceObserver<ContactsResponse>() {
                    override fun onNext(contactResponse: ContactsResponse) {
                        // The type filter is left to the request, so these entries, unlike those
                        // in the add, update and delete handlers, are not passed through
                        // isContactTypePhone.
                        contactResponse.contacts?.let { retrieveContacts ->
                            when {
                                retrieveContacts.isEmpty() -> {
                                    phoneBookView.findViewById<TextView>(R.id.phone_title)?.visibility = View.GONE
                                    phoneBookView.findViewById<TextView>(R.id.main_contact_title)?.visibility =
                                        View.GONE
                                }
                                else -> {
                                    phoneBookView.findViewById<TextView>(R.id.phone_title)?.visibility = View.VISIBLE
                                    phoneBookView.findViewById<TextView>(R.id.main_contact_title)?.visibility =
                                        View.VISIBLE
                                    retrieveContacts.forEach { contactInfo ->
                                        if (contactInfo.isDefault) {
                                            phoneList.add(
                                                0, PhoneNumber(
                                                    contactInfo.contactId, contactInfo.contactType,
                                                    contactInfo.contactSubType,
                                                    contactInfo.contact, contactInfo.isDefault,
                                                    contactInfo.countryCode
                                                )
                                            )

                                        } else {
                                            phoneList.add(
                                                PhoneNumber(
                                                    contactInfo.contactId, contactInfo.contactType,
                                                    contactInfo.contactSubType, contactInfo.contact,
                                                    contactInfo.isDefault, contactInfo.countryCode
                                                )
                                            )
                                        }
                                    }
                                    adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Disposing ends this one-shot subscription, whether it fails or
                        // completes.
                        dispose()
                        activity?.let { DialogFactory.createAlertDialog(it.getString(R.string.oops_error), it).show() }
                    }

                    override fun onComplete() {
                        dispose()
                    }
                })
        }
    }

    /**
     * Posts the one-contact add request behind a non-cancelable progress dialog. When the status
     * is "OK" and contacts are present, phoneList is rebuilt from the PHONE contacts in server
     * order, without moving the default to the front; the form is then reset and the titles shown.
     * When the status is "ERROR", the error label shows a message for DUPLICATE_CONTACT or
     * INVALID_CONTACT, or otherwise the server's description. Any other status only closes the
     * dialog.
     */
    private fun addContact(contactRequestBody: ContactsResponse) {
        val dialog = CustomProgressDialog.create(context)
        dialog.setCancelable(false)
        dialog.setMessage(resources.getString(R.string.saving_in_progress))
        dialog.isIndeterminate = true
        dialog.show()
        viewModel.addContacts(contactRequestBody)
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : ResourceObserver<ContactsResponse>() {
                override fun onNext(contactResponse: ContactsResponse) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                    } catch (e: Exception) {
                        // do nothing
                    }

                    when {
                        contactResponse.status == "OK" -> {
                            // Number of the default phone contact, handed to the contact info
                            // screen. With several defaults the last one in the response wins;
                            // with none it stays null.
                            var addedContact: String? = null
                            contactResponse.contacts?.let {
                                // Cleared only when the response has contacts, so a successful
                                // response without any leaves the list as it was.
                                phoneList.clear()
                                phoneBookView.findViewById<TextView>(R.id.error_message)?.visibility = View.GONE
                                phoneBookView.findViewById<TextView>(R.id.phone_title).visibility = View.VISIBLE
                                phoneBookView.findViewById<TextView>(R.id.main_contact_title).visibility = View.VISIBLE

                                // Stores the full contact array, all types included, on the shared
                                // profile, so checks that read it, such as
                                // isPrimaryContactMissing, see the new number.
                                SingleProfile.getProfileResponse()?.contacts = it
                                it.filter {
                                    isContactTypePhone(it)
                                }.forEach { contactInfo ->
                                    val number = PhoneNumber(
                                        contactInfo.contactId, contactInfo.contactType, contactInfo.contactSubType,
                                        contactInfo.contact, contactInfo.isDefault, contactInfo.countryCode)
                                    phoneList.add(number)
                                    if (contactInfo.isDefault) {
                                        addedContact = contactInfo.contact
                                    }
                                }
                                adapter?.notifyDataSetChanged()
                                // Resets the form for the next entry: the number field is emptied
                                // and the first phone type is selected.
                                phoneBookView.findViewById<EditText>(R.id.new_phone_number)?.text?.clear()
                                phoneBookView.findViewById<Spinner>(R.id.phone_type_spinner)?.setSelection(0)

                                if (source == "OrderSummaryPresenter") {
                                    pop()
                                }

                                // One second after success, the contact info screen is started
                                // through its action, with the main number as the "Contact" extra.
                                // isAdded is checked when the delay ends because the fragment may
                                // have been removed in the meantime.
                                if ("CONTACT_DETAILS" == contextString) {
                                    Handler().postDelayed({
                                        val i = Intent()
                                        i.putExtra("Contact", addedContact)
                                        i.setAction("com.zalmelix.android.app.LAUNCH_CONTACTINFO")
                                        if (isAdded) startActivity(i)
                                    }, 1000)
                                }
                            }
                        }
                        contactResponse.status == "ERROR" -> {
                            when {
                                contactResponse.errorCode == "DUPLICATE_CONTACT" -> {
                                    phoneBookView.findViewById<TextView>(R.id.error_message)?.visibility = View.VISIBLE
                                    phoneBookView.findViewById<TextView>(R.id.error_message)?.text =
                                        getString(R.string.duplicate_contact_error)
                                }
                                contactResponse.errorCode == "INVALID_CONTACT" -> {
                                    phoneBookView.findViewById<TextView>(R.id.error_message)?.visibility = View.VISIBLE
                                    phoneBookView.findViewById<TextView>(R.id.error_message)?.text =
                                        getString(R.string.invalid_contact_error)
                                }
                                else -> {
                                    // Any other error code shows the server's errorDescription, or
                                    // leaves the label empty when there is none.
                                    phoneBookView.findViewById<TextView>(R.id.error_message)?.apply {
                                        visible()
                                        text = contactResponse.errorDescription ?: ""
                                    }
                                }
                            }
                        }
                    }
                }

                // On a network error the dialog is closed and an error message is shown. The list
                // and input stay as they are.
                override fun onError(e: Throwable) {
                    dispose()
                    activity?.let { DialogFactory.createAlertDialog(it.getString(R.string.oops_error), it).show() }
                    try {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                    } catch (e: Exception) {
                        // do nothing
                    }
                }

                // Closing the dialog here too covers a stream that completes without emitting;
                // after an onNext the dialog is already closed, and the call is wrapped anyway.
                override fun onComplete() {
                    dispose()
                    try {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                    } catch (e: Exception) {
                        // do nothing
                    }
                }
            })
    }

    /**
     * Sends the update built by onEdit behind a non-cancelable progress dialog. When the status is
     * "OK" and contacts are present, phoneList is rebuilt from the PHONE contacts with each
     * default inserted at index 0, and the shared profile gets the full array. Other outcomes only
     * close the dialog.
     */
    private fun updateContacts(contactRequestBody: ContactsResponse) {
        val dialog = CustomProgressDialog.create(context)
        dialog.setCancelable(false)
        dialog.setMessage(resources.getString(R.string.saving_in_progress))
        dialog.isIndeterminate = true
        dialog.show()
        viewModel.updateContacts(contactRequestBody)
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : ResourceObserver<ContactsResponse>() {
                override fun onNext(contactResponse: ContactsResponse) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                    } catch (e: Exception) {
                        // do nothing
                    }
                    if (contactResponse.status == "OK") {
                        // Number of the default phone contact. With several defaults the last one
                        // inserted is kept, and that one also ends up first in the list.
                        var updatedContact: String? = null
                        contactResponse.contacts?.let {
                            SingleProfile.getProfileResponse()?.contacts = it
                            phoneList.clear()
                            it.filter {
                                isContactTypePhone(it)
                            }.forEach { contactInfo ->
                                if (contactInfo.isDefault) {
                                    val number = PhoneNumber(
                                        contactInfo.contactId, contactInfo.contactType, contactInfo.contactSubType,
                                        contactInfo.contact, contactInfo.isDefault, contactInfo.countryCode)
                                    phoneList.add(0, number)
                                    updatedContact = contactInfo.contact
                                } else {
                                    phoneList.add(
                                        PhoneNumber(
                                            contactInfo.contactId, contactInfo.contactType,
                                            contactInfo.contactSubType, contactInfo.contact,
                                            contactInfo.isDefault, contactInfo.countryCode
                                        )
                                    )
                                }
                            }
                        }
                        // Runs for any "OK" response, including one without contacts, in which
                        // case the list is unchanged.
                        adapter?.notifyDataSetChanged()

                        // Same delayed hand-off as after an add, with the updated main number as
                        // the "Contact" extra.
                        if ("CONTACT_DETAILS" == contextString) {
                            Handler().postDelayed({
                                val i = Intent()
                                i.putExtra("Contact", updatedContact)
                                i.setAction("com.zalmelix.android.app.LAUNCH_CONTACTINFO")
                                startActivity(i)
                            }, 1000)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    dispose()
                    try {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                    } catch (e: Exception) {
                        // do nothing
                    }
                }

                override fun onComplete() {
                    dispose()
                    try {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                    } catch (e: Exception) {
                        // do nothing
                    }
                }
            })
    }

    /**
     * Shows the progress dialog, then sends the delete only when both the profile id and the
     * contact id are known.
     */
    private fun deleteContacts(contactId: String?) {
        val dialog = CustomProgressDialog.create(context)
        dialog.setCancelable(false)
        dialog.setMessage(resources.getString(R.string.saving_in_progress))
        dialog.isIndeterminate = true
        dialog.show()
        if (profileId != null && contactId != null) {
            viewModel.deleteContacts(profileId!!, contactId)
                .subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : ResourceObserver<ContactsResponse>() {
                    override fun onNext(contactResponse: ContactsResponse) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss()
                            }
                        } catch (e: Exception) {
                            // do nothing
                        }
                        // When the status is "OK" and contacts are present, the list is rebuilt
                        // with defaults in front, as in updateContacts. The error code
                        // CONTACT_USED_IN_PREFERENCE gets a specific warning dialog, and any other
                        // non-OK response gets the generic error alert.
                        if (contactResponse.status == "OK") {
                            contactResponse.contacts?.let {
                                SingleProfile.getProfileResponse()?.contacts = it
                                phoneList.clear()
                                it.filter {
                                    isContactTypePhone(it)
                                }.forEach { contactInfo ->
                                    if (contactInfo.isDefault) {
                                        val addedContact = PhoneNumber(
                                            contactInfo.contactId, contactInfo.contactType,
                                            contactInfo.contactSubType, contactInfo.contact,
                                            contactInfo.isDefault, contactInfo.countryCode
                                        )
                                        phoneList.add(0, addedContact)
                                    } else {
                                        phoneList.add(
                                            PhoneNumber(
                                                contactInfo.contactId, contactInfo.contactType,
                                                contactInfo.contactSubType, contactInfo.contact,
                                                contactInfo.isDefault, contactInfo.countryCode
                                            )
                                        )
                                    }
                                }
                            }
                            adapter?.notifyDataSetChanged()
                        } else if ("CONTACT_USED_IN_PREFERENCE" == contactResponse.errorCode) {
                            openWarning(
                                activity,
                                getString(R.string.delete_number_permission_center_warning_title),
                                getString(R.string.delete_number_permission_center_warning_message)
                            )
                        } else {
                            DialogFactory.createAlertDialog(getString(R.string.oops_error), activity).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        dispose()
                        try {
                            if (dialog != null) {
                                dialog.dismiss()
                            }
                        } catch (e: Exception) {
                            // do nothing
                        }
                    }

                    override fun onComplete() {
                        dispose()
                        try {
                            if (dialog != null) {
                                dialog.dismiss()
                            }
                        } catch (e: Exception) {
                            // do nothing
                        }
                    }
                })
        }
    }

    /**
     * newInstance sets no arguments, so such an instance has no "KEY_ORIGIN" and never opens the
     * contact info screen after saving.
     */
    companion object {
        const val TAG = "PhoneBookFragment"
        fun newInstance() = PhoneBookFragment()
    }

    /**
     * Hides the keyboard before popping, then returns true to report that the back press was
     * handled here.
     */
    override fun onBackPressed(): Boolean {
        ViewUtil.hideKeyboard(phoneBookView)
        pop()
        return true
    }
}
