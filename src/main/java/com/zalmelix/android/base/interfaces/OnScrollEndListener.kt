package com.zalmelix.android.base.interfaces

/**
 * Callback for reaching the end of a scrolled list
 * @param <T> type of the list parameters
 */
interface OnScrollEndListener<T> {
    /**
     * Fired when scrolling reaches the end of the list
     * @param params Parameters of the list
     */
    fun onScrollEnd(params: T)
}
