/*
 * Hosts a SelectAddressPresenter fragment that lets the user pick an address and hands the pick
 * back to the caller. Callers start it through launch or launchForResult, which pack a title, a
 * nickname and an onlySelection flag into Intent extras. onCreate reads them back, sets up the
 * action bar and pushes a presenter built from the nickname and flag. When the presenter reports a
 * selection, the address is set as an OK result under SELECTED_ADDRESS and the activity finishes.
 */
package com.zalmelix.android.singleprofile.features.account.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.singleprofile.R

class SelectAddressActivity : BaseAppCompatActivity(), SelectAddressPresenter.OnAddressChangedListener {
    private var title: String? = null
    private var nickName: String? = null
    private var onlySelection = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)
        // Must run before the title and fragment are set up, since both read the fields it fills.
        getArguments()
        // A null title extra falls back to the choose_address string.
        title?.let { supportActionBar?.title = it }
                ?: supportActionBar?.setTitle(getString(R.string.choose_address))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val fragment = SelectAddressPresenter.newInstance(nickName, onlySelection)
        // Registering this activity is what routes the presenter's selection back to
        // onAddressSelected.
        fragment.setOnAddressChangedListener(this)
        push(fragment)
    }

    private fun getArguments() {
        intent?.run {
            title = getStringExtra(EXTRA_TITLE)
            nickName = getStringExtra(EXTRA_NICK_NAME)
            // A missing flag reads as false.
            onlySelection = getBooleanExtra(EXTRA_ONLY_SELECTION, false)
        }
    }

    /**
     * Only callers started through launchForResult receive this result; those started through
     * launch get none.
     */
    override fun onAddressSelected(selectedAddress: AddressBookResponse.Address) {
        val intent = Intent(this@SelectAddressActivity, SelectAddressActivity::class.java)
        intent.putExtra(SelectAddressActivity.SELECTED_ADDRESS, selectedAddress)
        setResult(RESULT_OK, intent)
        finish()
    }

    override val fragmentContainer: Int = R.id.fragment_container

    /**
     * Added addresses are ignored here; only a selection ends the activity.
     */
    override fun onAddressChanged(addedAddress: AddressBookResponse.Address) {}

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_NICK_NAME = "nick_name"
        private const val EXTRA_ONLY_SELECTION = "only_selection"
        const val SELECTED_ADDRESS = "selected_address"

        fun launch(context: Context, title: String?, nickName: String?, onlySelection: Boolean) {
            context.startActivity(getIntent(context, title, nickName, onlySelection))
        }

        fun launchForResult(fragment: Fragment, title: String?, nickName: String?, onlySelection: Boolean, requestCode: Int) {
            // If the fragment has no context, nothing is launched and no error is raised.
            fragment.context?.run {
                fragment.startActivityForResult(getIntent(this, title, nickName, onlySelection), requestCode)
            }
        }

        private fun getIntent(context: Context, title: String?, nickName: String?, onlySelection: Boolean): Intent {
            val intent = Intent(context, SelectAddressActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_NICK_NAME, nickName)
            intent.putExtra(EXTRA_ONLY_SELECTION, onlySelection)
            return intent
        }
    }
}
