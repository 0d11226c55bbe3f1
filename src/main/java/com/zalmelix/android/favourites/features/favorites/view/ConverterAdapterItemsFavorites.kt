/*
 * Turns header text, product lists and ad banners into adapter items, then adds, inserts or
 * replaces them in a list the caller owns. Products and banners are offered to each provider from
 * AdapterProviderManager in its order, and every non-null result is kept. The class holds no
 * state.
 */
package com.zalmelix.android.favourites.features.favorites.view

import com.zalmelix.android.base.core.view.adapter.AdapterProviderManager
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

/**
 * Helper functions to convert headers, [IroProductDetailsPlp.Items] and banners to [IGroupAdapterData]s
 *
 */
internal class ConverterAdapterItemsFavorites {

    fun addHeader(
        header: String,
        result: MutableList<IGroupAdapterData>
    ) {
        // HeaderGroupAdapterViewProvider wraps any HeaderData, so this check only covers the
        // nullable return type.
        val headerGroupAdapterData = HeaderGroupAdapterViewProvider.getAdapterItem(HeaderData(header))

        if (headerGroupAdapterData != null) {
            result.add(headerGroupAdapterData)
        }
    }

    fun addBody(
        body: List<IroProductDetailsPlp.Items>,
        result: MutableList<IGroupAdapterData>
    ) {
        // Each provider sees the whole list, so if two providers both return items for it, the
        // products are appended twice.
        for (adapterViewProvider in AdapterProviderManager.getProviders()) {
            adapterViewProvider.getAdapterItems(body)?.let { iGroupAdapterDataList ->
                result.addAll(iGroupAdapterDataList)
            }
        }
    }

    fun addBannerNew(
        deptToBanner: HashMap<String, AdBannerModel>,
        result: MutableList<IGroupAdapterData>,
        headerOrDept: String,
    ) {
        // A missing key or a banner without bannerImageURL adds nothing. Because let is inline,
        // this return leaves addBannerNew itself.
        deptToBanner.get(headerOrDept)?.let { adBannerModel ->
            if (adBannerModel.bannerImageURL == null) {
                return
            }else{
                for(viewProviderHeader in AdapterProviderManager.getProviders()){
                    viewProviderHeader.getAdapterItem(adBannerModel)?.let {iGroupAdapterData ->
                        result.add(iGroupAdapterData)
                    }
                }
            }

        }
    }

    fun setCriteoBanner(
        position: Int,
        adBannerModel: AdBannerModel,
        data: MutableList<IGroupAdapterData>,
        isAdd: Boolean,
    ) {
        // With isAdd, the first provider that yields an item is inserted at position and the
        // method ends. Otherwise every yielding provider overwrites that slot, so the last one
        // wins.
        for (ProviderHeader in AdapterProviderManager.getProviders()) {
            ProviderHeader.getAdapterItem(adBannerModel)?.let { iGroupAdapterData ->
                if (isAdd) {
                    data.add(position, iGroupAdapterData)
                    return
                }
                data.set(position, iGroupAdapterData)
            }
        }

    }

    //Insert an array of sponsored products into the data list
    fun setSponsoredProducts(
        position: Int,
        items: List<IroProductDetailsPlp.Items>?,
        data: MutableList<IGroupAdapterData>,
    ) {
        // Each provider's list is inserted at the same position, so a later provider's items end
        // up before an earlier one's. Null items adds nothing.
        items?.filterNotNull()?.let {
            for (adapterViewProvider in AdapterProviderManager.getProviders()) {
                adapterViewProvider.getAdapterItems(items)?.let { iGroupAdapterDataList ->
                    data.addAll(position, iGroupAdapterDataList)
                }
            }
        }
    }
}
