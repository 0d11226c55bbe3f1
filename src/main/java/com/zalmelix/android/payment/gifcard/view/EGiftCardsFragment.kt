/*
 * Shows the e-gift card landing screen. It fills a header and several card tiles with images whose
 * URLs come from SharedPreferences, and wires four buttons that each record a tap event and then
 * start a purchase or balance flow. Before binding any views, setupView checks the required URLs
 * through isValidContent and finishes the host activity if one is missing. When the SSO feature is
 * on, a logged-in user confirms the account in a dialog, the view model fetches an authorization
 * code, and the LiveData observer appends that code to the SSO URL and pushes
 * EGiftCardWebViewFragment; a logged-out user is sent to the login activity. The authCodeHandled
 * flag is shared by the dialog action, the observer and the saved state, so one auth response
 * opens the web page at most once.
 */
package com.zalmelix.android.payment.gifcard.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.events.ButtonTapEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.base.core.web.model.WebViewModel
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.payment.R
import com.zalmelix.android.payment.gifcard.model.EGiftCardAuthResponse
import com.zalmelix.android.payment.gifcard.viewmodel.EGiftCardViewModel
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.restapi.constants.NAVIGATE_TO
import com.zalmelix.android.restapi.constants.NavigateTo
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity

import java.util.LinkedHashMap

import kotlin.jvm.JvmStatic

import retrofit2.Response

class EGiftCardsFragment : FeaturedFragment() {
    /**
     * Set in onAttach. setupView and isValidContent read it, and a null value makes isValidContent
     * return false, which finishes the activity.
     */
    var fragmentContext: Context? = null
    var btnBuyCard: AppCompatButton? = null
    var btnGroupBuyCard: AppCompatButton? = null
    var btnAsdaGroupBuyCard: AppCompatButton? = null
    var btnCheckBalance: AppCompatButton? = null
    var headerImage: ImageView? = null
    var firstCardImage: ImageView? = null
    var secondCardImage: ImageView? = null
    var thirdCardImage: ImageView? = null
    var fourthCardImage: ImageView? = null
    var asdaCardImage: ImageView? = null
    var georgeCardImage: ImageView? = null
    /**
     * Holds the account-choice dialog built in buyEgiftCard so that the observer and the "use
     * another account" action can close it. It becomes null when no profile email is available.
     */
    var mEGiftCardUserDialog: Dialog? = null
    lateinit var eGiftCardViewModel: EGiftCardViewModel
    /**
     * Guards the observer. LiveData redelivers its latest value to each new observer, for example
     * after the view is recreated, so without this flag a stale auth response would push the web
     * fragment again. It is set to true when a response is consumed, reset to false just before a
     * new request, and kept across recreation through onSaveInstanceState.
     */
    private var authCodeHandled = false

    companion object {
        const val TAG = "EGiftCardsFragment"
        const val SCREEN_NAME = "eGiftCards"
        const val PAGE_NAME = "E-Gift Card landing page"
        /**
         * Used as the argument key under which newInstance stores the previous page name. Both
         * analytics methods read the value back under this same key, so changing the key on only
         * one side loses the value.
         */
        const val PREVIOUS_PAGE = ""
        private const val KEY_AUTH_CODE_HANDLED = "eGiftCardAuthCodeHandled"

        @JvmStatic
        fun newInstance(previousPageName: String): EGiftCardsFragment {
            val fragment = EGiftCardsFragment()
            val args = Bundle()
            args.putString(PREVIOUS_PAGE, previousPageName)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentContext = context
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving the flag lets onCreateView restore it, so a response already handled before a
        // configuration change is not handled again when the observer is re-attached.
        outState.putBoolean(KEY_AUTH_CODE_HANDLED, authCodeHandled)
    }

    override fun hasActionBar(): Boolean = false
    override fun getScreenName(): String = SCREEN_NAME

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.e_gift_card_fragment, container, false)
        // Restored before setupView attaches the observer, because the observer reads the flag on
        // its first delivery.
        savedInstanceState?.let { authCodeHandled = it.getBoolean(KEY_AUTH_CODE_HANDLED) }

        // The view model is scoped to the fragment, not to its view, so it and its last LiveData
        // value outlive view recreation; authCodeHandled exists because of this.
        eGiftCardViewModel = ViewModelProviders.of(this).get(
            EGiftCardViewModel::class.java
        )

