/*
 * Implements IProductManager as a process-wide singleton that handles product navigation, quantity
 * display, filters and personalised samples. Screen-opening methods share one pattern: with no
 * source fragment they start ProductDetailsActivityNew, and otherwise launchShopBottomTab may
 * switch to the shop tab so the destination is pushed on that tab's top fragment instead of the
 * source. Quantity methods convert listing or detail items into a ShelfListItem, then ask
 * CXOHelper and ProductHelper for the matching cart entries. The top-level filterGroups and
 * mobilePageSize hold state between calls, and launchFilter only opens the filter screen after
 * setFilterGroups has stored a non-empty list. The sample and terms calls subscribe to
 * PersonalisedSamplesRepository through a local CompositeDisposable that the callbacks clear.
 */
package com.zalmelix.android.app.shop.productdetail.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zalmelix.android.R
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.analytics.info.FavoritesInfo
import com.zalmelix.android.analytics.info.OffersFilterInfo
import com.zalmelix.android.analytics.info.OffersForYouInfo
import com.zalmelix.android.analytics.model.BrandPoweredInfo
import com.zalmelix.android.analytics.model.RegularsInfo
import com.zalmelix.android.app.chatbot.view.ChatBotWebFragment
import com.zalmelix.android.app.direct.DirectActivity
import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.messagecenter.view.MessageCenterFragment
import com.zalmelix.android.app.mobileAppPreview.view.MobileAppPreviewActivity
import com.zalmelix.android.app.shop.AlternativeItemsFragment
import com.zalmelix.android.app.shop.WriteReviewActivity
import com.zalmelix.android.app.shop.view.CXOHelper
import com.zalmelix.android.app.shop.view.MerchandisingHandler
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.FragmentUtils
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.base.interfaces.IQuantityController
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.base.interfaces.ShopContext
import com.zalmelix.android.base.interfaces.TransitionListener
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.view.fragments.CXOCartFragment
import com.zalmelix.android.cxo.view.fragments.CXOCartPagerFragment
import com.zalmelix.android.cxo.view.fragments.RecipesTrolleyFragment
import com.zalmelix.android.designlibrary.model.PromoTypeInfoModel
import com.zalmelix.android.home.view.HomeFragmentNew
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.detail.model.ProductDetailsExtraInfo
import com.zalmelix.android.products.ui.detail.view.ItemAvailabilityHelper
import com.zalmelix.android.products.ui.detail.view.ProductDetailsActivityNew
import com.zalmelix.android.products.ui.detail.view.ProductDetailsFragment
import com.zalmelix.android.products.ui.filters.validator.FilterValidator
import com.zalmelix.android.products.ui.filters.view.FiltersActivity
import com.zalmelix.android.products.ui.product.datasource.PersonalisedSamplesRepository
import com.zalmelix.android.products.ui.product.formatter.CmsResponseSampleProductMapper
import com.zalmelix.android.products.ui.product.formatter.PdpCmsResponseSampleProductMapper
import com.zalmelix.android.products.ui.product.formatter.PromotionInfoFormatter
import com.zalmelix.android.products.ui.product.helper.ProductHelper
import com.zalmelix.android.products.ui.product.helper.ProductViewProviderHelper
import com.zalmelix.android.products.ui.product.model.ProductViewInfoModel
import com.zalmelix.android.products.ui.product.model.PromoViewInfoModel
import com.zalmelix.android.products.ui.product.tile.view.OnIconographyIconClickListener
import com.zalmelix.android.products.ui.product.tile.view.ProductTileGroupAdapter
import com.zalmelix.android.products.ui.product.validator.AvailabilityInfoValidator
import com.zalmelix.android.products.ui.product.view.PersonalisedSampleInfoFragment
import com.zalmelix.android.products.ui.utils.ProductUtils
import com.zalmelix.android.restapi.ad.model.HookLogicUpdateResult
import com.zalmelix.android.restapi.app.product.model.FilterGroup
import com.zalmelix.android.restapi.app.product.model.QuantityControllerViewInfoModel
import com.zalmelix.android.restapi.app.product.model.SearchInfoModel
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.Callback
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.Iconography
import com.zalmelix.android.restapi.service.data.Cart.CartItem
import com.zalmelix.android.restapi.service.data.IconographyResponse
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.Items
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse
import com.zalmelix.android.search.view.SearchResultsFragment
import com.zalmelix.android.taxonomy.features.linksave.view.LinkSaveFragment
import com.zalmelix.android.taxonomy.features.offersForYou.view.OffersForYouFragment
import com.zalmelix.android.taxonomy.features.shelf.view.ShelfFragment
import com.zalmelix.android.taxonomy.features.topOffers.view.TopOffersFragment
import com.zalmelix.android.taxonomy.features.viewall.view.ViewAllTaxonomyFragment
import com.zalmelix.android.utils.view.startOnTrolleyModify
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.WeakHashMap
import kotlin.Pair

const val TAG = "ProductManager"

/**
 * Package-level list shared by getFilterGroups and setFilterGroups. setFilterGroups refills this
 * same instance instead of assigning a new list, so any reference already returned by
 * getFilterGroups sees the new contents.
 */
var filterGroups = arrayListOf<FilterGroup>()

/**
 * Stays null until setMobilePageSize stores a value, and it can be reset to null the same way.
 */
var mobilePageSize: Int? = null

object ProductManager : IProductManager {

    /**
     * The singleton creates these helpers once and reuses them for every call.
     */
    private val cxoHelper = CXOHelper()
    private val productHelper = ProductHelper()
    private val productViewProviderHelper = ProductViewProviderHelper()

