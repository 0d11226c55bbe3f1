/*
 * Builds the delivery-impact preview for amending an order. Both functions create the same
 * DeliveryImpactActivity intent from the cart's changes to preview and a fragment tag derived from
 * the cart response, then add the same three extras. One launches it for a result and the other
 * returns it to the caller.
 */
package com.zalmelix.android.app.orders.view

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.zalmelix.android.app.bookslotv3.view.activity.DeliveryImpactActivity
import com.zalmelix.android.app.orders.ods.getDeliveryImpactFragmentTag
import com.zalmelix.android.base.interfaces.ExcludeFromGeneratedTestReport
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.restapi.service.data.cart.CartResponse

@ExcludeFromGeneratedTestReport
object OrderViewUtils {

  /**
   * The context must be an Activity. Any other Context fails the cast and throws
   * ClassCastException before the activity starts.
   */
  fun showPreviewAmendScreen(
    context: Context,
    cartResponse: CartResponse?,
    amendOperation: String,
    orderToBeAmended: ViewOrderResponse.Order?,
    requestCode: Int
  ) {
    val previewAmendScreenIntent =
      DeliveryImpactActivity.newIntent(
          context, cartResponse?.data?.cart?.changesToPreview,
          getDeliveryImpactFragmentTag(cartResponse)
        )
        .apply {
          // These keys and values match getChangesToAmendIntent. Change both together so either
          // launch path passes the same extras.
          putExtra("PREVIEW_AMEND", true)
          putExtra("ORDER_TO_BE_AMENDED", orderToBeAmended)
          putExtra("Amend Operation", amendOperation)
        }
    (context as Activity).startActivityForResult(previewAmendScreenIntent, requestCode)
  }

  /**
   * Returns the intent without starting it, so any Context works here.
   */
  fun getChangesToAmendIntent(
    context: Context,
    cartResponse: CartResponse?,
    amendOperation: String,
    orderToBeAmended: ViewOrderResponse.Order?
  ): Intent {
    val previewAmendScreenIntent =
      DeliveryImpactActivity.newIntent(
          context, cartResponse?.data?.cart?.changesToPreview,
          getDeliveryImpactFragmentTag(cartResponse)
        ).apply {
          putExtra("PREVIEW_AMEND", true)
          putExtra("ORDER_TO_BE_AMENDED", orderToBeAmended)
          putExtra("Amend Operation", amendOperation)
        }
    // A null cart response passes null changes and whatever tag getDeliveryImpactFragmentTag gives
    // for null.
    return previewAmendScreenIntent
  }
}
