/*
 * A base for adapters over product items, which keeps selected items in a string-keyed map and
 * publishes that map through LiveData. Subclasses supply list replacement and the select and clear
 * actions.
 */
package com.zalmelix.android.base.core.view.adapter

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

abstract class RegularsAdapter (var mList: List<IroProductDetailsPlp.Items>, val sourceFragment: androidx.fragment.app.Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val orignalList = mList
    /**
     * Both lists are computed once from the starting list and do not follow later changes to
     * mList, and a null onOffer counts as not on offer.
     */
    val offersList = mList.filter { item -> item.onOffer ?: false }
    val selectedItems: HashMap<String, IroProductDetailsPlp.Items> = HashMap()

    fun <T> MutableLiveData<T>.default(initialValue: T): MutableLiveData<T> {
        this.value = initialValue
        return this
    }

    /**
     * The LiveData holds the same map instance, so its value shows later edits, but observers are
     * notified only when a value is set again.
     */
    val areItemsSelected = MutableLiveData<HashMap<String, IroProductDetailsPlp.Items>>().default(selectedItems)
    abstract fun setList(newList : List<IroProductDetailsPlp.Items>)
    abstract fun selectAll()
    abstract fun unselectAll()
    abstract fun clearAll()
}
