/*
 * Shows the cart items that cannot be paid for with gift cards and lets the user either remove
 * those items or remove the editable gift cards. The outcome is reported to a single Boolean
 * observer. The fragment is a SingleSource: subscribe stores the observer, and both removal paths
 * later call onSuccess(true) or onError on it. The restricted items and the allow-removing flag
 * come from the cart manager's gift card restriction message in onViewCreated. The gift cards,
 * order id, total and analytics values come from the bundle built by newInstance. Page views and
 * button taps go to the tracker.
 */
package com.zalmelix.giftcard

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.ButtonTapEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.view.ViewUtil.openWebPage
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.SafeRecyclerView
import com.zalmelix.android.base.interfaces.ICartManager
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.payment.gifcard.viewmodel.GiftCardViewModel
import com.zalmelix.android.payment.gifcard.model.GiftCardUiState
import com.zalmelix.android.restapi.service.data.CheckoutResponse
import com.zalmelix.android.restapi.service.data.giftcard.GiftCardResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.service.base.CartManager
import com.zalmelix.android.utils.view.ViewUtil
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.observers.ResourceObserver

/**
 * Subscribe must happen before a button is tapped, because every result goes through observer?.
 * and is dropped while no observer is stored.
 */
class GiftCardRestrictedItemsFragment : BaseFragment(), SingleSource<Boolean> {

    /**
     * Stays null when there is no context or the cart message has no delisted items, which leaves
     * the list without an adapter.
     */
    private var gcAdapter: GiftCardRestrictedItemAdapter? = null
    /**
     * Kept as the raw string from the cart message; only the exact value "true" turns on the gift
     * card removal mode.
     */
    private var mAllowRemovingAllGiftCards: String? = null
    /**
     * Only the latest subscriber is kept, since each subscribe call replaces it.
     */
    private var observer: SingleObserver<in Boolean>? = null
    private var mGiftCardViewModel: GiftCardViewModel? = GiftCardViewModel()
    /**
     * Replaced in onViewCreated by a copy of the cart's delisted items, or by null when the
     * message has none.
     */
    internal var gcRestrictedItems: ArrayList<CheckoutResponse.Message.DelistedItem>? = ArrayList()

    override fun getInternalTag(): String? = TAG

    /**
     * Nothing is emitted here; the observer is only stored until a removal request finishes.
     */
    override fun subscribe(ob: SingleObserver<in Boolean>) {
        observer = ob
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.gift_card_restricted_item_layout, container, false)
        val mRecyclerView: SafeRecyclerView = ViewUtil.findViewById(view, R.id.restrictedItems_recycler_view)
        val mLayoutManager = LinearLayoutManager(activity)
        // The adapter is not set here; onViewCreated attaches it once the cart data has been read.
        mRecyclerView.layoutManager = mLayoutManager
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copies the cart's array into a new ArrayList, so the adapter and the analytics read this
        // list and not the message's array.
        gcRestrictedItems = CartManager.get(context).getGCRestrictedItemsMessage().delistedItems?.let { ArrayList(it.toList()) }
        mAllowRemovingAllGiftCards = CartManager.get(context).getGCRestrictedItemsMessage().allow_removing_all_gift_cards
        gcAdapter = if (context != null && gcRestrictedItems != null) {
            GiftCardRestrictedItemAdapter(context!!, gcRestrictedItems!!)
        } else {
            null
        }
        val giftCardRecyclerView: SafeRecyclerView = requireView().findViewById(R.id.restrictedItems_recycler_view)
        giftCardRecyclerView.adapter = gcAdapter
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        // A null or empty value, or anything other than "true" (for example "TRUE" or "false"),
        // selects the amending mode.
        if (mAllowRemovingAllGiftCards.isNullOrEmpty() || "true" != mAllowRemovingAllGiftCards) {
            supportActionBar?.title = context?.getString(R.string.gift_card_restricted_item_activity_title_amending)
            setFormattedTopText()
            // In amending mode the secondary button is hidden, and the primary button is
            // relabelled so that it removes items rather than gift cards.
            requireView().findViewById<SecondaryButtonGreen>(R.id.remove_items).visibility = View.GONE
            requireView().findViewById<PrimaryButtonGreen>(R.id.remove_gift_cards).text = context?.getString(R.string.gift_card_amending_restricted_item_remove_item_text)
            requireView().findViewById<PrimaryButtonGreen>(R.id.remove_gift_cards).setOnClickListener { removeGCRestrictedItemsAndContinue() }
        } else {
            supportActionBar?.title = context?.getString(R.string.gift_card_restricted_item_activity_title)
            setFormattedTopText()
            requireView().findViewById<PrimaryButtonGreen>(R.id.remove_gift_cards).text = context?.getString(R.string.gift_card_gift_cards_text)
            requireView().findViewById<PrimaryButtonGreen>(R.id.remove_gift_cards).setOnClickListener {
                // Sends only the ids of editable cards as one comma-joined string, along with the
                // order id passed to newInstance.
                removeAllGiftCards(getGiftCardIds(), arguments?.getString("OrderId").toString())
                addButtonTapEvent("Remove Gift Cards - Gift Card Restricted Items", isRemoveItem = false, isRemoveGiftCard = true)
            }
            requireView().findViewById<SecondaryButtonGreen>(R.id.remove_items).visibility = View.VISIBLE
        }
        // This listener is set in both modes, but the button is only visible when gift card
        // removal is allowed.
        requireView().findViewById<SecondaryButtonGreen>(R.id.remove_items).setOnClickListener {
            removeGCRestrictedItemsAndContinue()
            addButtonTapEvent("Remove Items - Gift Card Restricted Items", isRemoveItem = true, isRemoveGiftCard = false)
        }

