/*
 * Size limits, before toPixels conversion, used for product image dimensions.
 */
@file:JvmName("PDPDynamicImageContainerKt")

package com.zalmelix.android.products.ui.detail.view

const val MAX_IMAGE_WIDTH_FOR_TABLET = 330
const val MAX_IMAGE_HEIGHT = 480
