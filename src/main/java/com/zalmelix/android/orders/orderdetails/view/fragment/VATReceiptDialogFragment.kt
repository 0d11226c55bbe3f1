/*
 * Shows a dialog that lists the VAT receipts passed in the fragment arguments. The user can
 * download each receipt and open a downloaded one in a PDF viewer. A download tap stores the row
 * position and URL in the view model and, below Android Q, asks for write storage permission; the
 * view model then returns download info, which the adapter shows as that row's status. Completion
 * events arrive through the shared AsdaDownloadManager LiveData, and the adapter matches each
 * event to a row. The download receiver is registered in onStart and unregistered in onStop.
 */
package com.zalmelix.android.orders.orderdetails.view.fragment

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.downloadManager.AsdaDownloadManager
import com.zalmelix.android.base.core.utils.Permissions
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.orderdetails.model.VATReceipt
import com.zalmelix.android.orders.orderdetails.view.adapter.VATDownloadAdapter
import com.zalmelix.android.orders.orderdetails.viewmodel.VATReceiptViewModel

class VATReceiptDialogFragment : DialogFragment() {

    /**
     * Fragment-scoped view model holding downloadInitiateInfoPair, so the pending download can
     * resume after the permission result arrives.
     */
    private val vatReceiptViewModel: VATReceiptViewModel by viewModels()

    /**
     * Set in onViewCreated and read by onStart, onStop and the click handlers, so those must run
     * after onViewCreated.
     */
    private lateinit var safeContext: Context
    private lateinit var vatRecyclerView: RecyclerView
    /**
     * Assigned only inside initializeAdapter, when the arguments carry a receipt list.
     */
    private lateinit var vatDownloadAdapter: VATDownloadAdapter

    /**
     * Registered as a property initializer, since the Activity Result API needs registration
     * before the fragment is created. On grant it reruns initiateDownload with the saved position
     * and URL. On denial nothing happens.
     */
    private val resultLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            val downloadInitiateInfo = vatReceiptViewModel.downloadInitiateInfoPair
            if (downloadInitiateInfo != null)
                initiateDownload(downloadInitiateInfo.first, downloadInitiateInfo.second)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        dialog?.window?.setBackgroundDrawableResource(R.drawable.white_corner_radius)
        return inflater.inflate(R.layout.layout_vat_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            safeContext = it
        }

        initializeViews(view)
        initializeAdapter()

        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed. Only a
        // non-null receipt from updateDownloadStatus leads to an analytics call and a toast.
        AsdaDownloadManager.downloadCompleteLiveData.observe(viewLifecycleOwner) { downloadInfo ->
            val uploadReceipt = downloadInfo?.let { vatDownloadAdapter.updateDownloadStatus(it) }
            if (uploadReceipt != null) {
                // Any status other than STATUS_SUCCESSFUL is reported as a failure.
                val msg = if (downloadInfo?.status == DownloadManager.STATUS_SUCCESSFUL) {
                    vatReceiptViewModel.triggerVATReceiptDownloadSuccess()
                    getString(R.string.vat_invoice_download_success, uploadReceipt.name)
                } else {
                    vatReceiptViewModel.triggerVATReceiptDownloadFailure()
                    getString(R.string.vat_invoice_download_failed, uploadReceipt.name)
                }

                Toast.makeText(safeContext, msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Uses the application context so the receiver outlives this fragment's context; onStop
        // unregisters it the same way.
        AsdaDownloadManager.registerDownloadReceiver(safeContext.applicationContext)
    }

    private fun initializeViews(view: View) {
        vatRecyclerView = ViewUtil.findViewById(view, R.id.vat_recycler_view)
        ViewUtil.findViewById<View>(view, R.id.btn_done)?.setOnClickListener { dismissIfSafe(safeContext) }
    }

    private fun initializeAdapter() {
        // If the arguments have no "vat_receipt_list", no adapter is created and the list stays
        // empty.
        arguments?.getParcelableArrayList<VATReceipt>("vat_receipt_list")?.let { vatReceiptList ->

            val vatListener = object : VATDownloadAdapter.VATItemListener {
                override fun onDownloadClick(position: Int, documentUrl: String) {
                    // The click event is logged before the permission check, so it fires even when
                    // permission is then refused.
                    vatReceiptViewModel.triggerVATReceiptDownloadClickEvent()
                    initiateDownload(position, documentUrl)
                }

                override fun onViewClick(attachmentUri: Uri) {
                    openDownloadedAttachment(attachmentUri)
                }
            }
            vatDownloadAdapter = VATDownloadAdapter(vatListener)
            vatRecyclerView.adapter = vatDownloadAdapter
            vatRecyclerView.layoutManager = LinearLayoutManager(safeContext, LinearLayoutManager.VERTICAL, false)

            // Once the list is shown, raise the title and button bar if the content scrolls
            vatDownloadAdapter.submitList(vatReceiptList) {
                // The commit callback may run after the view is gone, and view?.let skips that
                // case. post waits for layout so the height and scroll range reflect the new list.
                // For example, a range of 1200 px against a height of 800 px raises both bars.
                view?.let { rootView ->
                    vatRecyclerView.post {
                        if (vatRecyclerView.computeVerticalScrollRange() > vatRecyclerView.height) {
                            ViewUtil.findViewById<AppCompatTextView>(rootView, R.id.vat_title).apply {
                                elevation = resources.getDimension(R.dimen.dp_8)
                            }

                            ViewUtil.findViewById<RelativeLayout>(rootView, R.id.btn_done_parent).apply {
                                elevation = resources.getDimension(R.dimen.dp_8)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initiateDownload(position: Int, documentUrl: String) {
        // Saved before the permission check so resultLauncher can retry the same row and URL once
        // permission is granted.
        vatReceiptViewModel.downloadInitiateInfoPair = Pair(position, documentUrl)
        (activity as? Activity)?.let { mainActivity ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val rationale = mainActivity.getString(R.string.write_storage_permission_rationale_message)
                val deniedMessage = mainActivity.getString(R.string.storage_permission_disabled_message)
                // A false result leaves the request to resultLauncher, and the download resumes
                // from its callback.
                if (!Permissions.checkPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, rationale, deniedMessage, resultLauncher)) {
                    return
                }
            }

            // A null result from getDownloadInfo leaves the row unchanged.
            vatReceiptViewModel.getDownloadInfo(documentUrl, safeContext)?.let {
                vatDownloadAdapter.updateDownloadStatus(position, it)
            }
        }
    }

    private fun openDownloadedAttachment(attachmentUri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(attachmentUri, "application/pdf")
        // Grants the viewer app read access to the attachment URI.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        try {
            safeContext.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            //Show warning
            Toast.makeText(safeContext, R.string.no_apps_found_to_open_vat_receipt, Toast.LENGTH_LONG).show()
        }
    }

    override fun onStop() {
        super.onStop()

        // Dismisses while a download runs. State loss is allowed because onStop can follow
        // onSaveInstanceState.
        if (vatDownloadAdapter.isDownloadInProgress()) {
            dismissAllowingStateLoss()
        }

        AsdaDownloadManager.unregisterDownloadReceiver(safeContext.applicationContext)
    }

    companion object {

        /**
         * Returns a fragment with no arguments set; initializeAdapter shows a list only when
         * "vat_receipt_list" arguments are supplied.
         */
        fun newInstance() = VATReceiptDialogFragment()
    }
}
