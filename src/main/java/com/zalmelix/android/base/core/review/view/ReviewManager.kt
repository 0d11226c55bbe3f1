/*
 * Starts the Play in-app review flow from an activity. It returns at once unless the context is an
 * AppCompatActivity that is not finishing and is at least resumed. It then requests review info
 * asynchronously and launches the review only if that request succeeds; a failed request is
 * silently ignored.
 */
package com.zalmelix.android.base.core.review.view

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory

object ReviewManager {

    const val TAG = "Review Dialog"

    fun triggerInAppReviewFlow(context: Context) {
        if (context !is AppCompatActivity || context.isFinishing
            || !context.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            return
        }

        val activity: Activity = context
        val manager = ReviewManagerFactory.create(activity)

        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { tasks ->
            if (tasks.isSuccessful) {
                // The result is read only after isSuccessful is checked, because reading it from a
                // failed task throws.
                val reviewInfo = tasks.result as ReviewInfo
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener {
                    // nothing to do once the review flow has finished
                }
            }
        }
    }

}
