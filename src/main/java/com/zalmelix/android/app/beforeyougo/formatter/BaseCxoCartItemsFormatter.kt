/*
 * Turns a cart into one pipe-joined string of unique ids, where subclasses choose the ids through
 * getIds; a null cart or a null id list yields the empty string.
 */
package com.zalmelix.android.app.beforeyougo.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.cxo.CartManager

abstract class BaseCxoCartItemsFormatter : IFormatter<CartManager?, String> {

    private val itemSeparator = "|"
    private val defaultOutput = ""

    override fun format(input: CartManager?): String {
        if (input == null)
            return defaultOutput

        // Null entries are dropped and repeats keep their first position, so [a, null, b, a] gives
        // "a|b".
        getIds(input)?.let {
            return it.filterNotNull()
                .distinct()
                .joinToString(itemSeparator)
        }

        return defaultOutput
    }

    abstract fun getIds(input: CartManager): List<String?>?
}
