/*
 * Holds a nullable Google API key and request headers, which are empty by default.
 */
package com.miroro.checkinsdk.init

data class GoogleApiConfiguration @JvmOverloads constructor(
    var googleApiKey: String?,
    var googleApiHeaders: Map<String, String> = mapOf()
)
