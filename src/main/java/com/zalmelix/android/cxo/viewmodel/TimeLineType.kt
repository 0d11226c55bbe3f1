/*
 * Lists two timeline entry kinds: plain text and image.
 */
package com.zalmelix.android.cxo.viewmodel

enum class TimeLineType {
    TEXT,
    IMAGE
}
