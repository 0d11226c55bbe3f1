/*
 * RxJava completion callback that only writes a debug log line, and only in debug builds.
 */
package com.zalmelix.lastmile.details.view

import android.util.Log
import com.zalmelix.android.utils.Utils
import io.reactivex.functions.Action

object DisposableCompletionAction : Action {
    override fun run() {
        if (Utils.isDebug()) {
            Log.d("LMDetailsActivity", "completed!!")
        }
    }
}
