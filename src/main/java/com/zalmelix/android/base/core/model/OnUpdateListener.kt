/*
 * Defines a callback that receives a list of items, an optional update type and optional extra
 * key-value info, which defaults to null.
 */
package com.zalmelix.android.base.core.model

interface OnUpdateListener<T> {
    fun onUpdate(items: List<T>, type: AdapterUpdateType?, additionalInfo: Map<String,Any>? = null)
}
