/*
 * Handles the home screen's navigation, express banners, delivery pass card and home dialogs
 * through one stateless singleton. Navigation calls check that the context is an AsdaActivity and
 * either switch its fragment switcher to a section tag or start BookSlotActivity, and most of them
 * then send an analytics event through one of two trackers. The express banner is built from
 * CartManager's cart, with an express icon drawn inline as an image span, and is kept current by
 * observing CartManager with the fragment as lifecycle owner. handleDialog builds dialogs by code:
 * the express info dialog, or the post-code check dialogs, which read a PostCodeDialogModel from
 * the fragment's arguments and clear it again when dismissed. Delivery pass and order detail
 * methods decide what to show from Authentication and OrderManager state.
 */
package com.zalmelix.android.app.home.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.app.bookslot.LearnAboutCNCActivity
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity
import com.zalmelix.android.app.dp.view.DPOfferCardViewHandler
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.orders.OrderDetailsPresenter
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.app.shop.view.MerchandisingHandler
import com.zalmelix.android.app.view.AsdaFragmentSwitcher
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.IHomeManager
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.home.constants.ServiceEligibilityType
import com.zalmelix.android.home.model.PostCodeDialogModel
import com.zalmelix.android.home.view.HomeFragmentNew
import com.zalmelix.android.home.view.RDPostCodeView
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.service.base.OrderManager
import com.zalmelix.android.slots.deliverypass.model.ShowDPCardValidatorModel
import com.zalmelix.android.slots.deliverypass.validator.ShowDPOfferValidator
import com.zalmelix.android.slots.utils.ExpressUtils
import com.zalmelix.android.slots.utils.SlotUtils
import com.zalmelix.android.slots.utils.view.SlotsViewUtils
import com.zalmelix.android.utils.view.ViewUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.lang.ref.WeakReference

/**
 * The only property is a constant, so every method works only on the context, fragment or views it
 * is given.
 */
object HomeManagerImpl : IHomeManager {

    /**
     * Tag passed to ViewUtil.openWebPage when launchStoreFinder opens the store locator page.
     */
    const val STORE_LOCATION_TAG = "StoreLocationViewModel"

    override fun onClickStartShopping(asdaActivity: Activity) {
        // Delegates to the context-based switchSection, which does nothing unless the activity is
        // an AsdaActivity with a fragment switcher.
        switchSection(asdaActivity, "shop")
    }

    override fun onClickViewOrders(asdaActivity: Activity) {
        switchSection(asdaActivity, "orders")
    }

    override fun launchShoppingList(sourceFragment: Fragment, context: Context) {
        // Sources that aren't BaseFragment are ignored, because the fragment manager comes from
        // getCurrentFragmentManager; the cast of context to Activity throws if it is not one.
        if (sourceFragment is BaseFragment) {
            MerchandisingHandler.handleCmsMerchandisingEvent(
                context as Activity,
                sourceFragment.getCurrentFragmentManager(),
                sourceFragment,
                "shoppinglists",
                null, null, false, null, null, null
            )

            // Sent only for BaseFragment sources; the analytics section label differs from the
            // "shoppinglists" destination string.
            Tracker.get().trackEvent(
                AsdaAnalyticsEvent("sectionTap")
                    .putString("location", "homepage")
                    .putString("sectionName", "shopping_lists")
            )
        }
    }

    override fun launchRecipe(sourceFragment: Fragment, context: Context) {
        // Needs only an Activity context, passes no fragment manager and sends no analytics event,
        // unlike the shopping list and messages launches.
        if (context is Activity) {
            MerchandisingHandler.handleCmsMerchandisingEvent(
                context,
                null,
                sourceFragment,
                "recipes",
                null, null, false, null, null, null
            )
        }
    }

    override fun launchMessages(sourceFragment: Fragment, context: Context) {
        // Same flow as launchShoppingList, with the "messages" destination and the "mesg_center"
        // analytics label.
        if (sourceFragment is BaseFragment) {
            MerchandisingHandler.handleCmsMerchandisingEvent(
                context as Activity,
                sourceFragment.getCurrentFragmentManager(),
                sourceFragment,
                "messages",
                null, null, false, null, null, null
            )

            Tracker.get().trackEvent(
                AsdaAnalyticsEvent("sectionTap")
                    .putString("location", "homepage")
                    .putString("sectionName", "mesg_center")
            )
        }
    }

