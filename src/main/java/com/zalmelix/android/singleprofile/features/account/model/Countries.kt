/*
 * Describes the countries offered as choices by their two-letter code, display name and list
 * position, with a lookup from code back to the constant.
 */
package com.zalmelix.android.singleprofile.features.account.model

enum class Countries(
    val countryCode: String,
    val countryName: String,
    val position: Int
) {
    /**
     * Each position equals the entry's declaration index from 0 to 27, so reordering entries here
     * also changes their positions.
     */
    UNITED_KINGDOM("GB", "United Kingdom", 0),
    AUSTRIA("AT", "Austria", 1),
    BELGIUM("BE","Belgium", 2),
    BULGARIA("BG","Bulgaria", 3),
    CZECH_REPUBLIC("CZ","Czech Republic", 4),
    CYPRUS("CY","Cyprus", 5),
    CROATIA("HR","Croatia", 6),
    DENMARK("DK","Denmark", 7),
    ESTONIA("EE","Estonia", 8),
    FRANCE("FR", "France", 9),
    FINLAND("FI","Finland", 10),
    GERMANY("DE", "Germany", 11),
    GREECE("GR","Greece", 12),
    HUNGARY("HU", "Hungary", 13),
    IRELAND("IE","Ireland", 14),
    ITALY("IT","Italy", 15),
    LITHUANIA("LT","Lithuania", 16),
    LATVIA("LV", "Latvia", 17),
    LUXEMBOURG("LU","Luxembourg", 18),
    MALTA("MT","Malta", 19),
    NETHERLANDS("NL","Netherlands", 20),
    POLAND("PL", "Poland", 21),
    PORTUGAL("PT","Portugal", 22),
    ROMANIA("RO", "Romania", 23),
    SLOVENIA("SI","Slovenia", 24),
    SLOVAKIA("SK", "Slovakia", 25),
    SPAIN("ES", "Spain", 26),
    SWEDEN("SE", "Sweden", 27);

    companion object {
        /**
         * Compares every code exactly and case-sensitively, so "GB" gives UNITED_KINGDOM while
         * "gb" or an unknown code gives null; it returns the constant, not a name string.
         */
        fun getCountryName(code: String): Countries? =
            values().find { it.countryCode == code }
    }

}
