/*
 * Provides stateless helpers for product tiles and offer analytics. It loads a tile image from its
 * Scene7 host and id, falling back to a placeholder, and reads an item's quantity in the cart. It
 * builds comma-joined analytics strings for the category, nutrition and sort filters from an event
 * map, and picks out nutrition facets. It also builds the accessibility text for a price-per-unit
 * label and looks up a bundled item's availability. Map values are read by fixed keys and cast
 * safely, so a missing or wrongly typed value gives null or a default instead of an error.
 */
package com.zalmelix.android.products.ui.utils.view

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.cms.model.Facet
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

fun loadImage(item: IroProductDetailsPlp.Items, isBigIcon: Boolean, context: Context, imgView: AppCompatImageView, info: Map<String, Any?>) {
    val scene7Host = item.item?.images?.scene7Host
    val scene7Id = item.item?.images?.scene7Id
    val imageUrl = RestUtils.composeScene7ImageUrl(scene7Host, scene7Id, isBigIcon)
    // A null or empty composed URL means there is no usable image, so the placeholder drawable is
    // loaded instead.
    if (imageUrl.isNullOrEmpty()) {
        // no image available, show the placeholder
        ImageLoader.load(context, imgView,
            ImageLoaderRequest.Builder().noFade(true)
                .path(R.drawable.icn_nophoto_lg)
                .build(), null)
    } else {
        val pageNameBenchmark = info["pageNameBenchmark"] as? String
        // The old drawable is cleared first so the view stays blank while the new URL loads.
        imgView.setImageDrawable(null)
        ImageLoader.load(context, imgView,
            ImageLoaderRequest.Builder().noFade(true)
                .path(imageUrl)
                .errorRes(R.drawable.icn_nophoto_lg)
                .build(), null)
    }
}

fun getQuantityInTrolley(item: IroProductDetailsPlp.Items): Double {
    // A null itemId is looked up as "", and any miss, either no cart entry or a null quantity,
    // returns 0.0.
    return AsdaProductsConfig.cxoHelper.getItemInCartCXOFromItemId(item.itemId ?: "")?.quantity ?: 0.0
}

fun getNutritionalFiltersAppliedForOffers(eventInfo: Map<String, Any?>): String {
    val builderString = StringBuilder()
    val builderString1 = StringBuilder()
    val category = eventInfo["Category_analytics"]
    if (category is String?) {
        builderString.append("Category > ")
            .append(category)
    }
    // The safe cast only accepts an ArrayList, so any other list type yields null and the
    // nutrition part is left empty.
    val nutritionalList = eventInfo["nutritional_facets_analytics"] as? ArrayList<String>
    nutritionalList?.let {
        builderString1.append("Nutrition > ")
        for ((index, nutrition) in it.withIndex()) {
            if (index != it.size - 1) {
                builderString1.append(nutrition).append(",")
            } else {
                builderString1.append(nutrition)
            }
        }
    }
    // For example, category "Fruit" and nutrition ["Low fat","Vegan"] give "Category >
    // Fruit,Nutrition > Low fat,Vegan". Without a nutrition list the result is "Category >
    // Fruit,".
    return builderString.append(",").append(builderString1).toString()
}

fun getCategoryMerchandisingForOffers(eventInfo: Map<String, Any?>): String? = eventInfo["categoryMerchandising"] as? String

fun getSortFilterAppliedForOffers(eventInfo: Map<String, Any?>): String? {
    val sorterList = eventInfo["sort_by_facets_analytics"] as? ArrayList<String>
    sorterList?.let {
        val builderString = StringBuilder()
        // Commas go between entries only, so ["price","name"] gives "price,name". An empty list
        // returns "", not null.
        for ((index, sort) in it.withIndex()) {
            if (index != it.size - 1) {
                builderString.append(sort).append(",")
            } else {
                builderString.append(sort)
            }
        }
        return builderString.toString()
    }
    return null
}

fun getFilterListForNutritionInfo(facetList: List<Facet>?): ArrayList<Facet>? {
    // Returns a new list of only the facets named "nutritional_info", or null when facetList is
    // null.
    return facetList?.filterTo(ArrayList()) {
        it.name == "nutritional_info"
    }
}

fun getA11yLabelForPricePerUnitText(context: Context, pricePerUom: String): String {
    return if (pricePerUom.contains("/")) {
        // "1.20/kg" splits into "1.20" and "kg", which fill the two placeholders of
        // R.string.txt_for. With more slashes, only the first two parts are used.
        val priceUomArray = pricePerUom.split("/")
        if (priceUomArray.size > 1) {
            val price = priceUomArray[0]
            val unitOfMeasure = priceUomArray[1]
            return context.getString(R.string.txt_for, price, unitOfMeasure)
        } else {
            priceUomArray.toString()
        }
    } else {
        pricePerUom
    }
}
/**
 * If the inventory matching with skuId, the availability status is returned
 * else null is returned
 */
fun getBundleItemAvailability(skuId: String, inventory: IroProductDetailsPlp.Inventory?): String? {
    // Returns the availability of the first bundled item whose skuId matches. The result is null
    // when inventory or bundledItems is null, when nothing matches, or when that item's
    // availability is null.
    return inventory?.bundledItems?.firstOrNull {
        it.skuId == skuId
    }?.run {
        availability
    }
}
