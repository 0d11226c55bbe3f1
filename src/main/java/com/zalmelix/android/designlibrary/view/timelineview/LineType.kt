/*
 * Styles for the line above or below a timeline icon: solid, dotted, or hidden.
 */
package com.zalmelix.android.designlibrary.view.timelineview

enum class LineType {
    LINE_GREEN,
    LINE_DOTTED,
    LINE_NONE
}
