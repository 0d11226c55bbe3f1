/*
 * Adapter that inflates one bottom_links_row per item and passes the item, the adapter's context,
 * the view info and the view provider to BottomLinkViewHolder.onBind. The item list is fixed when
 * the adapter is built, and the row count is its size.
 */
package com.zalmelix.android.bottomlinks.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.bottomlinks.R
import com.zalmelix.android.bottomlinks.model.BottomNavigationModel
import com.zalmelix.android.bottomlinks.model.BottomNavigationViewInfoModel

class BottomLinksAdapter(
    val context: Context,
    val data: List<BottomNavigationModel> = mutableListOf(),
    private val viewInfoModel: BottomNavigationViewInfoModel,
    private val viewProvider: IViewProvider
)  : RecyclerView.Adapter<BottomLinkViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomLinkViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row gets its layout params.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bottom_links_row, parent, false)


        return BottomLinkViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BottomLinkViewHolder, position: Int) {
        // The context passed is the one given to the constructor, not the parent's context.
        holder.onBind(context, this.viewInfoModel, this.viewProvider, data[position])
    }

}
