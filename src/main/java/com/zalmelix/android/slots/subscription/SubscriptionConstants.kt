/*
 * Holds string constants for requests to a subscription service: header names, environment labels,
 * a production endpoint path, a consumer id for each environment, a service name, and content-type
 * values. All of them are internal, so only this module can read them.
 */
package com.zalmelix.android.slots.subscription

object SubscriptionConstants {

    internal const val WM_CONSUMER_ID = "WM_CONSUMER.ID"
    internal const val WM_SVC_NAME = "WM_SVC.NAME"
    internal const val WM_TENANT_ID = "WM_TENANT_ID"
    internal const val WM_SEC_AUTH_TOKEN = "WM_SEC.AUTH_TOKEN"
    internal const val STG = "stg"
    internal const val PROD = "prod"
    internal const val PROD_ENDPOINT = "store.example/"
    internal const val ASDA = "ASDA"
    internal const val CONSUMER_ID_QA = "YOUR_CONSUMER_ID_QA"
    internal const val CONSUMER_ID_PROD = "YOUR_CONSUMER_ID_PROD"
    internal const val ASDA_SUBSCRIPTION_SERVICE = "ASDA-SUBSCRIPTION-SERVICE"
    internal const val CONTENT_TYPE = "Content-Type"
    internal const val ACCEPT = "ACCEPT"
    internal const val APPLICATION_JSON = "application/json"
}
