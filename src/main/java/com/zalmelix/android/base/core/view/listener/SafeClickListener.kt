/*
 * Click listener that ignores any click arriving less than defaultInterval milliseconds after the
 * last accepted one; otherwise it records the time and forwards the view to onSafeCLick.
 */
package com.zalmelix.android.base.core.view.listener

import android.os.SystemClock
import android.view.View

class SafeClickListener constructor(
    private var defaultInterval: Int,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {
    private var lastTimeClicked: Long = 0
override fun onClick(v: View) {
    // Uses elapsedRealtime, which keeps counting through sleep and is unaffected by wall-clock
    // changes.
    if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
        return
    }
    lastTimeClicked = SystemClock.elapsedRealtime()
    onSafeCLick(v)
}
}
