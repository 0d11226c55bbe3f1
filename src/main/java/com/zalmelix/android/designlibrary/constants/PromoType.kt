/*
 * Maps integer promo codes to enum constants. The codes run from 100 to 117 with gaps, and the
 * declaration order does not follow the code order.
 */
package com.zalmelix.android.designlibrary.constants

enum class PromoType(val value: Int) {
    NO_PROMO(100),
    ROLLBACK(101),
    NEW(103),
    BUNDLE(102),
    OUT_OF_STOCK(104),
    ASDA_PRICE(105),
    LINK_SAVE(107),
    SALE(106),
    PRICE_DROP(108),
    FREE_SAMPLE(110),
    FREE_SAMPLE_INFO(112),
    ASDA_REWARDS(114),
    BPD(115),
    BPD_INFO(116),
    DISCOUNTED_BUNDLE(117);

    companion object {
        private val map = values().associateBy(PromoType::value)
        /**
         * Returns null for unused codes such as 109, 111 or 113.
         */
        operator fun get(value: Int) = map[value]
    }
}
