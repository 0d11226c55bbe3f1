/*
 * Turns a CMS page request into a stream of ProductListData snapshots. getProductList wraps the
 * callback-based getPage call in an Observable. Each content block handed to the handler goes
 * through onProductListSuccess, which fills one shared ProductListData and emits it after each
 * update. Product spotlights start a second detail request; its results replace the list and then
 * complete the stream. Banner and navigation content only emit. The same mutable instance is
 * emitted every time, so later changes are visible through earlier emissions.
 */
package com.zalmelix.android.service.base

import android.util.Log

import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.app.dynamic.manager.ContentManager
import com.zalmelix.android.restapi.app.dynamic.ContentHandler
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.cms.BannerAddToBasket
import com.zalmelix.android.restapi.service.data.cms.BannerBase
import com.zalmelix.android.restapi.service.data.cms.BannerStatic
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.service.data.cms.ContentNav
import com.zalmelix.android.restapi.service.data.cms.ProductSpotlight

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object IroProductListService {
    private val TAG = "IroProductListService"

    /**
     * pageId is used both to look up the campaign id and to request the page.
     */
    fun getProductList(pageId: String?, queryString: String?): Observable<ProductListData> {
        return Observable.create(ObservableOnSubscribe<ProductListData> { emitter ->
            val asyncCallback = object : NetworkCallback<Content>() {
                // Page failures become an RxFailure that carries the status code, unless the
                // subscriber has already disposed.
                override fun onFailure(code: Int?, err: Content?) {
                    if (emitter.isDisposed) return
                    emitter.onError(RxFailure(code, null))
                }

                override fun onSuccess(value: Content?) {
                    // A null page produces one empty emission, like a page with no handled content.
                    if (emitter.isDisposed) return
                    if (value == null) {
                        emitter.onNext(ProductListData())
                        return
                    }
                    // This single accumulator is shared by every content callback for this page
                    // and by the later detail request.
                    val productListData = ProductListData()
                    ContentManager.produce(object : ContentHandler {
                        override fun handleContent(content: Content) {
                            onProductListSuccess(emitter, content, productListData)
                        }
                    }, value)

                    // This is checked after produce returns. If no handled content filled the
                    // banner, list or menu, the still-empty data is emitted once and the stream is
                    // not completed.
                    if (productListData.mBanner == null && productListData.mList.isEmpty() && productListData.mMenuList.isEmpty()) {
                        // No more data for this endpoint.
                        emitter.onNext(productListData)
                    }
                }
            }

            // The campaign id is resolved per page before the request is sent.
            val campaignId = AsdaApplication.getComponent().getCampaignIdProvider().getCampaignId(pageId)
            AsdaServiceFactory.get().getPage(pageId,
                    queryString, campaignId, asyncCallback, null)
        })
    }

    /**
     * Routes content by type. Types other than spotlight, navigation and the two banner kinds are
     * ignored and emit nothing.
     */
    internal fun onProductListSuccess(emitter: ObservableEmitter<ProductListData>, content: Content,
                                      productListData: ProductListData) {
        if (emitter.isDisposed) return

        if (content is ProductSpotlight) {
            Log.i(TAG, "Received product items from PageService. Calling item details.")
            // The spotlight's items are emitted first in their basic form, before their details
            // are fetched.
            productListData.mList = content.content()
            productListData.mTitle = content.title
            emitter.onNext(productListData)
            loadProductDetails(productListData, emitter)

        } else if (content is ContentNav) {
            Log.i(TAG, "Received menu items from PageService.")
            productListData.mMenuList = content.content()
            emitter.onNext(productListData)

        } else if (content is BannerStatic) {
            getBannerFromPageService(productListData, content, emitter)
        } else if (content is BannerAddToBasket) {
            getBannerFromPageService(productListData, content, emitter)
        }

    }

    private fun getBannerFromPageService(productListData: ProductListData, content: BannerBase, emitter: ObservableEmitter<ProductListData>) {

        Log.i(TAG, "Received banner from PageService.")
        // A later banner overwrites any earlier one in the shared data.
        productListData.mBanner = content.content()

        // Send the first data off to the listener.
        emitter.onNext(productListData)
    }

    private fun loadProductDetails(productListData: ProductListData,
                                   emitter: ObservableEmitter<ProductListData>) {

        // If we did NOT get items from PageService, we cannot do anything on the Mobile Product Page.
        if (!(productListData.mList.size > 0)) {
            // An empty spotlight ends the stream with code -1, and no detail request is made.
            emitter.onError(RxFailure(-1, null))
            return
        }

        // Get items details for items that came back from PageService by looping through our ProductListData
        // object

        // Build up a comma separated list of product ids for our iroGetProductDetails call.
        val idList = StringBuilder(productListData.mList[0].id)
        val listSize = productListData.mList.size
        for (i in 1 until listSize) {
            idList.append(",")
            idList.append(productListData.mList[i].id)
        }

        // The "basic" argument is passed unchanged to the detail call.
        AsdaServiceFactory.get().iroGetProductDetails(idList.toString(), "basic",
                object : NetworkCallback<IroProductDetailsPlp>() {
                    override fun onFailure(code: Int?, err: IroProductDetailsPlp?) {
                        if (emitter.isDisposed) return
                        emitter.onError(RxFailure(code, null))
                    }

                    override fun onSuccess(value: IroProductDetailsPlp?) {
                        if (emitter.isDisposed) return

                        // A null response or null items still completes the stream, with no new
                        // emission.
                        if (value != null && value.items != null) {
                            IroProductListService.onSuccess(productListData, emitter, value.items)
                        }

                        // Send this as the last data off to the listener.
                        emitter.onComplete()
                    }
                })
    }

    internal fun onSuccess(productListData: ProductListData, emitter: ObservableEmitter<ProductListData>,
                           items: List<IroProductDetailsPlp.Items>) {

        // Empty details leave the spotlight's basic list in place and emit nothing more.
        if (items.isEmpty()) return

        // The list is replaced in place, in the order of the returned items, so it is the same
        // list object that earlier emissions referenced.
        productListData.mList.clear()

        val listSize = items.size
        for (i in 0 until listSize) {
            val item = ShelfListItem.buildShelfObject(items[i], true, false)
            productListData.mList.add(item)
        }

        Log.i(TAG, "Received items details.")

        // Send off our new product list data.
        emitter.onNext(productListData)
    }

    /**
     * Holds a mutable snapshot of the page: an optional banner, the spotlight title, product items
     * and navigation entries.
     */
    class ProductListData {
        var mBanner: Merchandising.Banner? = null
        var mTitle: String? = null
        var mList: ArrayList<ShelfListItem> = ArrayList()
        var mMenuList: ArrayList<ContentNav.ContentNavigationItem> = ArrayList()
    }
}