    override fun launchLinkSave(
        context: Context, currentFragmentManager: FragmentManager?, transitionListener: TransitionListener?,
        promotionId: String?, promotionText: String?
    ) {
        val fragment = getLinkSaveFragment(context, promotionId, promotionText)
        val fragmentList = currentFragmentManager?.fragments
        // True unless the manager's last fragment is a TopOffersFragment; a null manager or an
        // empty fragment list both count as not coming from top offers.
        val isNotFromTopOffers = fragmentList == null || fragmentList.lastOrNull() !is TopOffersFragment
        FragmentUtils.push(currentFragmentManager, transitionListener, fragment, true, true, promotionText, isNotFromTopOffers)
    }

    override fun getLinkSaveFragment(
        context: Context,
        promotionId: String?,
        promotionText: String?
    ): BaseFragment {
        return LinkSaveFragment.newInstance(promotionId, promotionText)
    }

    override fun launchLinkSave(
        context: Context,
        sourceFragment: Fragment?,
        transitionListener: TransitionListener?,
        promotionId: String?,
        promotionText: String?
    ) {
        // Only BaseFragment sources can push, so any other fragment or null makes this a no-op.
        // When launchShopBottomTab has switched tabs, the push goes onto the shop tab's top
        // fragment with third argument true; otherwise it goes onto the source with false. A
        // shop-tab top fragment that is not a BaseFragment receives nothing.
        if (sourceFragment is BaseFragment) {
            val destinationFragment = getLinkSaveFragment(context, promotionId, promotionText)
            val fragment = launchShopBottomTab(sourceFragment)
            if (fragment == null) {
                sourceFragment.push(destinationFragment, sourceFragment.getString(R.string.product_details), false, true)
            } else if (fragment is BaseFragment) {
                fragment.push(destinationFragment, fragment.getString(R.string.product_details), true, true)
            }
        }
    }

    override fun onTrolleyModify(
        context: Context,
        listingName: String,
        itemId: String?,
        itemQtyForCartAdd: String?,
        sourcePageId: String?
    ) {
        // Only Activity contexts can start the trolley-modify flow; any other Context is ignored.
        if (context is Activity) {
            startOnTrolleyModify(context, listingName, itemId, itemQtyForCartAdd, sourcePageId)
        }
    }

    override fun getCartIcon(view: View?): View? {
        // Returns null when the view is null or has no child with the cart_total_price id.
        return view?.findViewById<View>(R.id.cart_total_price)
    }

    /**
     * Status 1 shows the cart response's errors (if any) and returns before the express check.
     * Status 2 shows a max-quantity dialog naming the title, then still runs the express check, as
     * every other code does. The express alert fires only when the slot's limit and the cart's
     * total quantity are both positive and equal. For example, a limit of 10 with a total of 10
     * shows the alert, while a total of 9 does not.
     */
    override fun onItemUpdated(context: Context, statusCode: Int, title: String?, screenName: String?) {
        // status 1: cart errors, status 2: maximum quantity reached
        if (statusCode == 1) {
            val errorMessages =
                CartManager.instance.cartResponse?.errors
            errorMessages?.let { cxoHelper.showErrorDialog(context, it.toMutableList()) }
            return
        } else if (statusCode == 2) {
            val errorText = context.getString(R.string.max_qty_error, title)
            DialogHelper.displayErrorDialog(errorText, context, screenName)
        }

        val expressItemLimit =
            CartManager.instance.cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.expressItemLimit
                ?: 0
        if (expressItemLimit > 0) {
            val totalQuantity =
                CartManager.instance.cartResponse?.data?.cart?.cartItemSummary?.totalQuantity
                    ?: 0
            if (totalQuantity > 0) {
                if (CartManager.instance.cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.expressItemLimit ==
                    CartManager.instance.cartResponse?.data?.cart?.cartItemSummary?.totalQuantity
                ) {
                    handleAlert(context, 1)
                }
            }
        }
    }

    override fun getIconographyResponse(
        context: Context,
        iconId: String?,
        callback: Callback<Iconography>,
        notifyCallbackIfInitialized: Boolean,
        asdaService: IAsdaService
    ): IconographyResponse.Icon? {
        // Returns before touching Iconography, so a null id never initialises it.
        if (iconId == null) {
            return null
        }
        val iconography = Iconography.getInstance(context, callback, notifyCallbackIfInitialized, asdaService)
        // getInstance may yield null, in which case no icon is looked up and null is returned.
        return iconography?.getIcon(context, iconId)
    }

    override fun getPromoMissingCount(promotionId: String?, productId: String?): Int {
        // A new ProductUtils is built on each call.
        return ProductUtils().getMissingCount(promotionId, productId)
    }

    override fun launchProductDetail(
        sourceFragment: Fragment?, context: Context, item: IroProductDetailsPlp.Items, isBigIcon: Boolean,
        specialOffers : Boolean, specialOffersTagIsClickable : Boolean, favoriteMode : Boolean,
        bannerCampaignId: String?, searchQuery: String?, previousSearchModule: String?,
        isHamper: Boolean?
    ) {
        // Items without an id are dropped silently, and nothing is launched.
        val itemId = item.itemId ?: return
        // Stays null when the item has no inventory or availability info, instead of defaulting to
        // false.
        val isAvailable = item.inventory?.availabilityInfo
            ?.let { ItemAvailabilityHelper().isAvailable(it) }
        val productPrice = item.price?.priceInfo?.price
        // The pound-formatted price string is parsed to a BigDecimal, and its toString form is
        // what the detail screen receives as the amount.
        val priceResult = RestUtils.poundStringToBigDecimal(productPrice)
        val amountTemp = priceResult.toString()
        // The activity path passes null for previousSearchModule, while the fragment path below
        // passes it through.
        if (sourceFragment == null) {
            ProductDetailsActivityNew.launch(
                context, ProductDetailsExtraInfo(
                    itemId, specialOffers, specialOffersTagIsClickable,
                    bannerCampaignId, searchQuery, isAvailable, amountTemp, null,
                    isHamper
                )
            )
        } else if (sourceFragment is BaseFragment) {
            val destinationFragment = ProductDetailsFragment.newInstance(
                ProductDetailsExtraInfo(
                    itemId, specialOffers, specialOffersTagIsClickable,
                    bannerCampaignId, searchQuery, isAvailable, amountTemp,
                    previousSearchModule, isHamper
                )
            )
            val fragment = launchShopBottomTab(sourceFragment)

            if (fragment == null) {
                sourceFragment.push(
                    destinationFragment, sourceFragment.getString(R.string.product_details),
                    false, shouldReplacePDPFragment(sourceFragment)
                )
            } else if (fragment is BaseFragment) {
                fragment.push(
                    destinationFragment, fragment.getString(R.string.product_details),
                    false, shouldReplacePDPFragment(sourceFragment)
                )
            }
        }
    }

