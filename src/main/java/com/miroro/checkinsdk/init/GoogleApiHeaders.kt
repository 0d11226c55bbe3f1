/*
 * A single shared holder for one Google API key and header map; each setGoogleApiConfig call
 * replaces both.
 */
package com.miroro.checkinsdk.init

object GoogleApiHeaders {
    private var googleApiKey: String? = null
    var googleApiHeaders: Map<String, String> = emptyMap()

    fun setGoogleApiConfig(googleApiKey : String?, headers : Map<String, String>) {
        this.googleApiKey = googleApiKey
        this.googleApiHeaders = headers
    }
}
