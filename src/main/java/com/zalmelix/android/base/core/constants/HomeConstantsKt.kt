/*
 * Top-level constants that Java code reaches through the class HomeConstantsKt.
 */
@file:JvmName("HomeConstantsKt")

package com.zalmelix.android.base.core.constants

const val HOME_PAGE = "homepage"

const val EXTRA_FRAGMENT_TO_OPEN = "fragment_to_open"
