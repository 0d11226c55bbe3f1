/*
 * Contract for actions started from the home screen: shopping, orders, slot booking, messages,
 * store finder, shopping lists, recipes, cart and favourites, plus CMS banner events and dialogs.
 * Most methods take a Context, Activity or source Fragment to navigate from. A few fill views the
 * caller supplies, such as the express banner, held through a WeakReference, and the delivery pass
 * card views.
 */
package com.zalmelix.android.base.interfaces

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference

interface IHomeManager {
    fun onClickStartShopping(asdaActivity: Activity)
    fun onClickViewOrders(asdaActivity: Activity)
    fun getExpressDeliveryInfo(context: Context): CharSequence?
    fun setUpExpressBanner(sourceFragment: Fragment, tvBanner: WeakReference<TextView>)
    fun launchBookSlotDelivery(context: Context, fromView: View)
    fun launchBookSlotCC(context: Context, fromView: View)
    /**
     * fromView defaults to null, unlike the other two slot-booking launches, which require a view.
     */
    fun launchBookSlotYourSlots(context: Context, fromView: View?=null)
    /**
     * Picks a dialog for the given code. defaultDialogCallback supplies a fallback dialog, and
     * both that dialog and the result may be null.
     */
    fun handleDialog(code: Int, sourceFragment: Fragment, context: Context, defaultDialogCallback: () -> Dialog?): Dialog?
    fun handleCMSMerchHandlerEvent(
        activity: Activity, fragmentManager: FragmentManager, sourceFragment: Fragment, type: String,
        id: String?, bannerCampaignId: String?, isTempoUrl: Boolean, url: String?)

    fun showOrderById(asdaActivity: Activity, orderId: String)
    fun handlePastelCmsLinkDestination(sourceFragment: Fragment, context: Context)
    /**
     * Receives the delivery pass card views, any of which may be null, and returns a Boolean.
     */
    fun handleDpCardHomePage(
        containerDpActive:View?,
        tvOfferText: TextView?,
        tvExpiresTime: TextView?,
        offerCard: View?,
        containerDpNoOffer: View?
    ): Boolean
    fun launchMessages(sourceFragment: Fragment, context: Context)
    fun updateUnreadMessageCount(context: Context, unreadMsgCount: Int)
    fun favButtonClick(context: Context)
    fun reorderButtonClick(context: Context)
    fun launchStoreFinder(sourceFragment: Fragment,context: Context)
    fun launchMessagesScreen(context: Context)
    fun onCNCBannerClick(view: View)
    fun launchShoppingList(sourceFragment: Fragment,context: Context)
    fun launchRecipe(sourceFragment: Fragment,context: Context)
    fun launchCart(context: Context)
    fun launchFavorites(context: Context,bundle: Bundle)
    fun launchFavorites(context: Context)
}
