/*
 * Requests, cancels and locates file downloads keyed by a Long id; the request info and the file
 * Uri may both be null.
 */
package com.zalmelix.android.base.interfaces

import android.net.Uri

import com.zalmelix.android.restapi.downloadManager.DownloadInfo
import com.zalmelix.android.restapi.downloadManager.DownloadRequest

interface IAsdaDownloadManager {
    fun requestFileDownload(request: DownloadRequest): DownloadInfo?
    fun cancelDownload(id: Long)
    fun getFileUriByDownloadId(id: Long): Uri?
}