    /**
     * Switches the host AsdaActivity to its "shop" tab and returns that tab's top fragment, but
     * only for the six listed source types. Every other source, or an activity that is not an
     * AsdaActivity, gets null, which callers take as "push onto the source instead". The tab
     * switch happens here, before callers push, so the destination lands on the shop tab's stack.
     */
    fun launchShopBottomTab(sourceFragment: Fragment): Fragment? {
        var fragmentToReturn: Fragment? = null

        // Cases where it's allowed to launch Bottom Navigation Tab
        if (sourceFragment is HomeFragmentNew ||
            sourceFragment is CXOCartPagerFragment ||
            sourceFragment is CXOCartFragment ||
            sourceFragment is RecipesTrolleyFragment ||
            sourceFragment is MessageCenterFragment ||
            sourceFragment is ChatBotWebFragment
        ) {

            val fragment = sourceFragment.activity

            // Switch to Shop Tab
            if (fragment is AsdaActivity) {
                fragment.fragmentSwitcher?.switchToFragment("shop")
                // Can still be null when the activity has no fragment switcher.
                fragmentToReturn = fragment.fragmentSwitcher?.getTopFragment()
            }
        }

        return fragmentToReturn
    }

    /**
     * Opens details for a bare item id with every optional detail field null or false, and it
     * never switches to the shop tab.
     */
    override fun launchProductDetail(
        sourceFragment: Fragment?,
        context: Context,
        itemId: String,
        isBigIcon: Boolean
    ) {
        if (sourceFragment == null) {
            ProductDetailsActivityNew.launch(
                context,
                ProductDetailsExtraInfo(itemId, false, false, null, null, null, null, null, null)
            )
        } else if (sourceFragment is BaseFragment) {
            val destinationFragment = ProductDetailsFragment.newInstance(
                ProductDetailsExtraInfo(itemId, false, false, null, null, null, null, null, null)
            )
            // A ShelfFragment source gets explicit false flags; other BaseFragment sources use
            // push's default arguments.
            if (sourceFragment is ShelfFragment) {
                sourceFragment.push(destinationFragment, sourceFragment.getString(R.string.product_details), false, false)
            } else {
                sourceFragment.push(destinationFragment, sourceFragment.getString(R.string.product_details))
            }
        }
    }

    override fun launchProductDetail(
        sourceFragment: Fragment?, context: Context, item: ShelfListItem, isBigIcon: Boolean,
        specialOffers : Boolean, specialOffersTagIsClickable : Boolean, favoriteMode : Boolean,
        bannerCampaignId: String?, searchQuery: String?, previousSearchModule: String?
    ) {
        // Shelf items without an id launch nothing.
        val itemId = item.id ?: return
        if (sourceFragment == null) {
            // The activity path drops searchQuery and previousSearchModule, which only the
            // fragment path forwards; isHamper is null on both paths.
            ProductDetailsActivityNew.launch(
                context, ProductDetailsExtraInfo(
                    itemId, specialOffers,
                    specialOffersTagIsClickable, bannerCampaignId, null, null, null, null,
                    null
                )
            )
        } else if (sourceFragment is BaseFragment) {
            val destinationFragment = ProductDetailsFragment.newInstance(
                ProductDetailsExtraInfo(
                    itemId, specialOffers, specialOffersTagIsClickable, bannerCampaignId,
                    searchQuery, null, null, previousSearchModule, null
                )
            )
            val fragment = launchShopBottomTab(sourceFragment)
            if (fragment == null) {
                sourceFragment.push(
                    destinationFragment, sourceFragment.getString(R.string.product_details),
                    false,
                    shouldReplacePDPFragment(sourceFragment)
                )
            } else if (fragment is BaseFragment) {
                fragment.push(
                    destinationFragment, fragment.getString(R.string.product_details),
                    false,
                    shouldReplacePDPFragment(sourceFragment)
                )
            }
        }
    }

    override fun launchProductDetail(
        sourceFragment: Fragment?,
        context: Context,
        cxoItem: Cart.CartItems,
        itemId: String
    ) {
        // Always starts the detail activity, even when a source fragment is given.
        ProductDetailsActivityNew.launch(context,
            ProductDetailsExtraInfo(itemId, false, false, null, null, null, null, null, null)
        )
    }

    override fun launchProductReviews(
        context: Context, item: IroProductDetailsPdp.Items, imageUrl: String,
        isShowWriteReview: Boolean, reviewStatistics: ReviewsResponse.Includes.Product.ReviewStatistics?,
        view: View
    ) {
        // Only AppCompatActivity contexts open the reviews screen; other contexts do nothing.
        if (context is AppCompatActivity) {
            val itemId = item.itemId
            val itemName = item.item?.itemName
            val productPrice = item.price?.priceInfo?.price
            DirectActivity.launchProductReviews(
                context, true, itemId, itemName, productPrice, imageUrl, reviewStatistics,
                item.item?.cin, isShowWriteReview, view
            )
        }
    }

