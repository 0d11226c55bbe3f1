/*
 * Plain holder that only keeps the inflated rich text view.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RichTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
