/*
 * Step states that TimeLineView turns into an icon drawable and size.
 */
package com.zalmelix.android.designlibrary.view.timelineview

enum class IconType {
    STATUS_PASS,
    STATUS_FAIL,
    STATUS_INACTIVE,
    STATUS_IN_PROGRESS
}
