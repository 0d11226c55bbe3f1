/*
 * Lists unavailable and price-changed items and acts as a single-value Rx source that emits `true`
 * when the user taps continue. One factory packs the items, the cart map and the star flag into
 * the arguments, and the other packs the items, the preview-amend flag and the star flag.
 * `onViewCreated` unpacks them, builds the Epoxy controller in `updateView` and only then sends
 * the overlay analytics event, which relies on that controller. Tapping "see alternates" shows a
 * dialog when there are no replacement ids. Otherwise it fetches product details through
 * `CartViewModel` and pushes the alternates fragment once the live data reports the fetch.
 */
package com.zalmelix.android.cxo.deliveryimpact.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.airbnb.epoxy.EpoxyRecyclerView
import com.zalmelix.android.analytics.events.OverlayEvent
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.cmsprovider.constants.ViewFormat
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.deliveryimpact.view.controllers.UnavailableItemsController
import com.zalmelix.android.cxo.viewmodel.CartViewModel
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.Products
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.PriceChange.PriceChangeItem
import com.zalmelix.android.restapi.service.data.cart.Cart.CartItems
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import kotlin.jvm.JvmStatic

const val CART_ITEMS = "CART_ITEMS"
const val DELIVERY_IMPACT_ITEMS = "DELIVERY_IMPACT_ITEMS"
const val PREVIEW_AMEND = "PREVIEW_AMEND"
const val HAS_STAR_PRODUCT = "STAR_PRODUCT"

class CXOUnavailableItemsFragment : FeaturedFragment(), SingleSource<Boolean> {

    private var unavailableItems: ArrayList<PriceChangeItem>? = null
    private var cartItemMap: HashMap<String, CartItems>? = null
    private var recyclerViewController: UnavailableItemsController? = null
    /**
     * Set only by `subscribe`, so a continue tap before any subscription emits nothing, and a
     * later subscriber replaces the earlier one.
     */
    private var observer: SingleObserver<in Boolean>? = null
    private val cartViewModel: CartViewModel by viewModels()
    /**
     * Nullable because it is read through `arguments?`. It is null only when there are no
     * arguments, since a missing key reads as false.
     */
    private var previewAmend: Boolean? = false
    private var hasStarProduct: Boolean? = false

    /**
     * Only stores the observer; the value is delivered later from the continue callback.
     */
    override fun subscribe(ob: SingleObserver<in Boolean>) {
        observer = ob
    }

