/*
 * Runs the add-address flow. It first shows a postcode check dialog. When that succeeds, it pushes
 * an add-address fragment filled with the postcode and the suggested addresses, then hands the
 * saved address back to the caller. The launch extras set the action bar title and the
 * onlyAddAddress flag that is passed on to the fragment. The activity receives both results as
 * listener callbacks and finishes with RESULT_OK after a save, or with RESULT_CANCELED when no
 * postcode comes back.
 */
package com.zalmelix.android.singleprofile.features.account.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse
import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.interfaces.AddressBookChangedListener
import com.zalmelix.android.singleprofile.interfaces.PostcodeCheckListener

class AddAddressActivity : BaseAppCompatActivity(), AddressBookChangedListener, PostcodeCheckListener{

    companion object {

        private const val EXTRA_ONLY_ADD_ADDRESS = "only_add_address"
        private const val EXTRA_TITLE = "title"
        const val SELECTED_ADDRESS = "selected_address"

        /**
         * Starts without a request code, so the caller gets no result; use launchForResult when
         * the chosen address is needed.
         */
        fun launch(context: Context, title: String?, nickName: String?, onlyAddAddress: Boolean) {
            context.startActivity(getIntent(context, title, onlyAddAddress))
        }

        fun launchForResult(
            fragment: Fragment,
            title: String?,
            onlyAddAddress: Boolean,
            requestCode: Int
        ) {
            // Does nothing when the fragment is detached, because its context is then null.
            fragment.context?.let {
                fragment.startActivityForResult(getIntent(it, title, onlyAddAddress), requestCode)
            }
        }

        /**
         * These extras are read back by getArguments during onCreate.
         */
        private fun getIntent(context: Context?, title: String?, onlyAddAddress: Boolean) = Intent(
            context,
            AddAddressActivity::class.java
        ).apply {
            putExtra(EXTRA_TITLE, title)
            putExtra(EXTRA_ONLY_ADD_ADDRESS, onlyAddAddress)
        }
    }


    /**
     * Passed to the postcode dialog along with this listener.
     */
    private val SCREEN_NAME = "Book Slot : Add New Address"


    private var title: String? = null
    private var onlyAddAddress = false

    override val fragmentContainer: Int = R.id.fragment_container

    override fun onAddressBookChanged(addressBookResponse: AddressBookResponse?, addedAddress: AddressBookResponse.Address?) {
        val intent = Intent(this, AddAddressActivity::class.java)
        // Prefers the first entry of the returned address book and falls back to addedAddress only
        // when the book is null or empty.
        if (addressBookResponse?.addressBook?.run{isNotEmpty()} == true){
            intent.putExtra(SELECTED_ADDRESS, addressBookResponse.addressBook!![0])
        }
        // This uses the same key as SELECTED_ADDRESS, so it only applies when no book entry was
        // stored above.
        if(!intent.hasExtra("selected_address")){
            intent.putExtra("selected_address", addedAddress)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onPostcodeCheckSuccess(
        addressSuggestions: Array<PostcodeCheckResponse.AddressSuggestion>?,
        postcode: String?
    ) {
        // showAddAddressScreen returns false only for a null postcode; the activity then cancels
        // and passes back its own launch intent as data.
        if (!showAddAddressScreen(postcode, addressSuggestions, onlyAddAddress)) {
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)
        getArguments()
        // When no title extra was given, the title falls back to the add_new_address string.
        title?.run {
            supportActionBar?.title = this
        } ?: kotlin.run {
            supportActionBar?.title = getString(R.string.add_new_address)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Runs on every onCreate, so the dialog is shown again when the activity is recreated.
        showSPCheckPostDialog()
    }

    private fun showSPCheckPostDialog() {
        val checkDialog = SPCheckPostCodeDialogFragment.newInstance()
        checkDialog.setPostcodeCheckedListener(this, SCREEN_NAME)

       // The dialog's transaction goes on the back stack, so pressing back pops it.
       val fragmentTransaction: FragmentTransaction  = BaseFragment.getASDAFragmentTransaction(supportFragmentManager).apply {
            addToBackStack(null)
        }

        // Remove previous dialog
        supportFragmentManager.findFragmentByTag("DIALOG_CHECK_POSTCODE")?.let {
            // Any earlier dialog under the same tag is removed in this same transaction, which
            // leaves only one postcode dialog showing.
            fragmentTransaction.remove(
                it
            )
        }

        checkDialog.show(fragmentTransaction, "DIALOG_CHECK_POSTCODE")
    }

    fun showAddAddressScreen(
        postcode: String?,
        addressSuggestions: Array<PostcodeCheckResponse.AddressSuggestion>?,
        onlyAddAddress: Boolean
    ): Boolean {
        // The fragment is built only for a non-null postcode, with a new address marked as default
        // and typed as ShipTo.
        postcode?.let {
            val selectedAddress = AddressBookResponse.Address().apply {
                isDefault = true
            }
            val baseAddressFragment = BaseAddEditAddressFragment.getAddAddressFragment(
                postcode,
                true,
                selectedAddress,
                addressSuggestions,
                null,
                null,
                null,
                true,
                false,
                AddressBookResponse.Type.ShipTo.toString(),
                onlyAddAddress
            )
            // Registers this activity so that the fragment's save reaches onAddressBookChanged.
            baseAddressFragment.setAddressBookChangedListener(this)
            push(baseAddressFragment)
        }
        return getAddAddressScreenVisibility(postcode)
    }

    private fun getArguments() {
        intent?.let {
            title = it.getStringExtra(EXTRA_TITLE)
            onlyAddAddress = it.getBooleanExtra(EXTRA_ONLY_ADD_ADDRESS, false)
        }
    }

    /**
     * Returns true exactly when a postcode exists, which is the case where a fragment was pushed.
     */
    fun getAddAddressScreenVisibility(postcode: String?): Boolean = postcode!=null

}
