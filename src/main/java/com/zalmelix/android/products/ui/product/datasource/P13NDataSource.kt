/*
 * Fetches personalised product recommendations from the CMS repository and publishes the outcome
 * through the response LiveData. execute builds a P13NRequest from its arguments plus store, cart,
 * user, search and legislative values read from shared config, then fills one taxonomy id chosen
 * by page type. The reply is wrapped in a container and passed through
 * P13NToPersonalisedSampleMapper. A sample item from the mapped container is then placed first,
 * and complete or error posts the state and clears that call's disposable. getSkus separately
 * flattens a response's first result into a pipe-joined id string.
 */
package com.zalmelix.android.products.ui.product.datasource

import androidx.lifecycle.MediatorLiveData

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.datasource.CMSRepository
import com.zalmelix.android.cmsprovider.model.Data
import com.zalmelix.android.cmsprovider.model.P13NRequest
import com.zalmelix.android.cmsprovider.model.P13NResponse
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.product.formatter.CXOCartItemIdsFormatter
import com.zalmelix.android.products.ui.product.formatter.P13NToPersonalisedSampleMapper
import com.zalmelix.android.restapi.cms.model.Products
import com.zalmelix.android.restapi.service.base.IAsdaService

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

const val PAGE_TYPE_HOME_FORGOTTEN = "HOME_FORGOTTEN"
class P13NDataSource {

    /**
     * Carries a recommendation reply through the mapping chain. execute creates it with products
     * null, and after mapping, the products field is where the sample item to insert is read from.
     */
    data class P13NDataSourceContainer(val p13nDataResponse: P13NResponse?, val products: Products?)

    /**
     * Each finished execute call posts one BaseStateResponse here, wrapping either the
     * P13NResponse or the throwable. postValue lets this be posted from any thread.
     */
    val response = MediatorLiveData<BaseStateResponse<P13NResponse>>()

