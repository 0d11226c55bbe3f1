/*
 * Holder built on a ViewBinding's root; subclasses fill views in onBind, reporting actions through
 * the optional clickListener.
 */
package com.zalmelix.android.base.core.view

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseRecyclerViewHolder<in T>(viewBinding: ViewBinding) : RecyclerView.ViewHolder(viewBinding.root) {
    abstract fun onBind(adapterData: T, clickListener: ((action: String, values: Any?) -> Unit)?)
}
