package com.zalmelix.android.restapi.downloadManager

import android.net.Uri

/**
 * What to download and how: the file's web address, the notification text, the file name, where
 * to put it (the public downloads folder when null), whether to notify while it runs, and the
 * request headers.
 */
data class DownloadRequest(
    val fileUri: String?,
    val description: String? = null,
    val fileName: String? = null,
    val destinationUri: Uri? = null,
    val needNotification: Boolean = false,
    val headerParameters: Map<String?, String?> = emptyMap()
) {

    class Builder(
        private var fileUri: String?,
        private var description: String? = null,
        private var fileName: String? = null,
        private var destinationUri: Uri? = null,
        private var needNotification: Boolean = false,
        private var headerParameters: Map<String?, String?> = emptyMap()
    ) {
        fun build() = DownloadRequest(fileUri, description, fileName, destinationUri, needNotification, headerParameters)
    }
}
