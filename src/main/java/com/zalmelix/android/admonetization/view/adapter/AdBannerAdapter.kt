/*
 * Shows product tiles inside an ad banner as a grouped list and handles adding those products to
 * the cart. addItemToCart either applies a quantity at once or waits for the quantity controller's
 * listener, and both paths end in applySelectedQuantity. That method validates the quantity, marks
 * the row busy in itemStateMap, passes the change to the shop context and sends analytics and
 * add-to-basket events. The row stays busy until the applied callback reports idle, which clears
 * its state and publishes a cart event. While attached to a RecyclerView, the adapter redraws
 * every row on each cart update, observed through the source fragment's view lifecycle.
 */
package com.zalmelix.android.admonetization.view.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.model.BannerViewInfoModel
import com.zalmelix.android.admonetization.view.ShelfOnQuantityAppliedCallback
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.QuantityPopupController
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.invokeIfOwnerStateIsProper
import com.zalmelix.android.base.interfaces.EventType
import com.zalmelix.android.base.interfaces.IProductTileBehavior
import com.zalmelix.android.base.interfaces.IProductTileView
import com.zalmelix.android.base.interfaces.IQuantityController
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.base.interfaces.OnEventListener
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.restapi.app.product.model.QuantityControllerViewInfoModel
import com.zalmelix.android.restapi.app.product.model.SearchInfoModel
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType as CmsEventType
import com.zalmelix.android.restapi.service.Callback
import com.zalmelix.android.restapi.service.base.Iconography
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Width and data go straight to GroupAdapter; additionalInfo is passed on as a mutable map and
 * later read for the merchandising, search and category keys.
 */
