/*
 * Derives a page-type label from an ad click URL, using the first path marker the URL contains. If
 * no marker matches but a product id is present, it falls back to "product"; otherwise the result
 * is an empty string.
 */
package com.zalmelix.android.admonetization.formatter

import com.zalmelix.android.admonetization.model.PageIdFormatterModel
import com.zalmelix.android.base.interfaces.IFormatter

class PageIdFormatter : IFormatter<PageIdFormatterModel, String> {

    private val regexCategory = "/cat"
    private val regexDepartment = "/dept"
    private val regexAisle = "/aisle"
    private val regexShelf = "/shelf"
    private val regexProduct = "/product"
    private val regexEvent = "/event"
    private val regexList = "/list"

    override fun format(input: PageIdFormatterModel): String {
        var pageId = input.clickURL?.let {
            // Checks run in this order and the first hit wins, so "/cat/shoes/product/9" yields
            // "cat".
            when {
                it.contains(regexCategory) -> "cat"
                it.contains(regexDepartment) -> "dept"
                it.contains(regexAisle) -> "aisle"
                it.contains(regexShelf) -> "shelf"
                it.contains(regexProduct) -> "product"
                it.contains(regexEvent) -> "event"
                it.contains(regexList) -> "list"
                else -> ""
            }
        } ?: ""
        if (pageId.isEmpty() && !input.productId.isNullOrEmpty()) {
            pageId = "product"
        }
        return pageId
    }
}
