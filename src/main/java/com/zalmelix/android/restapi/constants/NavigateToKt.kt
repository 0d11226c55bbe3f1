/*
 * Key name for a navigation target; Java reads it through NavigateToKt.getNAVIGATE_TO().
 */
@file:JvmName("NavigateToKt")

package com.zalmelix.android.restapi.constants

val NAVIGATE_TO: String = "navigateTo"
