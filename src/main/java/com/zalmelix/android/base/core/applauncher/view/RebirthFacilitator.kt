/*
 * Restarts the app by handing off to a short-lived activity. triggerRebirth starts
 * RebirthFacilitator in a new task, packing the intents to relaunch and the caller's process id as
 * extras. Its onCreate kills that process id, starts the saved intents, finishes and exits its own
 * process. isRebirthProcess tells whether the current process name ends with the rebirth string
 * resource, and createRestartDialog asks the user before calling triggerRebirth.
 */
package com.zalmelix.android.base.core.applauncher.view

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import androidx.appcompat.app.AlertDialog
import com.zalmelix.android.base.core.R

class RebirthFacilitator : Activity() {

    companion object {
        private const val KEY_MAIN_PROCESS_PID = "main_process_pid"
        private const val KEY_RESTART_INTENTS = "restart_intents"

        /**
         * Call to restart the application process using the package's launch intent as the
         * expected entry point.
         *
         * Behavior of the current process after invoking this method is undefined.
         */
        fun triggerRebirth(context: Context) {
            triggerRebirth(context, getRestartIntent(context))
        }

        /**
         * Call to restart the application process using the specified intents.
         *
         * Behavior of the current process after invoking this method is undefined.
         */
        fun triggerRebirth(context: Context, vararg nextIntents: Intent) {

            if (nextIntents.isEmpty()) {
                throw IllegalArgumentException("intents cannot be empty")
            }

            // Add fresh stack
            nextIntents[0].addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

            val intent = Intent(context, RebirthFacilitator::class.java).apply {
                // NEW_TASK is needed because the given context may not be an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putParcelableArrayListExtra(KEY_RESTART_INTENTS, ArrayList(nextIntents.asList()))
                // The caller's pid, read back by kill() inside the started activity.
                putExtra(KEY_MAIN_PROCESS_PID, android.os.Process.myPid())
            }
            context.startActivity(intent)
        }

        private fun getRestartIntent(context: Context): Intent {
            val packageName = context.packageName
            val defaultIntent = context.packageManager.getLaunchIntentForPackage(packageName)
            // getLaunchIntentForPackage gives null when the package has no launchable activity,
            // and then there is nothing to restart into.
            if (defaultIntent == null) {
                throw IllegalStateException("Unable to determine default activity for " +
                        "$packageName. Does an activity specify the DEFAULT category in its intent " +
                        "filter?")
            }
            return defaultIntent
        }

        fun isRebirthProcess(context: Context) : Boolean{
            val myPid = android.os.Process.myPid()
            val manager =
                context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val processes = manager.runningAppProcesses
            if (processes != null) {
                for (processInfo in processes) {
                    if (processInfo.pid == myPid) {
                        val processName = processInfo.processName
                        // Matches on the suffix of the process name, so the answer depends on how
                        // the process is named, not on which activity is running.
                        if (processName.endsWith(context.getString(R.string.rebirth))) {
                            return true
                        }
                    }
                }
            }
            return false
        }

        /**
         * Creates a dialog to gather consent from user for restarting the application
         */
        fun createRestartDialog(context : Context) : AlertDialog.Builder{
            // show() runs inside apply, so the dialog appears at once and the returned builder has
            // already been shown. With setCancelable(false) only the two buttons close it, and
            // Cancel does nothing else.
            return AlertDialog.Builder(context).apply {
                setTitle(context.getString(R.string.restart_app_recommend))
                setNegativeButton(R.string.cancel, null)
                setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    triggerRebirth(context)
                }
                setCancelable(false)
                show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: the old process is killed before the saved intents are started, and
        // exit(0) then ends this process as well.
        kill()
        resurrect()
        finish()
        Runtime.getRuntime().exit(0)
    }

    private fun resurrect() {
        val next = intent.getParcelableArrayListExtra<Intent>(
            KEY_RESTART_INTENTS)?.toTypedArray()
        startActivities(next)
    }

    private fun kill() {
        // Reads the pid stored by triggerRebirth, with -1 used when the extra is missing.
        Process.killProcess(intent.getIntExtra(KEY_MAIN_PROCESS_PID, -1))
    }
}