    fun execute(placement: String, limit: Int, includeSponsoredProducts: Boolean, amendFlag: Boolean, pageType: String, additionalInfo: Map<String, Any?>) {
        val disposable: CompositeDisposable = getDisposable()

        val storeId = AsdaProductsConfig.asdaService.storeId
        /**
         * Only the HOME_FORGOTTEN page type is sent as the source; every other page type sends an
         * empty source.
         */
        val source = if (pageType == PAGE_TYPE_HOME_FORGOTTEN) pageType else ""
        val request = P13NRequest(
            data = Data(
                amendFlag, includeSponsoredProducts, limit, source, placement,
                storeId = storeId,
                searchQuery = getSearchQuery(additionalInfo),
                cartContents = getCartContents(),
                userId = getUserId(),
                hfssLegislativeId = getLegislativeId(additionalInfo, pageType)
            )
        )
        /**
         * Runs after the request is built so the page-specific id lands on the request's data.
         * Page types not matched in setTaxonomyId, HOME_FORGOTTEN included, leave every id unset.
         */
        setTaxonomyId(request, pageType, additionalInfo["taxonomyId"] as String?)
        /**
         * The network call is subscribed on the io scheduler, and the final subscriber runs on the
         * main thread, where the response's item list is mutated before posting.
         */
        getCMSRepository().getP13NRecommendtions(
            request = request
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).toObservable().flatMap { p13nDataResponse ->
                val appPlusResponse = P13NDataSourceContainer(p13nDataResponse, null)
                Observable.just(appPlusResponse)
            }?.flatMap { dataContainer ->
                P13NToPersonalisedSampleMapper().map(dataContainer).toObservable()
            }?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ dataContainer ->
                // Put the first personalised sample in front of the first result's items
                dataContainer?.products?.items?.filterNotNull()?.firstOrNull()?.let { item ->
                    dataContainer.p13nDataResponse?.results?.firstOrNull()?.items?.add(0, item)
                }

                // A mapped container without a response posts nothing for that call and skips
                // clearing its disposable.
                if (dataContainer?.p13nDataResponse != null) {
                    complete(dataContainer.p13nDataResponse!!, disposable)
                }

            }, { throwable ->
                    error(throwable, disposable)
            })?.let { disposable.add(it) }
    }

    /**
     * Returns legislative_id only when the HFSS feature is on and the page is the department,
     * aisle or shelf page. Otherwise, or when the value is absent or not a String, it returns an
     * empty string. For example, the category page always gives an empty string even when
     * legislative_id is present.
     */
    fun getLegislativeId(additionalInfo: Map<String, Any?>, sourcePage: String?): String {
        if (AsdaBaseCoreConfig.featureSettingManager.isHFSSEnabled(AsdaBaseCoreConfig.application) && (sourcePage == "app_departmentPage" || sourcePage == "app_aislePage" || sourcePage == "app_shelfPage")) {
            return additionalInfo["legislative_id"]?.let {
                it as? String
            } ?: ""
        }
        return ""
    }

    /**
     * Any non-null value is converted with toString, so a number 42 becomes "42"; a missing key or
     * null value gives an empty string.
     */
    fun getSearchQuery(additionalInfo: Map<String, Any?>): String =
        additionalInfo["searchTerm"]?.toString() ?: ""

    fun setTaxonomyId(p13NRequest: P13NRequest, pageType: String, taxonomyId: String?) {
        when (pageType) {
            "app_aislePage" -> p13NRequest.data?.aisleId = taxonomyId
            "app_shelfPage" -> {
                p13NRequest.data?.shelfId = taxonomyId
            }
            "app_categoryPage" -> {
                p13NRequest.data?.categoryId = taxonomyId
            }
            "app_productDetailsPage" -> {
                p13NRequest.data?.skuId = taxonomyId
            }
            "app_departmentPage" -> {
                p13NRequest.data?.departmentId = taxonomyId
            }
        }
    }

    /**
     * Joins the itemIds of the first result's non-null items with a pipe, so items A, B and C give
     * "A|B|C". Returns an empty string when results is null, empty or not an ArrayList, or when
     * its first element is not a Result.
     */
    fun getSkus(p13nDataResponse: P13NResponse): String {
        var skuString = ""
        if (p13nDataResponse.results != null && p13nDataResponse.results is ArrayList<*> && !p13nDataResponse.results.isNullOrEmpty()) {
            if ((p13nDataResponse.results as ArrayList<*>)[0] is P13NResponse.Result)  {
                val items = ((p13nDataResponse.results as ArrayList<*>)[0] as P13NResponse.Result).items
                items?.filterNotNull()?.listIterator()?.forEach { item ->
                    skuString += if (skuString.isNotEmpty()) {
                        "|${item.itemId}"
                    } else {
                        item.itemId
                    }
                }

            }
        }

        return skuString
    }

    fun getCMSRepository(): CMSRepository {
        return AsdaCMSConfig.cmsRepository
    }

    fun complete(p13NResponse: P13NResponse, disposable: CompositeDisposable) {
        response.postValue(BaseStateResponse(p13NResponse))
        // Clearing disposes the subscription that was added in execute, so each call's disposable
        // serves exactly one request.
        disposable.clear()
    }

    fun error(throwable: Throwable, disposable: CompositeDisposable) {
        response.postValue(BaseStateResponse(throwable))
        disposable.clear()
    }

    fun getDisposable(): CompositeDisposable {
        // A new CompositeDisposable is made per execute call, so clearing one call's subscription
        // does not touch another call still in flight.
        return CompositeDisposable()
    }

    fun getCartContents(): String? {
        return CXOCartItemIdsFormatter().format(AsdaProductsConfig.cxoCartManager.cartItems)
    }
    fun getUserId(): String? = AsdaProductsConfig.authentication.profileIdForP13N
    fun getService(): IAsdaService = AsdaProductsConfig.asdaService
}
