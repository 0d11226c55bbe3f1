package com.zalmelix.android.orders.orderdetails.view.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.orderdetails.model.ITrolleyAdapterData
import com.zalmelix.android.orders.orderdetails.model.TrolleyAdapterDataImpl
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.BffOrderLine
import java.math.BigDecimal

/**
 * Binds one ordered line of a past order into a row. Views are recycled, so the recipe label
 * visibility and the click listener are reset on every bind before being set again.
 */
class TrolleyOrderedItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(adapterData: ITrolleyAdapterData, onItemClick: ((String) -> Unit)?) {
        // Any other ITrolleyAdapterData leaves every view untouched, and getData() is cast to
        // BffOrderLine, which throws if it holds another type.
        if (adapterData is TrolleyAdapterDataImpl<*>) {
            val data = adapterData.data as BffOrderLine

            // Show the image of the item
            val imageUrl: String? = data.orderProduct?.offerLogistics?.itemImageURL
            // Null or empty URLs load the placeholder directly instead of requesting a path that
            // can only fail.
            if (!imageUrl.isNullOrEmpty()) {
                ImageLoader.load(
                    itemView.context,
                    itemView.findViewById<AppCompatImageView>(R.id.shelf_product_image),
                    ImageLoaderRequest.Builder().noFade(true).path(imageUrl).errorRes(R.drawable.no_photo).build(),
                    null
                )
            } else {
                ImageLoader.load(
                    itemView.context,
                    itemView.findViewById<AppCompatImageView>(R.id.shelf_product_image),
                    ImageLoaderRequest.Builder().noFade(true).path(R.drawable.no_photo).build(),
                    null
                )
            }

            // show the title of the product
            itemView.findViewById<TextView>(R.id.shelf_item_title).text = data.orderProduct?.description

            // show product size and price per unit of measure
            itemView.findViewById<TextView>(R.id.shelf_item_weight).text = RestUtils.concatenate(
                ", ",
                data.orderLineCustomAttributes?.skuSize,
                data.orderProduct?.pricePerUOM

            )

            // when product is associated with Dish/Recipe
            itemView.findViewById<TextView>(R.id.item_recipe_info).visibility = View.GONE
            data.orderLineCustomAttributes?.apply {
                // The recipe label is hidden above and only made visible here for a line linked
                // to a dish.
                if (associated_with_dish !=null && associated_with_dish.toBoolean()){
                    itemView.findViewById<TextView>(R.id.item_recipe_info).apply {
                        visible()
                        // The recipe count picks both the plural form and the number shown; a
                        // missing count falls back to 0 for both.
                        text = itemView.context.resources.getQuantityString(
                            R.plurals.trolley_item_used_in_recipe_info,
                            number_of_recipes?.toInt() ?: 0,
                            number_of_recipes?.toInt() ?: 0
                        )
                    }
                }
            }

            // show product quantity, weight or count
            if ("Weighted".equals(data.salesUnit, true)) {
                // The sales unit is matched ignoring case, so "weighted" also shows the weight
                // with the kg suffix instead of the count.
                itemView.findViewById<TextView>(R.id.qty).text =
                    itemView.context.getString(R.string.trolley_qty_kg_suffix, data.weight)
            } else {
                itemView.findViewById<TextView>(R.id.qty).text =
                    data.quantity.toString()
            }


            // show price of the order item
            itemView.findViewById<TextView>(R.id.shelf_item_cost).text =
                AsdaBaseUtils.addPound(BigDecimal(data.unitPrice?.currencyAmount?.toDouble() ?: 0.0))

            // handle item click
            itemView.setOnClickListener(null)
            if(onItemClick != null) {
                // Without a skuId no listener is set, so tapping the row does nothing.
                val skuId = data.orderProduct?.offerLogistics?.skuId
                skuId?.let {
                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            onItemClick(skuId)
                        }
                    })
                }
            }
        }

    }
}