    companion object {

        const val TAG = "Unavailable Items Fragment"

        /**
         * Creates the fragment with the cart items map.
         */
        @JvmStatic
        fun newInstance(
                items: ArrayList<PriceChangeItem>,
                cartItemMap: HashMap<String, CartItems>,
                hasStarProduct: Boolean
        ): CXOUnavailableItemsFragment {

            return CXOUnavailableItemsFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(DELIVERY_IMPACT_ITEMS, items)
                    putSerializable(CART_ITEMS, cartItemMap)
                    putBoolean(HAS_STAR_PRODUCT, hasStarProduct)
                }
            }
        }

        /**
         * Creates the fragment with the preview amend flag.
         */
        fun newInstance(
                items: ArrayList<PriceChangeItem>,
                previewAmend: Boolean,
                hasStarProduct: Boolean
        ): CXOUnavailableItemsFragment {

            return CXOUnavailableItemsFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(DELIVERY_IMPACT_ITEMS, items)
                    putBoolean(PREVIEW_AMEND, previewAmend)
                    putBoolean(HAS_STAR_PRODUCT, hasStarProduct)
                }
            }
        }
    }

    override fun getInternalTag(): String = TAG

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.delivery_impact_listview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        unavailableItems = arguments?.getParcelableArrayList(DELIVERY_IMPACT_ITEMS)
        arguments?.let { arguments ->
            val cartItemsSerializable = arguments.getSerializable(CART_ITEMS)
            // Only the outer `HashMap` type is checked; key and value types are cast without a
            // check.
            if (cartItemsSerializable != null && cartItemsSerializable is HashMap<*, *>) {
                cartItemMap = cartItemsSerializable as HashMap<String, CartItems>
            }
        }

        // Fragments from the cart-map factory have no `PREVIEW_AMEND` key and read false here, so
        // `previewAmend` is non-null whenever arguments exist.
        previewAmend = arguments?.getBoolean(PREVIEW_AMEND)
        hasStarProduct = arguments?.getBoolean(HAS_STAR_PRODUCT)
        updateView()

        trackOverlay()
    }

    private fun trackOverlay() {
        // With no controller (missing items or arguments) no overlay event is sent.
        recyclerViewController ?: return

        // Example: with no out-of-stock items the screen name is "checkout < PRICE_CHANGE"; with
        // any, it is "checkout < OOS".
        val newPageParam =
                if (recyclerViewController!!.oosItems.isEmpty()) "${"Checkout".lowercase()} < PRICE_CHANGE"
                else "${"Checkout".lowercase()} < OOS"

        val overlayItems = cartViewModel.getOOSItems(cartItemMap, recyclerViewController!!.oosItems)

        // Example: a cart map of 5 entries with 2 out-of-stock items gives totalItemsInCart 5 and
        // totalOutOfStockItems 2.
        val props = mutableMapOf<String, Any>(
                "totalItemsInCart" to (cartItemMap?.size.orZero()),
                "totalOutOfStockItems" to recyclerViewController!!.oosItems.size
        )
        // `itemsArray` is added only when the view model returns a non-null list.
        overlayItems?.let {
            props["itemsArray"] = overlayItems
        }

        cartViewModel.trackEvent(
                OverlayEvent(
                        title = null,
                        screenName = newPageParam,
                        extras = props
                )
        )
    }

    private fun updateView() {

        // The controller exists only when both the items and the preview flag were read, so every
        // later step checks it for null.
        recyclerViewController = when {
            unavailableItems != null && previewAmend != null -> UnavailableItemsController(
                    context,
                    unavailableItems!!,
                    cartItemMap,
                    previewAmend!!,
                    hasStarProduct.orFalse()
            )
            else -> null
        }
        recyclerViewController?.let {
            requireView().findViewById<EpoxyRecyclerView>(R.id.delivery_impact_list).setController(it)
        }
        // Models are built only after the controller is attached to the list view.
        recyclerViewController?.requestModelBuild()

        recyclerViewController?.let {

            it.onContinueClicked = {
                observer?.onSuccess(true)
            }

            // An empty id string means there are no alternatives, so an alert is shown instead of
            // fetching.
            it.onSeeAlternatesClicked = { replacementIds ->
                if (replacementIds.isEmpty()) {
                    val faqDialog = AsdaAlertDialog.newInstance(
                            rightButtonText = activity?.getString(R.string.okay).toString(),
                            message = activity?.getString(R.string.cxo_no_alternatives).toString()
                    )
                    faqDialog.onRightButtonClick {
                        faqDialog.dismissIfSafe(it.context)
                    }
                    // With no fragment manager the alert is silently not shown.
                    fragmentManager?.let { manager -> faqDialog.showIfSafe(manager, it.context, TAG) }
                } else {
                    openAlternatives(replacementIds)
                }
            }
        }
    }

    private fun openAlternatives(replacementIds: String) {
        // Starts the fetch first; the observer below reacts whenever `iROLiveData` changes.
        cartViewModel.getIroProductDetails(replacementIds, true)

        cartViewModel.iROLiveData.observe(viewLifecycleOwner) {
            // The fetched flag gates the push and is reset right after, so later emissions of the
            // same data do not push the alternates screen again.
            if (cartViewModel.iroDetailsFetched)
                push(CXOAlternateItemsFragment.newInstance(arrayListOf(Zone(
                        null,
                        ZoneType.PRODUCT_LISTING.value,
                        null,
                        Configs().apply {
                            mobileViewFormat = ViewFormat.GRID.value
                            // Null entries are dropped, and the product list is null if any link
                            // in the chain is missing.
                            products = Products(it?.data?.uberItem?.items?.filterNotNull()?.toMutableList(), null)
                        }
                ))).also {
                    cartViewModel.iroDetailsFetched = false
                })
        }
    }
}
