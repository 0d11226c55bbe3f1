package com.zalmelix.android.restapi.downloadManager

import android.net.Uri

/**
 * The state of one download: its id, a [android.app.DownloadManager] status and reason code, and
 * the downloaded file's uri once it is there.
 */
data class DownloadInfo(
    val downloadId: Long,
    val status: Int,
    val reason: Int,
    val downloadUri: Uri? = null
)
