/*
 * Fills each %...% placeholder in a strategy message with pageName's text after its first colon,
 * or with all of pageName if it has no colon.
 */
package com.zalmelix.android.products.ui.product.formatter

class CartridgeTitleFormatter {

    fun format(strategyMessage: String?, pageName: String): String? {
        if (strategyMessage.isNullOrEmpty()) return strategyMessage
        return strategyMessage.replace("%(.*?)%".toRegex(),
                                    pageName.substring(pageName.indexOf(":") + 1))
    }
}
