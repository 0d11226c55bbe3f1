/*
 * Holds the paged DP order history for a screen: LivePagedListBuilder wraps a data source factory,
 * built from the subscription API service, the shared CompositeDisposable and
 * paginationStatusLiveData, to produce dpOrdersList. The factory receives
 * paginationStatusLiveData, so loading status can be observed alongside the list. The same
 * CompositeDisposable it receives is disposed in onCleared. Property initializers run top to
 * bottom, so every field the list depends on must be declared above dpOrdersList.
 */
package com.zalmelix.android.slots.subscription.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.subscription.api.SubscriptionAPIService
import com.zalmelix.android.slots.subscription.datasource.DPOrdersDataSourceFactory
import com.zalmelix.android.slots.subscription.model.DPOrderPaginationStatus
import com.zalmelix.android.slots.subscription.model.UserSubscriptionHistory
import io.reactivex.disposables.CompositeDisposable

class DporderHistoryViewModel : ViewModel() {

    val compositeDisposable: CompositeDisposable by lazy {
        getCompositeDiposable()
    }

    fun getCompositeDiposable() = CompositeDisposable()

    val paginationStatusLiveData = MutableLiveData<DPOrderPaginationStatus>()

    private val authentication: IAuthentication = getAuthentication()

    /**
     * Built during construction, so it reads paginationStatusLiveData, which is already set
     * because it is declared above, and it forces the lazy compositeDisposable into existence.
     */
    private val dpOrdersDataSourceFactory: DPOrdersDataSourceFactory =
        getDPOrdersDataSourceFactory()

    /**
     * Must stay above dpOrdersList, whose initializer reads both config and the factory; declared
     * after it, they would still be null when the list is built.
     */
    private val config: PagedList.Config = getPaginationConfig()

    val dpOrdersList: LiveData<PagedList<UserSubscriptionHistory>> = getDPOrderListLiveData()

    fun getDPOrderListLiveData(): LiveData<PagedList<UserSubscriptionHistory>> {
        return LivePagedListBuilder(dpOrdersDataSourceFactory, config).build()
    }

    fun getPaginationConfig(): PagedList.Config {
        // The initial load hint equals the page size, so the first request fetches 5 items instead
        // of the builder's default of three pages. With placeholders off, the list only grows as
        // pages arrive.
        return PagedList.Config.Builder()
            .setPageSize(ORDERS_PAGE_SIZE)
            .setInitialLoadSizeHint(ORDERS_PAGE_SIZE)
            .setEnablePlaceholders(false)
            .build()
    }

    fun getDPOrdersDataSourceFactory(): DPOrdersDataSourceFactory {
        return DPOrdersDataSourceFactory(
            getSubscriptionService(),
            compositeDisposable,
            paginationStatusLiveData
        )
    }

    fun getSubscriptionService(): SubscriptionAPIService {
        return SubscriptionAPIService.service
    }

    fun getAuthentication(): IAuthentication {
        return AsdaSlotsConfig.authentication
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the instance also handed to the data source factory, so work registered on it
        // there stops together with the view model.
        compositeDisposable.dispose()
    }

   companion object{
       private const val ORDERS_PAGE_SIZE = 5
   }
}
