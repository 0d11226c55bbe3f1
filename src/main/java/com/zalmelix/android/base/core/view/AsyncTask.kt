package com.zalmelix.android.base.core.view

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs [doInBackground] on a worker thread and hands its result to [onPostExecute] on the main
 * thread.
 */
abstract class AsyncTask<Result> {

    protected abstract fun doInBackground(): Result

    protected open fun onPostExecute(result: Result) {}

    fun execute() {
        executor.execute {
            val result = doInBackground()
            mainHandler.post { onPostExecute(result) }
        }
    }

    companion object {
        private val executor = Executors.newCachedThreadPool()
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
