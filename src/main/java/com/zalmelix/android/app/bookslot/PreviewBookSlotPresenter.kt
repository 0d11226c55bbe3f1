/*
 * Shows the items affected by a slot reservation (offers that expired, delisted items and changed
 * prices) under a header with a Continue button, and reports the user's choice as a single Boolean
 * to a subscriber. The companion's newInstance overloads pack a reservation response into the
 * arguments bundle. loadBundleData unpacks it into mPriceChanges and fulfilledByPrimaryStore, and
 * onCreateView turns that list into adapter rows through getShelfItems. The observer stored by
 * subscribe receives true from Continue or false from onDestroy. The row click listener fetches
 * replacement products and either pushes an alternatives screen or shows a no-alternatives alert.
 */
package com.zalmelix.android.app.bookslot

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.R
import com.zalmelix.android.app.bookslotv3.view.fragment.BookSlotFragment
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.app.shop.ShelfListAdapter
import com.zalmelix.android.app.shop.ShelfListAlternativesFragment
import com.zalmelix.android.app.shop.interfaces.ViewInterface
import com.zalmelix.android.base.core.listener.OnSingleClickListener
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.BookSlotResponse
import com.zalmelix.android.restapi.service.data.PriceChange
import com.zalmelix.android.restapi.service.data.ReplacementsResponse
import com.zalmelix.android.restapi.service.data.ShelfItem
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXOResponse
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotResponseV3
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.utils.view.ViewUtil
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import java.util.Locale

class PreviewBookSlotPresenter : FeaturedFragment(), SingleSource<Boolean> {

