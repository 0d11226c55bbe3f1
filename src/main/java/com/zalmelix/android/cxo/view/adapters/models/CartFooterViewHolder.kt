/*
 * Holds the cart footer's views as one delegated property per layout id, bound through
 * KotlinEpoxyHolder's bind, so a model can set text, visibility and listeners on them by name. It
 * keeps no other state and has no methods; the properties fall into the delivery surcharge block,
 * the item, savings and total values, the cnc promo row, and the footer buttons.
 */
package com.zalmelix.android.cxo.view.adapters.models

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView

import com.zalmelix.android.cxo.R
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder

class CartFooterViewHolder : KotlinEpoxyHolder() {

    /**
     * The surcharge container, its hd and cnc info lines and the Learn more link are separate
     * references, so each line's visibility can be set on its own.
     */
    val deliverySurchargeContainer: ViewGroup by bind(R.id.footer_minimum_basket)
    val hdDeliverySurchargeInfo: TextView by bind(R.id.tvDeliverySurchargeTrolleyDynDelivery)
    val cncDeliverySurchargeInfo: TextView by bind(R.id.tvDeliverySurchargeTrolleyDynCnc)
    val learnMoreInfo: TextView by bind(R.id.tvDeliverySurchargeTrolleyLearnMore)
    val itemsValue: TextView by bind(R.id.items_value)
    val savingsValue: TextView by bind(R.id.savings_value)
    val totalValue: TextView by bind(R.id.total_value)
    val cncPromoInTrolley: LinearLayout by bind(R.id.cnc_promo_in_trolley)
    /**
     * The cnc promo row, its two divider views and its button are bound separately, so each can be
     * shown or hidden by itself.
     */
    val cncPromoInTrolleyDelim1: View by bind(R.id.cnc_promo_in_trolley_delim1)
    val cncPromoInTrolleyDelim2: View by bind(R.id.cnc_promo_in_trolley_delim2)
    val cncPromoButton: Button by bind(R.id.cnc_trolley_promo_button)
    val footerTable: TableLayout by bind(R.id.table)
    val buttonsContainer: LinearLayout by bind(R.id.buttons_container)
    val disclaimer: TextView by bind(R.id.disclaimer)
    val addCartToList: TextView by bind(R.id.add_cart_to_list)
    val footerDivider: View by bind(R.id.divider)
    val chooseOrderButton: Button by bind(R.id.choose_order_button)
    val checkoutButton: Button by bind(R.id.checkout)
    val emptyTrolleyButton: Button by bind(R.id.empty_trolley)
    val scanReceiptButton: Button by bind(R.id.scan_receipt_button)

    val chooseOrderLayout: LinearLayout by bind(R.id.choose_order_container)
}
