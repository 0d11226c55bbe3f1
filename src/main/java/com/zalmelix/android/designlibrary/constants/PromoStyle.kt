/*
 * Maps integer style codes to enum constants through a map built from values(). associateBy keeps
 * the last constant for a key, so code 8 gives RECTANGLE_INFO.
 */
package com.zalmelix.android.designlibrary.constants

enum class PromoStyle(val value: Int) {
    RECTANGLE_RED(0),
    RECTANGLE_BLUE(1),
    RECTANGLE_SMALL_RED(2),
    RECTANGLE_SMALL_BLUE(3),
    RECTANGLE_YELLOW(4),
    RECTANGLE_SMALL_YELLOW(5),
    IMAGE(6),
    SQUARE(7),
    RECTANGLE_GREY(8),
    RECTANGLE_INFO(8),
    RECTANGLE_GREEN(9),
    RECTANGLE_SMALL_RED_DEFAULT(10);


    companion object {
        private val map = values().associateBy(PromoStyle::value)
        /**
         * Returns null for any code outside 0 to 10.
         */
        operator fun get(value: Int) = map[value]
    }
}
