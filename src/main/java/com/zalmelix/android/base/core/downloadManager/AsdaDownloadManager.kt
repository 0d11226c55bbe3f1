/*
 * Wraps the platform DownloadManager. The init block fetches the service from the context held by
 * AsdaRestApiConfig. requestFileDownload turns a DownloadRequest into a platform request, enqueues
 * it and returns a status snapshot. Once a caller registers the receiver, each completion
 * broadcast posts a fresh snapshot to downloadCompleteLiveData. Both paths read status through
 * queryDownloadInfo. If the service cannot be obtained, downloadManager stays null and the
 * download calls return null or do nothing.
 */
package com.zalmelix.android.base.core.downloadManager

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.base.interfaces.IAsdaDownloadManager
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.downloadManager.DownloadInfo
import com.zalmelix.android.restapi.downloadManager.DownloadRequest
import java.io.File

/**
 *
 *
 * A singleton class serves as a wrapper of Android native [DownloadManager] that manages HTTP downloads.
 *
 * To use it in a kotlin file:
 * ```
 * AsdaDownloadManager.registerDownloadReceiver(context)
 * AsdaDownloadManager.downloadCompleteLiveData.observe(lifecycleOwner, {
 *          Log.d("Result", "${it?.id} ${it?.status} ${it?.uri}")
 *          AsdaDownloadManager.unregisterDownloadReceiver(context)
 *      })
 * val downloadRequest = DownloadRequest("fileUrl", "description", "fileName")
 * AsdaDownloadManager.requestFileDownload(downloadRequest)
 * ```
 */
@SuppressLint("StaticFieldLeak")
object AsdaDownloadManager : IAsdaDownloadManager {

    const val ASDA_DOWNLOAD_FOLDER = "Asda"

    /**
     * Used as the reason in a failed DownloadInfo: 100 when a status or reason column is missing,
     * and 101 when the query finds no row or has no cursor.
     */
    private const val ERROR_ILLEGAL_ARGUMENT = 100
    private const val ERROR_FILE_NOT_FOUND = 101
    const val STATUS_NOT_ENQUEUED = 0

    /**
     * Assigned only in init, and only when the context returns a real DownloadManager; every safe
     * call below depends on this.
     */
    var downloadManager: DownloadManager? = null

    /**
     * Posted from the receiver with postValue, so observers get the result on the main thread; it
     * holds only the latest completion.
     */
    val downloadCompleteLiveData: MutableLiveData<DownloadInfo?> = MutableLiveData<DownloadInfo?>()

    val downloadCompleteFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
    val notificationClickedFilter = IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED)

    private val downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra gives -1, which matches no row, so observers get STATUS_FAILED with
            // reason 101.
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            when (intent.action) {
                DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {
                    downloadCompleteLiveData.postValue(queryDownloadInfo(downloadId))
                }
            }
        }
    }

    init {
        // Runs on first access to this object, so the context in AsdaRestApiConfig is read at that
        // moment.
        val systemService = AsdaRestApiConfig.context.getSystemService(Context.DOWNLOAD_SERVICE)
        if (systemService is DownloadManager) {
            downloadManager = systemService
        }
    }

    /**
     * Returns null when the URL is rejected, building throws or no manager exists. Otherwise it
     * enqueues the request and returns the status read right after enqueue, not the final result.
     */
    override fun requestFileDownload(request: DownloadRequest): DownloadInfo? {
        return request.createDownloadRequest()?.let {
            downloadManager?.enqueue(it)?.let { downloadId -> queryDownloadInfo(downloadId) }
        }
    }

    /**
     * Rejects null, empty or non-WEB_URL strings before Uri.parse. Any exception thrown while
     * configuring the request is caught and turned into null, so callers see a single failure
     * value.
     */
    fun DownloadRequest.createDownloadRequest(): DownloadManager.Request? {
        if (fileUri.isNullOrEmpty() || !Patterns.WEB_URL.matcher(fileUri).matches()) {
            return null
        }

        return try {
            val request = DownloadManager.Request(Uri.parse(fileUri))

            request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE
            )

            if (needNotification) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            } else {
                // show notification only when download complete
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION)
            }

            if (!description.isNullOrEmpty()) {
                request.setDescription(description)
            }

            if (!fileName.isNullOrEmpty()) {
                request.setTitle(fileName)
            }

            // With no explicit destination, the file goes to the public Downloads directory under
            // the Asda subfolder, named by fileName.
            if (destinationUri == null) {
                request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    File.separator + ASDA_DOWNLOAD_FOLDER + File.separator + fileName
                )
            } else {
                request.setDestinationUri(destinationUri)
            }

            request.run {
                // Each header entry is added separately.
                headerParameters.forEach { addRequestHeader(it.key, it.value) }
            }
            return request
        } catch (e: Exception) {
            null
        }
    }

    override fun cancelDownload(id: Long) {
        // Cancels the download if it is still running and removes its record, so later queries for
        // this id find no row.
        downloadManager?.remove(id)
    }

    override fun getFileUriByDownloadId(id: Long): Uri? {
        return downloadManager?.getUriForDownloadedFile(id)
    }

    /**
     * Only the completion filter is registered, so the receiver's when block handles just that
     * action; callers must later unregister with the same context.
     */
    fun registerDownloadReceiver(context: Context) =
        context.registerReceiver(downloadReceiver, downloadCompleteFilter)

    fun unregisterDownloadReceiver(context: Context) =
        context.unregisterReceiver(downloadReceiver)

    /**
     * Filters the query by a single id and reads the first row's status and reason plus the
     * downloaded file URI.
     */
    private fun queryDownloadInfo(downloadId: Long): DownloadInfo {
        val cursor = downloadManager?.query(DownloadManager.Query().setFilterById(downloadId))

        try {
            if (cursor != null && cursor.moveToFirst()) {
                return DownloadInfo(
                    downloadId,
                    cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)),
                    downloadManager?.getUriForDownloadedFile(downloadId)
                )
            }
        } catch (e: IllegalArgumentException) {
            // getColumnIndexOrThrow throws this when a column is absent.
            return DownloadInfo(
                downloadId,
                DownloadManager.STATUS_FAILED,
                ERROR_ILLEGAL_ARGUMENT
            )
        } finally {
            // The finally block runs after either early return too, so the cursor is closed on
            // every path.
            cursor?.close()
        }
        return DownloadInfo(
            downloadId,
            DownloadManager.STATUS_FAILED,
            ERROR_FILE_NOT_FOUND
        )
    }

}