    override fun launchStoreFinder(sourceFragment: Fragment, context: Context) {
        // Declared before the call so both button listeners can capture it; it holds the dialog
        // once displayCustomDialog returns, and the safe calls below cover a null result.
        var dialog: Dialog? = null
        dialog =
            AsdaDialogHelper.displayCustomDialog(
                R.layout.alert_petrol_store_locator,
                mutableMapOf(
                    Pair(
                        R.id.btn_ok_webpage,
                        View.OnClickListener {
                            // The store locator URL is read from shared preferences when the
                            // button is tapped, not when the dialog is built.
                            dialog?.dismiss()
                            ViewUtil.openWebPage(
                                SharedPreferencesUtil.getStoreLocatorUrl(context),
                                context,
                                STORE_LOCATION_TAG
                            )
                        }),
                    Pair(
                        R.id.btn_cancel_webpage,
                        View.OnClickListener {
                            // Cancel only closes the dialog; no page is opened and no event is
                            // sent.
                            dialog?.dismiss()
                        })
                ),
                null,
                false,
                context
            )
    }

    override fun handlePastelCmsLinkDestination(sourceFragment: Fragment, context: Context) {
        if (sourceFragment is BaseFragment) {
            // Fixed "Top Offers" destination; sources that aren't BaseFragment are ignored.
            MerchandisingHandler.handleCmsMerchandisingEvent(
                context as Activity,
                sourceFragment.getCurrentFragmentManager(),
                sourceFragment,
                "Top Offers",
                null, null, false, null, null, null
            )
        }
    }

    override fun launchBookSlotCC(context: Context, fromView: View) {
        // Type 2 also makes launchBookSlot add the switch_to_cnc_tab extra.
        launchBookSlot(context, fromView, 2)
    }

    override fun launchBookSlotDelivery(context: Context, fromView: View) {
        // Type 1 sends only the tab extra.
        launchBookSlot(context, fromView, 1)
    }

    override fun launchBookSlotYourSlots(context: Context, fromView: View?) {
        // Starts the activity with no request code, so no result returns to the caller, and it
        // always sends the btnEditSlot event after starting it.
        if (context !is AsdaActivity) {
            Log.d(this.javaClass.name, "context is not of type AsdaActivity, returning")
            return
        }
        val intent = Intent(context, BookSlotActivity::class.java)
        intent.putExtra("switch_to_your_slots", true)
        context.startActivity(intent)
        triggerHomePageAnalyticsEvent("btnEditSlot")
    }

    override fun launchMessagesScreen(context: Context) {
        switchSection(context, "mesg_center")
    }

    override fun launchFavorites(context: Context) {
        // The new bundle carries only the frequently_bought flag, with no position.
        val favoriteFragmentBundle: Bundle = Bundle()
        favoriteFragmentBundle.putBoolean("frequently_bought", true)
        switchSection(context, "favourites", favoriteFragmentBundle)
    }

    override fun launchFavorites(context: Context, bundle: Bundle) {
        val favoriteFragmentBundle = Bundle()
        // Copies just the position into a fresh bundle, so other keys in the caller's bundle are
        // dropped; a missing position becomes 0, the Bundle.getInt default.
        favoriteFragmentBundle.putInt("position", bundle.getInt("position"))
        switchSection(context, "favourites", favoriteFragmentBundle)
    }

