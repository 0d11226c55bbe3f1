/*
 * Builds the home page's intro section for a CMS zone, picking a signed-in layout or an anonymous
 * one. get() is the entry point. For a signed-in user it fills the intro container with a greeting
 * card, a book-slot view, an order container fed by a latest-order query, and an express banner.
 * Otherwise it adds sign-in and start-shopping buttons and a postcode view. Every click handler
 * applies the same check on the "isMobileAppPreview" entry of additionalInfo, so a preview render
 * can show the buttons without acting on them.
 */
package com.zalmelix.android.home.login.view

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.constants.HomeConstant
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.view.ui.dpToPixels
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.home.R
import com.zalmelix.android.home.repository.OrdersRepository
import com.zalmelix.android.home.view.RDPostCodeView
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.LatestOrderQueryParameters
import com.zalmelix.android.restapi.service.data.QueryWithCustomerId
import com.zalmelix.android.restapi.service.data.QueryWithSingleProfileId

import java.lang.ref.WeakReference
import java.util.Collections

class HomeIntroViewProvider: IViewProvider(){
    /**
     * Returns the intro view only when the context is an Activity, the zone is non-null and its
     * type maps to HOME_INTRO_SECTION. For any other zone type it falls through to the final
     * return null, which logs nothing.
     */
    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String,Any?>,
    ): View? {
        if (context is Activity) {
            if (zone != null) {
                ZoneType[zone.type].apply {
                    if (this == ZoneType.HOME_INTRO_SECTION) {
                        val rootLayout =
                            View.inflate(
                                context,
                                R.layout.intro_container,
                                null,
                            )



                        // The sign-in state is read once, while the view is built. A later sign-in
                        // or sign-out does not rebuild this view.
                        if (AsdaHomeConfig.authentication.isLoggedIn()) {

                            // On tablets the express banner is set up before the signed-in card is
                            // built, and on phones after it (see the check further down). Either
                            // way it lands in express_banner_container, never in the signed-in
                            // card.
                            if (AsdaBaseUtils.isTablet(context.application)) {
                                setUpExpressView(sourceFragment, context)?.let {
                                    rootLayout.findViewById<LinearLayout>(R.id.express_banner_container).addView(it)
                                }
                            }

                            val loggedInView =
                                LayoutInflater.from(
                                    context
                                ).inflate(
                                    R.layout.rd_intro_logged_in,
                                    null,
                                ) as ViewGroup
                            // The tag lets other code find the signed-in card among the
                            // container's children.
                            loggedInView.tag = HOME_LOGGED_IN_TAG
                            loggedInView.findViewById<AppCompatTextView>(R.id.tvAsdaUserName).text =
                                context.getString(
                                    R.string.greet_logged_in_user,
                                    AsdaHomeConfig.authentication.singleProfileFirstName
                                )

                            val rdBookSlotView = RDBookSlotView(context)
                            loggedInView.addView(rdBookSlotView)
                            // The view is added to its parent before initView runs.
                            rdBookSlotView.initView(sourceFragment)

                            val vWISMO = LinearLayout(context)
                            loggedInView.addView(vWISMO)
                            // The new empty LinearLayout is passed in as the parent. The query
                            // started here can switch the book-slot view into its checked-out
                            // state once orders come back.
                            showWismoBasedOnFlags(vWISMO, context, rdBookSlotView)

                            if (!AsdaBaseUtils.isTablet(context.application)) {
                                setUpExpressView(sourceFragment, context)?.let {
                                    rootLayout.findViewById<LinearLayout>(R.id.express_banner_container).addView(it)
                                }
                            }
                            AsdaHomeConfig.asdaLogger?.log(
                                "PEGASUS_API_EVENT",
                                message = "HomeIntroViewProvider: Pegasus Api Call, fetchOrders() method called"
                            )
                            AsdaHomeConfig.orderUtilsManager.fetchOrders()

                            rootLayout.findViewById<LinearLayout>(R.id.intro_container).addView(loggedInView)

                        } else {

                            val introAnonymousLogIn =
                                LayoutInflater.from(
                                    context
                                ).inflate(
                                    R.layout.intro_anonymous_log_in,
                                    null,
                                ) as ViewGroup

                            // The shared condition is true when the key is missing, when its value
                            // is not a Boolean, or when it is Boolean false. Only a Boolean true
                            // blocks the action. For example, "isMobileAppPreview" set to the
                            // String "true" still launches sign-in, because the value is not a
                            // Boolean.
                            introAnonymousLogIn.findViewById<PrimaryButtonBlue>(R.id.login_button)
                                .setOnClickListener {
                                    if (additionalInfo.containsKey("isMobileAppPreview").not() ||
                                        (additionalInfo.containsKey("isMobileAppPreview")
                                            && additionalInfo["isMobileAppPreview"] !is Boolean) ||
                                        (additionalInfo.containsKey("isMobileAppPreview")
                                            && additionalInfo["isMobileAppPreview"] is Boolean
                                            && additionalInfo["isMobileAppPreview"] == false)
                                    ) {
                                        // An empty string is passed when sourcePage is null. The
                                        // analytics event is sent only after the login launch call
                                        // returns.
                                        AsdaHomeConfig.authenticationManager.launchLoginActivityForResult(
                                            context,
                                            sourcePage ?: "",
                                            24
                                        )
                                       triggerSignInRegisterButtonClickEvent()

                                    }
                                }

                            introAnonymousLogIn.findViewById<SecondaryButtonGreen>(R.id.start_shopping_button)
                                .setOnClickListener {
                                    if (additionalInfo.containsKey("isMobileAppPreview").not() ||
                                        (additionalInfo.containsKey("isMobileAppPreview")
                                            && additionalInfo["isMobileAppPreview"] !is Boolean) ||
                                        (additionalInfo.containsKey("isMobileAppPreview")
                                            && additionalInfo["isMobileAppPreview"] is Boolean
                                            && additionalInfo["isMobileAppPreview"] == false)
                                    ) {
                                        AsdaHomeConfig.homeManager.onClickStartShopping(context)
                                    }
                                }

                            val rdPostCodeView = RDPostCodeView(context)
                            // The provider itself is passed in, so the postcode view is bound to
                            // this provider instance.
                            rdPostCodeView.init(this@HomeIntroViewProvider, sourcePage)
                            introAnonymousLogIn.addView(rdPostCodeView)

                            rootLayout.findViewById<LinearLayout>(R.id.intro_container).addView(introAnonymousLogIn)
                        }

                        // The carousel container is optional in the inflated layout. When it is
                        // present it is always hidden, because get() adds nothing to it.
                        val carouselContainer =
                            rootLayout.findViewById<LinearLayout>(R.id.carousel_container)

                        if (carouselContainer != null) {
                            carouselContainer.visibility = View.GONE
                        }
                        return rootLayout
                    }
                }
            } else {
                Log.d(TAG, "zone is null, returning null for intro view")
            }
        } else {
            Log.d(TAG, "context is not of type activity, returning null for intro view")
        }
        return null
    }

    /**
     * The layout change waits for the callback, not for this call. A null vParent skips
     * everything, including registering the callback.
     */
    private fun setUpCNCBanner(
        vParent: View?,
        additionalInfo: MutableMap<String, Any?>
    ) {
        vParent?.run {
            // When the flag is false, the reorder/favourites pair is shown and wired. When it is
            // true, the CNC banner is shown instead. The top and bottom dividers are shown in both
            // cases.
            AsdaHomeConfig.orderUtilsManager.setUpCNCBannerCallback { showCncBanner ->

                if(!showCncBanner) {
                    vParent.findViewById<LinearLayout>(R.id.vReorderFavCombo).visible()
                    vParent.findViewById<TextView>(R.id.tvFav).setOnClickListener {
                        // This is the same preview check as in get(): a Boolean true suppresses
                        // the favourites action.
                        if(additionalInfo.containsKey("isMobileAppPreview").not() ||
                            ((additionalInfo.containsKey("isMobileAppPreview") && additionalInfo["isMobileAppPreview"] !is Boolean) ||
                                    (additionalInfo.containsKey("isMobileAppPreview") && additionalInfo["isMobileAppPreview"] is Boolean && additionalInfo["isMobileAppPreview"] == false))) {
                            AsdaHomeConfig.homeManager.favButtonClick(vParent.context)
                        }
                    }
                    vParent.findViewById<TextView>(R.id.tvReorder).setOnClickListener {
                        if(additionalInfo.containsKey("isMobileAppPreview").not() ||
                            ((additionalInfo.containsKey("isMobileAppPreview") && additionalInfo["isMobileAppPreview"] !is Boolean) ||
                                    (additionalInfo.containsKey("isMobileAppPreview") && additionalInfo["isMobileAppPreview"] is Boolean && additionalInfo["isMobileAppPreview"] == false))) {
                            AsdaHomeConfig.homeManager.reorderButtonClick(vParent.context)
                        }
                    }

                } else {
                    vParent.findViewById<LinearLayout>(R.id.cncBanner).apply {

                        visible()

                        setOnClickListener {
                            if(additionalInfo.containsKey("isMobileAppPreview").not() ||
                                ((additionalInfo.containsKey("isMobileAppPreview") && additionalInfo["isMobileAppPreview"] !is Boolean) ||
                                        (additionalInfo.containsKey("isMobileAppPreview") && additionalInfo["isMobileAppPreview"] is Boolean && additionalInfo["isMobileAppPreview"] == false))) {
                                // The banner tap is tracked only after onCNCBannerClick is called,
                                // and only when the preview check passes.
                                AsdaHomeConfig.homeManager.onCNCBannerClick(it)

                                AsdaHomeConfig.tracker.trackEvent(
                                    AsdaAnalyticsEvent("bannerTap")
                                    .putString("bannerInfo",CNC_BANNER_INFO_KEY_VALUE)
                                )
                            }
                        }
                        // The "bannerShown" event fires as soon as the banner is made visible, not
                        // when it is tapped.
                        onCncPromoShow()
                    }
                }

                vParent.findViewById<View>(R.id.vTopDivider).visible()
                vParent.findViewById<View>(R.id.vBottomDivider).visible()
            }
        }
    }

    /**
     * Sends the banner-impression event with fixed location and name values. The event carries no
     * per-call data.
     */
    fun onCncPromoShow() {
        AsdaHomeConfig.tracker.trackEvent(
            AsdaAnalyticsEvent("bannerShown")
                .putString("bannerLocation","homepage")
                .putString("bannerName","click and collect info banner : rectangle")
        )

    }

    /**
     * Returns null, and the caller adds nothing, when the inflated root is not a TextView.
     * sourceFragment must be non-null here, because the !! throws otherwise.
     */
    private fun setUpExpressView(sourceFragment: Fragment?, context: Context): View? {
        val expressView = LayoutInflater.from(context)
            .inflate(R.layout.home_new_card_express, null)

        return (expressView as? TextView)?.apply {
            // The banner gets only a WeakReference to the view, so holding it does not keep the
            // view alive.
            AsdaHomeConfig.homeManager.setUpExpressBanner(sourceFragment!!, WeakReference(this))
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // This gives a 16dp top margin, converted to pixels for the current context, with full
            // width and wrapped height.
            params.setMargins(0, 16f.dpToPixels(context), 0, 0)
            this.layoutParams = params
        }
    }

    /**
     * Registers the result observer first, then builds the latest-order query and runs it. vParent
     * and context are not read in the code shown.
     */
    private fun showWismoBasedOnFlags(
        vParent: ViewGroup,
        context: Context,
        rdBookSlotView: RDBookSlotView
    ) {
        val ordersRepository = OrdersRepository(SchedulerProvider())
        ordersRepository.oldResponse.observeForever { state ->
            if (state.currentState == 2) {
                state.currentData?.apply {
                    if (orders?.isNotEmpty() == true) {
                        rdBookSlotView?.setUpWhenCheckedOut()
                    }
                }
            }
        }

        val latestOrderQueryParams = LatestOrderQueryParameters()
        val identifierAndProfileId = AsdaHomeConfig.authentication.identifierAndProfileId

        // The customer-id query is chosen whenever the identifier type is anything other than
        // "single_profile_id", including when the pair is null. For example,
        // Pair("single_profile_id", "p1") gives QueryWithSingleProfileId(single_profile_id =
        // "p1"), while Pair("customer", "c9") gives customer_id = "c9". A null pair gives
        // customer_id = "".
        val queryWithCustomerId = identifierAndProfileId?.first != "single_profile_id"

        if (queryWithCustomerId) {
            latestOrderQueryParams.query =
                QueryWithCustomerId(
                    customer_id = identifierAndProfileId?.second ?: ""
                )
        } else {
            latestOrderQueryParams.query =
                QueryWithSingleProfileId(
                    single_profile_id = identifierAndProfileId?.second ?: ""
                )
        }

        // The status filter is set after the query object is chosen, so it applies to both query
        // types.
        latestOrderQueryParams.query.status_code = HomeConstant.orderStatus
        ordersRepository.execute(latestOrderQueryParams)
    }

    /**
     * Asks the CMS view manager to render a copy of the zone retyped as BANNER_CAROUSEL. The copy
     * is passed as a one-element list with a mutable copy of additionalInfo, so the original zone
     * and map are not changed.
     */
    private fun bindBanner(
        context: Context,
        sourceFragment: Fragment?,
        carouselContainer: LinearLayout,
        sourcePage: String?,
        zone: Zone,
        additionalInfo: Map<String,Any?>,
    ) {
        val bannerZone = zone.copy(type = ZoneType.BANNER_CAROUSEL.value)
        AsdaCMSConfig.viewManager[
            sourceFragment,
                context,
                sourcePage,
                Collections.singletonList(bannerZone),
                additionalInfo.toMutableMap()
        ]?.let {
            // The view is added only when the manager returns one. A null result leaves the
            // container as it was.
            carouselContainer.addView(it)
        }
    }

    /**
     * A positive count is shown as its decimal text; for example, 3 shows "3". Zero or a negative
     * count hides the badge with gone(), so it takes no layout space.
     */
    private fun updateMessageCount(inboxItemCountTextView: TextView, inboxCount: Int) {
        if (inboxCount > 0) {
            inboxItemCountTextView.visible()
            inboxItemCountTextView.text = "$inboxCount"
        } else {
            inboxItemCountTextView.gone()
        }
    }

    /**
     * Sends the fixed link-button event for the home sign-in/register button. It is called only
     * from the anonymous login button's listener.
     */
    private fun triggerSignInRegisterButtonClickEvent(){
        val event = LinkButtonClickEvent(
            linkButtonText = "home_signinorregister",
            screenName = "Home"
        )
        AsdaHomeConfig.tracker.trackEvent(event)
    }


    /**
     * Passes every CMS event straight to the CMS view manager. This provider does not handle any
     * event itself.
     */
    override fun onEvent(event: Event) {
        AsdaCMSConfig.viewManager.publishEvent(event)
    }

    companion object {
        /**
         * TAG is the log tag for the null-return messages in get().
         */
        const val TAG = "HomeIntroViewProvider"
        /**
         * HOME_LOGGED_IN_TAG is set as the tag on the signed-in card view.
         */
        private const val HOME_LOGGED_IN_TAG = "$ Logged in tag $"

        /**
         * This is the "bannerInfo" value sent with the "bannerTap" event when the CNC banner is
         * tapped.
         */
        private const val CNC_BANNER_INFO_KEY_VALUE = "click and collect info banner : homepage banners : rectangle"

        private const val CNC_PROMO_BANNER_NAME = "click and collect info banner : rectangle"
    }
}
