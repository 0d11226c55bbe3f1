/*
 * Bundles four manager interfaces into one value so they can be passed together; as a data class,
 * its equals, hashCode and copy cover all four fields.
 */
package com.zalmelix.android.cxo

import com.zalmelix.android.base.interfaces.ICheckoutManager
import com.zalmelix.android.base.interfaces.IFavoritesRecipesManager
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.base.interfaces.IRecipesDeliveryImpactManager

data class CXOManagers(val favoritesRecipesManager: IFavoritesRecipesManager,
                       val recipesDeliveryImpactManager: IRecipesDeliveryImpactManager,
                       val checkoutManager: ICheckoutManager,
                       val productManager: IProductManager)
