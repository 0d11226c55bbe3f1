/*
 * Contract for order navigation and mapping. It moves between the order list, order details,
 * feedback and delivery-pass screens, starting from an IBaseFragment or a Context. It also maps
 * network order models into WISMO and view-order responses.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context
import com.zalmelix.android.restapi.service.data.BffOdsOrderModel
import com.zalmelix.android.restapi.service.data.OdsOrderModel
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import io.reactivex.Observable

interface IOrderUtilsManager {
    fun navigateToOrderDetailsRedesignFragment(fragment: IBaseFragment, orderId: String): IBaseFragment?
    fun navigateToLmDetailsActivity(context: Context, orderID: String?,cardPans:String?) :Unit

    /**
     * The callback receives a Boolean, and the method itself returns nothing.
     */
    fun setUpCNCBannerCallback(flagUser: (updateUnflagCallback: Boolean) -> Unit): Unit
    fun navigateToOrderListFragmentModified(fragment: IBaseFragment, fromDpSummarySlot: Boolean)
    fun navigateToOrderDetailsPresenter(fragment: IBaseFragment, orderId:String)
    /**
     * Unlike the other navigation methods, returns an Observable of Int that callers subscribe to.
     */
    fun navigateToFeedbackScreen(context: Context, orderId: String, pastelKey: String): Observable<Int>
    fun mapBffOdsToWismoResponse(bffOdsResponse: BffOdsOrderModel): WismoOrderResponse
    /**
     * delPasEndDate is an Int passed alongside the ODS model into the view-order mapping.
     */
    fun mapOrderNetworkToViewOrder(odsOrderModel: OdsOrderModel, delPasEndDate:Int): ViewOrderResponse
    fun fetchOrders()
    fun navigateToActiveDPTabbedFragment(fragment: IBaseFragment)
}