    override fun launchProductDetailFromBanner(
        context: Context,
        fragmentManager: FragmentManager?,
        itemId: String,
        specialOffers: Boolean,
        specialOffersTagIsClickable: Boolean,
        bannerCampaignId: String?,
        isHamper: Boolean?
    ) {
        // Uses whatever fragment currently fills fragment_container as the source. A null manager
        // or an empty container falls back to the detail activity.
        val sourceFragment = fragmentManager?.findFragmentById(R.id.fragment_container)
        if (sourceFragment == null) {
            ProductDetailsActivityNew.launch(
                context, ProductDetailsExtraInfo(
                    itemId, specialOffers, specialOffersTagIsClickable, bannerCampaignId, null,
                    null, null, null, isHamper
                )
            )
        } else if (sourceFragment is BaseFragment) {
            val destinationFragment = ProductDetailsFragment.newInstance(
                ProductDetailsExtraInfo(
                    itemId, specialOffers, specialOffersTagIsClickable, bannerCampaignId,
                    null, null, null, null, isHamper
                )
            )
            val fragment = launchShopBottomTab(sourceFragment)

            if (fragment == null) {
                sourceFragment.push(
                    destinationFragment, sourceFragment.getString(R.string.product_details),
                    false,
                    shouldReplacePDPFragment(sourceFragment)
                )
            } else if (fragment is BaseFragment) {
                fragment.push(
                    destinationFragment, fragment.getString(R.string.product_details),
                    false,
                    shouldReplacePDPFragment(sourceFragment)
                )
            }
        }
    }

    /**
     * Finds the item in two places: the cart item from ProductHelper, and a CXO cart entry, which
     * is either built from the shelf item for shopping lists or looked up in the CXO cart. A
     * controller is always created and returned. The method also writes
     * isValidForQuantityController back onto the caller's viewInfoModel, and the popup is only
     * considered when either item was found or alwaysShowPopup is set.
     */
    private fun getItemQuantityController(
        context: Context, shelfListItem: ShelfListItem, viewInfoModel: QuantityControllerViewInfoModel,
        view: View
    ): ItemQuantityController {
        val cartItem: CartItem? = getCartItemFrom(context, shelfListItem, viewInfoModel.mode, viewInfoModel.isShoppingList)
        val cxoSelectedItem: Cart.CartItems? = if (viewInfoModel.isShoppingList) {
            cxoHelper.getCxoItemFromShelfItem(shelfListItem, true, cartItem)
        } else {
            cxoHelper.getItemInCartCXO(shelfListItem, false)
        }
        val controller = cxoHelper.initCXOItemQuantityController(
            cxoSelectedItem, shelfListItem,
            viewInfoModel.alwaysShowPopup, viewInfoModel.isShoppingList
        )
        viewInfoModel.isValidForQuantityController =
            cartItem != null || cxoSelectedItem != null || viewInfoModel.alwaysShowPopup
        if (viewInfoModel.isValidForQuantityController) {
            // The CXO entry takes precedence over the cart item when both exist.
            if (cxoSelectedItem != null) {
                controller.update(cxoSelectedItem)
            } else if (cartItem != null) {
                controller.update(cartItem)
            }
            // list type 1 shows the popup as is, list type 2 without zero quantity
            if (viewInfoModel.listType == 1) {
                // A listType other than 1 or 2 updates the controller but shows no popup.
                controller.showQtyPopup(context, view, shelfListItem.allowPartialQty)
            } else if (viewInfoModel.listType == 2) {
                controller.setAllowZeroQuantity(false)
                controller.showQtyPopup(context, view, shelfListItem.allowPartialQty, false)
            }
        }
        return controller
    }

    override fun getItemQuantityController(
        context: Context, item: IroProductDetailsPlp.Items, viewInfoModel: QuantityControllerViewInfoModel,
        view: View
    ): ItemQuantityController {
        // Converts the listing item into a ShelfListItem so the shared private overload handles
        // both listing and detail items.
        val shelfItem = ShelfListItem.buildShelfObject(item, viewInfoModel.specialOffersTagIsClickable, viewInfoModel.isBigIcon)
        return getItemQuantityController(context, shelfItem, viewInfoModel, view)
    }

    override fun getItemQuantityController(
        context: Context, item: IroProductDetailsPdp.Items, viewInfoModel: QuantityControllerViewInfoModel,
        view: View
    ): ItemQuantityController {
        // The detail-page builder takes no isBigIcon argument, unlike the listing builder.
        val shelfItem = ShelfListItem.buildShelfObjectPdp(item, viewInfoModel.specialOffersTagIsClickable)
        return this.getItemQuantityController(context, shelfItem, viewInfoModel, view)
    }

    override fun getCartItemFrom(
        context: Context, item: ShelfListItem, mode: Int,
        isShoppingList: Boolean
    ): CartItem? {
        return productHelper.getCartItemFrom(item, mode, isShoppingList)
    }

    override fun validateQuantity(
        context: Context, item: IroProductDetailsPlp.Items, specialOffersTagIsClickable: Boolean,
        isBigIcon: Boolean, mode: Int, shopContext: ShopContext,
        quantityController: IQuantityController
    ): Pair<BigDecimal, BigDecimal> {
        return productHelper.validateQuantity(item, specialOffersTagIsClickable, isBigIcon, mode, shopContext, quantityController)
    }

