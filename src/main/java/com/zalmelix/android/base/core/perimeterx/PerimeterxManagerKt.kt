/*
 * Constants for PerimeterxManager: the app ids chosen by the QA flag, and the 412 challenge code.
 */
@file:JvmName("PerimeterxManagerKt")

package com.zalmelix.android.base.core.perimeterx

const val DEBUG_APP_ID = "PX_DEBUG_APP_ID_PLACEHOLDER"
const val PROD_APP_ID = "PX_PROD_APP_ID_PLACEHOLDER"
const val HTTP_CODE_412 = 412
const val PX_CAPTCHA = "1"
const val FORCE_MOCK_CAPTCHA = "2"
