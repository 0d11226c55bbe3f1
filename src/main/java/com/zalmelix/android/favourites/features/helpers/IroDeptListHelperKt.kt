/*
 * String constants that format uses to turn department names into lowercase underscore keys.
 */
@file:JvmName("IroDeptListHelperKt")

package com.zalmelix.android.favourites.features.helpers

const val DOUBLE_SPACE = "  "

const val REGEX_SPECIAL_CHARS = "[^A-Za-z0-9 ]"

const val SEPARATOR_SPACE = " "

const val SEPARATOR_UNDER_SCORE = "_"
