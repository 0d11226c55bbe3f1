/*
 * Binds one UserSubscriptionHistory to the views of dp_order_item: pass number, plan name, icon,
 * price and expiry date. A null subscription or null fields produce empty text instead of an
 * exception. create inflates the layout without attaching it to the parent, and the adapter calls
 * bindTo each time the holder is reused.
 */
package com.zalmelix.android.slots.subscription.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.slots.R
import com.zalmelix.android.slots.subscription.model.PaymentStrategyType
import com.zalmelix.android.slots.subscription.model.UserSubscriptionHistory

import java.util.Currency

class DPOrderHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        private const val COLON = ":"
        private const val ASDA_PERKS = "ASDA Perks"
        private const val PASS_NUMBER = "Pass number"
        private const val MONTH = "month"
        private const val SLASH = "/"
        private const val SPACE = " "
        private const val GBP = "GBP"
        fun create(parent: ViewGroup): DPOrderHistoryViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(
                R.layout.dp_order_item, parent, false
            )
            return DPOrderHistoryViewHolder(view)
        }
    }

    fun bindTo(subscription: UserSubscriptionHistory?) {

        // For example, id 123 gives "Pass number: 123", and a null id gives "Pass number: ".
        itemView.findViewById<AppCompatTextView>(R.id.txt_order_id).text = "$PASS_NUMBER$COLON ${subscription?.subscriptionId ?: ""}"
        itemView.findViewById<AppCompatTextView>(R.id.txt_name).text = subscription?.planName ?: ""

        // The icon is set only when planName is non-null. Otherwise the reused view keeps the
        // image it had before.
        subscription?.planName?.let {
            // The comparison ignores case. Every other plan name gets the delivery pass icon.
            if (it.equals(ASDA_PERKS,true)){
                itemView.findViewById<AppCompatImageView>(R.id.icon).setImageResource(R.drawable.ic_asda_perk_pass)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.icon).setImageResource(R.drawable.ic_delivery_pass)
            }
        }

        // Installment plans get a "/month" suffix and every other plan a single space, so a price
        // of 5 becomes symbol + "5/month" or symbol + "5 ".
        val pricePerDuration: String =
            if (PaymentStrategyType.get(subscription?.paymentStrategy) == PaymentStrategyType.INSTALLMENT) {
                SLASH + MONTH
            } else {
                SPACE
            }

        // A null currency falls back to GBP. Currency.getInstance throws IllegalArgumentException
        // for a code it does not know, and the symbol it returns depends on the default locale.
        itemView.findViewById<AppCompatTextView>(R.id.txt_price).text = Currency.getInstance(
            subscription?.currency ?: GBP
        ).symbol + (subscription?.price ?: "") + pricePerDuration

        // Reformats the date from yyyy-MM-dd to dd MMM yyyy. A null end date gives an empty
        // string.
        val expiresOnDate = subscription?.termEndDate?.let { dt ->
            dt.convertToFormat(
                "yyyy-MM-dd",
                "dd MMM yyyy"
            )
        } ?:""

        // The leading space separates the date from the label next to it in the layout.
        itemView.findViewById<AppCompatTextView>(R.id.txt_expire_on_date).text = SPACE + expiresOnDate
    }

}
