/*
 * Callback that receives updated items of type T along with the kind of update.
 */
package com.zalmelix.android.cmsprovider

import com.zalmelix.android.restapi.cms.model.UpdateType

interface OnUpdateListener<T> {
    fun onUpdate(items: T, type: UpdateType)
}
