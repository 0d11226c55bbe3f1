/*
 * Holds the products module's collaborators as process-wide singletons that other code assigns
 * before use, plus a context selector and reset helpers. Each field is lateinit, so setup must
 * assign every field a caller reads before that read. Reading an unassigned field throws
 * UninitializedPropertyAccessException. The selector chooses between the two stored shop contexts,
 * and the reset helpers pass null to SharedPreferencesUtil for three stored values.
 */
package com.zalmelix.android.products.ui

import android.content.Context

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.interfaces.IAdmonGroupDataManager
import com.zalmelix.android.base.interfaces.IAdManager
import com.zalmelix.android.base.interfaces.IBookSlotHelper
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.ICXOHelper
import com.zalmelix.android.base.interfaces.IFavouritesManager
import com.zalmelix.android.base.interfaces.IPDPAlternativesManager
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.base.interfaces.IRichTextClickHandler
import com.zalmelix.android.base.interfaces.ISearchManager
import com.zalmelix.android.base.interfaces.IShoppingListManager
import com.zalmelix.android.base.interfaces.ITaxonomyManager
import com.zalmelix.android.base.interfaces.IUserReviewUtilsManager
import com.zalmelix.android.base.interfaces.RichTextShare
import com.zalmelix.android.base.interfaces.ShopContext
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.interfaces.IRmpDisplayAdManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

object AsdaProductsConfig {

    /**
     * No field has a default value, and because the object is shared across the process,
     * reassigning a field replaces it for every later reader.
     */
    lateinit var cxoHelper: ICXOHelper
    lateinit var adBannerManager: IAdManager
    lateinit var searchManager: ISearchManager
    lateinit var authentication: IAuthentication
    lateinit var rmpDisplayAdManager: IRmpDisplayAdManager
    lateinit var admonGroupDataManager: IAdmonGroupDataManager
    lateinit var featureSettingsManager: IFeatureSettingManager
    lateinit var cxoCartManager: ICXOCartManager
    lateinit var tracker: ITracker
    lateinit var pdpIPDPAlternativesManager: IPDPAlternativesManager
    lateinit var slotHelper: IBookSlotHelper
    /**
     * Two separate contexts are kept so that product screens and shopping-list screens can be
     * given different ones, and shopContext chooses between them.
     */
    lateinit var productShopContext: ShopContext
    lateinit var shoppingListShopContext: ShopContext

    lateinit var shoppingListManager: IShoppingListManager
    lateinit var favouritesManager: IFavouritesManager

    lateinit var richTextClickHandler: IRichTextClickHandler
    lateinit var richTextShare: RichTextShare

    lateinit var taxonomyManager: ITaxonomyManager
    lateinit var asdaService: IAsdaService

    lateinit var productManager: IProductManager
    lateinit var userReviewUtilsManager: IUserReviewUtilsManager

    /**
     * With no argument the product context is returned: shopContext() gives productShopContext and
     * shopContext(true) gives shoppingListShopContext. Either call throws if the chosen field was
     * never assigned.
     */
    fun shopContext(isShoppingList: Boolean = false): ShopContext {
        return if (isShoppingList) shoppingListShopContext else productShopContext
    }

    /**
     * Each reset helper writes null through SharedPreferencesUtil for its own value, and what null
     * leaves in storage is decided there.
     */
    fun resetPersonalisedSampleTnC(context: Context) {
        SharedPreferencesUtil.putPersonalisedSampleTnC(context, null)
    }

    fun resetPersonalisedSampleEmptyMessage(context: Context) {
        SharedPreferencesUtil.putPersonalisedSampleEmptyMessage(context, null)
    }

    fun resetBrandPoweredDiscountTnC(context: Context) {
        SharedPreferencesUtil.putBrandPoweredDiscountTnC(context, null)
    }
}
