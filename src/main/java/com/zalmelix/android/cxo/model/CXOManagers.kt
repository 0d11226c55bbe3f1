/*
 * Groups five manager interfaces into one value so they can be passed together as a single
 * argument.
 */
package com.zalmelix.android.cxo.model

import com.zalmelix.android.base.interfaces.IAdManager
import com.zalmelix.android.base.interfaces.ICheckoutManager
import com.zalmelix.android.base.interfaces.IFavoritesRecipesManager
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.base.interfaces.IRecipesDeliveryImpactManager

/**
 * As a data class, it gets equals, hashCode, copy and componentN functions from these five
 * properties.
 */
data class CXOManagers(
    val favoritesRecipesManager: IFavoritesRecipesManager,
    val recipesDeliveryImpactManager: IRecipesDeliveryImpactManager,
    val checkoutManager: ICheckoutManager,
    val productManager: IProductManager,
    val adManager: IAdManager
)
