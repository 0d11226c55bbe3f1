/*
 * Closed set of four slot kinds, so a when over it needs no else branch.
 */
package com.zalmelix.android.base.interfaces

sealed class BookedSlotType {
    object None : BookedSlotType()
    object HomeDelivery : BookedSlotType()
    object ClickAndCollect : BookedSlotType()
    object UnattendedDelivery : BookedSlotType()
}