    // slotType: 1 = home delivery tab, 2 = click & collect tab
    private fun launchBookSlot(context: Context, fromView: View?, slotType: Int) {
        // Other context types are only logged, so nothing starts and no event is sent.
        if (context !is AsdaActivity) {
            Log.d(
                this.javaClass.name,
                "context is not of type AsdaActivity, returning without launching book slot with tab $slotType"
            )
            return
        }
        val intent = Intent(context, BookSlotActivity::class.java)
        intent.putExtra("tab", slotType)
        // Click & collect gets an extra flag on top of the tab value; home delivery relies on the
        // tab value alone.
        if (slotType == 2) {
            intent.putExtra("switch_to_cnc_tab", true)
        }

        // Uses request code 13, the same code the express dialog's view-stores button uses in
        // handleDialog.
        ViewUtils.startActivityForResult(
            context,
            intent,
            13,
            fromView
        )

        // The event label comes from comparing the button's current text with two string
        // resources. For example, slotType 2 with text equal to txt_change_slot sends
        // btnChangeSlotCc, while any other text sends home_bookacollection. Views that aren't
        // Buttons send no event.
        if (fromView is Button) {
            when (fromView.text) {
                context.getString(R.string.txt_change_slot) -> triggerHomePageAnalyticsEvent(
                    if (slotType == 2) "btnChangeSlotCc" else "btnChangeSlotHd"
                )
                context.getString(R.string.book_a_slot) -> triggerHomePageAnalyticsEvent(
                    if (slotType == 2) "btnBookASlotCc" else "btnBookASlotHd"
                )
                else -> triggerHomePageAnalyticsEvent(
                    if (slotType == 2) "home_bookacollection" else "home_bookadelivery"
                )
            }
        }
    }

    /**
     * Context-based navigation used by the home buttons; it reports through
     * triggerHomePageAnalyticsEvent, whereas the overload that takes a fragment switcher reports a
     * sectionTap event carrying the tag.
     */
    private fun switchSection(context: Context, tag: String, bundle: Bundle? = null) {
        // Any other context type is logged and skipped, so the caller gets no navigation and no
        // event.
        if (context !is AsdaActivity) {
            Log.d(
                this.javaClass.name,
                "context is not of type AsdaActivity, returning without launching $tag"
            )
            return
        }

        // Read once into a local so that the null check below still holds at the switchToFragment
        // call.
        val fragmentSwitcher = context.fragmentSwitcher
        if (fragmentSwitcher == null) {
            Log.d(
                this.javaClass.name,
                "fragmentSwitcher is null, returning without launching $tag"
            )
            return
        }

        fragmentSwitcher.switchToFragment(tag, bundle)
        triggerHomePageAnalyticsEvent("home_viewmyorders")
    }

    /**
     * Sends a LinkButtonClickEvent for the Home screen through AsdaHomeConfig's tracker, not
     * through Tracker.get(), which the sectionTap events use.
     */
    private fun triggerHomePageAnalyticsEvent(linkButtonTextEvent: String) {
        val event = LinkButtonClickEvent(
            screenName = "Home",
            linkButtonText = linkButtonTextEvent
        )
        AsdaHomeConfig.tracker.trackEvent(event)
    }

    override fun favButtonClick(context: Context) {
        // Resolves the switcher here, then calls the overload that tracks a sectionTap with
        // "favourites" as the section name.
        if (context is AsdaActivity) {
            val fragmentSwitcher = context.fragmentSwitcher
            if (fragmentSwitcher != null) {
                switchSection(fragmentSwitcher, "favourites", null)
            }
        }
    }

    override fun reorderButtonClick(context: Context) {
        // Same as favButtonClick with the "orders" tag.
        if (context is AsdaActivity) {
            val fragmentSwitcher = context.fragmentSwitcher
            if (fragmentSwitcher != null) {
                switchSection(fragmentSwitcher, "orders", null)
            }
        }
    }

    /**
     * Uses the view's own context, so if that is not an Activity the click does nothing; request
     * code 18 and the view go to ViewUtils.startActivityForResult.
     */
    override fun onCNCBannerClick(view: View) {
        val context = view.context
        if (context is Activity) {
            ViewUtils.startActivityForResult(
                context, Intent(
                    context,
                    LearnAboutCNCActivity::class.java
                ), 18, view
            )
        }
    }


    /**
     * Expects the caller to have checked the activity type and a non-null switcher already; the
     * sectionTap event uses the tag itself, for example favourites, orders or cart.
     */
    private fun switchSection(
        fragmentSwitcher: AsdaFragmentSwitcher,
        tag: String,
        bundle: Bundle?
    ) {
        fragmentSwitcher.switchToFragment(tag, bundle)

        Tracker.get().trackEvent(
            AsdaAnalyticsEvent("sectionTap")
                .putString("location", "homepage")
                .putString("sectionName", tag)
        )
    }

