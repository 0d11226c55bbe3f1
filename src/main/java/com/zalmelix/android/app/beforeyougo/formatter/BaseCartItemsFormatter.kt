/*
 * Turns a cart into one pipe-joined string of IDs, with subclasses choosing the IDs through
 * getIds.
 */
package com.zalmelix.android.app.beforeyougo.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.service.base.CartManager

abstract class BaseCartItemsFormatter : IFormatter<CartManager?, String> {
    private val itemSeparator = "|"
    private val defaultOutput = ""

    /**
     * Null IDs are dropped and duplicates are kept once in first-seen order, so ["a", null, "b",
     * "a"] gives "a|b"; a null cart or null list gives "".
     */
    override fun format(input: CartManager?): String {
        input?.let {
            return getIds(it)?.filterNotNull()?.distinct()?.joinToString(separator = itemSeparator)
                ?: defaultOutput
        }
        return defaultOutput
    }

    abstract fun getIds(input: CartManager): List<String?>?
}
