/*
 * Opens a single Account page, chosen by a string tag that arrives in the launch intent and is
 * kept in saved state across recreation. onCreate resolves the tag into a fragment through
 * BaseAccountViewModel.parse and pushes it on first creation. It also gives restored card-list
 * fragments the card listener again, subscribes to the view model's web events, and registers an
 * auth listener that finishes the activity on logout. The card listener turns add and edit
 * requests from the card list into payment-card forms through the same parse call, and onDestroy
 * removes the auth listener.
 */
package com.zalmelix.android.app.account.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zalmelix.android.R
import com.zalmelix.android.app.account.singleprofile.view.SPAddEditPaymentCardFragment
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.web.model.WebViewEventModel
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.actitivies.AppCompatActivity
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.web.view.IBackable
import com.zalmelix.android.restapi.constants.NavigateTo
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.singleprofile.features.account.model.FragmentInfoParserModel
import com.zalmelix.android.singleprofile.features.account.view.SPPaymentCardsFragment
import com.zalmelix.android.singleprofile.features.account.viewmodel.BaseAccountViewModel
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.ViewUtils

/**
 * The base Activity for the Account page.
 * Takes a request tag which specifies what Fragment to start with.
 */
class BaseAccountActivity : AppCompatActivity() {

    /**
     * Obtained in onCreate before any listener or observer reads it.
     */
    private var viewModel: BaseAccountViewModel? = null
    /**
     * Tag naming the starting page; it is read from saved state on recreation and from the intent
     * extra otherwise.
     */
    private var mOptionKey: String? = null

    /**
     * Kept as a field so that the same object is passed to addAuthListener and removeAuthListener.
     */
    private val mAuthListener = object : IAuthentication.AuthenticationListener {
        override fun onLoginSuccess(navigateTo: NavigateTo?) {
        }

        override fun onLogoutSuccess() {
            finish()
        }

        override fun onAutoLoginFailure() {
        }
    }

    private val mCardListener = object : SPPaymentCardsFragment.CardListener {

        override fun onAddCard() {
            // Only a parse result that is an SPAddEditPaymentCardFragment is pushed; a null view
            // model or any other result leads to no push.
            viewModel?.parse(FragmentInfoParserModel("SPAddEditPaymentCard"))?.apply {
                (this as? SPAddEditPaymentCardFragment)?.apply {
                    this@BaseAccountActivity.push(this)
                }
            }
        }

        override fun onEditCard(card: PaymentDetailsResponse.PaymentCards) {
            // Follows the same path as onAddCard, but the model carries the chosen card for the
            // form to use.
            val parserModel = FragmentInfoParserModel("SPAddEditPaymentCard")
            parserModel.card = card
            viewModel?.parse(parserModel)?.apply {
                (this as? SPAddEditPaymentCardFragment)?.apply {
                    this@BaseAccountActivity.push(this)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(BaseAccountViewModel::class.java)

        mOptionKey = if (savedInstanceState != null) {
            savedInstanceState.getString(OPTION_KEY)
        } else {
            intent.getStringExtra(OPTION_KEY)
        }

        setContentView(R.layout.container_fragment)

        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowCustomEnabled(true)
            supportActionBar?.setCustomView(R.layout.account_header)
        }

        viewModel?.let {
            // If the view model names a page owner, the activity goes back, sets the event state
            // to 4 and stops. Otherwise it asks openUrlParser for a URL and opens the page,
            // setting 4 only in that case. An event with neither result keeps its state.
            it.webEventLiveData?.observe(this, Observer { webOperation: BaseStateResponse<WebViewEventModel> ->
                val pageOwnerKey = it.getWebPageOwner(webOperation)
                if (pageOwnerKey != null) {
                    onBackPressed()
                    webOperation.state = 4
                    return@Observer
                }
                val urlStr = if (it.openUrlParser != null) it.openUrlParser!!.parse(webOperation) else null
                if (urlStr != null) {
                    ViewUtil.openWebPage(urlStr, this@BaseAccountActivity, TAG)
                    webOperation.state = 4
                }
            })
        }

        // Runs only on first creation; after recreation the fragment manager restores the pages
        // itself.
        if (savedInstanceState == null && mOptionKey != null) {
            val fragment = getFragment(mOptionKey!!)
            if (fragment == null) {
                finish()
            }
            if (fragment is BaseFragment) {
                push(fragment, true)
            } else {
                push(fragment, true)
            }

        }

        if (savedInstanceState != null) {
            // getFragment sets the card listener only when it builds a page, so card-list
            // fragments restored by the manager are given it here.
            supportFragmentManager.fragments.filterIsInstance<SPPaymentCardsFragment>()
                .forEach { restored -> restored.setCardListener(mCardListener) }
        }

        val authentication = Authentication.getInstance() as Authentication
        authentication.addAuthListener(mAuthListener)

        // The page view is tracked on every onCreate, including after recreation.
        viewModel?.trackPageViewEvent(pageNameForEvent)
    }

    /**
     * This reads mOptionKey. Tags that are not listed give "".
     */
    private val pageNameForEvent: String
        get() {
            // Only three tags map to a page name for tracking.
            var pageName = ""

            when (mOptionKey) {
                "SettingsFragment" -> pageName = "your account > account settings"

                "DPDetailsFragment" -> pageName = "your account > delivey pass"

                "RecurringSlotDetailsFragment" -> pageName = "your account > recurring slots"
            }

            return pageName
        }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the pair of request 21 and result 6 is handled; the activity passes result 6 on to
        // its caller and closes.
        if (requestCode == 21 && resultCode == 6) {
            setResult(6)
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Receives the bundle as the base class filled it, before the tag is added.
        Utils.informAboutTooLargePayload(outState, TAG)
        outState.putString(OPTION_KEY, mOptionKey)
    }

    override fun onDestroy() {
        val authentication = Authentication.getInstance() as Authentication
        // Pairs with the addAuthListener call in onCreate, which uses the same field.
        authentication.removeAuthListener(mAuthListener)
        super.onDestroy()
    }

    private fun getFragment(tag: String): Fragment? {
        val fragment = viewModel?.parse(FragmentInfoParserModel(tag))
        val fragmentName = tag
        //add listeners according to the fragment
        if ("SPPaymentCardsFragment" == fragmentName && fragment is SPPaymentCardsFragment) {
            val cardsFragment = fragment
            cardsFragment.setCardListener(mCardListener)
        }
        return fragment
    }

    override fun onBackPressed() {
        val top = topFragment
        // A top page that implements IBackable may consume the back press; otherwise the default
        // behaviour runs.
        if (top is IBackable && (top as IBackable).onBackPressed()) return

        super.onBackPressed()
    }

    override val fragmentContainer: Int = R.id.fragment_container

    companion object {
        private const val OPTION_KEY = "activity_tag_key"
        private const val TAG = "BaseAccActivity"
        private var fragmentName = ""

        /**
         * Start the Activity from different parts of the application.
         * Passing the option Key.
         *
         * @param activity the activity to start from; nothing happens when it is null
         * @param tag the tag of the fragment to start with
         * @param clickedView the view that triggered the launch
         */
        @JvmStatic
        fun launchAccountActivity(activity: Activity?, tag: String, clickedView: View?) {
            if (activity != null) {
                fragmentName = tag
                val intent = Intent(activity, BaseAccountActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra(OPTION_KEY, tag)
                ViewUtils.startActivity(activity, intent, clickedView)
            }
        }
    }
}