    /**
     * Returns the prompt text only when the cart is empty and express is on for click & collect;
     * otherwise it returns null.
     */
    override fun getExpressDeliveryInfo(context: Context): CharSequence? {
        val cartResponse = CartManager.getInstance().cartResponse
        val cart = cartResponse?.data?.let { it.cart }

        // Any line items turn the section off outright. With none, totalQuantity must be zero or
        // less and both express checks must pass. For example, lineItemCount 0, totalQuantity 0,
        // express enabled and expressFlagCNC true gives true, while lineItemCount 2 gives false
        // whatever the flags. A missing cart counts as 0 for both values.
        val enableExpressSection = if ((cart?.cartItemSummary?.lineItemCount ?: 0) > 0) {
            false
        } else {
            (cart?.cartItemSummary?.totalQuantity ?: 0) <= 0 &&
                    SlotUtils.isExpressEnabled(context) && SlotUtils.expressFlagCNC
        }

        if (enableExpressSection) {
            val ssb = SpannableStringBuilder()
            ssb.append(context.getString(R.string.add_items_to_cart)).append(
                context.getString(
                    R.string.double_spaces
                )
            )
            // The icon span covers the last character appended, the end of the double_spaces text,
            // so the image sits between the two phrases without adding a character.
            ssb.setSpan(
                ImageSpan(
                    context, R.drawable.ic_express
                ), ssb.length - 1, ssb.length, 0
            )
            ssb.append(context.getString(R.string.single_space))
                .append(context.getString(R.string.slots_available))
            return ssb
        } else return null
    }

    override fun setUpExpressBanner(sourceFragment: Fragment, tvBanner: WeakReference<TextView>) {
        // Sets the banner once from the current cart, then updates it on each emission of
        // setExpressSection while the fragment's lifecycle allows; if the fragment has no context,
        // neither step runs.
        sourceFragment?.context?.let { context ->
            tvBanner.get()?.let { setUpExpressSection(sourceFragment, it) }


            val cartManager = CartManager.getInstance()
            // If setExpressSection is null, no observer is registered and the banner keeps the
            // state set by setUpExpressSection.
            cartManager.setExpressSection?.observe(sourceFragment) { shouldEnableExpressSection ->
                if (shouldEnableExpressSection) {
                    val cart = cartManager.cartResponse?.data?.let { it.cart }
                    val fulfillmentDetails = cart?.fulfillmentDetails
                    // The reserved-until text needs both the cart and its fulfillment details,
                    // because the time comes from fulfillmentDetails.slotInfo; a null slotInfo
                    // passes a null time on.
                    if (cart != null && fulfillmentDetails != null && ExpressUtils.isExpressSlotBooked(cart)) {
                        // The banner is read from the weak reference on each emission, so
                        // emissions after the view has been collected do nothing.
                        val tvExpressBanner = tvBanner.get()
                        tvExpressBanner?.run {
                            val reservedUntilTime =
                                fulfillmentDetails.slotInfo?.bookedUntilTime
                            text = SlotsViewUtils.getTextForReserveUntilExpressBanner(
                                reservedUntilTime,
                                context,
                                R.drawable.ic_express
                            )
                            this.visible()
                        }
                    } else {
                        // Whenever the reserved time can't be shown, the generic express banner is
                        // used instead, which may also hide the view.
                        tvBanner.get()?.let { tvExpressBanner ->
                            handleFallBackExpressBanner(
                                sourceFragment,
                                context,
                                tvExpressBanner
                            )
                        }
                    }
                } else {
                    tvBanner.get()?.let {
                        handleFallBackExpressBanner(sourceFragment, context, it)
                    }
                }
            }
        }
    }

    /**
     * Reads cxoCart and also checks isExpressEnabled, whereas the observer reads cartResponse and
     * checks only for a booked express slot.
     */
    private fun setUpExpressSection(sourceFragment: Fragment, tvBanner: TextView) {
        sourceFragment.context?.let { context ->
            val cart = CartManager.getInstance().cxoCart
            if (cart != null && SlotUtils.isExpressEnabled(sourceFragment.context) && ExpressUtils.isExpressSlotBooked(cart)) {
                val reservedUntilTime = cart.fulfillmentDetails?.slotInfo?.bookedUntilTime
                tvBanner.text =
                    SlotsViewUtils.getTextForReserveUntilExpressBanner(
                        reservedUntilTime,
                        context,
                        R.drawable.ic_express
                    )
                tvBanner.visible()
            } else {
                handleFallBackExpressBanner(sourceFragment, context, tvBanner)
            }
        }
    }

