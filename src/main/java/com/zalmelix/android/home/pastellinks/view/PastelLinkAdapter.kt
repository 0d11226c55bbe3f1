/*
 * Feeds a fixed list of pastel link models into a RecyclerView. Each row is inflated from
 * pastel_link_item_row and handed to a PastelLinkViewHolder, which does all binding and click
 * handling.
 */
package com.zalmelix.android.home.pastellinks.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.home.R
import com.zalmelix.android.home.model.PastelLinkModel

class PastelLinkAdapter(
    private val sourceFragment: Fragment?,
    private val pastelLinkModelList: List<PastelLinkModel>
) : RecyclerView.Adapter<PastelLinkViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PastelLinkViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the possibly null
        // fragment is passed through so taps can navigate.
        return PastelLinkViewHolder(
            sourceFragment,
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.pastel_link_item_row, parent, false),
            parent.context
        )
    }

    override fun onBindViewHolder(holder: PastelLinkViewHolder, position: Int) {
        holder.bind(pastelLinkModelList[position])
    }

    override fun getItemCount(): Int {
        return pastelLinkModelList.size
    }
}
