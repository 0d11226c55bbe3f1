package com.zalmelix.android.app.bookslotv3

import android.view.View

/**
 * Interface to listen clicks on grid items
 */
interface BookSlotGridInterface {
    /**
     * On click in grid item
     *
     * @param itemData             data of item clicked
     * @param gridItemViewParent   view of grid item in which child is getting clicked
     */
    fun onGridItemClick(itemData: Any, gridItemViewParent: View)
}
