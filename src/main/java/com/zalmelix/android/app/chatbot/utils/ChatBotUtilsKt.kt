/*
 * Chatbot source screen names and the QA cookie domain, shared by ChatBotUtils.
 */
@file:JvmName("ChatBotUtilsKt")

package com.zalmelix.android.app.chatbot.utils

const val ORDER_DETAILS_SCREEN: String = "Order Details"

const val ACCOUNT_HOME_SCREEN: String = "Account Home"

const val QA_DOMAIN: String = "groceries-qa.shop.example"
