/*
 * Builds the list of VAT receipt links from a VAT response. The invoice entry, if any, comes
 * first, then one entry per credit note, in source order. Titles come from string resources, and
 * each credit-note title embeds the note's date reformatted into a short day, month and year form.
 */
package com.zalmelix.android.orders.orderdetails.mapper

import android.content.Context
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.orderdetails.model.VATReceipt
import com.zalmelix.android.orders.orderdetails.model.VATReceiptResponse
import com.zalmelix.android.restapi.utils.convertToFormat

internal object VATMapper {

    fun VATReceiptResponse.Vat?.toVATReceiptList(context: Context): List<VATReceipt> {
        return mutableListOf<VATReceipt>().apply {
            // A null receiver leaves the list empty.
            this@toVATReceiptList?.let { vat ->
                vat.invoice?.url?.let {
                    add(VATReceipt(context.getString(R.string.vat_invoice),
                                   it)
                    )
                }
                // Credit notes without a url are skipped. A null date is passed to the title
                // format as null.
                vat.creditNote?.forEach { creditNote ->
                    creditNote.url?.let {
                        add(
                            VATReceipt(
                                context.getString(
                                    R.string.refund_credit_note,
                                    creditNote.date?.convertToFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                                        "dd MMM yy"
                                    )
                                ),
                                it
                            )
                        )
                    }
                }

            }
        }
    }
}
