/*
 * Holds the tile's image, title, arrow and promo label, looked up once per holder so that
 * onBindViewHolder can reuse them. newPromo is declared nullable, unlike the other three views.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.view

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.taxonomy.R

class TaxonomyTileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tileImage: AppCompatImageView = itemView.findViewById(R.id.taxonomy_image)
    val tileTitle: AppCompatTextView = itemView.findViewById(R.id.taxonomy_text)
    val rightArrowImage: AppCompatImageView = itemView.findViewById(R.id.right_arrow_image)
    val newPromo: AppCompatTextView? = itemView.findViewById(R.id.newPromo)
}