    /**
     * Shows the generic express promotion when express is enabled and expressFlag is set, and
     * hides the banner otherwise.
     */
    private fun handleFallBackExpressBanner(
        fragment: Fragment,
        context: Context,
        tvBanner: TextView
    ) {
        if (SlotUtils.isExpressEnabled(context) && SlotUtils.expressFlag) {
            val ssb = SpannableStringBuilder()
            ssb.append(context.getString(R.string.express_select)).append(" ")
            // The image span covers the single space just appended, so the icon follows the label
            // without adding extra text.
            ssb.setSpan(
                ImageSpan(
                    context, R.drawable.ic_express
                ), ssb.length - 1, ssb.length, 0
            )
            // The description resource holds HTML, which is converted before it is appended so its
            // formatting survives.
            ssb.append(ViewUtils.fromHtml(context.getString(R.string.express_checkout_desc)))
            tvBanner.text = ssb
            tvBanner.visible()

            // A tap opens dialog code 4, which handleDialog builds; for sources that aren't
            // BaseFragment the listener is set but does nothing.
            tvBanner.setOnClickListener {
                if (fragment is BaseFragment) {
                    fragment.showDialog(4)
                }
            }
        } else {
            tvBanner.gone()
        }
    }

    // Dialog codes: 4 = express info dialog, 5 = check post code dialog
    override fun handleDialog(
        code: Int,
        sourceFragment: Fragment,
        context: Context,
        fallback: () -> Dialog?
    ): Dialog? {
        // Any code other than 4 and 5 goes to fallback, so the caller's own dialogs keep working.
        return when (code) {
            // createCustomDialog receives the layout, two button ids with their listeners, the
            // context, and a last listener that gets a view and fills its express_about text.
            4 -> DialogFactory.createCustomDialog(
                R.layout.alert_dialog_express,
                R.id.btn_view_stores,
                View.OnClickListener {
                    val intent = Intent(context, BookSlotActivity::class.java)
                    intent.putExtra("is_express_banner_clicked", true)
                    // Started from the fragment, so the result for request code 13 returns to that
                    // fragment's onActivityResult.
                    sourceFragment.startActivityForResult(
                        intent,
                        13
                    )

                    if (sourceFragment is BaseFragment)
                        sourceFragment.dismissDialog(4)
                },
                R.id.btn_ok,
                View.OnClickListener {
                    if (sourceFragment is BaseFragment) sourceFragment.dismissDialog(
                        4
                    )
                },
                context,
                View.OnClickListener {
                    if (it != null) {
                        val expressDesc = it.findViewById<TextView>(R.id.express_about)
                        if (expressDesc != null) {
                            // The first three branches match exact flag combinations and
                            // everything else falls back to the HD plus C&C wording. For example,
                            // expressFlag, expressFlagCNC and expressFlagHD all true but
                            // isExpressHDEnabled false fails all three tests and ends in the else
                            // branch.
                            if (SlotUtils.expressFlag && SlotUtils.expressFlagCNC &&
                                SlotUtils.expressFlagHD && FeatureSettings.isExpressHDEnabled(
                                    context
                                )
                            ) {
                                expressDesc.text = context.getString(
                                    R.string.about_express_conditional_desc,
                                    context.getString(R.string.about_express_condition_hd_cnc)
                                )
                            } else if (SlotUtils.expressFlag && SlotUtils.expressFlagCNC && !SlotUtils.expressFlagHD) {
                                expressDesc.text = context.getString(
                                    R.string.about_express_conditional_desc,
                                    context.getString(R.string.about_express_condition_cnc)
                                )
                            } else if (SlotUtils.expressFlag && FeatureSettings.isExpressHDEnabled(
                                    context
                                ) && !SlotUtils.expressFlagCNC && SlotUtils.expressFlagHD
                            ) {
                                expressDesc.text = context.getString(
                                    R.string.about_express_conditional_desc,
                                    context.getString(R.string.about_express_condition_hd)
                                )
                            } else {
                                expressDesc.text = context.getString(
                                    R.string.about_express_conditional_desc,
                                    context.getString(R.string.about_express_condition_hd_cnc)
                                )
                            }
                        }
                    }
                })
            // May return null when the fragment has no activity or no saved post-code model.
            5 -> getCheckPostCodeDialog(
                sourceFragment,
                context
            )
            else -> {
                fallback()
            }
        }
    }

