/*
 * Row value whose type defaults to "footer"; equality compares only that field.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

data class SlotSubscriptionFooter(val type: String = "footer") {
}
