/*
 * App ids, X-Px-Ab header values and the status code that marks a blocked response.
 */
@file:JvmName("PerimeterxManagerKt")

package com.zalmelix.android.base.core.perimeterx.lib

const val DEBUG_APP_ID = "<PX_DEBUG_APP_ID>"
const val PROD_APP_ID = "<PX_PROD_APP_ID>"
const val PX_CAPTCHA = "1"
const val FORCE_MOCK_CAPTCHA = "2"
const val HTTP_CODE_412 = 412