    override fun handleDpCardHomePage(
        containerDpActive: View?,
        tvOfferText: TextView?, tvExpiresTime: TextView?, offerCard: View?, containerDpNoOffer: View?
    ): Boolean {
        // Never changes from false; each branch that shows a card returns true directly, so false
        // means neither card was shown.
        var isCardPresented = false
        val authManager = Authentication.getInstance()
        // Only the concrete Authentication type is handled, since getActiveDeliveryPass is read
        // from it.
        if (authManager is Authentication) {
            val showDPOfferValidator = ShowDPOfferValidator()
            val activeDeliveryPass = (Authentication.getInstance() as Authentication).getActiveDeliveryPass()
            // The offer card is tried when the validator accepts; the active-pass card is
            // considered only when the validator rejects.
            if (showDPOfferValidator.validate(
                    ShowDPCardValidatorModel(
                        authentication = authManager,
                        activeDeliveryPass = activeDeliveryPass
                    )
                )
            ) {
                val handler = DPOfferCardViewHandler()
                // load and attach run before mIsVisible is read; attach happens only when
                // containerDpNoOffer's context is an Activity.
                handler.load()
                containerDpNoOffer?.context?.let {
                    if (it is Activity) {
                        handler.attach(it)
                    }
                }
                // If the handler reports not visible, nothing is shown and the method returns
                // false, even if an active pass exists.
                if (handler.mIsVisible.get()) {
                    containerDpNoOffer?.visible()
                    tvOfferText?.text = handler.mDPOfferText.get()
                    tvExpiresTime?.text = handler.mDPOfferExpire.get()
                    offerCard?.setSafeOnClickListener { handler.onClickBuyDP(it) }
                    return true
                }
            } else {
                if (authManager.getActiveDeliveryPass() != null) {
                    containerDpActive?.visible()
                    // On a tap, the activity is taken from the container's context and the
                    // deliverypass destination opens with no fragment manager or source fragment.
                    containerDpActive?.setSafeOnClickListener {
                        (containerDpActive?.context as? Activity)?.let { activity ->
                            MerchandisingHandler.handleCmsMerchandisingEvent(
                                activity,
                                null,
                                null,
                                "deliverypass",
                                null, null, false, null, null, null
                            )
                        }
                    }
                    return true
                }
            }
        }
        return isCardPresented
    }

    override fun handleCMSMerchHandlerEvent(
        activity: Activity,
        fragmentManager: FragmentManager,
        sourceFragment: Fragment,
        type: String,
        id: String?,
        bannerCampaignId: String?,
        isTempoUrl: Boolean,
        url: String?
    ) {
        // The activity and fragmentManager parameters are not passed on; both come from
        // sourceFragment, so only BaseFragment sources act, and their context must be an Activity.
        if (sourceFragment is BaseFragment) {
            MerchandisingHandler.handleCmsMerchandisingEvent(
                sourceFragment.context as Activity,
                sourceFragment.getCurrentFragmentManager(),
                sourceFragment,
                type,
                id,
                bannerCampaignId,
                isTempoUrl,
                url, null, null
            )
        }
    }

    override fun updateUnreadMessageCount(context: Context, count: Int) {
        if (context is AsdaActivity) {
            // headerController may be null, in which case the count is dropped.
            context.headerController?.updateUnreadMessageCount(count)
        }
    }