    override fun validateQuantity(
        context: Context, item: IroProductDetailsPdp.Items, specialOffersTagIsClickable : Boolean,
        isBigIcon : Boolean, mode: Int, shopContext: ShopContext,
        quantityController: IQuantityController
    ) : Pair<BigDecimal, BigDecimal> {
        // Unlike the listing overload, isBigIcon is not forwarded to ProductHelper here.
        return productHelper.validateQuantity(item, specialOffersTagIsClickable,
            mode, shopContext, quantityController
        )
    }

    override fun getQuantityInCart(
        context: Context,
        item: IroProductDetailsPdp.Items,
        specialOffersTagIsClickable: Boolean,
        mode: Int,
        shopContext: ShopContext
    ): BigDecimal? {
        return productHelper.getQuantityInCart(item, specialOffersTagIsClickable, mode, shopContext)
    }

    override fun getOnIconographyIconClickListener(
        description: String, auxPromoIconOverlay: TextView,
        hideIconographyOverlayCallbacks: WeakHashMap<View, Runnable>, handler: Handler
    ) : View.OnClickListener {
        return OnIconographyIconClickListener(description, auxPromoIconOverlay, hideIconographyOverlayCallbacks, handler)
    }

    override fun registerHookLogic(
        context: Context, zone: Zone, viewId: String, additionalInfo: Map<String, Any>?,
        viewProvider: IViewProvider, isCachingEnabled: Boolean
    ) : BehaviorSubject<HookLogicUpdateResult>? {
        return productViewProviderHelper.registerHookLogic(context, zone, viewId, additionalInfo, viewProvider, isCachingEnabled)
    }

    override fun getCartAnalytics(
        context: Context, position: Int, activeSort: Int, searchInfoModel: SearchInfoModel,
        firstCartAdd: Boolean, shelfListItem: ShelfListItem, pageName: String?,
        categoryMerchandising: String?, isHamper: Boolean?, offersForYouInfo: OffersForYouInfo?,
        favoriteInfo: FavoritesInfo?, offersFilterInfo: OffersFilterInfo?, regularsInfo: RegularsInfo?,
        lineItemId : String?, brandPoweredInfo: BrandPoweredInfo?
    ): CartItemAnalyticsInfo {
        return productHelper.getCartAnalytics(context, position, activeSort, searchInfoModel, firstCartAdd,
            shelfListItem, pageName, categoryMerchandising, isHamper, offersForYouInfo, favoriteInfo, offersFilterInfo,
            regularsInfo, lineItemId, brandPoweredInfo
        )
    }

    override fun getQuantityText(
        context: Context, item: IroProductDetailsPlp.Items,
        viewInfoModel: QuantityControllerViewInfoModel, isAvailable: Boolean
    ): String? {
        val shelfItem = ShelfListItem.buildShelfObject(item, viewInfoModel.specialOffersTagIsClickable,
            viewInfoModel.isBigIcon)
        return getQuantityText(context, shelfItem, viewInfoModel, isAvailable)
    }

    override fun getQuantityText(
        context: Context, item: IroProductDetailsPdp.Items,
        viewInfoModel: QuantityControllerViewInfoModel, isAvailable: Boolean
    ): String? {
        val shelfItem = ShelfListItem.buildShelfObjectPdp(item, viewInfoModel.specialOffersTagIsClickable)
        return getQuantityText(context, shelfItem, viewInfoModel, isAvailable)
    }

    /**
     * Builds the quantity label. Logged-out users always get the "add" text, and so do logged-in
     * users when the item is unavailable and not part of a shopping list. Otherwise the CXO
     * quantity is used when present, then the cart item's quantityString. Weighted items get a "
     * kg" suffix, so "2" becomes "2 kg".
     */
    private fun getQuantityText(
        context: Context, shelfListItem: ShelfListItem, viewInfoModel: QuantityControllerViewInfoModel,
        isAvailable: Boolean
    ): String {
        val cartItem: CartItem? = getCartItemFrom(context, shelfListItem, viewInfoModel.mode, viewInfoModel.isShoppingList)
        val cxoSlectedItem: Cart.CartItems? = if (viewInfoModel.isShoppingList) {
            cxoHelper.getCxoItemFromShelfItem(shelfListItem, true, cartItem)
        } else {
            cxoHelper.getItemInCartCXO(shelfListItem, false)
        }
        var quantityString = ""
        if (AsdaProductsConfig.authentication.isLoggedIn()) {
            if (isAvailable || viewInfoModel.isShoppingList) {
                if (cxoSlectedItem?.quantity != null) {
                    quantityString = RestUtils.getCXOItemQuantity(cxoSlectedItem, viewInfoModel.isShoppingList, false)
                } else if (cartItem == null) {
                    quantityString = ""
                } else {
                    quantityString = cartItem.quantityString
                }
                // The weighted check ignores case, and an empty quantity never receives the
                // suffix.
                if (quantityString.isNotEmpty() && "Weighted".equals(
                        shelfListItem.pricePerWt,
                        ignoreCase = true
                    )
                ) {
                    quantityString = "$quantityString kg"
                }
            } else {
                quantityString = context.getString(R.string.add)
            }
        } else {
            quantityString = context.getString(R.string.add)
        }
        // Any label still empty at this point becomes the "add" text, so callers get a non-empty
        // label whenever that string resource is non-empty.
        return quantityString.ifEmpty { context.getString(R.string.add) }
    }

    override fun getFilterGroups(): ArrayList<FilterGroup>? {
        // The backing property is non-nullable, so the safe calls made on this result in other
        // methods never skip.
        return com.zalmelix.android.app.shop.productdetail.view.filterGroups
    }

