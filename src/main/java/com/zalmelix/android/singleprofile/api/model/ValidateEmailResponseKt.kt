/*
 * Status strings; Response.isSuccess compares the status field with OK.
 */
@file:JvmName("ValidateEmailResponseKt")

package com.zalmelix.android.singleprofile.api.model

const val OK = "OK"
const val ERROR = "ERROR"
