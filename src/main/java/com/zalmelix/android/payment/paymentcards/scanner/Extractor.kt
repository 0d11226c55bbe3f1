package com.zalmelix.android.payment.paymentcards.scanner

/**
 * Reads a card's number, expiry date and holder's name out of the text recognised on its face.
 * What cannot be found is left null.
 */
object Extractor {

    private val NUMBER = Regex("""\b(?:\d[ -]?){12,18}\d\b""")
    private val EXPIRY = Regex("""\b(0[1-9]|1[0-2])\s?/\s?(\d{2}|\d{4})\b""")
    private val OWNER = Regex("""^[A-Z][A-Z'.-]*(?: [A-Z][A-Z'.-]*)+$""")
    private val NOT_A_NAME = setOf("VALID", "THRU", "FROM", "EXPIRES", "END", "MONTH", "YEAR", "DEBIT", "CREDIT", "BANK", "CARD")

    fun extractData(text: String): CardDetails {
        val lines = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
        val number = NUMBER.find(text)?.value?.filter { it.isDigit() }
        val expiry = EXPIRY.find(text)
        val owner = lines.firstOrNull { line ->
            OWNER.matches(line) && line.split(" ").none { it in NOT_A_NAME }
        }
        return CardDetails(owner, number, expiry?.groupValues?.get(1), expiry?.groupValues?.get(2)?.takeLast(2))
    }
}
