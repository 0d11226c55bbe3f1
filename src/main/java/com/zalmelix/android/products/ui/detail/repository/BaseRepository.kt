/*
 * Supplies the tracker, the products API client and the service shared by the product details
 * repositories. All three come from AsdaProductsConfig or from one static client.
 */
package com.zalmelix.android.products.ui.detail.repository

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.detail.datasource.ProductsApi
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.ServiceGenerator

open class BaseRepository {
    fun getTracker(): ITracker = AsdaProductsConfig.tracker


    /**
     * Builds the Retrofit-style client on first use and keeps it in the companion object, so every
     * subclass instance after that reuses the same client.
     */
    fun getProductsService() : ProductsApi {
        if(productsApi == null){
            productsApi = ServiceGenerator.createService(AsdaServiceSettings.BASE_URL, "", ProductsApi::class.java)
        }
        return productsApi!!
    }
    val asdaService: IAsdaService get() = AsdaProductsConfig.asdaService
    companion object {
        var productsApi: ProductsApi? = null
    }
}