    override fun showOrderById(asdaActivity: Activity, orderId: String) {
        // Switches to the orders tab when home is on top, then pushes the order details onto
        // whatever fragment is on top.
        val masterFragment = launchOrderDetailsBottomTab(asdaActivity)
        val orderDetailsPresenter =
            OrderDetailsPresenter.newInstance(
                orderId,
                !OrderManager.get().isLegacyCheckinOrder(orderId)
            )
        // If the top fragment is not a BaseFragment, or the activity is not an AsdaActivity, the
        // presenter is created but never shown.
        if (masterFragment is BaseFragment) {
            masterFragment.push(
                orderDetailsPresenter,
                asdaActivity.getString(R.string.order_details),
                true, false
            )
        }
    }

    override fun launchCart(context: Context) {
        if (context is AsdaActivity) {
            val fragmentSwitcher = context.fragmentSwitcher
            if (fragmentSwitcher != null) {
                // Tracked as a sectionTap with the section name cart.
                switchSection(fragmentSwitcher, "cart", null)
            }
        }
    }

    private fun launchOrderDetailsBottomTab(asdaActivity: Activity): Fragment? {
        // Switches only when HomeFragmentNew is on top; from any other tab the current top
        // fragment is returned unchanged.
        if (asdaActivity is AsdaActivity && asdaActivity.fragmentSwitcher != null) {
            if (asdaActivity.fragmentSwitcher?.getTopFragment() is HomeFragmentNew) {
                asdaActivity.fragmentSwitcher?.switchToFragment("orders")
                triggerHomePageAnalyticsEvent("home_viewmyorders")
            }
            return asdaActivity.fragmentSwitcher?.getTopFragment()
        }
        return null
    }


    private fun getCheckPostCodeDialog(sourceFragment: Fragment, context: Context): Dialog? {
        // The model travels in the fragment's arguments; dismissCheckPostCodeDialog replaces it
        // with null, so after a dismissal this method returns null.
        val dialogModel = sourceFragment.arguments?.getParcelable<PostCodeDialogModel>(
            "post_code_dialog_model"
        )
        return if (sourceFragment.activity == null || dialogModel == null)
            null
        else
            if (dialogModel.serviceEligibilityType != ServiceEligibilityType.NONE) {
                getCheckPostCodeInfoDialog(sourceFragment, context, dialogModel)
            } else {
                getCheckPostCodeErrorDialog(sourceFragment, context, dialogModel)
            }
    }


    private fun getCheckPostCodeInfoDialog(
        sourceFragment: Fragment,
        context: Context,
        dialogModel: PostCodeDialogModel
    ): Dialog {
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.rd_intro_check_postcode_info_dialog, null)
        val title = view.findViewById<AppCompatTextView>(R.id.postCodeInfoTitleTV)
        title.text = dialogModel.title

        val message = view.findViewById<AppCompatTextView>(R.id.postCodeInfoMessageTV)
        message.text = dialogModel.message


        //On create account button click
        view.findViewById<AppCompatButton>(R.id.postCodeInfoCreateAccountBtn)
            .setOnClickListener {
                // Dismissing first also clears the model from the arguments, then login opens; the
                // sign-in text below does exactly the same.
                dismissCheckPostCodeDialog(sourceFragment)
                launchSignIn(sourceFragment.requireActivity())
            }

        //On sign in button click
        view.findViewById<AppCompatTextView>(R.id.postCodeInfoSignInTV).setOnClickListener {
            dismissCheckPostCodeDialog(sourceFragment)
            launchSignIn(sourceFragment.requireActivity())
        }

        //On close button click
        view.findViewById<AppCompatImageView>(R.id.postCodeInfoCloseIV).setOnClickListener {
            dismissCheckPostCodeDialog(sourceFragment)
        }

