/*
 * Mutable holder for a screen's optional time label and optional list of timeline entries.
 */
package com.zalmelix.android.cxo.viewmodel

class OrderConfirmScreenData {

    var timeText: String? = null

    var listTimeLine: List<TimeLineData>? = null
}
