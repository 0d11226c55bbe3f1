/*
 * Keeps one shared LiveData with the unread message count and refreshes it on request. Each call
 * to getMessageCountUpdateListener starts a recount before returning that LiveData. Observers
 * therefore receive the new value once the coroutine finishes on the main thread.
 */
package com.zalmelix.android.app.messagecenter.view

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.app.messagecenter.MessageCenterController
import com.zalmelix.android.base.interfaces.IMessageCenterController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Hands the unread message count of the message centre to the home screen.
 */
object MessageCenterControllerImpl : IMessageCenterController {

    private const val TAG = "MessageCenterCtrlImpl"
    /**
     * SupervisorJob keeps one failed recount from cancelling the scope, so later launches still
     * run.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val mMessageCount = MutableLiveData<Int>()

    override fun getMessageCountUpdateListener(): LiveData<Int> {
        updateMessageCount()
        return mMessageCount
    }

    /** Recounts the unread messages and posts the count to the observers. */
    fun updateMessageCount() {
        // With no controller instance, nothing is launched and the last count stays as it was.
        val controller = MessageCenterController.getInstance(AsdaApplication.getInstance()) ?: return
        mScope.launch {
            try {
                // Assigning value requires the main thread, which the Main dispatcher provides. If
                // the count fails, the error is logged and observers keep the previous value.
                mMessageCount.value = controller.getUnreadMessageCount()
            } catch (e: Exception) {
                Log.w(TAG, "unread message count failed", e)
            }
        }
    }
}
