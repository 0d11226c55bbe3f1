/*
 * Connects the view layer to FrequentlyBoughtRepository: it decides whether a CMS zone is a
 * frequently-bought slot, starts the product request, and holds constants such as FREQUENCY_SORT,
 * which the repository uses as its sort key.
 */
package com.zalmelix.android.favourites.features.frequentlybought.helper

import androidx.annotation.VisibleForTesting
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.favourites.features.frequentlybought.datasource.FrequentlyBoughtRepository
import com.zalmelix.android.favourites.features.frequentlybought.datasource.PAGE_COUNT_FAV
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class FrequentlyBoughtViewProviderHelper {

    companion object {

        /**
         * Mirrors the repository's PAGE_COUNT_FAV of 25, so both use the same page size.
         */
        const val PAGE_SIZE = PAGE_COUNT_FAV

        const val FREQUENCY_SORT: String = "purchasefrequency"

        const val FREQUENTLY_BOUGHT: String = "frequentlybought"
    }

    private val frequentlyBoughtZones =
        listOf(ZoneType.FREQUENTLY_BOUGHT_PLACEHOLDER)


    fun isValidZoneType(zone: Zone): Boolean {
        // Only a zone whose type resolves to FREQUENTLY_BOUGHT_PLACEHOLDER passes.
        return frequentlyBoughtZones.contains(ZoneType.get(zone.type))
    }


    /**
     * In RxJava the subscribeOn nearest the source wins, so the io scheduler set inside the
     * repository still runs the network call, not the main thread.
     */
    fun registerForFrequentlyBoughtProducts(includeHfssQueryParam: Boolean): Observable<List<IroProductDetailsPlp.Items>>? =
        getFrequentlyBoughtRepo().getFrequentlyBoughtProducts(includeHfssQueryParam)
            ?.subscribeOn(AndroidSchedulers.mainThread())


    /**
     * Builds a new repository on every call.
     */
    @VisibleForTesting
    fun getFrequentlyBoughtRepo(): FrequentlyBoughtRepository =
        FrequentlyBoughtRepository()


}