    override fun setFilterGroups(filters: List<FilterGroup>?) {
        // A null argument leaves the shared list empty. Only the elements are copied in, so later
        // changes to the caller's list are not reflected here.
        getFilterGroups()?.clear()
        filters?.let { getFilterGroups()?.addAll(it) }
    }

    override fun getMobilePageSize(): Int? {
        return com.zalmelix.android.app.shop.productdetail.view.mobilePageSize
    }

    override fun setMobilePageSize(_mobilePageSize: Int?) {
        com.zalmelix.android.app.shop.productdetail.view.mobilePageSize = _mobilePageSize
    }

    override fun launchFilter(sourceFragment: Fragment?, requestCode: Int, sourceScreenName: String?) {
        // An unset or empty filter list only logs an error, and a null source fragment silently
        // does nothing. The result comes back to the source fragment's activity-result handling
        // under requestCode.
        if (getFilterGroups()?.isNotEmpty() == true) {
            if (sourceFragment != null) {
                val intent = Intent(sourceFragment.context, FiltersActivity::class.java)
                intent.putExtra("sourceScreenName", sourceScreenName)
                sourceFragment.startActivityForResult(intent, requestCode)
            }
        } else {
            Log.e("ProductManager", "Please set filterGroups before launching FiltersActivity")
        }
    }

    override fun handleAlert(context: Context, code: Int) {
        // code 1: express item limit reached
        if (code == 1) {
            // Any code other than 1 is ignored.
            cxoHelper.showQuantityCheckDialog(context)
        }
    }

    override fun areFiltersGroupsSame(currentFilters: ArrayList<FilterGroup>, lastSelected: MutableList<FilterGroup>): Boolean {
        // Passes both lists to FilterValidator as one two-element list; the comparison itself
        // happens there.
        return FilterValidator().validate(listOf(currentFilters, lastSelected))
    }

    override fun launchWriteProductReview(context: Context, productId: String?, name: String?, price: String?, imageUrl: String?) {
        WriteReviewActivity.start(context, productId, name, price, imageUrl)
    }

    override fun getItemInCartCXOFromItemId(itemId: String): Cart.CartItems? {
        val cxoSlectedItem =
           cxoHelper.getItemInCartCXOFromItemId(itemId)
        return cxoSlectedItem
    }

    /**
     * Gives false for the six listing and landing screen types and true for every other source;
     * the value is passed as push's fourth argument. For example, a source of
     * SearchResultsFragment yields false, while any detail or other screen yields true.
     */
    private fun shouldReplacePDPFragment(sourceFragment: Fragment): Boolean {
        return sourceFragment !is ShelfFragment &&
                sourceFragment !is SearchResultsFragment                                &&
                sourceFragment !is HomeFragmentNew                                        &&
                sourceFragment !is ViewAllTaxonomyFragment                                &&
                sourceFragment !is TopOffersFragment                                    &&
                sourceFragment !is OffersForYouFragment
    }

    override fun launchTopOffers(sourceFragment: Fragment, context: Context, id: String) {
        if (sourceFragment is BaseFragment) {
            // The context must be an Activity and the taxonomy manager must return a fragment, or
            // these casts throw. The fragment is built before the path is known and is only used
            // when the shop tab was switched to.
            val destinationFragment = AsdaProductsConfig.taxonomyManager.getTopOffersFragment(
                context as Activity, id, "", "Top Offers", null, null, null
            ) as BaseFragment
            val fragment = launchShopBottomTab(sourceFragment)
            if (fragment == null) {
                // Without a shop-tab switch, top offers open through the merchandising handler
                // using the "Top Offers" type and id, rather than the fragment built above.
                MerchandisingHandler.handleCmsMerchandisingEvent(
                    context, sourceFragment.getCurrentFragmentManager(), sourceFragment, "Top Offers", id, null, false, null,null, null
                )
            } else if (fragment is BaseFragment) {
                fragment.push(
                    destinationFragment, "Top Offers", true, shouldReplacePDPFragment(
                        sourceFragment
                    )
                )
            }
        }
    }

    override fun isAvailable(availabilityInfo: IroProductDetailsPlp.AvailabilityInfo?): Boolean {
        // A null info or a null availability gives false. Otherwise the validator's result must be
        // exactly 0 for the item to count as available.
        return availabilityInfo?.availability != null
                && AvailabilityInfoValidator().getAvailability(availabilityInfo) == 0
    }

    override fun getProductTileGroupAdapter(
        sourceFragment: Fragment?,
        context: Context,
        width: Int,
        data: List<Any?>,
        additionalInfo: MutableMap<String, Any>
    ): ProductTileGroupAdapter? {
        // Every element must be an IGroupAdapterData, so a single null or foreign element makes
        // the result null. An empty list passes and yields an adapter with totalProducts 0.
        return if (data.all { it is IGroupAdapterData }) {
            val viewInfoModel = ProductViewInfoModel()
            // Each known key is copied onto the view model only when its value has the expected
            // type; values of any other type are ignored.
            additionalInfo["SCREEN_NAME"]?.let {
                if (it is String) {
                    viewInfoModel.screenName = it
                }
            }
            additionalInfo["sourcePage"]?.let {
                if (it is String) {
                    viewInfoModel.sourcePage = it
                }
            }
            additionalInfo["maxPage"]?.let {
                if (it is Int) {
                    viewInfoModel.maxPage = it
                }
            }
            additionalInfo["categoryMerchandising"]?.let {
                if (it is String) {
                    viewInfoModel.categoryMerchandising = it
                }
            }
            additionalInfo["viewId"]?.let {
                if (it is String) {
                    viewInfoModel.viewId = it
                }
            }
            // Writes into the caller's map, so the caller sees totalProducts set after this
            // returns.
            additionalInfo["totalProducts"] = data.size
            ProductTileGroupAdapter(sourceFragment, context, width, data.filterIsInstance<IGroupAdapterData>(), viewInfoModel, additionalInfo)
        } else {
            null
        }
    }

