/*
 * Joins a product's description and its additional information into one text, with a blank line
 * between them only when both are non-empty. Two overloads do this, one for the catalog item type
 * and one for the ProductDetails item type.
 */
package com.zalmelix.android.products.ui.detail.parser

import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.restapi.service.data.ProductDetails
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

class ProductDetailsDescriptionParser: IParser<IroProductDetailsPlp.Item?, String> {
    override fun parse(input: IroProductDetailsPlp.Item?): String {
        if(input == null) return ""
        // With description "Fresh" and additionalInfo "Keep cool", the result is "Fresh\n\nKeep
        // cool". With an empty description it is just "Keep cool", and with a null input it is "".
        var allDescription: String = if(isValidInfoPresent(input.description) ) input.description.orEmpty() else ""
        // The separator is added only when text is already present and more text will follow, so
        // the result never starts or ends with a blank line.
        allDescription += if(allDescription.isNullOrEmpty() || !isValidInfoPresent(input.additionalInfo)) "" else "\n\n"
        allDescription += if(isValidInfoPresent(input.additionalInfo) )input.additionalInfo else ""
        return allDescription
    }
    /** The same joining for the legacy product details item (description and additional information). */
    fun parse(input: ProductDetails.Item?): String =
        listOf(input?.description, input?.additionalInformation).filter { isValidInfoPresent(it) }.joinToString("\n\n")
    fun isValidInfoPresent(item : String?): Boolean {
        return !item.isNullOrEmpty()
    }
}