public class AdBannerAdapter(
    context: Context,
    data: List<IGroupAdapterData>,
    private val viewProvider: IViewProvider?,
    width: Int,
    bannerViewInfoModel: BannerViewInfoModel,
    additionalInfo: Map<String, Any>,
    sourceFragment: Fragment?,
) : GroupAdapter(context, width, data, additionalInfo as MutableMap<String, Any>), OnEventListener,
    IProductTileBehavior {

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance of this adapter: once any
         * banner adds to the cart, all instances report false.
         */
        private var isFirstCartAdd = true
    }

    /**
     * Maps a list position to a state, where 1 means an add is in progress for that row; the
     * progress bar and add button read it, and the entry is removed when the applied callback goes
     * idle.
     */
    private val itemStateMap = hashMapOf<Int, Int>()
    /**
     * NONE (-1) means no position has been set through setAddToTrolleyPosition.
     */
    private var currentAddToTrolleyPosition = NONE

    private val bannerViewInfoModel: BannerViewInfoModel = bannerViewInfoModel
    /**
     * Held weakly so the adapter does not keep the fragment alive; once the fragment is cleared,
     * onAttachedToRecyclerView skips observing the cart.
     */
    var sourceFragment: WeakReference<Fragment> = WeakReference(sourceFragment)

    /**
     * Posted so the refresh runs after the current pass; if layout is still being computed when it
     * runs, that refresh is dropped, because RecyclerView throws when notified during layout.
     */
    private val cartObserver = Observer<Cart> {
        recyclerView.post {
            if (!recyclerView.isComputingLayout) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Only events whose info holds a String "pageId" are forwarded, always as CLICK with the
     * banner's viewId and sourcePage, whatever the incoming type.
     */
    override fun onChanged(type: EventType, eventInfo: Map<String, Any?>) {
        val pageId: Any? = eventInfo.get("pageId")
        if (pageId is String) {
            viewProvider?.onEvent(
                Event(
                    bannerViewInfoModel.viewId,
                    bannerViewInfoModel.sourcePage,
                    CmsEventType.CLICK,
                    eventInfo as Map<String, Any>
                )
            )
        }
    }


    /**
     * Goes through the CMS view manager, unlike onChanged, which forwards through viewProvider.
     */
    private fun onEvent(event: Event) {
        AsdaCMSConfig.viewManager.publishEvent(event)
    }

    /**
     * The returned callback ignores its result, so a finished iconography load triggers nothing
     * here.
     */
    override fun getIconographyFinished(): Callback<Iconography> {
        return object : Callback<Iconography>() {
            override fun onFinished(result: Iconography?) {

            }
        }
    }

    /**
     * A new empty map is returned on each call, so nothing registered in it is kept by the
     * adapter.
     */
    override fun getHideIconographyOverlayCallbacks(): WeakHashMap<View, Runnable> {
        return WeakHashMap()
    }

    /**
     * Property used for First Cart Add in shelf Adapters
     */
    override fun isFirstCartAdd(): Boolean {
        return isFirstCartAdd
    }

    /**
     * Property used for First Cart Add in shelf Adapters
     */
    override fun setIsFirstCartAdd(isFirstCartAdd: Boolean) {
        // Writes the companion field, so the change applies to every adapter instance.
        Companion.isFirstCartAdd = isFirstCartAdd
    }

    override fun getAddToTrolleyPosition(): Int {
        return currentAddToTrolleyPosition
    }

    override fun setAddToTrolleyPosition(value: Int) {
        currentAddToTrolleyPosition = value
    }

    private fun clearAddItemBarIfShowing(): Boolean {
        // Callers in this class ignore the returned flag.
        return QuantityPopupController.dismissQtyPopup()
    }

    override fun addItemToCart(
        item: IroProductDetailsPlp.Items,
        viewExtractor: IProductTileView,
        position: Int,
        isLoggedInNow: Boolean,
    ) {
        clearAddItemBarIfShowing()
        // Copied so that adding the MERCHANDISING_BANNER tag leaves the adapter's own map
        // unchanged; applySelectedQuantity later reads this tag back as a Merchandising.Banner.
        val infoMap = additionalInfo.toMutableMap()
        infoMap["MERCHANDISING_BANNER"] = viewExtractor.getAddToCartView().getTag()

        val quantityControllerViewInfoModel =
            QuantityControllerViewInfoModel(false, false, false, false, NONE, 1)
        // With no controller available, the method returns and nothing is added.
        val quantityController =
            AdConfig.productManager.getItemQuantityController(
                context,
                item,
                quantityControllerViewInfoModel,
                viewExtractor.getAddToCartView() as View
            ) ?: return

        // The flag is read from the same model object that was just passed to
        // getItemQuantityController. When it is false, an event carrying the item and tag is
        // published and the quantity is applied at once; otherwise the quantity text is shown and
        // applying waits for the listener.
        if (!quantityControllerViewInfoModel.isValidForQuantityController) {
            val pEventData: MutableMap<String, Any> = mutableMapOf()
            pEventData["eventValue"] = item
            pEventData["specialOffersTagIsClickable"] = false
            pEventData["isBigIcon"] = false
            pEventData["tag"] = viewExtractor.getAddToCartView().getTag()

            onEvent(Event().apply {
                eventInfo = pEventData
            })

            applySelectedQuantity(
                context,
                infoMap,
                quantityController,
                viewExtractor,
                item,
                position,
                isLoggedInNow
            )
        } else {
            val quantityText: CharSequence? = AdConfig.productManager.getQuantityText(
                context, item, quantityControllerViewInfoModel,
                AdConfig.productManager.isAvailable(item.inventory?.availabilityInfo)
            )
            // An empty or null text leaves the button's existing text in place.
            if (!TextUtils.isEmpty(quantityText)) {
                viewExtractor.getAddToCartView().setText(quantityText)
            }
            // The description is the resource string followed by the button text as it stands
            // after any update above.
            viewExtractor.getAddToCartView().setContentDescription(
                context.getString(com.zalmelix.android.admonetization.R.string.ally_quantity_btn) + viewExtractor.getAddToCartView().getText()
            )
            // Every quantity change runs a full apply with the captured infoMap, position and
            // login flag.
            quantityController.setListener(object : IQuantityController.Listener {
                override fun onQuantityChanged() {
                    applySelectedQuantity(
                        context,
                        infoMap,
                        quantityController,
                        viewExtractor,
                        item,
                        position,
                        isLoggedInNow
                    )
                }
            })
        }
    }

    /**
     * The fifth argument equals LIST_MODE_BANNER_PROMOTIONS, written here as a literal.
     */
    override fun getQuantityControllerViewInfoModel(alwaysShopPopup: Boolean, listType: Int): QuantityControllerViewInfoModel {
        return QuantityControllerViewInfoModel(
            false,
            false,
            false,
            alwaysShopPopup,
            107,
            listType
        )
    }

    override fun getViewId(): String {
        // A null viewId gives an empty string.
        return bannerViewInfoModel.viewId.orEmpty()
    }

    override fun isAvailable(availability: IroProductDetailsPlp.AvailabilityInfo?): Boolean {
        return AdConfig.productManager.isAvailable(availability)
    }

    /**
     * Method to update the visibility of a progress bar based on the item's state in a map.
     *
     * @param progressBar The progress bar view to update.
     * @param position The position in the map to reference the item's state.
     *
     * If the state at the given position is 1 the progress bar is set to VISIBLE, otherwise to GONE.
     */
    override fun updateProgressBarVisibility(progressBar: View, position: Int) {
        // A missing entry reads as null, which is not 1, so the progress bar is hidden.
        val state = itemStateMap[position]
        progressBar.visibility = if (state == 1) View.VISIBLE else View.GONE
    }

    /**
     * Method to process the result of quantity controller and update quantity + display
     * progress bar until we get update on the quantity being applied.
     *
     * Note: State maintained inside the map is used to block background multiple clicks on RecyclerView
     */
    private fun applySelectedQuantity(
        context: Context,
        additionalInfo: Map<String, Any>?,
        quantityController: IQuantityController,
        `object`: IProductTileView,
        item: IroProductDetailsPlp.Items,
        listPosition: Int,
        G_isCurrentlyLoggedIn: Boolean,
    ) {
        clearAddItemBarIfShowing()
        // The pair's second value is used as a number with a plain string form, and the first is
        // passed on as the other half of the quantity change.
        val results =
            AdConfig.productManager.validateQuantity(
                context,
                item,
                false,
                false,
                LIST_MODE_BANNER_PROMOTIONS,
                AdConfig.shopContext(),
                quantityController
            ).also {
                // The check compares the string form with "0", so the description is refreshed for
                // any other quantity.
                if ("0" != it.second.toString()) {
                    `object`.getAddToCartView().setContentDescription(
                        context.getString(com.zalmelix.android.admonetization.R.string.ally_quantity_btn) + `object`.getAddToCartView().getText()
                    )
                }
            }

        // Display the progress bar until we get updated from the update quantity applied listener
        `object`.getProgressBarView()?.let { progressBar ->
            updateProgressBarVisibility(progressBar, listPosition)
            // This reads the state from before this call sets it, so the button is hidden only
            // while an earlier add on the row is still pending.
            val state = itemStateMap[listPosition]
            if (state == 1) {
                `object`.getAddToCartView().gone()
            } else {
                `object`.getAddToCartView().visible()
            }
        }

        val shelfListItem = ShelfListItem.buildShelfObject(item, false, false)

        //Block background taps
        itemStateMap[listPosition] = 1
        notifyDataSetChanged()

        // The quantity goes in as a plain string; for example, a validated quantity of 2 gives
        // "2".
        val cartItem = ItemQuantityController.createCartItem(
            context,
            shelfListItem,
            results.second.toPlainString()
        )

        val addedToTrolleyListener: ShelfOnQuantityAppliedCallback =
            object : ShelfOnQuantityAppliedCallback(
                context,
                cartItem.name,
                bannerViewInfoModel.screenName,
                `object`.getProductImageView(),
                `object`.getProductImageView().getId()
            ) {
                // Only idle calls do anything, so the row stays blocked until one arrives. The
                // login flag takes precedence: when it is set, the first-login event is sent even
                // if updateCart is false; otherwise ADD_CART is sent only when updateCart is true.
                override fun updateState(
                    isIdle: Boolean,
                    updateQuantity: Boolean,
                    updateCart: Boolean,
                    trackMonet: Boolean,
                ) {
                    if (isIdle) {
                        //NOTE: Remove from stateMap
                        itemStateMap.remove(listPosition)
                        notifyItemChanged(listPosition)
                        if (G_isCurrentlyLoggedIn) {
                            onEvent(
                                Event(bannerViewInfoModel.viewId, bannerViewInfoModel.sourcePage, CmsEventType.ADDED_TO_CART_ON_FIRST_LOGIN)
                            )
                        } else if (updateCart) {
                            onEvent(Event(bannerViewInfoModel.viewId, bannerViewInfoModel.sourcePage, CmsEventType.ADD_CART))
                        }

                    }
                }
            }

        // isFirstCartAdd is read here, before it is cleared at the end of this method; getInfo and
        // getCategoryMerchandising yield the same value for the category key.
        val cartItemAnalyticsInfo =
            AdConfig.productManager
                .getCartAnalytics(
                    context,
                    listPosition,
                    0,
                    getSearchInfoModel(additionalInfo),
                    isFirstCartAdd(),
                    shelfListItem,
                    getInfo(additionalInfo, "categoryMerchandising"),
                    getCategoryMerchandising(additionalInfo),null,
                    null,
                    null,null)

        val cxoCartItem = ItemQuantityController.createCXOCartItem(context, shelfListItem, results.second.toPlainString())
        // The second-to-last argument joins the category merchandising and the module type with "
        // > " after dropping nulls: "A" and "B" give "A > B", and a missing category gives just
        // "B".
        AdConfig.shopContext().applyQuantityChange(
            context,
            results.first,
            results.second,
            cartItem,
            cxoCartItem,
            shelfListItem,
            cartItemAnalyticsInfo,
            null,
            addedToTrolleyListener,
            arrayOf(
                getInfo(additionalInfo, "categoryMerchandising"),
                AsdaCMSConfig.viewManager.getModuleType(bannerViewInfoModel.screenName)
            ).filterNotNull().joinToString(" > "),
            null
        )
        // A safe cast, so a tag that is not a Banner, or a missing tag, gives null.
        val merchandisingItem = (additionalInfo?.get("MERCHANDISING_BANNER")) as? Merchandising.Banner

        AdConfig.adBannerManager.sendAddToBasketEvent(context,
                merchandisingItem,
                shelfListItem,
                results.first,
                results.second,
                getInfo(additionalInfo, "categoryMerchandising")
        )

        // After the first apply in any instance, the shared flag stays false for all adapters.
        setIsFirstCartAdd(false)

    }

    /**
     * Returns the value only when it is a String; any other type, or a null map, gives null.
     */
    private fun getInfo(additionalInfo: Map<String, Any>?, key: String): String? {
        if (additionalInfo != null) {
            val shelfID = additionalInfo[key]
            if (shelfID != null && shelfID is String) {
                return (shelfID)
            }
        }
        return (null)
    }

    /**
     * Missing keys leave the model's defaults; present values of any type are stored as their
     * string form.
     */
    private fun getSearchInfoModel(additionalInfo: Map<String, Any>?): SearchInfoModel {
        val searchInfoModel = SearchInfoModel()
        if (additionalInfo != null) {
            val searchResultsCount: Any? = additionalInfo["searchResults"]
            if (searchResultsCount != null) {
                searchInfoModel.searchResultsCount=(searchResultsCount.toString())
            }
            val searchTerm: Any? = additionalInfo["searchTerm"]
            if (searchTerm != null) {
                searchInfoModel.searchTerm=(searchTerm.toString())
            }
        }
        return (searchInfoModel)
    }

    /**
     * Gives the same result as getInfo(additionalInfo, "categoryMerchandising").
     */
    private fun getCategoryMerchandising(additionalInfo: Map<String, Any>?): String? {
        var merchandising: String? = null
        if (additionalInfo != null) {
            val merchandisingAnalytics = additionalInfo["categoryMerchandising"]
            if (merchandisingAnalytics != null && merchandisingAnalytics is String) {
                merchandising = merchandisingAnalytics
            }
        }
        return (merchandising)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // The observer is tied to the fragment's view lifecycle, so LiveData stops delivering when
        // that view is destroyed. Nothing is observed if the fragment is gone or its state check
        // fails.
        sourceFragment.get()?.invokeIfOwnerStateIsProper {
            AsdaBaseCoreConfig.cartManager.cartUpdatedLiveData.observe(viewLifecycleOwner, cartObserver)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        // Removed even if it was never added, which has no effect in that case.
        AsdaBaseCoreConfig.cartManager.cartUpdatedLiveData.removeObserver(cartObserver)
    }
}
