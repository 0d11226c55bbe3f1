/*
 * Shows the cart items that cannot be paid for by gift card and lets the user either remove the
 * gift cards or remove those items, each after a yes/no dialog. The data arrives as a parcelable
 * under "DATA" from newInstance. onCreateView reads it, and onViewCreated then builds an Epoxy
 * controller from it and wires the two remove callbacks. The fragment is also a single-value
 * source: its stored subscriber gets true when a removal request succeeds, or the error when it
 * fails. Each remove tap also sends a button-tap analytics event through the tracker set by init.
 */
package com.zalmelix.android.cxo.deliveryimpact.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.airbnb.epoxy.EpoxyRecyclerView
import com.zalmelix.android.analytics.events.ButtonTapEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.deliveryimpact.model.GiftCardItemData
import com.zalmelix.android.cxo.deliveryimpact.view.controllers.GiftCardRestrictedItemController
import com.zalmelix.android.cxo.deliveryimpact.viewmodel.DeliveryImpactViewModel
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.observers.ResourceSingleObserver

class CXOGIftCardRestrictedItemsFragment : BaseFragment(), SingleSource<Boolean> {

    internal val deliveryImpactViewModel: DeliveryImpactViewModel by viewModels()

    /**
     * Holds at most one subscriber, set by subscribe. A later subscribe replaces the earlier one,
     * and while this is null, removal results reach no one.
     */
    internal var observer: SingleObserver<in Boolean>? = null

    private var recyclerViewController: GiftCardRestrictedItemController? = null
    private var giftCardData: GiftCardItemData? = null
    var tracker: ITracker? = null

    /**
     * Until this is called, tracker stays null and addButtonTapEvent sends nothing.
     */
    fun init(tracker: ITracker) {
        this.tracker = tracker
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.delivery_impact_listview, container, false)

