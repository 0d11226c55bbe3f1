/*
 * Top-level string constants for contact types, subtypes, error codes and email content types,
 * exposed to Java as ContactsResponseKt.
 */
@file:JvmName("ContactsResponseKt")

package com.zalmelix.android.singleprofile.api.model

const val CONTACT_TYPE_PHONE = "PHONE"
const val CONTACT_TYPE_EMAIL = "EMAIL"

const val CONTACT_SUBTYPE_DAYTIME = "Daytime"
const val CONTACT_SUBTYPE_EVENING = "Evening"

const val INVALID_CONTACT = "INVALID_CONTACT"
const val DUPLICATE_CONTACT = "DUPLICATE_CONTACT"

const val EMAIL_CONTENT_TYPE_HTML = "HTML"
const val EMAIL_CONTENT_TYPE_TEXT = "TEXT"
