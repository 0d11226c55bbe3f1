/*
 * Holds a header row's view; bindView binds only holders of this type.
 */
package com.zalmelix.android.favourites.features.favorites.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class HeaderViewHolder constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView)
