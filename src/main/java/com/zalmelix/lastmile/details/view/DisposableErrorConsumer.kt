/*
 * RxJava error callback that handles every Throwable by logging it in debug builds and otherwise
 * ignoring it, so the error stops here rather than being rethrown.
 */
package com.zalmelix.lastmile.details.view

import android.util.Log
import com.zalmelix.android.utils.Utils
import io.reactivex.functions.Consumer

object DisposableErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        if (Utils.isDebug()) {
            Log.e("LMDetailsActivity", "error with: $e")
        }
    }
}
