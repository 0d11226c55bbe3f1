/*
 * Holds compile-time string constants for the subscription code: HTTP header names and values,
 * service and tenant identifiers, consumer IDs for QA and production, the environment names "stg"
 * and "prod", and a production endpoint host.
 */
package com.zalmelix.android.slots.subscription.constants

object SubscriptionConstants{
     const val CONTENT_TYPE : String = "Content-Type"
     const val APPLICATION_JSON : String = "application/json"
     const val ACCEPT : String = "ACCEPT"
     const val WM_SEC_AUTH_TOKEN : String = "WM_SEC.AUTH_TOKEN"
     const val WM_CONSUMER_ID = "WM_CONSUMER.ID"
     const val WM_TENANT_ID = "WM_TENANT_ID"
     const val WM_SVC_NAME = "WM_SVC.NAME"
     const val ASDA = "ASDA"
     const val ASDA_SUBSCRIPTION_SERVICE = "ASDA-SUBSCRIPTION-SERVICE"

     const val CONSUMER_ID_QA = "CONSUMER_ID_QA_PLACEHOLDER"
     const val CONSUMER_ID_PROD = "CONSUMER_ID_PROD_PLACEHOLDER"

     const val STG = "stg"
     const val PROD = "prod"
     const val PROD_ENDPOINT = "groceries.shop.example/"

}