        // Being cancellable, the dialog closes on back without calling dismissCheckPostCodeDialog,
        // so the model stays in the arguments in that case.
        return AlertDialog.Builder(context)
            .setCancelable(true)
            .setView(view)
            .create()
    }


    private fun getCheckPostCodeErrorDialog(
        sourceFragment: Fragment,
        context: Context,
        dialogModel: PostCodeDialogModel
    ): Dialog {
        val view =
            LayoutInflater.from(context).inflate(R.layout.rd_intro_check_postcode_error_dialog, null)
        val message = view.findViewById<AppCompatTextView>(R.id.postCodeErrorMessageTV)
        message.text = dialogModel.message

        val tlCheckPostCodeError = view.findViewById<TextInputLayout>(R.id.tlCheckPostCodeError)
        val etEnterPostCode = view.findViewById<TextInputEditText>(R.id.enterPostCodeET)

        // Clear the shown error while the user edits the post code
        etEnterPostCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tlCheckPostCodeError.error = null
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // On check post code close Button click
        view.findViewById<AppCompatImageView>(R.id.postCodeErrorCloseIV).setOnClickListener {
            dismissCheckPostCodeDialog(sourceFragment)
        }

        //On check Post code button click
        view.findViewById<AppCompatButton>(R.id.checkPostCodeBtn).setOnClickListener {
            // AsdaHomeConfig.bookSlotHelper decides validity; on success both the error icon and
            // the message are cleared.
            if (AsdaHomeConfig.bookSlotHelper.isValidPostCode(etEnterPostCode.text.toString())) {
                tlCheckPostCodeError.errorIconDrawable = null
                tlCheckPostCodeError.error = null
                // The dialog closes only when the source is HomeFragmentNew holding an
                // RDPostCodeView under that key; otherwise a valid post code leaves it open with
                // no action.
                if (sourceFragment is HomeFragmentNew) {
                    val rdPostCodeView = sourceFragment.getView(
                        "RDPostCodeView"
                    )
                    if (rdPostCodeView is RDPostCodeView) {
                        rdPostCodeView.onPostCodeClick(etEnterPostCode.text.toString(), true)
                        this.dismissCheckPostCodeDialog(sourceFragment)
                    }
                }
            } else {
                // The icon gets bounds from its intrinsic size before it is used, and the
                // EditText's own error is cleared so only the layout's error shows.
                val icon =
                    AppCompatResources.getDrawable(context, R.drawable.ic_system_alert)
                icon?.let {
                    it.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                    etEnterPostCode.error = null
                    tlCheckPostCodeError.errorIconDrawable = icon
                }

                tlCheckPostCodeError.error =
                    context.getString(R.string.rd_check_postcode_error)
            }
        }

        //Set required font for AdditionalInfo3
        val additionalInfo3 = view.findViewById<AppCompatTextView>(R.id.postCodeErrorAdditionalInfo3TV)
        // Flag 0 is HtmlCompat's legacy parsing mode.
        additionalInfo3.text = HtmlCompat.fromHtml(context.getString(R.string.contact_us_message),0)
        val spannableString = SpannableString(additionalInfo3.text)
        // indexOf searches the rendered text, so the contact_us string must appear in it as plain
        // text; the bold span then covers exactly that string's length.
        val index =
            additionalInfo3.text.indexOf(context.resources.getString(R.string.contact_us))
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            index,
            index + (context.resources.getString(R.string.contact_us).length),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //Set links to View
        val spans = spannableString.getSpans(0, spannableString.length, URLSpan::class.java)
        // Each URLSpan from the HTML gets a second span over the same range with the same URL,
        // drawn without an underline.
        for (span in spans) {
            val link = span.url
            spannableString.setSpan(
                object : URLSpan(link) {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }, spannableString.getSpanStart(span),
                spannableString.getSpanEnd(span), 0
            )
        }
        additionalInfo3.text = spannableString
        // LinkMovementMethod is what lets taps on the spans open their URLs.
        additionalInfo3.movementMethod = LinkMovementMethod.getInstance()

        return AlertDialog.Builder(context)
            .setCancelable(true)
            .setView(view)
            .create()
    }


    /**
     * Replacing the arguments with a null model makes a later handleDialog(5, ...) return null
     * instead of reopening; the whole bundle is replaced, so any other argument keys are lost.
     */
    private fun dismissCheckPostCodeDialog(sourceFragment: Fragment) {
        val bundle = Bundle()
        bundle.putParcelable(
            "post_code_dialog_model",
            null
        )
        sourceFragment.arguments = bundle
        if (sourceFragment is BaseFragment) {
            sourceFragment.dismissDialog(5, true)
        }
    }


    private fun launchSignIn(activity: FragmentActivity) {
        // Login is started for a result under request code 24, which is delivered to the given
        // activity.
        AsdaHomeConfig.authenticationManager.launchLoginActivityForResult(
            callingActivity = activity,
            origin = "",
            requestCode = 24
        )
    }

}
