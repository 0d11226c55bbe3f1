package com.zalmelix.android.base.core.view.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.core.text.HtmlCompat
import com.zalmelix.android.analytics.events.OverlayEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.R
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.restapi.service.data.ChargeInfo
import com.zalmelix.android.restapi.service.data.DeliverySurchargeInfo

/**
 * The texts and the explanation dialog of the surcharge added to a trolley below the minimum
 * basket value, for home delivery and for click and collect.
 */
object DeliverySurchargeUtils {

    /** "£x surcharge under £y" for home delivery; null when the trolley info has no such charge. */
    @JvmStatic
    fun getDeliveryChargeText(context: Context, info: DeliverySurchargeInfo?): Spanned? =
        chargeText(context, R.string.cxo_delivery_surcharge_learnmore_dynamic_delivery, info?.homeDelivery)

    /** The same for click and collect. */
    @JvmStatic
    fun getCNCText(context: Context, info: DeliverySurchargeInfo?): Spanned? =
        chargeText(context, R.string.cxo_delivery_surcharge_learnmore_dynamic_cnc, info?.clickAndCollect)

    /** Explains both charges in an alert; the alert is reported to [tracker] as an overlay. */
    @JvmStatic
    fun displayMinBasketDialog(context: Context?, info: DeliverySurchargeInfo?, isExpressEnabled: Boolean, tracker: ITracker?) {
        context ?: return
        val message = SpannableStringBuilder()
        listOfNotNull(getDeliveryChargeText(context, info), getCNCText(context, info)).forEach {
            if (message.isNotEmpty()) message.append("\n\n")
            message.append(it)
        }
        val title = context.getString(R.string.cart_checkout_min_order_header)
        val dialog = DialogFactory.createAlertDialog(title, message.toString(), context, null)
        dialog.setOnShowListener { tracker?.trackEvent(OverlayEvent(title, message.toString(), "Trolley")) }
        dialog.showIfSafe(context)
    }

    private fun chargeText(context: Context, text: Int, charge: ChargeInfo?): Spanned? {
        if (charge?.surcharge.isNullOrEmpty() || charge?.minOrderValue.isNullOrEmpty()) return null
        return HtmlCompat.fromHtml(
            context.getString(text, charge!!.surcharge, charge.minOrderValue), HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }
}
