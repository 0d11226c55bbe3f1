/*
 * Sends each checkout request to CheckoutActivity.startCXOPresenter with a fixed numeric code for
 * each request type. It also passes an optional order id, a tag id that is -1 when unused, and an
 * optional checkout response.
 */
package com.zalmelix.android.app.checkout

import android.app.Activity
import android.content.Context

import com.zalmelix.android.base.interfaces.ICheckoutManager
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse

const val TAG = "CheckoutManager"

class CheckoutManager : ICheckoutManager {
	override fun launchAddCardWrapperPresenter(activity: Activity) {
		CheckoutActivity.startCXOPresenter(
			activity,
			12,
			null,
			-1,
			null
		)
	}

	override fun launchSelectCardPresenter(
		context: Context,
		checkoutResponse: CheckoutResponse?
	) {
		// Passes null instead of throwing when the context is not an Activity.
		CheckoutActivity.startCXOPresenter(
			context as? Activity,
			13,
			null,
			-1,
			checkoutResponse
		)
	}

	override fun launchOrderDetails(context: Context, orderId: String?) {
		CheckoutActivity.startCXOPresenter(
			context as? Activity,
			14,
			orderId,
			-1,
			null
		)
	}

	override fun launchFeedbackFragment(context: Context, orderId: String?, tagId: Int) {
		CheckoutActivity.startCXOPresenter(
			context as? Activity,
			15,
			orderId,
			tagId,
			null
		)
	}
}