        setupView(view)

        triggerPageViewEvent()
        return view
    }

    /**
     * Sends one page-view event per onCreateView call. It carries the previous page name from the
     * arguments plus push, location, app version, OS and cart attributes.
     */
    private fun triggerPageViewEvent() {
        val pageView = PageViewEvent(PAGE_NAME, getScreenName(), getScreenName())
        pageView.putString("previousPageName", arguments?.getString(PREVIOUS_PAGE))
        pageView.putBoolean("pushEnabled", SharedPreferencesUtil.isPushEnabled(context))
        pageView.putBoolean("locationEnabled",AsdaPaymentServiceConfig.isLocationEnabled)
        pageView.putString("appVersion", AnalyticsConfig.appVersion)
        pageView.putString("os", AnalyticsConfig.osVersion)
        pageView.putString("cartId", AnalyticsConfig.cartId)
        pageView.putString("tpid", "android")
        AsdaPaymentServiceConfig.getTracker().trackEvent(pageView)
    }

    /**
     * Uses the same attribute set as the page view, but the event is named after the tapped
     * button's label text, so changing a label changes the reported name.
     */
    private fun triggerButtonTapEvent(buttonName: String) {
        val buttonTapEvent = ButtonTapEvent(buttonName, getScreenName(), false)
        buttonTapEvent.putString("previousPageName", arguments?.getString(
            PREVIOUS_PAGE))
        buttonTapEvent.putBoolean("pushEnabled", SharedPreferencesUtil.isPushEnabled(context))
        buttonTapEvent.putBoolean("locationEnabled", AsdaPaymentServiceConfig.isLocationEnabled)
        buttonTapEvent.putString("appVersion", AnalyticsConfig.appVersion)
        buttonTapEvent.putString("os",AnalyticsConfig.osVersion)
        buttonTapEvent.putString("cartId",AnalyticsConfig.cartId)
        buttonTapEvent.putString("tpid", "android")
        AsdaPaymentServiceConfig.getTracker().trackEvent(buttonTapEvent)
    }


    fun setupView(view: View?) {
        // Every required URL must be present; otherwise the host activity is finished instead of
        // showing a partly empty page.
        if (isValidContent()) {
            // When the content is valid but the view is null, nothing is bound and the activity
            // stays open.
            if (view == null) {
                return
            }
            btnBuyCard = view.findViewById<AppCompatButton>(R.id.btn_buy_card)
            btnGroupBuyCard = view.findViewById<AppCompatButton>(R.id.btn_group_buy_card)
            btnAsdaGroupBuyCard = view.findViewById<AppCompatButton>(R.id.btn_asda_group_buy_card)
            btnCheckBalance = view.findViewById<AppCompatButton>(R.id.btn_check_balance)
            headerImage = view.findViewById<ImageView>(R.id.header_image)
            firstCardImage = view.findViewById<ImageView>(R.id.first_card)
            secondCardImage = view.findViewById<ImageView>(R.id.second_card)
            thirdCardImage = view.findViewById<ImageView>(R.id.third_card)
            fourthCardImage = view.findViewById<ImageView>(R.id.fourth_card)
            asdaCardImage = view.findViewById<ImageView>(R.id.asda_first_card)
            georgeCardImage = view.findViewById<ImageView>(R.id.asda_second_card)
            // Everything below runs only when fragmentContext is set, including the observer and
            // the click listeners. Each image request uses fit(true) and passes no callback.
            fragmentContext?.let { ctx ->
                headerImage?.let {
                    ImageLoader.load(
                        ctx,
                        it,
                        ImageLoaderRequest.Builder()
                            .path(SharedPreferencesUtil.getEGiftCardLandingImageUrl(ctx))
                            .fit(true)
                            .build(),
                        null
                    )
                }
                firstCardImage?.let {
                    ImageLoader.load(
                        ctx,
                        it,
                        ImageLoaderRequest.Builder()
                            .path(SharedPreferencesUtil.getPrefEGiftCardFirstCard(ctx))
                            .fit(true)
                            .build(),
                        null
                    )
                }

                secondCardImage?.let {
                    ImageLoader.load(
                        ctx,
                        it,
                        ImageLoaderRequest.Builder()
                            .path(SharedPreferencesUtil.getPrefEGiftCardSecondCard(ctx))
                            .fit(true)
                            .build(),
                        null
                    )
                }

                thirdCardImage?.let {
                    ImageLoader.load(
                        ctx,
                        it,
                        ImageLoaderRequest.Builder()
                            .path(SharedPreferencesUtil.getPrefEGiftCardThirdCard(ctx))
                            .fit(true)
                            .build(),
                        null
                    )
                }

                fourthCardImage?.let {
                    ImageLoader.load(
                        ctx,
                        it,
                        ImageLoaderRequest.Builder()
                            .path(SharedPreferencesUtil.getPrefEGiftCardFourthCard(ctx))
                            .fit(true)
                            .build(),
                        null
                    )
                }

                // Bound to viewLifecycleOwner, so the observer is removed with the view and added
                // again on the next setupView call.
                eGiftCardViewModel.eGiftCardMediatorLiveData.observe(viewLifecycleOwner,
                { stateResponse ->
                    // state 2 carries the auth response, state 3 only ends the progress
                    when (stateResponse.currentState) {
                        2 -> {
                            val response = stateResponse.currentData as Response<*>?
                            response?.takeUnless { authCodeHandled }?.let {
                                // The flag is set before anything else, so any further delivery of
                                // the same value is ignored.
                                authCodeHandled = true
                                dismissProgress()
                                dismissEGiftCardUserDialog()
                                val ssoUrl: String = SharedPreferencesUtil.getEGiftCardSSOUrl(context)
                                // With an empty SSO URL, the progress and the dialog are still
                                // closed, but no page opens.
                                if (ssoUrl.isNotEmpty()) {
                                    // The code is appended with no separator. For example, SSO URL
                                    // "X" and authorization code "123" give "X123".
                                    val authResponse:EGiftCardAuthResponse? = response.body() as EGiftCardAuthResponse?
                                    launchEGiftCardWeb(ssoUrl + authResponse?.authorizationCode)
                                }
                            }
                        }

                        3 -> {
                            // State 3 only hides the progress. It leaves authCodeHandled and the
                            // dialog as they are.
                            dismissProgress()
                        }
                    }
                })
                // Each of the four buttons passes its own URL. buyEgiftCard uses that URL only
                // when SSO is off; with SSO on, all four lead to the same account dialog or login
                // screen.
                btnBuyCard?.setOnClickListener {
                    triggerButtonTapEvent(btnBuyCard?.text.toString())
                    buyEgiftCard(
                        ctx,
                        SharedPreferencesUtil.getEGiftCardPurchaseUrl(ctx)
                    )
                }
                btnCheckBalance?.setOnClickListener {
                    triggerButtonTapEvent(btnCheckBalance?.text.toString())
                    buyEgiftCard(
                        ctx,
                        SharedPreferencesUtil.getEGiftCardBalanceUrl(ctx)
                    )
                }
                btnGroupBuyCard?.setOnClickListener {
                    triggerButtonTapEvent(btnGroupBuyCard?.text.toString())
                    buyEgiftCard(
                        ctx,
                        SharedPreferencesUtil.getThirdPartyEGiftCardUrl(ctx)
                    )
                }

                // This button opens the physical-card URL, not a group-purchase URL.
                btnAsdaGroupBuyCard?.setOnClickListener {
                    triggerButtonTapEvent(btnAsdaGroupBuyCard?.text.toString())
                    buyEgiftCard(
                        ctx,
                        SharedPreferencesUtil.getEGiftCardPhysicalCardUrl(ctx)
                    )
                }

                asdaCardImage?.let {
                    ImageLoader.load(
                        ctx,
                        it,
                        ImageLoaderRequest.Builder()
                            .path(SharedPreferencesUtil.getEGiftCardAsdaTileImgUrl(ctx))
                            .fit(true)
                            .build(),
                        null
                    )
                }

                georgeCardImage?.let {
                    ImageLoader.load(
                        ctx,
                        it,
                        ImageLoaderRequest.Builder()
                            .path(SharedPreferencesUtil.getPrefEGiftCardGeorgeTileImgUrl(ctx))
                            .fit(true)
                            .build(),
                        null
                    )
                }
            }
        } else {
            activity?.finish()
        }
    }

    /**
     * Has three outcomes. With SSO off, it opens eGiftCardUrl through ViewUtil. With SSO on and
     * the user logged in, it shows the account dialog. With SSO on and the user logged out, it
     * starts the login activity.
     */
    private fun buyEgiftCard(mCtx: Context?, eGiftCardUrl: String?) {
        if (AsdaPaymentServiceConfig.getFeatureSettingsManager()
                .isEGiftCardSSOEnabled(mCtx)
        ) {
            if (AsdaPaymentServiceConfig.getAuthentication().isLoggedIn()) {
                // The dialog is created only when both the context and the profile email are
                // non-null. Otherwise the field is set to null and the tap shows nothing beyond
                // the analytics event.
                mEGiftCardUserDialog = mCtx?.let { ctx ->
                    SingleProfile.getProfileResponse()?.basic?.email?.let { email ->
                        showEGiftCardUserDialog(
                            email,
                            {
                                // The observer dismisses this progress when state 2 or 3 arrives.
                                showProgress(R.string.please_wait)
                                // Reset so that the coming response is processed even if an
                                // earlier one was already handled.
                                authCodeHandled = false
                                eGiftCardViewModel.getEGiftCardAuthenticationCode()
                            },
                            {
                                // Closes the dialog before the login page is added. An empty login
                                // URL leaves the user on this screen.
                                dismissEGiftCardUserDialog()
                                val eGiftCardLoginUrl: String =
                                    SharedPreferencesUtil.getEGiftCardLoginUrl(ctx)
                                if (eGiftCardLoginUrl.isNotEmpty()) {
                                    launchEGiftCardWeb(
                                        eGiftCardLoginUrl
                                    )
                                }
                            }, ctx
                        )
                    }
                }
            } else {
                activity?.let {
                    startOnRestrictedAccess(
                        it,
                        "eGiftCard",
                        TAG
                    )
                }
            }
        } else {
            // The URL and the context are passed on exactly as received, including null.
            ViewUtil.openWebPageWithHeaders(eGiftCardUrl, mCtx, SCREEN_NAME, null)
        }
    }

    /**
     * Each pair tests isNotEmpty or isNotBlank. A non-blank string is always non-empty, so each
     * pair reduces to isNotEmpty, and a URL made only of spaces passes. Ten preferences are
     * required; the tile image loaded into asdaCardImage is not among them. A null fragmentContext
     * gives false.
     */
    private fun isValidContent(): Boolean {
        return fragmentContext?.let { ctx ->
            (SharedPreferencesUtil.getEGiftCardBalanceUrl(ctx)
                .isNotEmpty() || SharedPreferencesUtil.getEGiftCardBalanceUrl(
                ctx
            )
                .isNotBlank()) &&
            (SharedPreferencesUtil.getEGiftCardPurchaseUrl(ctx)
                .isNotEmpty() || SharedPreferencesUtil.getEGiftCardPurchaseUrl(
                ctx
            )
                .isNotBlank()) &&
            (SharedPreferencesUtil.getEGiftCardLandingImageUrl(ctx)
                .isNotEmpty() || SharedPreferencesUtil.getEGiftCardLandingImageUrl(
                ctx
            )
                .isNotBlank()) &&
            (SharedPreferencesUtil.getPrefEGiftCardFirstCard(ctx)
                .isNotEmpty() || SharedPreferencesUtil.getPrefEGiftCardFirstCard(
                ctx
            )
                .isNotBlank()) &&
            (SharedPreferencesUtil.getPrefEGiftCardSecondCard(ctx)
                .isNotEmpty() || SharedPreferencesUtil.getPrefEGiftCardSecondCard(
                ctx
            )
                .isNotBlank()) &&
            (SharedPreferencesUtil.getPrefEGiftCardThirdCard(ctx)
                .isNotEmpty() || SharedPreferencesUtil.getPrefEGiftCardThirdCard(
                ctx
            )
                .isNotBlank()) &&
            (SharedPreferencesUtil.getPrefEGiftCardFourthCard(ctx)
                .isNotEmpty() || SharedPreferencesUtil.getPrefEGiftCardFourthCard(
                ctx
            )
                .isNotBlank()) &&
            (SharedPreferencesUtil.getPrefEGiftCardGeorgeTileImgUrl(ctx)
                .isNotEmpty() || SharedPreferencesUtil.getPrefEGiftCardGeorgeTileImgUrl(
                ctx
            )
                .isNotBlank()) &&
            (SharedPreferencesUtil.getEGiftCardPhysicalCardUrl(ctx).isNotEmpty() || SharedPreferencesUtil.getEGiftCardPhysicalCardUrl(
                ctx
            )
                .isNotBlank()) &&
            (SharedPreferencesUtil.getThirdPartyEGiftCardUrl(ctx)
                .isNotEmpty() || SharedPreferencesUtil.getThirdPartyEGiftCardUrl(ctx)
                .isNotBlank())
        } ?: false
    }

    /**
     * Pops this screen's fragment manager back stack, so the web fragment added by
     * launchEGiftCardWeb closes before this fragment does. Returning true tells the caller that
     * the back press was consumed.
     */
    override fun onBackPressed(): Boolean {
        val currentFragmentManager = getCurrentFragmentManager()
        if (currentFragmentManager?.backStackEntryCount.orZero() > 0) {
            try {
                currentFragmentManager?.popBackStackImmediate()
            } catch (e: IllegalStateException) {
                // popBackStackImmediate throws IllegalStateException after the state has been
                // saved. Returning false leaves the back press to the caller.
                return false
            }
            return true
        }
        // With an empty back stack, nothing is popped and the back press is not consumed.
        return false
    }

    /**
     * Starts the login activity with a screen message, the origin string, and a bypass bundle that
     * holds the fragment tag and NavigateTo.EGiftCard.
     */
    fun startOnRestrictedAccess(
        activity: Activity,
        contentDescription: String,
        fragmentTag: String
    ) {
        val intent = Intent(activity, LoginSpActivity::class.java)
        intent.putExtra("message", getString(R.string.login_screen_egift_card_message))
        intent.putExtra("origin", contentDescription)
        val bundle = Bundle()
        bundle.putString("fragment_tag", fragmentTag)
        bundle.putSerializable(NAVIGATE_TO, NavigateTo.EGiftCard)
        intent.putExtra("bypass_data", bundle)
        // request code of the login flow started from this screen
        startActivityForResult(intent, 7)
    }

    /**
     * Maps each button id to its listener and hands the map, together with the layout, to
     * DialogHelper. LinkedHashMap keeps the insertion order. The lambdas from buyEgiftCard arrive
     * here as these OnClickListeners.
     */
    fun showEGiftCardUserDialog(
        emailAddress: String,
        useThisAccountButton: View.OnClickListener,
        useAnotherAccountButton: View.OnClickListener,
        context: Context
    ): Dialog? {
        val viewActionList: LinkedHashMap<Int, View.OnClickListener> = LinkedHashMap()
        viewActionList[R.id.useThisAccountButton] = useThisAccountButton
        viewActionList[R.id.useAnotherAccountButton] = useAnotherAccountButton
        val dialog = DialogHelper.displayCustomDialog(
            R.layout.egift_card_login_dialog, viewActionList, null,
            true, context
        )
        // If DialogHelper returns null, the email is not shown and the method returns null.
        dialog?.findViewById<TextView>(R.id.emailAddress)?.text = emailAddress
        return dialog
    }

    /**
     * Any exception from dismiss is swallowed, so the observer goes on to launch the web page.
     */
    private fun dismissEGiftCardUserDialog() {
        try {
            mEGiftCardUserDialog?.dismiss()
        } catch (_: Exception) {
        }
    }

    /**
     * Adds the web fragment on top of fragment_container instead of replacing this one, so this
     * fragment stays underneath. The back stack entry is named with this fragment's tag, and
     * onBackPressed pops it.
     */
    private fun launchEGiftCardWeb(eGiftCardUrl: String) {
        val fragment =
            EGiftCardWebViewFragment.newInstance(WebViewModel("EGiftCardWebViewFragment", eGiftCardUrl, "", ""))
        val fragmentManager: FragmentManager? = getCurrentFragmentManager()
        fragmentManager?.let {
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                ?: return
            transaction.add(R.id.fragment_container, fragment, "EGiftCardWebViewFragment")
                ?.addToBackStack(this.tag)
                ?.commit()
        }
    }
}
