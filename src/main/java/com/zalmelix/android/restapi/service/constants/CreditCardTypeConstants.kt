/*
 * Pairs card-type name strings with ready-made CreditCardType values, each built from an id
 * string, one of the names above and a drawable resource id for its icon.
 */
package com.zalmelix.android.restapi.service.constants

import com.zalmelix.android.restapi.service.data.CreditCardsListResponse.CreditCardType
import com.zalmelix.android.service.R

object CreditCardTypeConstants {

    const val TYPE_UNKNOWN: String = "UNKNOWN"
    const val TYPE_VISA: String = "Visa"
    const val TYPE_MASTER_CARD: String = "MasterCard"
    const val TYPE_MAESTRO: String = "Maestro"
    const val TYPE_VISA_ELECTRON: String = "Visa Electron"
    const val TYPE_DELTA: String = "Delta"
    const val TYPE_AMEX: String = "AMEX"
    const val TYPE_ASDA_MONEY_CREDIT: String = "ASDA Money Credit"

    /**
     * The id "-1" differs from all the other ids, and this entry uses a blank icon.
     */
    val unknown: CreditCardType = CreditCardType("-1", TYPE_UNKNOWN, R.drawable.ic_blank)
    /**
     * This entry and mastercard share the id "1" and the mastercard icon, so a lookup by id alone
     * cannot tell them apart; only the name differs.
     */
    val asda: CreditCardType = CreditCardType("1", TYPE_ASDA_MONEY_CREDIT, R.drawable.ic_mastercard)
    val visa: CreditCardType = CreditCardType("0", TYPE_VISA, R.drawable.ic_visa)
    val mastercard: CreditCardType = CreditCardType("1", TYPE_MASTER_CARD, R.drawable.ic_mastercard)
    val maestro: CreditCardType = CreditCardType("16", TYPE_MAESTRO, R.drawable.ic_maestro)
    val delta: CreditCardType = CreditCardType("17", TYPE_DELTA, R.drawable.icn_card)
    /**
     * visa and visaElectron share the visa icon but keep distinct ids, "0" and "21".
     */
    val visaElectron: CreditCardType = CreditCardType("21", TYPE_VISA_ELECTRON, R.drawable.ic_visa)
    val amex: CreditCardType = CreditCardType("3", TYPE_AMEX, R.drawable.ic_amex)
}
