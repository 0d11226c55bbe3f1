/*
 * Exposes the message count as LiveData for observers.
 */
package com.zalmelix.android.base.interfaces

import androidx.lifecycle.LiveData

interface IMessageCenterController {
    fun getMessageCountUpdateListener():LiveData<Int>
}
