/*
 * Maps integer offer codes to enum constants through a map built once from values() and keyed by
 * each constant's value. Code 98 maps to PROMO_OFFER_TYPE_9B.
 */
package com.zalmelix.android.designlibrary.constants

enum class PromoOfferType(val value: Int) {
    PROMO_OFFER_TYPE_11(11),
    PROMO_OFFER_TYPE_12(12),
    PROMO_OFFER_TYPE_15(15),
    PROMO_OFFER_TYPE_6(6),
    PROMO_OFFER_TYPE_1(1),
    PROMO_OFFER_TYPE_8(8),
    PROMO_OFFER_TYPE_5(5),
    PROMO_OFFER_TYPE_2(2),
    PROMO_OFFER_TYPE_14(14),
    PROMO_OFFER_TYPE_13(13),
    PROMO_OFFER_TYPE_3(3),
    PROMO_OFFER_TYPE_4(4),
    PROMO_OFFER_TYPE_9B(98);


    companion object {
        private val map = PromoOfferType.values().associateBy(PromoOfferType::value)
        /**
         * Returns null for codes with no constant, for example 7 or 10.
         */
        operator fun get(value: Int) = map[value]
    }
}
