/*
 * Callback receiving a tapped grid item's data and its parent view.
 */
package com.zalmelix.android.slots.bookslot.bookslotv3.view

import android.view.View

interface BookSlotGridInterface {

    fun onGridItemClick(itemData: Any?, gridItemViewParent: View?)

}
