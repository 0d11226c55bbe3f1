/*
 * Lists VATReceipt rows, each showing a download button, a view button or a progress bar according
 * to the receipt's downloadStatus. Clicks go out through VATItemListener. The caller later passes
 * DownloadInfo back through updateDownloadStatus, which writes the id, status and uri into the
 * receipt held in currentList and rebinds that row. The receipts are changed in place rather than
 * replaced through a new submitted list, so currentList is the shared state. isDownloadInProgress
 * reads that state to report whether any row is still paused, pending or running.
 */
package com.zalmelix.android.orders.orderdetails.view.adapter

import android.app.DownloadManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.orderdetails.model.VATReceipt
import com.zalmelix.android.orders.refund.view.utils.gone
import com.zalmelix.android.orders.refund.view.utils.visible
import com.zalmelix.android.restapi.downloadManager.DownloadInfo

internal class VATDownloadAdapter(val vatItemListener: VATItemListener) :
    ListAdapter<VATReceipt, VATDownloadAdapter.VATItemViewHolder>(VATDownloadCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VATItemViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_vat_downlaod_item, parent, false)
        return VATItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: VATItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Finds the row by downloadId rather than by position; returns null when no receipt carries
     * that id, and otherwise delegates to the index overload.
     */
    fun updateDownloadStatus(downloadInfo: DownloadInfo): VATReceipt? {
        val index = currentList.indexOfFirst { it.downloadId == downloadInfo.downloadId }
        return if (index != -1) updateDownloadStatus(index, downloadInfo) else null
    }

    /**
     * position must be a valid index into currentList, or getItem throws. The receipt object
     * itself is changed, so DiffUtil sees no new list, and notifyItemChanged is what makes bind
     * run again with the new status.
     */
    fun updateDownloadStatus(position: Int, downloadInfo: DownloadInfo): VATReceipt {
        val vatData = getItem(position)
        vatData.apply {
            downloadId = downloadInfo.downloadId
            downloadStatus = downloadInfo.status
            downloadUri = downloadInfo.downloadUri
        }
        notifyItemChanged(position)
        return vatData
    }

    /**
     * Returns true at the first receipt whose status is paused, pending or running; an empty list
     * gives false.
     */
    fun isDownloadInProgress(): Boolean {
        if (itemCount > 0) {
            currentList.forEach {
                if (it.downloadStatus == DownloadManager.STATUS_PAUSED ||
                    it.downloadStatus == DownloadManager.STATUS_PENDING ||
                    it.downloadStatus == DownloadManager.STATUS_RUNNING
                ) return true
            }
        }
        return false
    }

    internal inner class VATItemViewHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {

        private val title = ViewUtil.findViewById(rootView, R.id.vat_item_name) as TextView
        private val downloadBtn = ViewUtil.findViewById(rootView, R.id.vat_download_btn) as TextView
        private val viewBtn = ViewUtil.findViewById(rootView, R.id.vat_view_btn) as TextView
        private val progressBar = ViewUtil.findViewById(rootView, R.id.progress_bar) as ProgressBar

        init {
            downloadBtn.setSafeOnClickListener {
                // adapterPosition is read when the click happens so that it reflects the row's
                // current place. It is NO_POSITION while the row is not laid out in the adapter,
                // and such clicks are ignored.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    vatItemListener.onDownloadClick(
                        position,
                        getItem(position).url
                    )
                }
            }

            viewBtn.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // Passes the receipt's current downloadUri, which updateDownloadStatus copies
                    // from DownloadInfo.
                    vatItemListener.onViewClick(getItem(position).downloadUri!!)
                }
            }
        }

        /**
         * Exactly one of the three controls ends up visible on each bind. Each branch also sets
         * the other two, so a recycled holder does not keep a previous row's state.
         */
        fun bind(vatData: VATReceipt) {
            title.text = vatData.name

            // 0 means no download has been started for this receipt yet
            when (vatData.downloadStatus) {
                0,
                DownloadManager.STATUS_FAILED -> {
                    downloadBtn.visible()
                    viewBtn.gone()
                    progressBar.gone()
                }
                DownloadManager.STATUS_SUCCESSFUL -> {
                    downloadBtn.gone()
                    viewBtn.visible()
                    progressBar.gone()
                }
                else -> {
                    downloadBtn.gone()
                    viewBtn.gone()
                    progressBar.visible()
                }
            }
        }
    }

    /**
     * Items count as the same only when both lists hold the very same object, and their contents
     * are compared with equals.
     */
    class VATDownloadCallback : DiffUtil.ItemCallback<VATReceipt>() {

        override fun areItemsTheSame(oldItem: VATReceipt, newItem: VATReceipt): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: VATReceipt, newItem: VATReceipt): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * onDownloadClick receives the row position and the receipt's url; onViewClick receives the
     * receipt's stored downloadUri.
     */
    interface VATItemListener {
        fun onDownloadClick(position: Int, url: String)
        fun onViewClick(uri: Uri)
    }
}
