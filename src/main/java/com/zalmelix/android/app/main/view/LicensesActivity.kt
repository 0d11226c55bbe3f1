package com.zalmelix.android.app.main.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.R
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.ui.BaseAppCompatActivity
import com.zalmelix.android.restapi.utils.InputStreamUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LicensesActivity : BaseAppCompatActivity(), CoroutineScope by MainScope() {

    companion object {
        private const val LICENSES_DIR = "licenses"

        private const val TYPE_HEADER = 0
        private const val TYPE_LICENSE = 1
    }

    var mRecyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleAndBackArrow(R.string.licenses)
        setContentView(R.layout.licenses_activity)

        mRecyclerView = findViewById<RecyclerView>(R.id.licenses_list)
        mRecyclerView?.layoutManager = LinearLayoutManager(this)

        load()
    }

    /**
     * If any file fails to read, licensesAdapter stays null, because it is only assigned after
     * every file has been read. The activity then finishes instead of showing a partial list.
     */
    private fun load() = launch(Dispatchers.IO) {
        var licensesAdapter: LicenceResultAdapter? = null

        try {
            val assets = assets

            val componentNames =
                assets.list(LICENSES_DIR)

            // A folder with no files gives an empty array, which yields an adapter holding only
            // the header row.
            componentNames?.let {
                val licenses = ArrayList<String>()

                it.forEach { name ->
                    val licenseContents = InputStreamUtils.toString(assets.open("$LICENSES_DIR/$name"))
                    licenses.add(licenseContents)
                }

                licensesAdapter = LicenceResultAdapter(it, licenses)
            }
        } catch (exception: Exception) {
            AsdaBaseCoreConfig.asdaLogger.reportNonFatal(exception, "Unable to read assets")
        }

        // The adapter is built off the main thread but attached on it, since RecyclerView must be
        // touched on the main thread.
        withContext(Dispatchers.Main) {

            if (licensesAdapter != null) {
                mRecyclerView?.adapter = licensesAdapter
            } else {
                finish()
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling the scope stops a load still in progress, so its main-thread block does not
        // run after destruction.
        cancel()
    }

    private inner class LicenceResultAdapter(
        private val componentNames: Array<String>,
        private val licenses: ArrayList<String>
    ) : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            val id = if (viewType == TYPE_HEADER) {
                R.layout.license_list_header_item
            } else {
                R.layout.license_item
            }

            val view: View = layoutInflater.inflate(id, parent, false)
            return ViewHolder(view, viewType)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The null check skips header holders, whose text views are never looked up.
            if (getItemViewType(position) == TYPE_LICENSE && holder.mLicenseText != null) {
                // Row position p shows file p-1. With 3 files, getItemCount is 4, and rows 1 to 3
                // show files 0 to 2.
                holder.mComponentName?.text = componentNames[position - 1]
                holder.mLicenseText?.text = licenses[position - 1]
            }
        }

        override fun getItemCount(): Int {
            return componentNames.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                TYPE_HEADER
            } else {
                TYPE_LICENSE
            }
        }
    }

    private class ViewHolder(itemView: View, viewType: Int) :
        RecyclerView.ViewHolder(itemView) {
        var mComponentName: TextView? = null
        var mLicenseText: TextView? = null

        init {
            // Only license rows look up their text views; header holders keep both fields null.
            if (viewType == TYPE_LICENSE) {
                mComponentName = itemView.findViewById(R.id.component_name)
                mLicenseText = itemView.findViewById(R.id.license_text)
            }
        }
    }
}