        //analytics for page
        val pageViewEvent = PageViewEvent("giftcard_restricted_items_overlay", "Gift Card Restricted Items", PREVIOUS_PAGE_NAME)
        pageViewEvent.putBoolean("isAmend", CartManager.get(context).isAmending)
        // The products array is added only when the restricted items list is not null.
        gcRestrictedItems?.let { pageViewEvent.putArray("products", gcRestrictedItems!!.toTypedArray()) }
        Tracker.get().trackEvent(pageViewEvent)
    }

    /**
     * Turns the top text into a link running from where the "cannot" phrase starts to where the
     * "items" phrase ends. For example, if "cannot" starts at 10 and "items" starts at 25 with
     * length 5, the span covers 10 to 30.
     */
    private fun setFormattedTopText() {
        val mySpannableText = context?.getString(R.string.gift_card_restricted_item_page_text)
        val span: Spannable = SpannableString(mySpannableText)
        val spanclick: ClickableSpan = object : ClickableSpan() {

            // Applied each time the link is drawn: ocean blue, underlined and faux bold.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = context!!.resources.getColor(R.color.color_ocean_blue_0073b1)
                ds.isUnderlineText = true
                ds.isFakeBoldText = true
            }

            override fun onClick(view: View) {
                if (context == null) return
                // Opens the gift card URL stored in shared preferences.
                openWebPage(SharedPreferencesUtil.getGiftCardUrl(context), context, "Contact Details")
            }
        }
        // The end index is exclusive, so adding the length of the items phrase includes its last
        // character.
        span.setSpan(spanclick, mySpannableText?.indexOf(context?.getString(R.string.gift_card_restriction_text_cannot).toString())!!, mySpannableText?.indexOf(context?.getString(R.string.gift_card_restriction_text_items).toString())!!
                + context?.getString(R.string.gift_card_restriction_text_items).toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.text_top).text = span
        // Without LinkMovementMethod the ClickableSpan would draw but would not respond to taps.
        requireView().findViewById<TextView>(R.id.text_top).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun getNoOfGiftCards(): Int {
        // Returns 0 when there are no arguments or no gift card list.
        return arguments?.getParcelableArrayList<GiftCardResponse.GiftCard>(GIFT_CARDS)?.size ?: 0
    }

    /**
     * Joins the ids of cards whose isEditable is true; a false or null isEditable is skipped. For
     * example, editable A, non-editable B and editable C give "A,C" once the trailing comma is
     * cut. Returns an empty string when no card qualifies.
     */
    private fun getGiftCardIds(): String {
        var giftCardIds = ""
        arguments?.getParcelableArrayList<GiftCardResponse.GiftCard>(GIFT_CARDS)?.forEach {
            if (it.isEditable == true) {
                giftCardIds += it.giftCardId + ","
            }
        }
        if (giftCardIds.isNotEmpty()) {
            giftCardIds = giftCardIds.substring(0, giftCardIds.length - 1)
        }
        return giftCardIds
    }

    /**
     * Collects the restricted item ids in list order and keeps null ids as null entries. Returns
     * an empty list when the items are null or empty.
     */
    fun getItemIds(): ArrayList<String?> {
        val itemsList = ArrayList<String?>()
        gcRestrictedItems.let { restrictedItemList ->
            if (restrictedItemList != null && restrictedItemList.isNotEmpty()) {
                restrictedItemList.forEach {
                    itemsList.add(it.id)
                }
            }
        }
        return itemsList
    }

    private fun removeAllGiftCards(giftCardIds: String, orderId: String) {
        // When either value is empty, no request is made and the observer is never notified.
        if (orderId.isNotEmpty() && giftCardIds.isNotEmpty())
            mGiftCardViewModel?.removeGiftCard(Authentication.getInstance().getCsrfToken(), giftCardIds, orderId)
                    ?.subscribe(object : ResourceObserver<GiftCardUiState>() {
                        override fun onComplete() {
                            // Disposing once the stream ends releases this observer's
                            // subscription.
                            dispose()
                        }

                        override fun onNext(t: GiftCardUiState) {
                            // Success is signalled on each response; errors are passed on to the
                            // observer.
                            if (t is GiftCardUiState.GiftCardsLoaded) observer?.onSuccess(true)
                            else if (t is GiftCardUiState.GiftCardFailure) observer?.onError(t.error)
                        }

                        override fun onError(e: Throwable) {
                            observer?.onError(e)
                            dispose()
                        }

                    })
    }

    /**
     * Asks the cart manager to remove every restricted item, and reports success for each cart
     * update response. Without a context nothing is sent and the observer is not called.
     */
    private fun removeGCRestrictedItemsAndContinue() {
        val itemsIdList = getItemIds()
        context?.let {
            CartManager.get(it).removeItemsFromCart(it, itemsIdList.toTypedArray()).subscribe(object : ResourceObserver<ICartManager.CartUpdateResponse>() {
                override fun onComplete() {
                    dispose()
                }

                override fun onNext(t: ICartManager.CartUpdateResponse) {
                    observer?.onSuccess(true)
                }

                override fun onError(e: Throwable) {
                    observer?.onError(e)
                    dispose()
                }
            })
        }
    }

    /**
     * Expects the arguments bundle from newInstance, because dpEnabled is unwrapped with !!.
     */
    private fun addButtonTapEvent(button: String, isRemoveItem: Boolean, isRemoveGiftCard: Boolean) {
        val event = ButtonTapEvent(button, "Gift_Card_Restricted_Items", false)
        event.putString("previousPageName", arguments?.getString("previousPageName"))
        event.putBoolean("dpEnabled", arguments?.getBoolean("dpEnabled")!!)
        event.putBoolean("isRemoveItem", isRemoveItem)
        event.putBoolean("isRemoveGiftCard", isRemoveGiftCard)
        // The gift card count is sent as text, and is "0" when no list was passed.
        event.putString("restrictedItemsNoOfGiftCards", getNoOfGiftCards().toString())
        event.putString("giftCardAmount", arguments?.getString("gift_card_total"))
        Tracker.get().trackEvent(event)
    }

    companion object {
        @JvmStatic
        fun newInstance(giftCardDetails: ArrayList<GiftCardResponse.GiftCard>, orderId: String, giftCardTotal: String,
                        dpEnabled: Boolean, previousPageName: String): GiftCardRestrictedItemsFragment {
            // The keys written here must match the ones read by getGiftCardIds, getNoOfGiftCards,
            // addButtonTapEvent and the remove-gift-cards listener.
            return GiftCardRestrictedItemsFragment().apply {
                val args = Bundle()
                args.putParcelableArrayList(GIFT_CARDS, giftCardDetails)
                args.putString("OrderId", orderId)
                args.putString("gift_card_total", giftCardTotal)
                args.putBoolean("dpEnabled", dpEnabled)
                args.putString("previousPageName", previousPageName)
                arguments = args
            }
        }

        const val GIFT_CARDS = "gift_cards"
        const val TAG = "GiftCardRestrictedItemsFragment"
    }
}
