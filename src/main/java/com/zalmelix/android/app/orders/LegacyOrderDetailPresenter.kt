/*
 * Loads one order's details for the order screen. It shows the loading view, then fetches the
 * order from one of two sources, chosen by a feature setting. Either result is mapped to a
 * WismoOrderResponse and passed through a transform that rebuilds recipe image URLs from the site
 * config. It is then delivered on the main thread to a newly built observer, which hands good
 * responses to handleResponse. A timeout code or any failure becomes an error dialog whose
 * negative action pops the screen, and each subscription joins the shared composite disposable.
 */
package com.zalmelix.android.app.orders

import android.view.View

import com.zalmelix.android.R
import com.zalmelix.android.app.orders.ods.mapBFFODStoWismoOrder
import com.zalmelix.android.app.orders.ods.mapOdsOrderToWismoOrder
import com.zalmelix.android.app.orders.ods.getOrderService
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.orders.OdsManager
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.WismoOrderResponse

import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Fragment for displaying the wismo (wheres is my order) experience.
 */
class LegacyOrderDetailPresenter : OrderDetailsPresenter() {
    /**
     * errorCode value that arrives inside a successful emission on timeout, which onSuccess
     * compares against.
     */
    private val BFF_TIMEOUT = "ETIMEDOUT"
    private val TAG: String = "LegacyOrderDetailPresenter"

        override fun loadData() {
        mContainerView.findViewById<View>(R.id.loading_page).visibility = View.VISIBLE

        // When the flag is on, the BFF call through OdsManager is used, otherwise orderService. If
        // the chosen source is null, the safe calls skip the whole chain and nothing is
        // subscribed.
        if (FeatureSettings.isBFFforODSEnabled(mContext)) {
            OdsManager.instance?.getBffOrderDetails(mOrderId)
                ?.map { wismoOrderResponse ->
                    mapBFFODStoWismoOrder(
                        wismoOrderResponse
                    )
                }
                ?.compose(applyUrlTransform())
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(disposableObserver)
                ?.also { mCompositeDisposable.add(it) }
        } else {
            orderService?.getOrderDetails(mOrderId)?.map {
                mapOdsOrderToWismoOrder(it)
            }?.compose(applyUrlTransform())?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(disposableObserver)?.also {
                    mCompositeDisposable.add(it)
                }
        }
    }

    /**
     * Being a getter, each read builds a new observer, so every subscribeWith gets its own
     * instance, as a DisposableSingleObserver can be subscribed only once.
     */
    private val disposableObserver: DisposableSingleObserver<WismoOrderResponse>
        get() = object : DisposableSingleObserver<WismoOrderResponse>() {
            override fun onSuccess(wismoOrderResponse: WismoOrderResponse) {
                // A timeout comes through as success, so it is caught here rather than in onError,
                // and such a response never reaches handleResponse.
                if (wismoOrderResponse.errorCode == BFF_TIMEOUT) {
                    AsdaDialogHelper.displayErrorDialog(
                        title=null, errorCode = 90003,
                        context = mContext,
                        isPopupBackStack = false,
                        negativeClick = { pop() },
                        TAG
                    )
                } else {
                    handleResponse(wismoOrderResponse)
                }
            }

            override fun onError(e: Throwable) {
                // RxFailure errors show a dialog with their code; any other throwable hides the
                // loading view and shows the generic error dialog.
                if (e is RxFailure) {
                    val rxFailure = e
                    // Uses the status code of the attached response, and falls back to
                    // rxFailure.integer when asdaResponse or its code is null.
                    val errorCode = rxFailure.asdaResponse?.statusCodeNumber ?: rxFailure.integer
                    AsdaDialogHelper.displayErrorDialog(
                        title = null,
                        errorCode = errorCode,
                        context = mContext,
                        isPopupBackStack = false,
                        negativeClick = { pop() },
                        TAG
                    )
                } else {
                    mContainerView.findViewById<View>(R.id.loading_page).visibility = View.GONE
                    AsdaDialogHelper.displayErrorDialog(
                        title = null,
                        errorCode = 90001,
                        context = mContext,
                        isPopupBackStack = false,
                        negativeClick = { pop() },
                        TAG
                    )
                }
            }
        }

    private fun applyUrlTransform() : SingleTransformer<WismoOrderResponse,WismoOrderResponse>{
        val transform = SingleTransformer<WismoOrderResponse,WismoOrderResponse>{ singleWismoRes ->
            singleWismoRes.flatMap { response ->
                Single.just(BootstrapManager.getSiteConfig())
                    .map { siteConfig ->
                        response.payload?.recipes?.forEach {
                            // Overwrites each recipe's imageUrl in place. A null payload or null
                            // recipes list leaves the response untouched.
                            it.imageUrl = RecipeUtils.composeScene7ImageUrl(
                                siteConfig.scene7Host,
                                it.scene7AssetId
                            )
                        }
                        // The same mutated instance is emitted. If the map fails part way,
                        // onErrorReturn passes the response on with only the recipes processed so
                        // far rewritten.
                        response
                    }.onErrorReturn { response }
            }
        }

        return transform
    }
}
