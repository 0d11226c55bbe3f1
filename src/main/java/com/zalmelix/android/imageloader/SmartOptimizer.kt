/*
 * Rewrites certain asset URLs to point at a fixed image base. Any other value, including
 * non-strings and null, is returned unchanged.
 */
package com.zalmelix.android.imageloader

class SmartOptimizer {

    companion object {
        const val UI3_ASSETS: String = "ui3.assets"
        const val HTTP: String = "http"
        private const val HTTPS: String = "https"
        const val UI_ASSETS: String = "ui.assets"
        const val ASSETS: String = "assets"
        const val SCENE7_URL: String = "https://images.example/is/image/catalog"
    }

    fun optimize(path: Any?): Any? {
        return if (path is String) {
            if (path.startsWith(HTTP) || path.startsWith(HTTPS)) {
                // The match is a substring test anywhere in the URL, so it also catches the host
                // or query. Only the text after the last "/" is kept, and any query string goes
                // with it.
                if (path.contains(UI_ASSETS) || path.contains(UI3_ASSETS)) {
                    //file name after the last slash
                    val suffix = path.substringAfterLast("/")
                    "$SCENE7_URL/$suffix"
                } else
                    path
            } else {
                path
            }
        } else {
            path
        }
    }
}
