/*
 * View type ids for ReturnsAndRefundAdapter; they must stay distinct and differ from -1.
 */
@file:JvmName("ReturnsAndRefundAdapterKt")

package com.zalmelix.android.orders.refund.view.adapter

const val VIEW_TYPE_HEADER = 0
const val VIEW_TYPE_REFUND_ITEM = 1
const val VIEW_TYPE_SEPARATOR = 2
