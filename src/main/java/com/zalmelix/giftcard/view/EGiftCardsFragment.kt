/*
 * Shows a landing screen for e-gift cards, where every image and every button target is a URL read
 * through SharedPreferencesUtil. newInstance puts the previous page name into the arguments, and
 * onAttach keeps the context in fragmentContext. onCreateView then inflates the layout, calls
 * setupView and logs a page view. setupView first asks isValidContent whether the required URLs
 * are all non-blank; if any is blank, or there is no context, it finishes the hosting activity
 * instead of binding views. Each button tap logs a tap event carrying the button's label and then
 * opens a web page. A back press pops this fragment's manager back stack when that stack has
 * entries.
 */
package com.zalmelix.giftcard.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton

import com.zalmelix.android.R
import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.ButtonTapEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.utils.Utils

class EGiftCardsFragment : FeaturedFragment() {

    /**
     * Set in onAttach, which runs before onCreateView, so setupView can use it; while it is still
     * null, isValidContent returns false and setupView finishes the activity.
     */
    var fragmentContext: Context? = null
    /**
     * This and the view fields below are assigned only inside setupView after the validity check
     * passes, so they stay null when the screen is closed early.
     */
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

    companion object {
        /**
         * Bundle key that newInstance writes the previous page name under and that both analytics
         * methods read back.
         */
        const val PREVIOUS_PAGE = ""
        /**
         * Returned by getScreenName, so it reaches both analytics events, and it is also passed to
         * every openWebPageWithHeaders call.
         */
        const val SCREEN_NAME = "eGiftCards"
        const val PAGE_NAME = "E-Gift Card landing page"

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

    override fun getScreenName(): String {
        return SCREEN_NAME
    }

    override fun hasActionBar(): Boolean {
        return false
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val inflatedView =
            inflater.inflate(R.layout.e_gift_card_fragment, container, /* attachToRoot = */ false)
        setupView(inflatedView)
        // Runs whatever setupView decided, so the page view is logged even when setupView has just
        // called finish on the activity.
        triggerPageViewEvent()
        return inflatedView
    }

    private fun triggerPageViewEvent() {
        // The screen name fills both the second and third constructor arguments.
        val event = PageViewEvent(PAGE_NAME, getScreenName(), getScreenName())
        // Null when the fragment was created without arguments, for example without newInstance.
        event.putString("previousPageName", arguments?.getString(PREVIOUS_PAGE))
        event.putBoolean("pushEnabled", SharedPreferencesUtil.isPushEnabled(context))
        // requireContext throws IllegalStateException if the fragment is not attached; this is
        // only reached from onCreateView or a tap on a bound button.
        event.putBoolean("locationEnabled", Utils.isLocationEnabled(requireContext()))
        event.putString("appVersion", AnalyticsConfig.appVersion)
        event.putString("os", AnalyticsConfig.osVersion)
        event.putString("cartId", AnalyticsConfig.cartId)
        event.putString("tpid", "android")
        Tracker.get().trackEvent(event)
    }

    internal fun triggerButtonTapEvent(buttonName: String) {
        // Carries the tapped button's label and the screen name; it gets the same extra fields as
        // the page view event, so both kinds of event describe the user's state in the same way.
        val eventTextName = ButtonTapEvent(buttonName, getScreenName(), false)
        eventTextName.putString("previousPageName", arguments?.getString(PREVIOUS_PAGE))
        eventTextName.putBoolean("pushEnabled", SharedPreferencesUtil.isPushEnabled(context))
        eventTextName.putBoolean("locationEnabled", Utils.isLocationEnabled(requireContext()))
        eventTextName.putString("appVersion", AnalyticsConfig.appVersion)
        eventTextName.putString("os", AnalyticsConfig.osVersion)
        eventTextName.putString("cartId", AnalyticsConfig.cartId)
        eventTextName.putString("tpid", "android")
        Tracker.get().trackEvent(eventTextName)
    }

    /**
     * A null view skips all binding but does not finish the activity; only a failed validity check
     * does that.
     */
    fun setupView(inflatedView: View?) {
        // Runs before any lookup, so no image load or listener is set up while any checked URL is
        // blank.
        if (isValidContent()) {
            inflatedView?.run {
                btnBuyCard = findViewById(R.id.btn_buy_card)
                btnGroupBuyCard = findViewById(R.id.btn_group_buy_card)
                btnAsdaGroupBuyCard = findViewById(R.id.btn_asda_group_buy_card)
                btnCheckBalance = findViewById(R.id.btn_check_balance)
                headerImage = findViewById(R.id.header_image)
                firstCardImage = findViewById(R.id.first_card)
                secondCardImage = findViewById(R.id.second_card)
                thirdCardImage = findViewById(R.id.third_card)
                fourthCardImage = findViewById(R.id.fourth_card)
                asdaCardImage = findViewById(R.id.asda_first_card)
                georgeCardImage = findViewById(R.id.asda_second_card)
                // The lambda parameter shadows the field with a non-null copy, which the click
                // listeners below capture and use when tapped.
                fragmentContext?.let { fragmentContext ->
                    headerImage?.let {
                        // Every load uses fit(true), and each path comes from its own
                        // SharedPreferencesUtil getter.
                        ImageLoader.load(
                            fragmentContext,
                            it,
                            ImageLoaderRequest.Builder()
                                .path(
                                    SharedPreferencesUtil.getEGiftCardLandingImageUrl(
                                        fragmentContext
                                    )
                                )
                                .fit(true)
                                .build()
                        )
                    }
                    firstCardImage?.let {
                        ImageLoader.load(
                            fragmentContext,
                            it,
                            ImageLoaderRequest.Builder()
                                .path(SharedPreferencesUtil.getPrefEGiftCardFirstCard(fragmentContext))
                                .fit(true)
                                .build()
                        )
                    }
                    secondCardImage?.let {
                        ImageLoader.load(
                            fragmentContext,
                            it,
                            ImageLoaderRequest.Builder()
                                .path(SharedPreferencesUtil.getPrefEGiftCardSecondCard(fragmentContext))
                                .fit(true)
                                .build()
                        )
                    }
                    thirdCardImage?.let {
                        ImageLoader.load(
                            fragmentContext,
                            it,
                            ImageLoaderRequest.Builder()
                                .path(SharedPreferencesUtil.getPrefEGiftCardThirdCard(fragmentContext))
                                .fit(true)
                                .build()
                        )
                    }
                    fourthCardImage?.let {
                        ImageLoader.load(
                            fragmentContext,
                            it,
                            ImageLoaderRequest.Builder()
                                .path(SharedPreferencesUtil.getPrefEGiftCardFourthCard(fragmentContext))
                                .fit(true)
                                .build()
                        )
                    }

                    // The label is read at tap time, so it is the button's current text that goes
                    // to analytics before the purchase page opens.
                    btnBuyCard?.setOnClickListener {
                        triggerButtonTapEvent(btnBuyCard?.text.toString())
                        // The same call shape repeats for the other three buttons: a URL from
                        // preferences, the captured context, SCREEN_NAME and a null last argument.
                        ViewUtil.openWebPageWithHeaders(
                            SharedPreferencesUtil.getEGiftCardPurchaseUrl(
                                fragmentContext
                            ),
                            fragmentContext, SCREEN_NAME, null
                        )
                    }
                    btnCheckBalance?.setOnClickListener {
                        triggerButtonTapEvent(btnCheckBalance?.text.toString())
                        ViewUtil.openWebPageWithHeaders(
                            SharedPreferencesUtil.getEGiftCardBalanceUrl(
                                fragmentContext
                            ),
                            fragmentContext, SCREEN_NAME, null
                        )
                    }
                    // Opens the URL from getThirdPartyEGiftCardUrl, which isValidContent checks
                    // last.
                    btnGroupBuyCard?.setOnClickListener {
                        triggerButtonTapEvent(btnGroupBuyCard?.text.toString())
                        ViewUtil.openWebPageWithHeaders(
                            SharedPreferencesUtil.getThirdPartyEGiftCardUrl(fragmentContext),
                            fragmentContext, SCREEN_NAME, null
                        )
                    }

                    // Opens the physical-card URL, which isValidContent also requires to be
                    // non-blank.
                    btnAsdaGroupBuyCard?.setOnClickListener {
                        triggerButtonTapEvent(btnAsdaGroupBuyCard?.text.toString())
                        ViewUtil.openWebPageWithHeaders(
                            SharedPreferencesUtil.getEGiftCardPhysicalCardUrl(
                                fragmentContext
                            ),
                            fragmentContext, SCREEN_NAME, null
                        )
                    }
                    // These two tile loads come after the listeners, but they are still inside the
                    // same non-null context block as the card images above.
                    asdaCardImage?.let {
                        ImageLoader.load(
                            fragmentContext,
                            it,
                            ImageLoaderRequest.Builder()
                                .path(SharedPreferencesUtil.getEGiftCardAsdaTileImgUrl(fragmentContext))
                                .fit(true)
                                .build()
                        )
                    }
                    georgeCardImage?.let {
                        ImageLoader.load(
                            fragmentContext,
                            it,
                            ImageLoaderRequest.Builder()
                                .path(SharedPreferencesUtil.getPrefEGiftCardGeorgeTileImgUrl(fragmentContext))
                                .fit(true)
                                .build()
                        )
                    }
                }
            }
        } else {
            // Reached when a required URL is blank or fragmentContext is null; onCreateView still
            // returns the inflated but unbound view.
            activity?.finish()
        }
    }

    /**
     * Checks ten URLs in a fixed order and returns false at the first blank one, reading each
     * value again for every condition. For example, a purchase URL of "  " fails at the second
     * check through isBlank, so the later URLs are never read.
     */
    private fun isValidContent(): Boolean {
        // run makes the context the receiver, so each getter gets it as this, and the return
        // statements inside leave isValidContent itself.
        fragmentContext?.run {
            if (SharedPreferencesUtil.getEGiftCardBalanceUrl(this).isEmpty() || SharedPreferencesUtil.getEGiftCardBalanceUrl(
                    this
                ).isBlank()
            )
                return false
            if (SharedPreferencesUtil.getEGiftCardPurchaseUrl(this).isEmpty() || SharedPreferencesUtil.getEGiftCardPurchaseUrl(
                    this
                ).isBlank()
            )
                return false
            if (SharedPreferencesUtil.getEGiftCardLandingImageUrl(this).isEmpty() || SharedPreferencesUtil.getEGiftCardLandingImageUrl(
                    this
                ).isBlank()
            )
                return false
            if (SharedPreferencesUtil.getPrefEGiftCardFirstCard(this).isEmpty() || SharedPreferencesUtil.getPrefEGiftCardFirstCard(
                    this
                ).isBlank()
            )
                return false
            if (SharedPreferencesUtil.getPrefEGiftCardSecondCard(this).isEmpty() || SharedPreferencesUtil.getPrefEGiftCardSecondCard(
                    this
                ).isBlank()
            )
                return false
            if (SharedPreferencesUtil.getPrefEGiftCardThirdCard(this).isEmpty() || SharedPreferencesUtil.getPrefEGiftCardThirdCard(
                    this
                ).isBlank()
            )
                return false
            if (SharedPreferencesUtil.getPrefEGiftCardFourthCard(this).isEmpty() || SharedPreferencesUtil.getPrefEGiftCardFourthCard(
                    this
                ).isBlank()
            )
                return false
            if (SharedPreferencesUtil.getPrefEGiftCardGeorgeTileImgUrl(this).isEmpty() || SharedPreferencesUtil.getPrefEGiftCardGeorgeTileImgUrl(
                    this
                ).isBlank()
            )
                return false
            if (SharedPreferencesUtil.getEGiftCardPhysicalCardUrl(this).isEmpty() || SharedPreferencesUtil.getEGiftCardPhysicalCardUrl(
                    this
                ).isBlank()
            )
                return false
            if (SharedPreferencesUtil.getThirdPartyEGiftCardUrl(this).isEmpty() || SharedPreferencesUtil.getThirdPartyEGiftCardUrl(
                    this
                ).isBlank()
            )
                return false
            // Reached only when all ten values contain at least one non-whitespace character.
            return true
        }
        // Reached only when fragmentContext is null, that is before onAttach.
        return false
    }

    /**
     * Returns true to report that the back press was handled here, and false to let the caller
     * handle it.
     */
    override fun onBackPressed(): Boolean {
        val currentFragmentManager = getCurrentFragmentManager()
        // A null manager gives a null count, which goes through orZero before it is compared with
        // zero, so no manager takes the false branch.
        return if (currentFragmentManager?.backStackEntryCount.orZero() > 0) {
            // Re-checks the manager so Kotlin can smart-cast it to non-null for the pop call.
            if (currentFragmentManager != null) {
                try {
                    // Its own boolean result is ignored, and the method returns true whenever this
                    // call does not throw.
                    currentFragmentManager.popBackStackImmediate()
                } catch (e: IllegalStateException) {
                    // popBackStackImmediate throws IllegalStateException when the manager has
                    // already saved its state, and the press is then reported as unhandled.
                    return false
                }
            }
            true
        } else {
            false
        }
    }
}