    override fun launchOffersForYou(sourceFragment: Fragment, context: Context, id: String) {
        if (sourceFragment is BaseFragment) {
            // The same preconditions and fallback as launchTopOffers apply, but with the "Offers
            // for you" type and title.
            val destinationFragment = AsdaProductsConfig.taxonomyManager.getOffersForYouFragment(
                context as Activity, id, "", "Offers for you", null, null, null
            ) as BaseFragment
            val fragment = launchShopBottomTab(sourceFragment)
            if (fragment == null) {
                MerchandisingHandler.handleCmsMerchandisingEvent(
                    context, sourceFragment.getCurrentFragmentManager(), sourceFragment, "Offers for you", id, null, false, null,null, null
                )
            } else if (fragment is BaseFragment) {
                fragment.push(
                    destinationFragment, "Offers for you", true, shouldReplacePDPFragment(
                        sourceFragment
                    )
                )
            }
        }
    }

    override fun getHorizontalTileWidth(context: Context): Int {
        // Converts the dp_160 dimension to whole pixels for the current display.
        return context.resources.getDimensionPixelSize(R.dimen.dp_160)
    }

    override fun parseProductPromoInfo(items: IroProductDetailsPlp.Items): List<PromoTypeInfoModel> {
        val promoViewInfoModel = PromoViewInfoModel(items.promotionInfo, items.price, items.isBundle)
        // Combines the item's promotion info, price and bundle flag so the formatter can derive
        // the promo badges.
        return PromotionInfoFormatter().format(promoViewInfoModel)
    }

    override fun launchMobilePreview(activity: Activity, params: HashMap<String, String>) {
        val intent = Intent(activity, MobileAppPreviewActivity::class.java)
        // Missing keys in params become null extras rather than being skipped.
        intent.putExtra("pageType", params["pageType"])
        intent.putExtra("previewDate", params["previewDate"])
        intent.putExtra("pageId", params["pageId"])
        intent.putExtra("type", params["type"])
        intent.putExtra("curatedId", params["curatedId"])
        activity.startActivity(intent)
    }

    /**
     * Returns a BehaviorSubject, so late subscribers still receive the latest answer. While the
     * repository emits no sample list, false is emitted and the subscription stays open. The first
     * non-null list emits whether any sample has this itemId, then the subscription is cleared,
     * ending further updates.
     */
    override fun isSample(context: Context, itemId: String): Observable<Boolean> {
        val responseSubject = BehaviorSubject.create<Boolean>()
        val compositeDisposable = CompositeDisposable()
        compositeDisposable.add(
            PersonalisedSamplesRepository.getPersonalisedSamples(context)
                .subscribe { response ->
                    val samples = response.data?.personalisedSamples?.products?.items
                    if (samples == null) {
                        responseSubject.onNext(false)
                    } else {
                        val isSample = samples.any { itemId == it.itemId }
                        responseSubject.onNext(isSample)
                        compositeDisposable.clear()
                    }
                }
        )
        return responseSubject
    }

    /**
     * Maps each item's sku_id to whether the response lists a sample with that id. Missing sample
     * data makes every entry false, and duplicate sku ids collapse into one key. For example,
     * samples [A] with items [A, B] give {A=true, B=false}.
     */
    override fun isSample(
        data: PersonalisedSampleResponse,
        itemIds: List<Items>
    ): HashMap<String, Boolean> {
        val sampleStatusHashMap: HashMap<String, Boolean> = hashMapOf()
        itemIds.forEach { item ->
            val hasValue = data.data?.personalisedSamples?.products?.items
                ?.any { it.itemId == item.sku_id } == true
            sampleStatusHashMap[item.sku_id] = hasValue
        }
        return sampleStatusHashMap
    }

    override fun getPersonalisedSamples(context: Context, forceFromRemote: Boolean): Observable<PersonalisedSampleResponse> {
        return PersonalisedSamplesRepository.getPersonalisedSamples(context, forceFromRemote)
    }

    override fun mapPersonalisedSamplesToCmsResponse(cmsResponse: CMSResponse): Single<CMSResponse> {
        return CmsResponseSampleProductMapper().map(cmsResponse)
    }

    /**
     * Reads only the cached samples, with no fetch. It returns the sku of the first cart item that
     * appears among them, or null when there is no cache, no cart item list or no match.
     */
    override fun getFreeSampleIdFromCart(): String? {
        // No free sample id while brand powered discount is enabled
        if (!AsdaProductsConfig.featureSettingsManager.isBrandPowerDiscountEnabled(AsdaBaseCoreConfig.application)) {
            val personalisedSampleResponse = PersonalisedSamplesRepository.getCachedSamples()
            val savedFreeSample =
                personalisedSampleResponse?.let { cachedSamples ->
                    AsdaProductsConfig.cxoCartManager.cartItems?.firstOrNull { cartItem ->
                        cartItem.skuId != null &&
                                cachedSamples.data?.personalisedSamples?.products?.items
                                    ?.any { it.itemId == cartItem.skuId } == true
                    }?.skuId
                }
            return savedFreeSample
        }
        return null
    }

