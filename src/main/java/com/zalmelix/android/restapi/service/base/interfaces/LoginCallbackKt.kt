/*
 * Error code constant, exposed to Java as LoginCallbackKt.ERROR_CODE_BOOTSTRAP.
 */
@file:JvmName("LoginCallbackKt")

package com.zalmelix.android.restapi.service.base.interfaces

const val ERROR_CODE_BOOTSTRAP = 500
