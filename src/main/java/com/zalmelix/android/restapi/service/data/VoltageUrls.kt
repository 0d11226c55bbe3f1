/*
 * Holds two mutable, nullable URL strings that stay null until assigned.
 */
package com.zalmelix.android.restapi.service.data

class VoltageUrls {
    var encryptJsUrl: String? = null

    var keyJsUrl: String? = null
}