    override fun showPersonalisedSamplesTnC(
        fragmentManager: FragmentManager,
        tag: String?
    ) {
        val compositeDisposable = CompositeDisposable()
        // Fetches on the io scheduler and shows the dialog on the main thread. Success and error
        // both clear the local disposable, and an error is only logged, so no dialog appears.
        compositeDisposable.add(PersonalisedSamplesRepository.getPersonalisedSampleTnC()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ emptyMessageResponse ->
                PersonalisedSampleInfoFragment.show(fragmentManager, tag , emptyMessageResponse)
                compositeDisposable.clear()
            }, { throwable ->
                AsdaBaseCoreConfig.asdaLogger.log(
                    null,
                    IAsdaLogger.AsdaError(throwable = throwable)
                )
                compositeDisposable.clear()
            })
        )
    }

    override fun showBrandPoweredDiscountTnC(
        fragmentManager: FragmentManager,
        tag: String?
    ) {
        val compositeDisposable = CompositeDisposable()
        // Follows the same flow as showPersonalisedSamplesTnC, but loads the brand powered
        // discount terms instead.
        compositeDisposable.add(PersonalisedSamplesRepository.getBrandPoweredDiscountTnC()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ emptyMessageResponse ->
                PersonalisedSampleInfoFragment.show(fragmentManager, tag , emptyMessageResponse)
                compositeDisposable.clear()
            }, { throwable ->
                AsdaBaseCoreConfig.asdaLogger.log(
                    null,
                    IAsdaLogger.AsdaError(throwable = throwable)
                )
                compositeDisposable.clear()
            })
        )
    }

    override fun showPersonalisedSamplesEmptyMessage(brandId: String?, emptyMessageResponse : (CMSResponse) -> Unit) {
        val compositeDisposable = CompositeDisposable()
        // The callback runs on the main thread; on error it is never invoked and the failure is
        // only logged.
        compositeDisposable.add(PersonalisedSamplesRepository.getPersonalisedSampleEmptyMessage(brandId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ cmsResponse ->
                emptyMessageResponse.invoke(cmsResponse)
                compositeDisposable.clear()
            }, { throwable ->
                AsdaBaseCoreConfig.asdaLogger.log(
                    null,
                    IAsdaLogger.AsdaError(throwable = throwable)
                )
                compositeDisposable.clear()
            })
        )
    }

    override fun launchAlternativesFragment(
        itemId: String,
        availableReplacements: String,
        deptId: String,
        primaryShelf: String,
        sourceFragment: Fragment?
    ) {
        // Non-BaseFragment sources are ignored. A fresh AlternativeItemsFragment loads the
        // replacements and uses the source for navigation under the "shop" title.
        if (sourceFragment is BaseFragment) {
            AlternativeItemsFragment().getIroProductDetails(
                availableReplacements,
                deptId,
                primaryShelf,
                sourceFragment,
                sourceFragment.getString(R.string.shop))
        }
    }
    override fun getMaxQtyForPersonalisedSamples(): Int {
        return 1
    }
    override fun isFreeSampleItem(samplePromoType: String?): Boolean {
        // The match is exact and case-sensitive, and null gives false.
        return  samplePromoType == "FREE_SAMPLE"
    }
    override fun isBrandPoweredDiscountItem(samplePromoType: String?): Boolean {
        // Only these two exact, case-sensitive promo types count; null gives false.
        return samplePromoType == "BPD_AMOUNT_OFF" ||
                samplePromoType == "BPD_PERCENT_OFF"
    }
    override fun isFreeSampleOrBrandPoweredDiscountItem(samplePromoType: String?): Boolean {
        return isFreeSampleItem(samplePromoType) || isBrandPoweredDiscountItem(samplePromoType)
    }

    override fun mapPersonalisedSamplesToPdpCmsResponse(cmsResponse: CMSResponse): Single<CMSResponse> {
        return PdpCmsResponseSampleProductMapper().map(cmsResponse)
    }

    override fun handleCmsMerchandisingEvent(
        activity: Activity?,
        fragmentManager: FragmentManager?,
        sourceFragment: Fragment?,
        type: String?,
        id: String?,
        bannerCampaignId: String?,
        isTempoUrl: Boolean,
        url: String?,
        additionalInfo: Map<String, String>?
    ) {
        // Passes null in the argument slot that follows url.
        MerchandisingHandler.handleCmsMerchandisingEvent(activity, fragmentManager, sourceFragment, type, id, bannerCampaignId, isTempoUrl, url, null,additionalInfo)
    }

    override fun isHookLogicZone(zone: Zone, additionalInfo: Map<String, Any?>?): Boolean {
        return productViewProviderHelper.isHookLogic(zone, additionalInfo)
    }

    override fun isPdpItemAvailable(zone: Zone): Boolean {
        // Only the zone's first PDP item is checked; a missing item or missing info gives false
        // through isAvailable.
        val availabilityInfo = zone.configs?.products?.pdpItems?.firstOrNull()?.inventory?.availabilityInfo
        return isAvailable(availabilityInfo)
    }

    override fun initiliazeBaseCore(context: Context){
        val asdaApplication = context.applicationContext
        // Only an AsdaApplication can initialise the key; any other application class is left
        // untouched.
        if(asdaApplication is AsdaApplication) asdaApplication.initBazaarVoiceApiKey()
    }

    override fun getSalePriceWithoutSymbol(item: IroProductDetailsPlp.Items): String? {
        return ProductUtils().getSalePriceWithoutSymbol(item)
    }

    override fun isItemNapdOrSale(item: IroProductDetailsPlp.Items): Boolean {
        return ProductUtils().isItemNapdOrSale(item)
    }

    override fun isFTOProduct(skuId: String): Boolean {
        return ProductUtils().isFTOProduct(skuId)
    }

    override fun getIsAsdaRewardsProduct(loyaltyPromoType: String?): String {
        // Matching ignores case, so "STAR" gives "true" and "SuperStar" gives "Super Star". Null
        // and every other value give "false".
        val rewards =
            when (loyaltyPromoType?.lowercase()) {
                "star" -> "true"
                "superstar" -> "Super Star"
                else ->"false"
            }
        return rewards
    }
}
