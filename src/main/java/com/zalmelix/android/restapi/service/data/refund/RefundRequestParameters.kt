/*
 * Shapes a refund request body for one order and its item lines; data must be assigned before it
 * is read.
 */
package com.zalmelix.android.restapi.service.data.refund

class RefundRequestParameters {
  lateinit var data: Data

  class Data(
    val refund: Refund?
  )

  class Refund(
    val order_id: String?,
    val items: List<Item>?
  )

  class Item(
    val sku_id: String?,
    val item_id: String?,
    val quantity_to_refund: Int,
    val reason_code: String?
  )
}
