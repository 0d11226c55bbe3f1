/*
 * Defines the FREE_SAMPLE_ODS code "PFS", which Java code reaches through the BffOdsOrderModelKt
 * class.
 */
@file:JvmName("BffOdsOrderModelKt")

package com.zalmelix.android.restapi.service.data

const val FREE_SAMPLE_ODS = "PFS"