    /**
     * Root view, built once and cached, so later onCreateView calls return the same view without
     * rebuilding the list or re-adding listeners.
     */
    private var mView: View? = null
    /**
     * Host activity set in onAttach; it is null before attach and is passed to the dialogs, the
     * adapter and the layout manager.
     */
    var mContext: Activity? = null
    /**
     * Only the latest subscriber is kept. It is set to null after Continue emits true, which stops
     * onDestroy from emitting a second value.
     */
    private var mObserver: SingleObserver<in Boolean>? = null
    /**
     * Progress dialog shown by Continue; it stays null until the first tap and is dismissed in
     * onStop.
     */
    private var progressDialog: Dialog? = null
    /**
     * Rows are built from this list when the view is first created, so it must be filled before
     * then; entries are only appended, never cleared.
     */
    private val mPriceChanges: ArrayList<PriceChange> = ArrayList()
    /**
     * Null means the bundle did not say. setupSecondaryStoreMessage treats null the same as false.
     */
    private var fulfilledByPrimaryStore: Boolean? = null

    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        // Nothing is read without arguments or while context is null, which leaves the list empty
        // and the primary-store flag unknown.
        if (bundle != null) {
            // handling price changes
            context?.let {
                // The flag alone picks the key. The CXO newInstance overload writes only
                // PRICE_CHANGES_LIST, and the other two write only PRICE_CHANGES, so the data is
                // found only when the flag matches the overload used.
                if (FeatureSettings.isCXOMigrationEnabled(it)) {
                    val list = bundle.getParcelableArrayList<PriceChange>(PRICE_CHANGES_LIST)
                    if (list != null) {
                        mPriceChanges.addAll(list)
                    }
                } else {
                    // The array comes back untyped, so each element is cast to PriceChange; a
                    // non-PriceChange element would throw here.
                    val array = bundle.getParcelableArray(PRICE_CHANGES)
                    if (array != null) {
                        for (messages in array) {
                            mPriceChanges.add(messages as PriceChange)
                        }
                    }
                }

                // The key check keeps a missing value as null rather than the false default of
                // getBoolean.
                if (bundle.containsKey(FULFILLED_BY_PRIMARY_STORE)) {
                    fulfilledByPrimaryStore = bundle.getBoolean(FULFILLED_BY_PRIMARY_STORE)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Requires the host context to be an Activity; the cast throws otherwise.
        mContext = context as Activity
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the screen is destroyed, the observer receives false. When Continue was pressed
        // first, it has already been given true and is not called again.
        mObserver?.onSuccess(false)
    }

    private fun onContinueBookClick() {
        // With no activity the dialog gets a null message. It is shown only if the factory
        // returned one.
        progressDialog = DialogFactory.createDialog(1, if (mContext != null) mContext!!.getString(R.string.booking_slot_progress) else null, mContext)
        if (progressDialog != null) {
            progressDialog!!.show()
        }
    }

    override fun onStop() {
        super.onStop()
        // Any exception thrown by dismiss is swallowed, so stopping the screen never fails because
        // of the dialog.
        try {
            if (progressDialog != null) progressDialog!!.dismiss()
        } catch (e: Exception) {
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            fragmentContainer: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The whole list, header, click handling and Continue wiring are set up only on the first
        // call while mView is null.
        if (mView == null) {
            mView = inflater.inflate(R.layout.simple_recycler_view, fragmentContainer, false)
            val recyclerView: RecyclerView? = mView?.findViewById(R.id.list)
            recyclerView?.setHasFixedSize(true)
            val llm = LinearLayoutManager(mContext)
            recyclerView?.setLayoutManager(llm)

            // The header is added to the adapter rather than the RecyclerView, so it is laid out
            // as the adapter's first row above the item rows.
            val header = ViewUtil.inflate(mContext, R.layout.slot_book_preview_header, recyclerView, false)
            // Converts the stored PriceChange groups into rows; an empty list still shows the
            // header, and the adapter's empty text is hidden.
            val items = getShelfItems(mContext, mPriceChanges.toTypedArray<PriceChange>())
            val adapter = ShelfListAdapter(mContext, items, R.layout.price_change_list_entry, false)
            adapter.addHeaderView(header)
            adapter.setItemsEnabled(false) // disable item onclick
            adapter.setEmptyTextVisibility(View.GONE)
            adapter.setOnShelfItemClickListener(object : ViewInterface.OnShelfItemClickListener {
                override fun onShelfItemClicked(item: ShelfListItem, holder: RecyclerView.ViewHolder) {
                    val context = this@PreviewBookSlotPresenter.requireContext()
                    // Items that list their own replacement ids are looked up by product details.
                    // Any other item asks the replacements service by its own id.
                    if (isIroBasedApiCallPossibleForReplacements(item, context)) {
                        // The replacement ids are joined with commas into one request; the
                        // non-null assertion holds because the check above returned true only for
                        // a non-empty list.
                        AsdaServiceFactory.get().iroGetProductDetails(TextUtils.join(",", item.availableReplacements!!),
                                "basic", object : NetworkCallback<IroProductDetailsPlp?>() {
                            override fun onFailure(errorCode: Int?, errorMessage: IroProductDetailsPlp?) {
                                // check if activity fragment is not attached the below if is for show dialog
                                if (this@PreviewBookSlotPresenter.context == null) return
                                AsdaDialogHelper.displayErrorDialog(errorMessage, errorCode, this@PreviewBookSlotPresenter.context, false, BookSlotFragment.SCREEN_NAME)
                            }

                            override fun onSuccess(response: IroProductDetailsPlp?) {
                                // check if activity fragment is not attached the below if is for show dialog
                                if (this@PreviewBookSlotPresenter.context == null) return
                                // A null response or one with no items shows nothing at all,
                                // neither the alternatives screen nor the alert.
                                if (response != null && !response.getItems().isNullOrEmpty()) {
                                    val items = ArrayList<ShelfItem?>()
                                    for (item in response.getItems()!!) {
                                        items.add(ShelfItem(item))
                                    }
                                    if (!items.isEmpty()) {
                                        val shelfListAlternativesFragment = ShelfListAlternativesFragment.newInstance(items.toTypedArray<ShelfItem?>())
                                        push(shelfListAlternativesFragment)
                                    } else {
                                        val noAlternativesDialog: Dialog = DialogFactory.createAlertDialog(getString(R.string.shelf_list_no_alternatives),
                                                null, null, getString(R.string.ok), mContext, BookSlotFragment.SCREEN_NAME)
                                        noAlternativesDialog.show()
                                    }
                                }
                            }

                        })
                    } else {
                        // Fallback lookup by item id, used when the item carries no replacement
                        // ids.
                        AsdaServiceFactory.get().getReplacementItems(item.id, object : NetworkCallback<ReplacementsResponse?>() {
                            override fun onFailure(errorCode: Int?, errorMessage: ReplacementsResponse?) {
                                // check if activity fragment is not attached the below if is for show dialog
                                if (this@PreviewBookSlotPresenter.context == null) return
                                AsdaDialogHelper.displayErrorDialog(errorMessage, errorCode, this@PreviewBookSlotPresenter.context, false, BookSlotFragment.SCREEN_NAME)
                            }

                            override fun onSuccess(response: ReplacementsResponse?) {
                                // check if activity fragment is not attached the below if is for show dialog
                                if (this@PreviewBookSlotPresenter.context == null) return
                                if (response?.replacements != null && !response.replacements.isEmpty()) {
                                    // Only the first replacement group is used. Its items are
                                    // pushed as alternatives, and the return skips the alert
                                    // below.
                                    if (response.replacements[0] != null && response.replacements[0].replacementItems != null && response.replacements[0].replacementItems.size > 0) {
                                        val shelfListAlternativesFragment = ShelfListAlternativesFragment.newInstance(response.replacements[0].replacementItems)
                                        push(shelfListAlternativesFragment)
                                        return
                                    }
                                }
                                // Reached when the response has no groups, a null first group or
                                // an empty first group.
                                var noAlternativesDialog: Dialog = DialogFactory.createAlertDialog(getString(R.string.shelf_list_no_alternatives),
                                        null, null, getString(R.string.ok), mContext, BookSlotFragment.SCREEN_NAME)
                                noAlternativesDialog.show()
                            }
                        })
                    }
                }
            })
            recyclerView?.setAdapter(adapter)

            val continueBtn = header.findViewById<View>(R.id.continue_button)
            // Continue shows the progress dialog, then completes the subscriber with true and
            // drops it.
            continueBtn.setOnClickListener(object : OnSingleClickListener(this@PreviewBookSlotPresenter) {
                override fun onSingleClick(v: View) {
                    onContinueBookClick()
                    // If nobody subscribed yet, the tap emits nothing and later subscribers get
                    // only the false from onDestroy.
                    if (mObserver != null) mObserver?.onSuccess(true)
                    mObserver = null
                }
            })
            // Must run after the header is inflated, since it writes into the header's message
            // view.
            setupSecondaryStoreMessage(header)
        }
        return mView!!
    }

    private fun setupSecondaryStoreMessage(header: View?) {
        val deliveryImpactMessage: TextView? = header?.findViewById(R.id.delivery_impact_message)
        // The secondary-store text replaces the layout's own text only when the feature is enabled
        // and the slot is not known to be primary, that is when the flag is false or null.
        // Otherwise the header keeps its default text.
        if (FeatureSettings.isSlotSecondaryStoreEnabled(requireContext()) && fulfilledByPrimaryStore != true) {
            deliveryImpactMessage?.text = context?.getString(R.string.delivery_impact_secondary_store_message)
        }
    }

    /**
     * we check if api call for items replacement should be iro based or not
     * returns true when the item lists available replacements, then replacement api will be hit in iro
     */
    fun isIroBasedApiCallPossibleForReplacements(itemData: com.zalmelix.android.restapi.app.shop.model.ShelfListItem?, context: Context?): Boolean {
        // A null item or a null replacement list gives false. The context argument plays no part
        // in the result.
        var canMoveOn = false
        if (!itemData?.availableReplacements.isNullOrEmpty()) {
            canMoveOn = true
        }
        if (canMoveOn) {
            return true
        }
        return false
    }


    override fun getActionBarTitle(): String? {
        // Null until the fragment is attached, because mContext is set in onAttach.
        return mContext?.getString(R.string.preview_book_slot_title)
    }

    override fun subscribe(observer: SingleObserver<in Boolean>) {
        // Replaces any earlier observer; only the one stored last gets a value.
        mObserver = observer
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    companion object {
        /**
         * Tag for the duplicate-item warning logged in getShelfItems.
         */
        const val TAG = "PreviewBookSlotPres-er"
        private const val PRICE_CHANGES = "price_changes"
        private const val PRICE_CHANGES_LIST = "price_changes_list"
        private const val FULFILLED_BY_PRIMARY_STORE = "fulfilled_by_primary_store"

        fun newInstance(data: BookSlotResponse): PreviewBookSlotPresenter {
            val presenter = PreviewBookSlotPresenter()
            val bundle = Bundle()
            // Legacy response: its messages are stored unchanged under the array key. No
            // primary-store flag is written, so the secondary-store message rule sees null.
            bundle.putParcelableArray(PRICE_CHANGES, data.messages)
            presenter.arguments = bundle
            return presenter
        }

        fun newInstance(slotResponseV3: ReserveSlotResponseV3?): PreviewBookSlotPresenter {
            val presenter = PreviewBookSlotPresenter()
            val bundle = Bundle()
            // The primary-store flag is written only when messages exist, so a response without
            // messages leaves both values out of the bundle.
            if (slotResponseV3?.data?.messages != null) {
                bundle.putParcelableArray(PRICE_CHANGES, slotResponseV3.data?.messages)
                slotResponseV3.data?.slot_info?.isPrimary?.let { bundle.putBoolean(FULFILLED_BY_PRIMARY_STORE, it) }
            }
            presenter.arguments = bundle
            return presenter
        }

        fun newInstance(slotResponseV3: ReserveSlotCXOResponse?): PreviewBookSlotPresenter {
            val presenter = PreviewBookSlotPresenter()
            val bundle = Bundle()
            val deliveryImpact = slotResponseV3?.data?.delivery_impact
            // Without a delivery impact the bundle stays empty, and the screen shows only the
            // header.
            if (slotResponseV3 != null && deliveryImpact != null) {
                // Groups are added in a fixed order: delisted, then expired promotions, then price
                // changes. getShelfItems keeps this order in the rows.
                val itemsList = ArrayList<PriceChange>()
                val delistedItems = slotResponseV3.data?.delivery_impact?.delistedItems
                if (delistedItems != null && !delistedItems.isEmpty()) {
                    val items = populatePriceChangeMessages(delistedItems, "delisted")
                    itemsList.addAll(items)
                }
                val promochangeditems = slotResponseV3.data?.delivery_impact?.promoChangedItems
                if (promochangeditems != null && !promochangeditems.isEmpty()) {
                    val items = populatePriceChangeMessages(promochangeditems, "promochangeditems")
                    itemsList.addAll(items)
                }
                val pricechangeditems = slotResponseV3.data?.delivery_impact?.priceChangedItems
                if (pricechangeditems != null && !pricechangeditems.isEmpty()) {
                    val items = populatePriceChangeMessages(pricechangeditems, "price_changed_items")
                    itemsList.addAll(items)
                }
                // Stored even when every group was empty, which gives an empty list rather than a
                // missing key.
                bundle.putParcelableArrayList(PRICE_CHANGES_LIST, itemsList)
                // For this response the primary-store flag comes from the cart's fulfillment
                // details, not from the delivery impact.
                slotResponseV3.data?.cart?.fulfillmentDetails?.slotInfo?.isPrimary?.let {
                    bundle.putBoolean(FULFILLED_BY_PRIMARY_STORE, it)
                }
            }
            presenter.arguments = bundle
            return presenter
        }

        /**
         * Wraps the whole list into exactly one PriceChange of the given type. The items are the
         * same objects as in the caller's list and are changed in place.
         */
        private fun populatePriceChangeMessages(list: ArrayList<PriceChange.PriceChangeItem>, type: String? = null): ArrayList<PriceChange> {
            val itemsList = ArrayList<PriceChange>()
            val priceChange = PriceChange()
            type?.let { priceChange.type = type }
            // Index of the current cart by skuId. If two cart items share a skuId, toMap keeps the
            // last one; the index is null when no cart response is loaded.
            val cartResponse = CartManager.getInstance()?.cartResponse?.data?.cart?.cartItems?.map { it.skuId to it }?.toMap()

            // With no cart, names and image URLs stay as the service sent them.
            cartResponse?.let {
                list.forEach { priceChangeItem ->
                    priceChangeItem.name = it?.get(priceChangeItem.skuid)?.catalogInfo?.catalogItem?.name ?: priceChangeItem.name
                    // The image URL is always replaced, even when the sku is missing from the
                    // cart, in which case null host and id are passed. The name, in contrast,
                    // falls back to its existing value.
                    priceChangeItem.imageURL = RestUtils.composeScene7ImageUrl(it?.get(priceChangeItem.skuid)?.catalogInfo?.catalogItem?.catalogImages?.scene7Host,
                            it?.get(priceChangeItem.skuid)?.catalogInfo?.catalogItem?.catalogImages?.scene7Id,
                            false)
                }
            }
            // The array is a snapshot of the list taken after enrichment.
            priceChange.items = list.toTypedArray()
            itemsList.add(priceChange)
            return itemsList
        }

        /**
         * Flattens PriceChange groups into adapter rows in message order. Groups with no items or
         * an unmatched type add nothing, and null or empty input gives an empty list.
         */
        fun getShelfItems(context: Context?, messages: Array<PriceChange>?): ArrayList<ShelfListItem> {
            val items = ArrayList<ShelfListItem>()
            if (messages != null && messages.isNotEmpty()) {
                var promoItem = ArrayList<ShelfListItem>()
                var delistItem = ArrayList<ShelfListItem>()
                var priceChangeItem = ArrayList<ShelfListItem>()
                // Ids of price-change rows already added, shared across all price-change messages,
                // so the same product is shown once even if several messages list it.
                var handleDuplicatedItems = hashSetOf<String>();
                // Count of promoItem entries already copied into items, so each promotion message
                // appends only its new rows.
                var promoShown = 0
                for (message in messages) {
                    val list: Array<PriceChange.PriceChangeItem>? = message.items
                    if (list != null && list.isNotEmpty()) {
                        // Example: the first promotion message has named items a and b, so
                        // promoItem is [subtitle, a, b]. Rows 0 to 3 are appended and promoShown
                        // becomes 3. A later message with item c appends only rows 3 to 4.
                        if ("promochangeditems".equals(message?.type, true)) {
                            if (promoItem.isEmpty()) {
                                promoItem.add(ShelfListItem(context?.getString(R.string.expired_offers_subtitle), 2))
                            }
                            message?.items?.forEach {
                                if (!TextUtils.isEmpty(it?.name)) {
                                    val shelfListItem = ShelfListItem()
                                    shelfListItem.title = it?.name
                                    shelfListItem.type = 14
                                    promoItem.add(shelfListItem)
                                }
                            }
                            // If a message adds no named items, promoItem holds only the subtitle
                            // and nothing is appended. The subtitle then appears with the first
                            // later message that has a named item, because promoShown is still 0.
                            if (promoItem.size > 1) {
                                items.addAll(promoItem.subList(promoShown, promoItem.size))
                                promoShown = promoItem.size
                            }
                        } else if (message.type?.lowercase(Locale.UK)?.contains("delisted") == true) {
                            // Any type containing "delisted", ignoring case, lands here. Delisted
                            // rows have their price-increase marker cleared and are never
                            // deduplicated.
                            message?.items?.forEach {
                                val shelfListItem = ShelfListItem(it, false)
                                shelfListItem.priceIncreased = null
                                shelfListItem.imageURL = ViewUtil.pickImageUrl(it.extraLargeImageURL, it.imageURL)
                                delistItem.add(shelfListItem)
                            }
                            items.addAll(delistItem)
                            delistItem.clear()

                        } else if (message.type.equals("price_changed_items") || message.type.equals("pricechangeditems")) {
                            // Matching here is exact and case-sensitive, unlike the two branches
                            // above.
                            message?.items?.forEach {
                                val shelfListItem = ShelfListItem(it, true)
                                shelfListItem.imageURL = ViewUtil.pickImageUrl(it.extraLargeImageURL, it.imageURL)
                                // Rows without an id are always kept. For the others, HashSet.add
                                // returns false on a repeat, so only the first row for each id is
                                // shown.
                                if (shelfListItem.id == null || handleDuplicatedItems.add(shelfListItem.id)) {
                                    priceChangeItem.add(shelfListItem)
                                } else {
                                    Log.w(TAG, "Don't show ${shelfListItem.title} because it's already shown, oldPrice ${it.oldPrice}->${it.price}")
                                }
                            }
                            items.addAll(priceChangeItem)
                            priceChangeItem.clear()
                        }
                    }
                }
            }
            // Promotion rows come first only if promotion messages come first; the output follows
            // the message order and is not sorted by kind.
            return items
        }
    }
}
