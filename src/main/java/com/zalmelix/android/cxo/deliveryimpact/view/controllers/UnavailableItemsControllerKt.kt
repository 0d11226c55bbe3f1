/*
 * Zero price string used in place of a missing old or new price.
 */
@file:JvmName("UnavailableItemsControllerKt")

package com.zalmelix.android.cxo.deliveryimpact.view.controllers

const val ZERO_SINGLE_SCALE = "0.0"