        // Read here so it is set before onViewCreated calls updateView. If arguments or the key
        // are missing, it stays null and no controller is built.
        giftCardData = arguments?.getParcelable("DATA")

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateView()
    }

    override fun subscribe(ob: SingleObserver<in Boolean>) {
        observer = ob
    }

    private fun updateView() {
        // A controller is built only when items is non-null. The !! cannot throw here, because
        // items was read through a non-null giftCardData.
        recyclerViewController =
            giftCardData?.items?.let { GiftCardRestrictedItemController(context, it, giftCardData!!) }
        recyclerViewController?.let {
            requireView().findViewById<EpoxyRecyclerView>(R.id.delivery_impact_list).setController(
                it
            )
        }
        // Runs after setController, so the built models go into this list.
        recyclerViewController?.requestModelBuild()
        recyclerViewController?.let { controller ->
            controller.onRemoveGiftCardClicked =
                {
                    val context = controller.context
                    val dialog =
                        context?.getString(R.string.no)
                            ?.let { noLabel ->
                                AsdaAlertDialog.newInstance(
                                    context.getString(R.string.yes),
                                    noLabel, context.getString(R.string.remove_gc_message)
                                )
                            }
                    dialog?.onLeftButtonClick {
                        // The left button carries the "yes" label, since it is passed first to
                        // newInstance. All gift cards go in one comma-joined request. Because of
                        // ?., a null Single means no request is made and the observer is not told.
                        deliveryImpactViewModel.removeMultipleGiftCards(getGiftCardIds())
                            ?.subscribe(object : ResourceSingleObserver<CheckoutResponse>() {
                                override fun onSuccess(checkoutResponse: CheckoutResponse) {
                                    observer?.onSuccess(true)
                                }

                                override fun onError(e: Throwable) {
                                    observer?.onError(e)
                                }
                            })
                        // Dismisses right after subscribing, without waiting for the response.
                        dialog.dismiss()
                    }
                    dialog?.onRightButtonClick {
                        dialog.dismiss()
                    }
                    if (fragmentManager != null) {
                        // Shown only while a fragment manager is available, under an empty tag.
                        dialog?.show(fragmentManager!!, "")
                    }
                    addButtonTapEvent("Remove Gift Cards - Gift Card Restricted Items", false, true)
                }


            controller.onRemoveItemClicked =
                {
                    val context = controller.context
                    val dialog: AsdaAlertDialog =
                        AsdaAlertDialog.newInstance(
                            context?.getString(R.string.yes),
                            context?.getString(R.string.no)!!, context.getString(R.string.remove_item_message)
                        )
                    dialog.onLeftButtonClick {
                        // Sends the cart id from the shared CartManager together with the
                        // comma-joined cart item ids from getItemIds.
                        deliveryImpactViewModel.removeMultipleItems(
                            CartManager.getInstance().cartId.toString(),
                                    getItemIds()
                                )
                            ?.subscribe(object : ResourceSingleObserver<CartResponse>() {
                                override fun onSuccess(t: CartResponse) {
                                    // Updates the shared cart state before notifying the
                                    // subscriber, so the subscriber sees the cart without the
                                    // removed items.
                                    CartManager.getInstance().onSuccessfulResponse(t)
                                    observer?.onSuccess(true)
                                }

                                override fun onError(e: Throwable) {
                                    observer?.onError(e)
                                }

                            })
                        dialog.dismiss()
                    }
                    dialog.onRightButtonClick {
                        dialog.dismiss()
                    }
                    if (fragmentManager != null) {
                        dialog.show(fragmentManager!!, "")
                    }
                    addButtonTapEvent("Remove Items - Gift Card Restricted Items", true, false)
                }
        }
    }

    /**
     * Collects each gift card's orderPaymentRefId and skips nulls. For example, refs "a", null and
     * "b" give "a,b", and no details give an empty string.
     */
    internal fun getGiftCardIds(): String {
        val ids = mutableListOf<String>()
        giftCardData?.giftCardDetails?.forEach {
            it.orderPaymentRefId?.let { it1 -> ids.add(it1) }
        }
        return ids.joinToString(separator = ",")
    }

    /**
     * Maps each item's skuid to its cart item through cartItemMap and builds a comma-separated
     * list of cartItemIds.
     */
    internal fun getItemIds(): String {
        val itemIdsBuilder = StringBuilder()
        giftCardData?.items?.forEach {
            val cartItem = giftCardData?.cartItemMap?.get(it.skuid)
            itemIdsBuilder.append(cartItem?.cartItemId)
            itemIdsBuilder.append(",")
        }
        var itemIds = itemIdsBuilder.toString()
        // Drops the trailing comma. For example, ids 11 and 12 build "11,12," and return "11,12",
        // while no items return an empty string.
        itemIds = if (itemIds.isNotEmpty()) {
            itemIds.substring(0, itemIds.length - 1)
        } else {
            itemIds
        }
        return itemIds
    }

    /**
     * The !! on dpEnabled means this throws unless giftCardData is set and has dpEnabled. The two
     * flags tell which button was tapped.
     */
    internal fun addButtonTapEvent(buttonName: String, isRemoveItem: Boolean, isRemoveGiftCard: Boolean) {
        val event = ButtonTapEvent(
            buttonName, "Gift_Card_Restricted_Items",
            false
        )
        event.putString("previousPageName", giftCardData?.previousPageName)
        event.putBoolean("dpEnabled", giftCardData?.dpEnabled!!)
        event.putBoolean("isRemoveItem", isRemoveItem)
        event.putBoolean("isRemoveGiftCard", isRemoveGiftCard)
        // Sends the gift card count as text, or null when there are no details.
        event.putString(
            "restrictedItemsNoOfGiftCards",
            giftCardData?.giftCardDetails?.size?.toString()
        )
        event.putString("giftCardAmount", giftCardData?.giftCardTotal)
        tracker?.trackEvent(event)
    }
    override fun getInternalTag(): String = "Gift Card Fragment"
    companion object {

        @JvmStatic
        fun newInstance(giftCardItemData: GiftCardItemData): CXOGIftCardRestrictedItemsFragment {
            val fragment: CXOGIftCardRestrictedItemsFragment = CXOGIftCardRestrictedItemsFragment()
            val args = Bundle()
            // Stored under "DATA", the same key onCreateView reads, so the data is kept in the
            // fragment's arguments rather than in a field.
            args.putParcelable("DATA", giftCardItemData)
            fragment.arguments = args
            return fragment
        }
    }
}
